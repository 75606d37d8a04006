package com.ixreno.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * CCID reader over BLE GATT.
 * Commands are framed, optionally AES encrypted with the negotiated session key, and written to the peripheral.
 */

public class CcidGattDevice extends BleGattController {

    /**
     * Listener for battery status changes, see {@link #setStatusListener(StatusListener)}.
     */
    private StatusListener batteryStatusListener;
    /**
     * {@link ValueListener} This listener is notified when the battery level of {@link #SERVICE_BATTERY} is reported.
     */
    private ValueListener batteryLevelListener;

    /**
     * Number of 20-byte frames still expected for the message being reassembled.
     */
    private int remainingFrames;

    /**
     * Expected length of the last frame of the message being reassembled.
     */
    private int lastFrameLength;

    /**
     * Buffer in which the received frames are reassembled into one message.
     */
    private ByteArrayOutputStream receiveBuffer = new ByteArrayOutputStream();
    private byte commandSequence;

    private static final byte RESPONSE_HEADER_NOTIFIY = (byte) 0x50;
    private static final byte RESPONSE_HEADER_STATUS = (byte) 0x51;
    private static final byte RESPONSE_HEADER_WRITE = (byte) 0x81;
    private static final byte RESPONSE_HEADER_REFRESH = (byte) 0x52;

    private static final byte COMMAND_HEADER_POWER_ON = (byte) 0x62;
    private static final byte COMMAND_HEADER_POWER_OFF = (byte) 0x63;
    private static final byte COMMAND_HEADER_CARD_STATUS = (byte) 0x65;
    private static final byte COMMAND_HEADER_DATATRASMIT = (byte) 0x6b;
    private static final byte COMMAND_HEADER_APDU = (byte) 0x6f;

    private static final byte RESPONSE_COMMAND_CODE_DEFAULT = (byte) 0x00;

    // Device information and battery services
    private static UUID SERVICE_DEVICE_INFO = UUID.fromString("0000180A-0000-1000-8000-00805F9B34FB");
    private static UUID CHAR_SYSTEM_ID = UUID.fromString("00002A23-0000-1000-8000-00805F9B34FB");
    private static UUID CHAR_MODEL_NUMBER = UUID.fromString("00002A24-0000-1000-8000-00805F9B34FB");
    private static UUID CHAR_SERIAL_NUMBER = UUID.fromString("00002A25-0000-1000-8000-00805F9B34FB");
    private static UUID CHAR_FIRMWARE_REVISION = UUID.fromString("00002A26-0000-1000-8000-00805F9B34FB");
    private static UUID CHAR_HARDWARE_REVISION = UUID.fromString("00002A27-0000-1000-8000-00805F9B34FB");
    private static UUID CHAR_MANUFACTURER_NAME = UUID.fromString("00002A29-0000-1000-8000-00805F9B34FB");
    private static UUID SERVICE_BATTERY = UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB");
    private static UUID CHAR_BATTERY_LEVEL = UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB");

    // Data service
    private static UUID SERVICE_FFF0 = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
    private static UUID CHAR_FFF1 = UUID.fromString("0000FFF1-0000-1000-8000-00805F9B34FB");
    private static UUID CHAR_FFF2 = UUID.fromString("0000FFF2-0000-1000-8000-00805F9B34FB");

    // Services and characteristics used by this device, grouped per service.
    private static final UUID[][] SERVICE_UUIDS = new UUID[][] { // profile set
        new UUID[] { // profile #0
            SERVICE_DEVICE_INFO,
            CHAR_SYSTEM_ID,
            CHAR_MODEL_NUMBER,
            CHAR_SERIAL_NUMBER,
            CHAR_FIRMWARE_REVISION,
            CHAR_HARDWARE_REVISION,
            CHAR_MANUFACTURER_NAME
        },
        new UUID[] { // profile #1
            SERVICE_BATTERY,
            CHAR_BATTERY_LEVEL
        },
        new UUID[] { // profile #2
            SERVICE_FFF0,
            CHAR_FFF2,
            CHAR_FFF1
        }
    };

    /**
     * In secured operations,
     * the Authentication and session key negotiation is the pre-requisite.
     * <p>
     * App --AUTH_REQUEST_HEADER--> CCID
     * <br />
     * CCID --AUTH_CHALLENGE_HEADER--> App
     * <br />
     * App --AUTH_RESPONSE_HEADER--> CCID
     * <br />
     * CCID --AUTH_RESULT_HEADER--> App
     */
    private static final byte[] AUTH_REQUEST_HEADER = {
            (byte) 0xe0, (byte) 0x00, (byte) 0x00, (byte) 0x45, (byte) 0x00
    };

