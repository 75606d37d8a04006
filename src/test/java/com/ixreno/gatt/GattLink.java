package com.ixreno.gatt;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * A link to a peripheral under Robolectric's Bluetooth shadows, seen through the app's dispatcher: the
 * chunks the app writes are kept, and write completions can be held back as a real stack reports them later.
 */
class GattLink extends GattCallbackDispatcher {
    static final String SIG = "0000%s-0000-1000-8000-00805F9B34FB";

    final BluetoothGatt gatt;
    final ByteArrayOutputStream written = new ByteArrayOutputStream();
    boolean holdWrites;
    private final List<Runnable> heldWrites = new ArrayList<>();

    GattLink(BluetoothGattService... services) {
        gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB")
                .connectGatt(RuntimeEnvironment.getApplication(), false, this);
        for (BluetoothGattService service : services) {
            shadowOf(gatt).addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                shadowOf(gatt).allowCharacteristicNotification(c);
            }
        }
    }

    /** The device the app makes of the discovered services. */
    BleGattController discover() {
        List<BleGattController> found = new ArrayList<>();
        GattServiceDiscoverer discoverer = new GattServiceDiscoverer();
        discoverer.setResultListener(found::add);
        discoverer.startDiscovery(gatt, this);
        return found.get(0);
    }

    /** The peripheral notifies the value on the characteristic, in chunks of 20 bytes. */
    void notifyValue(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = null;
        for (BluetoothGattService service : gatt.getServices()) {
            characteristic = characteristic != null ? characteristic : service.getCharacteristic(uuid);
        }
        for (int i = 0; i < value.length; i += 20) {
            characteristic.setValue(Arrays.copyOfRange(value, i, Math.min(value.length, i + 20)));
            onCharacteristicChanged(gatt, characteristic);
        }
    }

    /** The bytes the app wrote since the last call. */
    byte[] takeWritten() {
        byte[] bytes = written.toByteArray();
        written.reset();
        return bytes;
    }

    /** The stack reports the held writes done. */
    void releaseWrites() {
        List<Runnable> held = new ArrayList<>(heldWrites);
        heldWrites.clear();
        held.forEach(Runnable::run);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        written.write(characteristic.getValue(), 0, characteristic.getValue().length);
        if (holdWrites) {
            heldWrites.add(() -> super.onCharacteristicWrite(gatt, characteristic, status));
        } else {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }
    }

    /** A service whose characteristics can be read, written and notified. */
    static BluetoothGattService service(String format, String id, String... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid(format, id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String c : characteristics) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(format, c),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            characteristic.addDescriptor(new BluetoothGattDescriptor(uuid(SIG, "2902"),
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    static UUID uuid(String format, String id) {
        return UUID.fromString(String.format(format, id));
    }
}
