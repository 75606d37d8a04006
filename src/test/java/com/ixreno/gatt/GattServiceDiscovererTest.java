package com.ixreno.gatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class GattServiceDiscovererTest {
    /** CCID device: device information, battery and FFF0 data services with their characteristics. */
    @Test
    public void ccidServicesGiveCcidDevice() {
        List<BleGattController> ccid = discover(
                service("180A", "2A23", "2A24", "2A25", "2A26", "2A27", "2A29"),
                service("180F", "2A19"),
                service("FFF0", "FFF1", "FFF2"));
        assertEquals(1, ccid.size());
        assertTrue(ccid.get(0) instanceof CcidGattDevice);

        List<BleGattController> other = discover(service("180F", "2A19"));
        assertEquals(1, other.size());
        assertNull(other.get(0));
    }

    /** Discovery the stack cannot start (Robolectric's gatt has nothing to discover) is not reported as started. */
    @Test
    public void discoveryThatCannotStartReturnsFalse() {
        GattCallbackDispatcher callback = new GattCallbackDispatcher();
        assertFalse(new GattServiceDiscoverer().startDiscovery(connect(callback), callback));
    }

    /** Discovery that ends in an error, or with no services, is reported as no device. */
    @Test
    public void failedDiscoveryReportsNoDevice() {
        List<BleGattController> received = new ArrayList<>();
        GattServiceDiscoverer discoverer = new GattServiceDiscoverer();
        discoverer.setResultListener(received::add);
        GattCallbackDispatcher callback = new GattCallbackDispatcher(discoverer);
        BluetoothGatt gatt = connect(callback);
        callback.onServicesDiscovered(gatt, BluetoothGatt.GATT_FAILURE);
        callback.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        assertEquals(Arrays.asList(null, null), received);
    }

    private static List<BleGattController> discover(BluetoothGattService... services) {
        GattCallbackDispatcher callback = new GattCallbackDispatcher();
        BluetoothGatt gatt = connect(callback);
        for (BluetoothGattService service : services) {
            shadowOf(gatt).addDiscoverableService(service);
        }
        List<BleGattController> received = new ArrayList<>();
        GattServiceDiscoverer discoverer = new GattServiceDiscoverer();
        discoverer.setResultListener(received::add);
        discoverer.startDiscovery(gatt, callback);
        return received;
    }

    private static BluetoothGatt connect(GattCallbackDispatcher callback) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB")
                .connectGatt(RuntimeEnvironment.getApplication(), false, callback);
    }

    private static BluetoothGattService service(String id, String... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String c : characteristics) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid(c), 0, 0));
        }
        return service;
    }

    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805F9B34FB");
    }
}