    private static final byte[] AUTH_CHALLENGE_HEADER = {
            (byte) 0xe1, (byte) 0x00, (byte) 0x00, (byte) 0x45, (byte) 0x00
    };

    private static final byte[] AUTH_RESPONSE_HEADER = {
            (byte) 0xe0, (byte) 0x00, (byte) 0x00, (byte) 0x46, (byte) 0x00
    };

    private static final byte[] AUTH_RESULT_HEADER = {
            (byte) 0xe1, (byte) 0x00, (byte) 0x00, (byte) 0x46
    };

    public CcidGattDevice() {
    	super();
    	requiredUuids = SERVICE_UUIDS;
        statusUuid = CHAR_BATTERY_LEVEL;
        changeUuid = CHAR_FFF2;
        resetState();
    }

    /**
     * Builds a new device.
     *
     * @param gatt the GATT adapter
     * @param services the GATT services
     */
    CcidGattDevice(final BluetoothGatt gatt, final List<BluetoothGattService> services) {
        super(gatt, services);
        requiredUuids = SERVICE_UUIDS;
        statusUuid = CHAR_BATTERY_LEVEL;
        changeUuid = CHAR_FFF2;
        resetState();
    }

    /**
     * Builds a CCID message: type, 2 bytes data length, slot (0), sequence no, 0,
     * XOR checksum, followed by the data.
     *
     * @param messageType CCID message type
     * @param slotNo not used, the slot byte is always 0
     * @param seqNo the sequence no
     * @param dataLength not used, the byte is always 0
     * @param data the extra data
     * @return the CCID message
     */
    private byte[] buildFrame(final byte messageType, final byte slotNo, final byte seqNo, final byte dataLength, final byte[] data) {
        int length = 0;
        if (data != null) {
            length = data.length;
        }
        final byte[] ret = new byte[length + 7];
        ret[0] = messageType;
        ret[1] = (byte) ((length >> 8) & 0xff);
        ret[2] = (byte) ((length >> 0) & 0xff);
        ret[3] = 0;
        ret[4] = seqNo;
        ret[5] = 0;
        ret[6] = xorChecksum(ret, 0, 6);
        ret[6] ^= xorChecksum(data, 0, length);
        if (length > 0) {
            System.arraycopy(data, 0, ret, 7, length);
        }
        return ret;
    }

    /**
     * Wraps the message into a data frame: 0x05, 2 bytes length, the (optionally encrypted and 0xff padded)
     * message, XOR checksum and 0x0A.
     */
    private byte[] encodeMessage(final byte[] msg, final boolean isEncrypted) {
        byte[] encryptData = null;
        if (msg == null || msg.length <= 0) {
            return null;
        }
        int datalength = msg.length;
        if (isEncrypted) {
            try {
                if ((datalength % 16) != 0) {
                    datalength += (16 - (datalength % 16));
                    encryptData = new byte[datalength];
                    Arrays.fill(encryptData, (byte) 0xff);
                    System.arraycopy(msg, 0, encryptData, 0, msg.length);
                } else {
                    encryptData = msg;
                }
                final SecretKeySpec sessionKeySpec = new SecretKeySpec(sessionKey, "AES");
                final Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                final IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[16]);
                cipher.init(Cipher.ENCRYPT_MODE, sessionKeySpec, ivParameterSpec);
                encryptData = cipher.doFinal(encryptData);
            } catch (final GeneralSecurityException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            encryptData = msg;
        }
        final byte dataFrame[] = new byte[datalength + 5];
        dataFrame[0] = 0x05;
        dataFrame[1] = (byte) (datalength >> 8);
        dataFrame[2] = (byte) datalength;
        System.arraycopy(encryptData, 0, dataFrame, 3, encryptData.length);
        byte checksum = xorChecksum(dataFrame, 1, encryptData.length + 2);
        dataFrame[dataFrame.length - 2] = checksum;
        dataFrame[dataFrame.length - 1] = 0x0A;
        return dataFrame;
    }

    private static byte xorChecksum(final byte[] frames, final int startPos, final int length) {
        byte ret = 0x00;
        if (frames != null) {
            for (int i = startPos; i < startPos + length; i++) {
                ret ^= frames[i];
            }
        }
        return ret;
    }

