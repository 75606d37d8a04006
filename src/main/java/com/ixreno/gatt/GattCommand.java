/*
 * Immutable pair of a command kind byte and a value byte for BleGattController.commandQueue, and
 * the middle constructor argument is not kept.
 */
package com.ixreno.gatt;

final class GattCommand {

    private byte kind;
    private byte value;

    public GattCommand(byte kind, byte reserved, byte value) {
        this.kind = kind;
        this.value = value;
    }

    final byte getKind() {
        return this.kind;
    }

    final byte getValue() {
        return this.value;
    }
}
