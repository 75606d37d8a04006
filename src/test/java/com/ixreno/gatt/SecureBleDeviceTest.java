package com.ixreno.gatt;

import static com.ixreno.gatt.GattLink.SIG;
import static com.ixreno.gatt.GattLink.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureBleDeviceTest {
    private static final String SECURE = "AE44%s-6E87-DF33-ADB8-51DFD29BE725";

    /** Turning notifications off while they are off changes nothing, and they can be turned on after. */
    @Test
    public void notifyingTurnsOnAfterNoChange() {
        BleGattController device = link().discover();
        assertFalse(device.setNotifying(false));
        assertTrue(device.setNotifying(true));
        assertTrue(device.powerOnCard());
    }

    /** A second write waits while a chunk of the first is still with the stack. */
    @Test
    public void writeWaitsForChunkInFlight() {
        GattLink link = link();
        BleGattController device = link.discover();
        device.setNotifying(true);
        link.holdWrites = true;
        device.transmitApdu(new byte[30]); // a packet of 34 bytes: two chunks
        device.transmitApdu(new byte[1]);
        assertEquals(20, link.written.size());
        link.releaseWrites();
        assertEquals(34, link.written.size());
    }

    private static GattLink link() {
        return new GattLink(service(SECURE, "180A", "2A24", "2A25", "2A26", "2A29"),
                service(SECURE, "180F", "2A19"), service(SECURE, "8001", "8002", "8003", "8004"));
    }
}
