/*
 * Receives Android GATT callbacks and forwards them to where they are handled. Characteristic
 * read, write and change events and descriptor writes go to the current BleGattController,
 * connection changes go to ConnectionListener, and service discovery goes to
 * GattServiceDiscoverer. The controller is installed by the discoverer after discovery picks one.
 * Until then, or when no prototype matched, the null checks silently drop those events.
 */
package com.ixreno.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public class GattCallbackDispatcher extends BluetoothGattCallback {

    private BleGattController gattHandler;
    private ConnectionListener connectionListener;
    private GattServiceDiscoverer discoveryListener;

    public GattCallbackDispatcher() {
    }

    public GattCallbackDispatcher(GattServiceDiscoverer discoverer) {
        this.discoveryListener = discoverer;
    }

    /**
     * Set by GattServiceDiscoverer with the instance it built, which is null when no prototype
     * matched.
     */
    final void setHandler(BleGattController handler) {
        this.gattHandler = handler;
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    /**
     * startDiscovery calls this before discoverServices so that onServicesDiscovered reaches the
     * discoverer.
     */
    final void setDiscoveryListener(GattServiceDiscoverer discoverer) {
        this.discoveryListener = discoverer;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if(this.gattHandler != null) {
            this.gattHandler.handleCharacteristicChanged(characteristic);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if(this.gattHandler != null) {
            this.gattHandler.handleReadResult(characteristic, status);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if(this.gattHandler != null) {
            this.gattHandler.handleWriteResult(characteristic, status);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if(connectionListener != null) {
            connectionListener.onConnectionChange(gatt, status, newState);
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if(this.gattHandler != null) {
            // The boolean returned by onDescriptorWritten, telling whether all descriptors are
            // written, is discarded here.
            this.gattHandler.onDescriptorWritten(descriptor, status);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if(discoveryListener != null) {
            discoveryListener.handleServicesDiscovered(gatt, status);
        }
    }


    public interface ConnectionListener {
        void onConnectionChange(BluetoothGatt gatt, int status, int newState);
    }
}