    private static byte[] aesCbcDecrypt(final byte[] keyBytes, final byte[] encryptData) throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        final Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        final IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[16]);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
        byte[] decryptData = cipher.doFinal(encryptData);
        return decryptData;
    }

    /**
     * Starts the authentication by sending the auth request, unless an authentication is already in progress.
     *
     * @return true if success or already in progress, false otherwise
     */
    private boolean sendAuthRequest() {
        boolean operationResult = false;
        synchronized (this) {
            if (pendingCount != 0) {
                return true;
            }
            pendingCount = 1;
            operationResult = transmitEscapeCommand(AUTH_REQUEST_HEADER);
            if (!operationResult) {
                pendingCount = 0;
            }
        }
        return operationResult;
    }

    /**
     * This method reassembles and decrypts the response from the peripheral and dispatches it to the callback.
     *
     * @param ciphertext the received frame
     * @return false if the message is not complete yet, true otherwise
     */
    private boolean handleResponse(final byte[] ciphertext) {
        final boolean success = reassembleFrame(ciphertext);

        if (!success) {
            return false;
        }

        // Complete data frame
        final byte[] finalArray = receiveBuffer.toByteArray();
        final byte checksum = xorChecksum(finalArray, 1, finalArray.length - 3);
        final boolean messageIsValid = (finalArray != null) && (finalArray.length > 5) && checksum == finalArray[finalArray.length - 2];
        if (!messageIsValid) {
            return true;
        }

        // When authenticated, the payload is encrypted with the session key.
        byte[] peripheralPlainText = null;
        if (authenticated) {
            byte[] encryptData = new byte[finalArray.length - 5];
            System.arraycopy(finalArray, 3, encryptData, 0, encryptData.length);
            try {
                peripheralPlainText = aesCbcDecrypt(sessionKey, encryptData);
            } catch (final GeneralSecurityException e) {
                e.printStackTrace();
                return true;
            }
        } else {
            peripheralPlainText = new byte[finalArray.length - 5];
            System.arraycopy(finalArray, 3, peripheralPlainText, 0, peripheralPlainText.length);
        }

        // Parse the CCID message
        if (peripheralPlainText != null) {
            if (peripheralPlainText.length < 7) {
                return true;
            }
            final int dataLen = (peripheralPlainText[2] & 0xff) + ((peripheralPlainText[1] & 0xff) << 8);
            final byte CCIDMessageType = peripheralPlainText[0];
            final byte errCode = peripheralPlainText[5];

            int msgType = 0;
            if (CCIDMessageType == RESPONSE_HEADER_WRITE) {
                if (errCode == 0) {
                    msgType = 3;
                } else if (errCode == 1) {
                    msgType = 2;
                } else if (errCode == 2) {
                    msgType = 1;
                }
            } else if (CCIDMessageType == RESPONSE_HEADER_NOTIFIY) {
                if (errCode == 2) {
                    msgType = 1;
                } else if (errCode == 3) {
                    msgType = 2;
                }

            } else if (CCIDMessageType == RESPONSE_HEADER_REFRESH) {
                msgType = 255;
            }

            if (CCIDMessageType != RESPONSE_HEADER_NOTIFIY && CCIDMessageType != RESPONSE_HEADER_REFRESH) {
                byte[] removedHeaderPlainText = null;
                boolean isValid = false;
                int resultCode = 0;
                if (peripheralPlainText != null && peripheralPlainText.length >= 0) {
                    final int datalen = (peripheralPlainText[2] & 0xff) + ((peripheralPlainText[1] & 0xff) << 8);
                    final byte checksumByte = peripheralPlainText[6];
                    byte checksumCalc = xorChecksum(peripheralPlainText, 0, 6);
                    checksumCalc ^= xorChecksum(peripheralPlainText, 7, datalen);
                    isValid = checksumCalc == checksumByte;
                }
                if (isValid) {
                    final boolean isNeedDispatch = matchPendingCommand(peripheralPlainText);
                    if (isNeedDispatch) {
                        if (dataLen > 0 && peripheralPlainText != null && peripheralPlainText.length >= dataLen + 7) {
                            removedHeaderPlainText = new byte[dataLen];
                            System.arraycopy(peripheralPlainText, 7, removedHeaderPlainText, 0, removedHeaderPlainText.length);
                        }

                        // Distinguish the error code
                        if (CCIDMessageType == RESPONSE_HEADER_STATUS) {
                            switch (errCode) {
                            case 0x01:
                                resultCode = 1;
                                break;
                            case 0x02:
                                resultCode = 1002;
                                break;
                            case 0x03:
                                resultCode = 3;
                                break;
                            case 0x04:
                                resultCode = 6;
                                break;
                            case 0x05:
                                resultCode = 1005;
                                break;
                            case 0x06:
                                resultCode = 1006;
                                break;
                            default:
                                resultCode = errCode;
                                break;
                            }
                        }

                        // Check whether the command queue is empty or not
                        final GattCommand tCommand = commandQueue.peek();
                        if (tCommand == null) {
                            return true;
                        }

                        // Dispatch the command to corresponding callback
                        final byte tCommandHeader = tCommand.getKind();
                        if (tCommandHeader == COMMAND_HEADER_CARD_STATUS) {
                            if (progressListener != null) {
                                progressListener.onProgress(self, msgType, resultCode);
                            }
                            return true;
                        }

                        if (tCommandHeader == COMMAND_HEADER_DATATRASMIT) {
                            onEscapeResponse(removedHeaderPlainText, resultCode);
                            return true;
                        }

                        if (tCommandHeader == COMMAND_HEADER_APDU) {
                            if (writeListener != null) {
                                writeListener.onWrite(this, removedHeaderPlainText, resultCode);
                            }
                            return true;
                        }

                        if (tCommandHeader == COMMAND_HEADER_POWER_ON) {
                            if (valueListener != null) {
                                valueListener.onValue(this, removedHeaderPlainText, resultCode);
                            }
                            return true;
                        }

                        if (tCommandHeader == COMMAND_HEADER_POWER_OFF) {
                            if (descriptorListener != null) {
                                descriptorListener.onDescriptor(this, resultCode);
                            }
                            return true;
                        }
                    }
                }
                return true;
            }
            if (errorListener != null) {
                errorListener.onError(self, msgType);
            }
        }
        return true;
    }

    /**
     * Enqueue the frames, all frames sent to the peripheral will be sent thru this method.
     *
     * @param frames the CCID message
     * @return true if write successfully, false otherwise
     */
    private boolean enqueueFrame(final byte[] frames) {
        if (frames == null || frames.length <= 0) {
            return false;
        }
        // Wrap the message into a data frame, encrypted when authenticated
        final byte[] ciphertext = encodeMessage(frames, authenticated);
        if (ciphertext == null || ciphertext.length == 0) {
            return false;
        }
        // Enqueue the write and start processing the queue.
        final GattOperation newOperation = new GattOperation((byte) 2, ciphertext);
        operationQueue.add(newOperation);
        processQueue();
        return true;
    }

    /**
     * Second step of the authentication: sends the own random number together with the peripheral's one,
     * processed with the master key.
     * <p>
     * App --AUTH_REQUEST_HEADER(0xE000004500)--> CCID
     * <br />
     * <p>
     * CCID --RNA--> App
     * <br />
     * <p>
     * App --AUTH_RESPONSE_HEADER(0xE000004600 RNB RNA)--> CCID
     * <br />
     * <p>
     * CCID --AUTH_RESULT_HEADER(0xE1000046 00)--> App
     *
     * @return true if success, false otherwise
     */
    private boolean sendAuthChallenge() {
        final SecureRandom random = new SecureRandom();
        final byte header[] = AUTH_RESPONSE_HEADER;
        byte[] data = new byte[header.length + 16 + 16];
        byte[] dataToEncrypt = new byte[16 + 16];
        random.nextBytes(hostNonce);
        System.arraycopy(header, 0, data, 0, 5);
        System.arraycopy(hostNonce, 0, dataToEncrypt, 0, hostNonce.length);
        System.arraycopy(deviceNonce, 0, dataToEncrypt, hostNonce.length, deviceNonce.length);
        try {
            dataToEncrypt = aesCbcDecrypt(masterKey, dataToEncrypt);
        } catch (final GeneralSecurityException e) {
            e.printStackTrace();
            authenticated = false;
            synchronized (this) {
                pendingCount = 0;
            }
            if (statusListener != null) {
                statusListener.onStatus(this, 8);
            }
            return false;
        }
        System.arraycopy(dataToEncrypt, 0, data, header.length, dataToEncrypt.length);
        boolean success = false;
        synchronized (this) {
            pendingCount = 2;
            success = transmitEscapeCommand(data);
        }
        return success;
    }

    /**
     * Check to see that whethter the command & sequence number has pending in the command queue or not.
     * Commands ahead of the matching one are removed from the queue.
     * @param response the response from peripheral
     * @return true if pending exists in the command queue, false otherwise
     */
    private boolean matchPendingCommand(final byte[] response) {
        final int qsize = commandQueue.size();
        if (response == null || response.length < 4) {
            return false;
        }

        final byte seq = response[4];
        for (int i = 0; i < qsize; i++) {
            final GattCommand tSendingCommand = commandQueue.peek();
            if (tSendingCommand == null) {
                return false;
            }
            if (tSendingCommand.getValue() == seq) {
                return true;
            }
            commandQueue.poll();
        }
        return false;
    }

    /**
     * This method reassembles the 20-byte frames into the CCID message.
     * @param data the frame
     * @return true if the message is the last frame; false otherwise.
     */
    private boolean reassembleFrame(final byte[] data) {
        // No frame pending: start of a new message
        if (remainingFrames == 0) {
            if (data.length > 2) {
                int total = ((data[1] & 0xFF) << 8) | (data[2] & 0xFF);
                total += 3;
                total += 2;
                lastFrameLength = total % 20;
                if (lastFrameLength == 0) {
                    lastFrameLength = 20;
                }
                remainingFrames = total / 20;
                if (lastFrameLength != 20) {
                    remainingFrames++;
                }
                receiveBuffer.reset();
                try {
                    receiveBuffer.write(data);
                } catch (final IOException e) {
                }
                if (remainingFrames == 1) {
                    remainingFrames = 0;
                    return true;
                } else if (remainingFrames > 1) {
                    remainingFrames--;
                }
            }
        } else if (remainingFrames == 1) {
            remainingFrames = 0;
            if (data.length == lastFrameLength) {
                try {
                    receiveBuffer.write(data);
                } catch (final IOException e) {
                    return true;
                }
                return true;
            }
        } else if (remainingFrames > 1) {
            if (data.length == 20) {
                remainingFrames--;
                try {
                    receiveBuffer.write(data);
                } catch (final IOException e) {
                }
            } else {
                remainingFrames = 0;
            }
        }

        return false;
    }

    /**
     * Check the characteristic UUID is supported by peripheral or not.
     * @param uuid the characteristic UUID
     * @return the integer of the characteristic UUID, 0 if not supported
     */
    @Override
    final int resolveIndex(final UUID uuid) {
        int index = 0;
        if (uuid.compareTo(CHAR_SYSTEM_ID) == 0) {
            index = DEVICE_INFO_SYSTEM_ID;
        } else if (uuid.compareTo(CHAR_MODEL_NUMBER) == 0) {
            index = DEVICE_INFO_MODEL_NUMBER;
        } else if (uuid.compareTo(CHAR_SERIAL_NUMBER) == 0) {
            index = DEVICE_INFO_SERIAL_NUMBER;
        } else if (uuid.compareTo(CHAR_FIRMWARE_REVISION) == 0) {
            index = DEVICE_INFO_FIRMWARE_REVISION;
        } else if (uuid.compareTo(CHAR_HARDWARE_REVISION) == 0) {
            index = DEVICE_INFO_HARDWARE_REVISION;
        } else if (uuid.compareTo(CHAR_MANUFACTURER_NAME) == 0) {
            index = DEVICE_INFO_MANUFACTURER_NAME;
        }
        return index;
    }

    /**
     * Reports the result to the result listener once the descriptors are written or nothing is queued.
     */
    @Override
    final void onDescriptorWriteDone() {
        if (allDescriptorsWritten || operationQueue.size() == 0) {
            if (resultListener != null) {
                resultListener.onResult(self, 0);
            }
        }
    }

    /**
     * Forwards a battery status change to the battery status listener.
     *
     * @param newState new battery status
     */
    @Override
    final void onBatteryStatusChanged(final int newState) {
        if (batteryStatusListener != null) {
            batteryStatusListener.onStatusChanged(self, newState);
        }
    }

    /**
     * Battery level and device information values
     * @param characteristic the characteristic
     * @param status the GATT status code
     */
    @Override
    final void onCharacteristicResult(final BluetoothGattCharacteristic characteristic, final int status) {

        final UUID uuid = characteristic.getUuid();
        final byte[] value = characteristic.getValue();
        if (uuid == null || value == null || value.length <= 0) return;

        if (uuid.compareTo(CHAR_BATTERY_LEVEL) == 0) {
            if (batteryLevelListener != null) {
                batteryLevelListener.onValueReceived(self, value[0] & 0xFF, status);
            }
        } else if (uuid.compareTo(CHAR_SYSTEM_ID) == 0) {
            if (failureListener != null) {
                failureListener.onFailure(self, DEVICE_INFO_SYSTEM_ID, value, status);
            }
        } else {
            String strValue = "";
            try {
                strValue = new String(value, "UTF-8");
            } catch (final UnsupportedEncodingException e) {
            }
            final int index = resolveIndex(uuid);
            if (index != 0) {
                if (failureListener != null) {
                    failureListener.onFailure(self, index, strValue, status);
                }
            }
        }
    }


    /**
     * This listener is notified when the battery level of {@link #SERVICE_BATTERY} is reported.
     *
     * @param listener implementating {@link ValueListener}
     */
    public void setValueListener(final ValueListener listener) {
        batteryLevelListener = listener;
    }


    /**
     * Sets the listener for battery status changes.
     *
     * @param listener implementating {@link StatusListener}
     */
    public void setStatusListener(final StatusListener listener) {
        batteryStatusListener = listener;
    }


    /**
     * Looks up the characteristics of the discovered GATT services.
     *
     * @param services the GATT service
     */
    @Override
    final void setServices(final List<BluetoothGattService> services) {
        if (services == null) {
            return;
        } else if (gatt == null) {
            return;
        }
        BluetoothGattService gattService = gatt.getService(SERVICE_FFF0);
        if (gattService != null) {
            writeCharacteristic = gattService.getCharacteristic(CHAR_FFF1);
            notifyCharacteristic = gattService.getCharacteristic(CHAR_FFF2);
            changeUuid = CHAR_FFF2;
        }

        gattService = gatt.getService(SERVICE_BATTERY);
        if (gattService != null) {
            batteryLevelCharacteristic = gattService.getCharacteristic(CHAR_BATTERY_LEVEL);
            statusUuid = CHAR_BATTERY_LEVEL;
        }

        gattService = gatt.getService(SERVICE_DEVICE_INFO);
        if (gattService != null) {
            systemIdCharacteristic = gattService.getCharacteristic(CHAR_SYSTEM_ID);
            modelNumberCharacteristic = gattService.getCharacteristic(CHAR_MODEL_NUMBER);
            serialNumberCharacteristic = gattService.getCharacteristic(CHAR_SERIAL_NUMBER);
            firmwareRevisionCharacteristic = gattService.getCharacteristic(CHAR_FIRMWARE_REVISION);
            hardwareRevisionCharacteristic = gattService.getCharacteristic(CHAR_HARDWARE_REVISION);
            manufacturerNameCharacteristic = gattService.getCharacteristic(CHAR_MANUFACTURER_NAME);
        }

        if (discoveredCharacteristics != null && discoveredCharacteristics.size() == 0) {
            if (batteryLevelCharacteristic != null) {
                discoveredCharacteristics.add(batteryLevelCharacteristic);
            }
            if (notifyCharacteristic != null) {
                discoveredCharacteristics.add(notifyCharacteristic);
            }
        }
    }

    @Override
    public boolean setNotifying(final boolean enable) {
        if (descriptorsPending) return true;
        descriptorsPending = true;

        if(allDescriptorsWritten == enable) {
            descriptorsPending = false;
            return false;
        } else {
            resetState();
        }

        int n = 0;
        descriptorIndex = 0;
        if(gatt == null) {
            descriptorsPending = false;
            return false;
        }

        for (final BluetoothGattCharacteristic characteristic : discoveredCharacteristics) {
            final GattOperation newOp = new GattOperation((byte) 1, characteristic, true);
            operationQueue.add(newOp);
            n++;
        }

        processQueue();
        return n == discoveredCharacteristics.size() ? true : false;
    }


    /**
     * Handles a frame received from the peripheral.
     *
     * @param dataBuffer the data that peripheral returns
     */
    @Override
    final boolean receiveFrame(final byte[] dataBuffer) {
        if (dataBuffer == null || dataBuffer.length == 0) {
            return false;
        }
        return handleResponse(dataBuffer);
    }

    /**
     * Handles the authentication responses while not authenticated; other data is passed to the read listener.
     *
     * @param data the data that peripheral returns
     * @return true if the data was passed to the read listener
     */
    @Override
    final boolean onEscapeResponse(final byte[] data, final int statusDW) {
        if (!authenticated) {
            if (data == null || data.length < 3) {
                synchronized (this) {
                    pendingCount = 0;
                }
                if (statusListener != null) {
                    statusListener.onStatus(this, 8);
                }
                return false;
            }

            if (data[0] == AUTH_CHALLENGE_HEADER[0]) {
                if (data[3] == AUTH_REQUEST_HEADER[3]) {
                    final byte encryData[] = new byte[16];
                    synchronized (this) {
                        if (pendingCount != 1) {
                            return false;
                        }
                    }
                    if (data == null || data.length < AUTH_CHALLENGE_HEADER.length + 16) {
                        authenticated = false;
                        synchronized (this) {
                            pendingCount = 0;
                        }
                        if (statusListener != null) {
                            statusListener.onStatus(this, 8);
                        }
                        return false;
                    }
                    System.arraycopy(data, AUTH_CHALLENGE_HEADER.length, encryData, 0, encryData.length);
                    try {
                        deviceNonce = aesCbcDecrypt(masterKey, encryData);
                    } catch (final GeneralSecurityException e) {
                        e.printStackTrace();
                        authenticated = false;
                        synchronized (this) {
                            pendingCount = 0;
                        }
                        if (statusListener != null) {
                            statusListener.onStatus(this, 8);
                        }
                        return false;
                    }
                    sendAuthChallenge();
                    return false;
                } else if (data[3] == AUTH_RESPONSE_HEADER[3]) {
                    final byte encryData[] = new byte[16];
                    synchronized (this) {
                        if (pendingCount != 2) {
                            return false;
                        }
                    }
                    if (data == null || data.length < AUTH_RESULT_HEADER.length + 16) {
                        authenticated = false;
                        synchronized (this) {
                            pendingCount = 0;
                        }
                        if (statusListener != null) {
                            statusListener.onStatus(this, 8);
                        }
                        return false;
                    }
                    System.arraycopy(data, AUTH_CHALLENGE_HEADER.length, encryData, 0, encryData.length);
                    final byte[] decrypted;
                    try {
                        decrypted = aesCbcDecrypt(masterKey, encryData);
                    } catch (final GeneralSecurityException e) {
                        e.printStackTrace();
                        authenticated = false;
                        synchronized (this) {
                            pendingCount = 0;
                        }
                        if (statusListener != null) {
                            statusListener.onStatus(this, 8);
                        }
                        return false;
                    }
                    final boolean gotSessionKey = Arrays.equals(hostNonce, decrypted);
                    authenticated = gotSessionKey;
                    if (!gotSessionKey) {
                        synchronized (this) {
                            pendingCount = 0;
                        }
                    } else {
                        synchronized (this) {
                            pendingCount = 0;
                        }
                        // Session key: first 8 bytes of RNA followed by the first 8 bytes of RNB
                        System.arraycopy(deviceNonce, 0, sessionKey, 0, 8);
                        System.arraycopy(hostNonce, 0, sessionKey, 8, 8);
                    }

                    // Final authentication stage
                    if (statusListener != null) {
                        statusListener.onStatus(this, authenticated ? 0 : 8);
                    }
                    return false;
                }
            }
        }

        if (readListener!= null) {
            readListener.onRead(this, data, statusDW);
            return true;
        }
        return false;
    }

    @Override
    final void onDataReceived(byte[] bytes) {}

    /**
     * Queues a read of the battery level characteristic.
     *
     * @return true if the read is queued
     */
    public boolean readBatteryLevel() {
        if(!allDescriptorsWritten) return false;

        final GattOperation newOp = new GattOperation((byte) 0, batteryLevelCharacteristic);
        operationQueue.add(newOp);
        processQueue();
        return true;
    }

    /**
     * Queues a read of the device information characteristic identified by the given id.
     *
     * @param infoId the characteristic id
     * @return true if the operation is successfully queued
     */
    @Override
    public boolean readDeviceInfo(int infoId) {
        if (!allDescriptorsWritten && infoId != DEVICE_INFO_MANUFACTURER_NAME) return false;

        BluetoothGattCharacteristic characteristic = null;
        switch(infoId) {
            case DEVICE_INFO_SYSTEM_ID: characteristic = systemIdCharacteristic; break;
            case DEVICE_INFO_MODEL_NUMBER: characteristic = modelNumberCharacteristic; break;
            case DEVICE_INFO_SERIAL_NUMBER: characteristic = serialNumberCharacteristic; break;
            case DEVICE_INFO_FIRMWARE_REVISION: characteristic = firmwareRevisionCharacteristic; break;
            case DEVICE_INFO_HARDWARE_REVISION: characteristic = hardwareRevisionCharacteristic; break;
            case DEVICE_INFO_MANUFACTURER_NAME: characteristic = manufacturerNameCharacteristic; break;
        }

        if(characteristic != null) {
            final GattOperation newOp = new GattOperation((byte) 0, characteristic);
            operationQueue.add(newOp);
            processQueue();
            return true;
        }

        return false;
    }

    /**
     * Sends a status request to the peripheral.
     *
     * @return true if the command is queued
     */
    @Override
    public boolean getCardStatus() {

        if (!allDescriptorsWritten) return false;

        commandSequence++;

        final GattCommand tCommand = new GattCommand(COMMAND_HEADER_CARD_STATUS, (byte) 0x81, commandSequence);
        commandQueue.add(tCommand);

        final byte[] frameCommand = buildFrame(COMMAND_HEADER_CARD_STATUS, RESPONSE_COMMAND_CODE_DEFAULT, commandSequence, (byte) 0x00, null);
        return enqueueFrame(frameCommand);
    }

    /**
     * Starts the authentication and session key negotiation with the given master key.<br>
     * All subsequent communication is encrypted by the session key.
     *
     * @param bytBuffer the master key (16 bytes)
     * @return false if an authentication is already in progress or the request cannot be sent
     */
    @Override
    public boolean authenticate(final byte[] bytBuffer) {
        if (bytBuffer == null) {
            throw new IllegalArgumentException("The master key is null.");
        }

        if (bytBuffer.length != 16) {
            throw new IllegalArgumentException("The master key length is not equal to 16.");
        }

        synchronized (this) {
            if (pendingCount != 0) {
                return false;
            }
        }

        System.arraycopy(bytBuffer, 0, masterKey, 0, bytBuffer.length);
        authenticated = false;
        return sendAuthRequest();
    }


    /**
     * Sends the power off command to the card.
     *
     * @return true if success, false otherwise
     */
    @Override
    public boolean powerOffCard() {

        if (!allDescriptorsWritten) return false;

        commandSequence++;

        final GattCommand tCommand = new GattCommand(COMMAND_HEADER_POWER_OFF, (byte) 0x81, commandSequence);
        commandQueue.add(tCommand);

        final byte[] frameCommand = buildFrame(COMMAND_HEADER_POWER_OFF, RESPONSE_COMMAND_CODE_DEFAULT, commandSequence, (byte) 0x00, null);
        return enqueueFrame(frameCommand);
    }

    /**
     * Sends an APDU to the card.
     *
     * @param peripheralCommand the APDU
     * @return true if success, false otherwise
     */
    @Override
    public boolean transmitApdu(final byte[] peripheralCommand) {
        if (peripheralCommand == null) {
            throw new IllegalArgumentException("The APDU is null.");
        }
        if (peripheralCommand.length == 0) {
            throw new IllegalArgumentException("The APDU length is equal to zero.");
        }

        if (!allDescriptorsWritten) {
            return false;
        }

        commandSequence++;

        final GattCommand tCommand = new GattCommand(COMMAND_HEADER_APDU, (byte) 0x80, commandSequence);
        commandQueue.add(tCommand);

        final byte[] frameCommand = buildFrame(COMMAND_HEADER_APDU, RESPONSE_COMMAND_CODE_DEFAULT, commandSequence, (byte) 0x00, peripheralCommand);

        return enqueueFrame(frameCommand);
    }

    /**
     * Sends the power on command to the card.
     *
     * @return true if success, false otherwise
     */
    @Override
    public boolean powerOnCard() {

        if (!allDescriptorsWritten) {
            return false;
        }

        commandSequence++;

        final GattCommand tCommand = new GattCommand(COMMAND_HEADER_POWER_ON,
                (byte) 0x80, commandSequence);
        commandQueue.add(tCommand);

        final byte[] frameCommand = buildFrame(COMMAND_HEADER_POWER_ON, RESPONSE_COMMAND_CODE_DEFAULT, commandSequence, (byte) 0x00, null);

        return enqueueFrame(frameCommand);
    }

    /**
     * Sends an escape command to the peripheral.
     *
     * @param peripheralCommands the escape command
     * @return true if success, false otherwise
     */
    @Override
    public boolean transmitEscapeCommand(final byte[] peripheralCommands) {
        if (peripheralCommands == null) {
            throw new IllegalArgumentException("The escape command is null.");
        }
        if (peripheralCommands.length == 0) {
            throw new IllegalArgumentException("The escape command length is equal to zero.");
        }

        if (!allDescriptorsWritten) {
            return false;
        }

        commandSequence++;

        final GattCommand tCommand = new GattCommand(COMMAND_HEADER_DATATRASMIT, (byte) 0x83, commandSequence);
        commandQueue.add(tCommand);

        final byte[] frameCommand = buildFrame(COMMAND_HEADER_DATATRASMIT, RESPONSE_COMMAND_CODE_DEFAULT, commandSequence, (byte) 0x00, peripheralCommands);

        return enqueueFrame(frameCommand);

    }

    /**
     * A callback for the battery level
     *
     */
    public interface ValueListener {
        void onValueReceived(BleGattController device, int newValue, int status);
    }

    /**
     * A callback for the battery status
     *
     */
    public interface StatusListener {
        void onStatusChanged(BleGattController device, int newState);
    }

    @Override
    final void resetState() {
        synchronized (this) {
            operationInFlight = false;
        }
        if (commandQueue != null) commandQueue.clear();
        if (operationQueue != null) operationQueue.clear();
        commandSequence = -1;
    }
}
