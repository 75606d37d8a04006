package com.ixreno.gatt;

import static com.ixreno.gatt.GattLink.SIG;
import static com.ixreno.gatt.GattLink.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CcidGattDeviceTest {
    private static final byte[] MASTER_KEY = "0123456789ABCDEF".getBytes();

    /** An authentication asked for before the descriptors are written can be asked for again once they are. */
    @Test
    public void authenticationRefusedBeforeDescriptorsCanBeRequestedAfter() {
        BleGattController device = link().discover();
        assertFalse(device.authenticate(MASTER_KEY));
        device.setNotifying(true);
        assertTrue(device.authenticate(MASTER_KEY));
    }

    /** After a completed authentication a new one can be started and completed. */
    @Test
    public void authenticationCanBeRepeated() throws Exception {
        GattLink link = link();
        BleGattController device = link.discover();
        List<Integer> statuses = new ArrayList<>();
        device.setStatusListener((d, status) -> statuses.add(status));
        device.setNotifying(true);
        for (int round = 1; round <= 2; round++) {
            assertTrue(device.authenticate(MASTER_KEY));

            // The reader sends its random number, then answers the app's, read back from the app's reply
            link.notifyValue(GattLink.uuid(SIG, "FFF2"), reply(link.takeWritten(), (byte) 0x45, new byte[16]));
            byte[] response = link.takeWritten();
            byte[] appRandom = aes(Arrays.copyOfRange(response, 15, 31));
            link.notifyValue(GattLink.uuid(SIG, "FFF2"), reply(response, (byte) 0x46, aes(appRandom)));
            assertEquals(Collections.nCopies(round, 0), statuses);
        }
    }

    /** Turning notifications off while they are off changes nothing, and they can be turned on after. */
    @Test
    public void notifyingTurnsOnAfterNoChange() {
        BleGattController device = link().discover();
        assertFalse(device.setNotifying(false));
        assertTrue(device.setNotifying(true));
        assertTrue(device.powerOnCard());
    }

    private static GattLink link() {
        return new GattLink(service(SIG, "180A", "2A23", "2A24", "2A25", "2A26", "2A27", "2A29"),
                service(SIG, "180F", "2A19"), service(SIG, "FFF0", "FFF1", "FFF2"));
    }

    /** The reader's framed answer to the app's frame: an authentication message of the given step carrying the block. */
    private static byte[] reply(byte[] sent, byte step, byte[] block) {
        byte[] message = new byte[7 + 5 + 16];
        message[0] = (byte) 0x83;
        message[2] = 5 + 16;
        message[4] = sent[7];
        message[7] = (byte) 0xe1;
        message[10] = step;
        System.arraycopy(block, 0, message, 12, 16);
        message[6] = BleGattController.checksum(message, 0, message.length);
        byte[] frame = new byte[message.length + 5];
        frame[0] = 0x05;
        frame[2] = (byte) message.length;
        System.arraycopy(message, 0, frame, 3, message.length);
        frame[frame.length - 2] = BleGattController.checksum(frame, 1, message.length + 2);
        frame[frame.length - 1] = 0x0A;
        return frame;
    }

    private static byte[] aes(byte[] block) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MASTER_KEY, "AES"));
        return cipher.doFinal(block);
    }
}
