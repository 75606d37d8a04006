/*
 * One queued GATT request for BleGattController.processQueue, whose type picks the branch: 0 reads
 * a characteristic, 1 sets up notification, and 2 writes chunks from a ByteBuffer. The constructor
 * used decides the type, and the type argument itself is never stored.
 */
package com.ixreno.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class GattOperation {

    private BluetoothGattCharacteristic characteristic;
    private ByteBuffer buffer;
    private boolean notify;
    private byte type = 0;

    public GattOperation(byte type, BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    public GattOperation(byte type, byte[] buffer) {
        // Wrapping makes the buffer's position the write cursor that processQueue advances by each
        // chunk it sends.
        this.buffer = ByteBuffer.wrap(buffer);
        this.type = 2;
    }

    public GattOperation(byte type, BluetoothGattCharacteristic characteristic, boolean notify) {
        this.characteristic = characteristic;
        // notify is stored as true, so processQueue writes the enable value for operations built
        // here.
        this.notify = true;
        this.type = 1;
    }

    final BluetoothGattCharacteristic getCharacteristic() {
        return this.characteristic;
    }

    final ByteBuffer getBuffer() {
        return this.buffer;
    }

    final boolean isNotify() {
        return this.notify;
    }

    final byte getType() {
        return this.type;
    }

    final void rewind() {
        if (buffer == null) return;
        ((Buffer) buffer).position(0);
    }
}
