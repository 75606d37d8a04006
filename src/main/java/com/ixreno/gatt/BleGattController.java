/*
 * Abstract base for a BLE device controller that runs GATT requests one at a time from
 * operationQueue. processQueue peeks at the head operation and starts a characteristic read, a
 * notification setup or one write chunk of at most 20 bytes. It uses operationInFlight, under the
 * object lock, so that only one request is outstanding. The dispatcher forwards GATT callbacks to
 * handleReadResult, handleWriteResult, onDescriptorWritten and handleCharacteristicChanged. These
 * clear the flag and then retry the head, drop it through finishOperation, or advance it.
 * Subclasses supply service binding, frame parsing, card commands and authentication, and this
 * class gives them AES and checksum helpers.
 */
package com.ixreno.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class BleGattController {

    public static final int DEVICE_INFO_SYSTEM_ID         = 10787;
    public static final int DEVICE_INFO_MODEL_NUMBER      = 10788;
    public static final int DEVICE_INFO_SERIAL_NUMBER     = 10789;
    public static final int DEVICE_INFO_FIRMWARE_REVISION = 10790;
    public static final int DEVICE_INFO_HARDWARE_REVISION = 10791;
    public static final int DEVICE_INFO_SOFTWARE_REVISION = 10792;
    public static final int DEVICE_INFO_MANUFACTURER_NAME = 10793;

    public static final int STATUS_IDLE            = 0;
    public static final int STATUS_CONNECTING      = 1;
    public static final int STATUS_CONNECTED       = 2;
    public static final int STATUS_READY           = 3;
    public static final int STATUS_BUSY            = 4;
    public static final int STATUS_WRITING         = 5;
    public static final int STATUS_READING         = 6;
    public static final int STATUS_NOTIFYING       = 7;
    public static final int STATUS_DISCONNECTING   = 8;
    
    public static final int TYPE_READ = 1;
    public static final int TYPE_WRITE = 2;
    /**
     * Count of retries of the current head operation. retryOperation gives up once it reaches 5,
     * and finishOperation resets it to 0.
     */
    private int retryAttempts;

    /**
     * Error codes passed to failureListener and resultListener. In this class, processQueue
     * reports ERROR_READ_FAILED, ERROR_NOTIFY_FAILED and ERROR_NO_DESCRIPTOR.
     */
    public static final int ERROR_NO_DESCRIPTOR    = 1000;
    public static final int ERROR_NO_SERVICE       = 1001;
    public static final int ERROR_NO_CHARACTERISTIC = 1002;
    public static final int ERROR_NOTIFY_FAILED    = 1003;
    public static final int ERROR_READ_FAILED      = 1004;
    public static final int ERROR_WRITE_FAILED     = 1005;
    public static final int ERROR_OPERATION_TIMEOUT = 1006;

    /**
     * GATT callback status values are compared against 0 to decide between success handling and
     * retryOperation.
     */
    public static final int RESULT_OK              = 0;

    private static final String TAG = "c";

    public static final int CMD_PREFIX = 254;

    public static final int CMD_END = 255;

    public static final int MODE_NONE = 0;

    public static final int MODE_NOTIFY = 1;

    public static final int MODE_INDICATE = 2;

    public static final int MODE_BOTH = 3;

    public static final int MASK_ALL = 255;

    public static final int FLAG_NONE = 0;

    public static final int FLAG_MAX = 3;

    /**
     * The standard Bluetooth Client Characteristic Configuration descriptor. processQueue writes
     * the enable or disable notification value to it.
     */
    private static UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    protected final Queue<GattCommand> commandQueue = new ConcurrentLinkedQueue<GattCommand>();
    /**
     * The head entry is the operation in progress. Only finishOperation removes it, so
     * processQueue and retryOperation peek instead of poll.
     */
    protected final Queue<GattOperation> operationQueue = new ConcurrentLinkedQueue<GattOperation>();

    /**
     * Each row holds a service UUID at index 0 followed by the characteristic UUIDs that must
     * exist in that service. GattServiceDiscoverer tests prototypes against discovered services
     * with it.
     */
    UUID[][] requiredUuids;

    BluetoothGattCharacteristic batteryLevelCharacteristic;
    /**
     * Target of every chunked write in processQueue. While it is null, a queued write never sends
     * a byte.
     */
    BluetoothGattCharacteristic writeCharacteristic;

    BluetoothGattCharacteristic notifyCharacteristic;
    BluetoothGattCharacteristic indicateCharacteristic;
    BluetoothGattCharacteristic systemIdCharacteristic;
    BluetoothGattCharacteristic modelNumberCharacteristic;
    BluetoothGattCharacteristic serialNumberCharacteristic;
    BluetoothGattCharacteristic firmwareRevisionCharacteristic;
    BluetoothGattCharacteristic hardwareRevisionCharacteristic;
    BluetoothGattCharacteristic manufacturerNameCharacteristic;
    BluetoothGattCharacteristic changeCharacteristic;
    BluetoothGattCharacteristic dataCharacteristic;

    /**
     * Counts successful enable-descriptor writes. When it equals discoveredCharacteristics.size(),
     * allDescriptorsWritten becomes true, and any failed descriptor write resets it to 0.
     */
    int descriptorIndex = 0;

    int pendingCount;

    /**
     * handleReadResult uses this to choose between starting notifications and delivering a read
     * result.
     */
    boolean allDescriptorsWritten = false;

    boolean descriptorsPending;

    boolean authenticated;

    // 16-byte (AES block sized) working buffers
    byte[] deviceNonce = new byte[16];
    byte[] hostNonce = new byte[16];
    byte[] masterKey = new byte[16];
    byte[] sessionKey = new byte[16];

    ValueListener valueListener;

    StatusListener statusListener;

    DescriptorListener descriptorListener;

    ProgressListener progressListener;

    ErrorListener errorListener;

    FailureListener failureListener;

    ResultListener resultListener;

    ReadListener readListener;

    WriteListener writeListener;

    AuthListener authListener;

    /**
     * True while a request started by processQueue waits for its callback. Every read and write of
     * it happens under synchronized(this).
     */
    protected boolean operationInFlight;

    BluetoothGatt gatt;

    /**
     * handleCharacteristicChanged compares these against incoming notifications, and a null UUID
     * disables its branch.
     */
    UUID statusUuid;
    UUID dataUuid;
    UUID changeUuid;
    /**
     * Passed as the controller argument to listener callbacks.
     */
    BleGattController self = this;
    /**
     * Its size is the number of enable-descriptor writes that must succeed before
     * allDescriptorsWritten turns true.
     */
    List<BluetoothGattCharacteristic> discoveredCharacteristics = new ArrayList<BluetoothGattCharacteristic>();

    public BleGattController() {
    }

    BleGattController(BluetoothGatt gatt, List<BluetoothGattService> services) {
        // setServices runs before descriptorIndex is set, so the index always starts at 0 even if
        // the subclass changed it while binding.
        this.gatt = gatt;
        setServices(services);
        this.descriptorIndex = 0;
    }

    abstract int resolveIndex(UUID uuid);

    /**
     * Routes a notification by UUID. The status UUID takes the first byte as unsigned, so -56 &
     * 255 gives 200. The data UUID passes the raw bytes. The change UUID finishes the head
     * operation only when receiveFrame returns true.
     */
    final void handleCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        UUID uuid = characteristic.getUuid();
        if(statusUuid != null && uuid.compareTo(statusUuid) == 0) {
            onBatteryStatusChanged(value[0] & 255);
        } else if(dataUuid != null && uuid.compareTo(dataUuid) == 0) {
            onDataReceived(value);
        } else if(changeUuid != null && uuid.compareTo(changeUuid) == 0 && receiveFrame(value)) {
            finishOperation();
        }

    }

    /**
     * A true result ends the head operation through finishOperation. This is how a chunked write,
     * which leaves operationInFlight set after its last chunk, gets removed from the queue.
     */
    abstract boolean receiveFrame(byte[] data);

    abstract void onBatteryStatusChanged(int status);

    abstract void onDataReceived(byte[] data);

    abstract void onCharacteristicResult(BluetoothGattCharacteristic characteristic, int status);

    public void setValueListener(ValueListener listener) {
        this.valueListener = listener;
    }

    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    public void setDescriptorListener(DescriptorListener listener) {
        this.descriptorListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setFailureListener(FailureListener listener) {
        this.failureListener = listener;
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void setReadListener(ReadListener listener) {
        this.readListener = listener;
    }

    public void setWriteListener(WriteListener listener) {
        this.writeListener = listener;
    }

    abstract void setServices(List<BluetoothGattService> services);

    /**
     * On failure, the counter and flag are reset. On success, the counter advances only when the
     * written value is null or the enable value, so a disable write does not count. For example,
     * with two discovered characteristics, the second enable write makes the index 2 and sets the
     * flag. Either way the head is finished and the next operation starts.
     */
    final boolean onDescriptorWritten(BluetoothGattDescriptor descriptor, int status) {
        if(status != RESULT_OK) {
            this.descriptorIndex = 0;
            this.allDescriptorsWritten = false;
        } else {
            byte[] value = descriptor.getValue();
            if(value == null || Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                ++this.descriptorIndex;
                this.allDescriptorsWritten = this.descriptorIndex == this.discoveredCharacteristics.size();
                if(this.allDescriptorsWritten) {
                    this.descriptorsPending = false;
                }
            }
        }

        onDescriptorWriteDone();
        finishOperation();
        return this.allDescriptorsWritten;
    }

    public abstract boolean setNotifying(boolean enable);

    public abstract boolean powerOnCard();

    public abstract boolean powerOffCard();

    abstract void onDescriptorWriteDone();

    abstract void resetState();

    public abstract boolean transmitEscapeCommand(byte[] command);

    public abstract boolean transmitApdu(byte[] apdu);

    public abstract boolean authenticate(byte[] masterKey);

    public abstract boolean getCardStatus();

    abstract boolean onEscapeResponse(byte[] data, int status);

    public abstract boolean readDeviceInfo(int infoId);

    /**
     * Computes an XOR checksum over the given byte array.
     */
    static byte checksum(byte[] data, int offset, int length) {
        byte checksum = 0;

        // XORs only data[offset] through data[offset+length-1]. For example, 0x01, 0x02 and 0x04
        // give 0x07, and a length of 0 returns 0.
        for(int i = 0; i < length; ++i) {
            checksum ^= data[offset + i];
        }

        return checksum;
    }

    /**
     * A null characteristic is ignored and the flag is left as is. A failure retries the head. A
     * success before all descriptors are written calls setNotifying(true) instead of
     * onCharacteristicResult.
     */
    final void handleReadResult(BluetoothGattCharacteristic characteristic, int status) {
        if(characteristic == null) {
            return;
        }

        if(status != RESULT_OK) {
            retryOperation();
        } else {
            if(!allDescriptorsWritten) {
                descriptorsPending = false;
                setNotifying(true);
            } else {
                onCharacteristicResult(characteristic, status);
                finishOperation();
            }

        }
    }

    /**
     * A success clears the flag without removing the head, so processQueue sends the next chunk of
     * the same write. A failure goes to retryOperation, which rewinds the buffer and resends from
     * the first byte.
     */
    final void handleWriteResult(BluetoothGattCharacteristic characteristic, int status) {
        if(characteristic == null) {
            return;
        }

        if(status != RESULT_OK) {
            retryOperation();
        } else {
            synchronized(this) {
                operationInFlight = false;
            }
            processQueue();
        }

    }

    /**
     * AES-CBC encrypts the plaintext, zero-padded to a 16-byte block boundary, with a zero IV.
     */
    final byte[] encrypt(byte[] key, byte[] plaintext) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        // Rounds the length up to a multiple of 16. Five bytes give (5+15)/16<<4 = 16, 17 bytes
        // give 32, and an empty array gives 0.
        int paddedLength = (plaintext.length + 15) / 16 << 4;
        byte[] block = new byte[paddedLength];
        byte[] encrypted = new byte[paddedLength];
        // The tail after the copied bytes stays zero because new arrays are zero-filled, and this
        // is what makes NoPadding accept the block.
        System.arraycopy(plaintext, 0, block, 0, plaintext.length);
        SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        IvParameterSpec iv = new IvParameterSpec(new byte[16]);
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, iv);
        cipher.doFinal(block, 0, block.length, encrypted, 0);
        return encrypted;
    }

    /**
     * AES-CBC decrypts the ciphertext into the provided output buffer.
     */
    static int decrypt(byte[] key, byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        IvParameterSpec iv = new IvParameterSpec(new byte[16]);
        cipher.init(Cipher.DECRYPT_MODE, aesKey, iv);
        // inputLength must be a multiple of 16 or doFinal throws IllegalBlockSizeException. The
        // same all-zero IV as encrypt is used, and the return value is the number of bytes written
        // into output.
        return cipher.doFinal(input, inputOffset, inputLength, output, outputOffset);
    }

    /**
     * If another operation is in flight, processQueue returns at once and this write waits until a
     * completion advances the queue.
     */
    final void enqueueWrite(byte[] data) {
        GattOperation op = new GattOperation((byte)TYPE_WRITE, data);
        operationQueue.add(op);
        processQueue();
    }

    /**
     * Runs under a reentrant lock, so processQueue may call it from inside its own synchronized
     * block. It then recurses into processQueue to start the next head.
     */
    private void finishOperation() {
        synchronized(this) {
            operationInFlight = false;
        }

        if (operationQueue.size() > 0) {
            operationQueue.remove();
        }
        retryAttempts = 0;
        processQueue();
    }

    /**
     * With attempts 0 through 4, the head is re-run, giving six tries in all. At 5, the head is
     * dropped through finishOperation without any result being reported.
     */
    private void retryOperation() {
        if(retryAttempts >= 5) {
            finishOperation();
        } else {
            retryAttempts = retryAttempts + 1;
            synchronized(this) {
                operationInFlight = false;
            }

            GattOperation op = operationQueue.peek();
            if (op == null) return;
            op.rewind();
            processQueue();
        }

    }

    final void processQueue() {
        if(gatt == null) {
            return;
        }

        new StringBuilder("mBtQueue size:").append(operationQueue.size());
        GattOperation op = operationQueue.peek();
        if(op != null) {
            switch(op.getType()) {
            // Type 0 is a read. If readCharacteristic refuses to start, the failure is reported
            // with the UUID's index from resolveIndex and the head is dropped.
            case 0:
                synchronized(this) {
                    if(!operationInFlight) {
                        operationInFlight = true;
                        if(op.getCharacteristic() != null && !gatt.readCharacteristic(op.getCharacteristic())) {
                            if(failureListener != null) {
                                failureListener.onFailure(self, resolveIndex(op.getCharacteristic().getUuid()), "", ERROR_READ_FAILED);
                            }

                            finishOperation();
                        }
                    }
                }
                break;
            // Type 1 enables or disables notification locally, then writes the configuration
            // descriptor. That write completes through onDescriptorWritten, and setup errors are
            // reported to resultListener and finished at once.
            case 1:
                synchronized(this) {
                    if(!operationInFlight) {
                        operationInFlight = true;
                        if(op.getCharacteristic() != null) {
                            if(!gatt.setCharacteristicNotification(op.getCharacteristic(), op.isNotify())){
                                if(resultListener != null) {
                                    resultListener.onResult(self, ERROR_NOTIFY_FAILED);
                                }

                                finishOperation();
                            } else {
                                BluetoothGattDescriptor descriptor = op.getCharacteristic().getDescriptor(CLIENT_CONFIG_UUID);
                                if(descriptor == null) {
                                    if(resultListener != null) {
                                        resultListener.onResult(self, ERROR_NO_DESCRIPTOR);
                                    }

                                    finishOperation();
                                    return;
                                }

                                descriptor.setValue(op.isNotify() ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                                gatt.writeDescriptor(descriptor);
                            }
                        }
                    }
                }
                break;
            case 2:
                // The flag is claimed before the checks below, so those early returns leave it set
                // until a callback clears it.
                synchronized(this) {
                    if(operationInFlight) {
                        return;
                    }
                    operationInFlight = true;
                }

                ByteBuffer buffer = op.getBuffer();
                if(buffer == null || buffer.remaining() <= 0 || gatt == null) {
                    return;
                }
                if(this.writeCharacteristic == null) {
                    return;
                }
                // 20 bytes is the default ATT payload, an MTU of 23 minus a 3-byte header. A
                // 45-byte buffer goes out as 20, 20 and 5 over three write callbacks, and the
                // fourth pass finds nothing remaining and returns.
                int mtu = 20;
                if(buffer.remaining() <= mtu) mtu = buffer.remaining();

                byte[] buff = new byte[mtu];
                buffer.get(buff, 0, mtu);
                this.writeCharacteristic.setValue(buff);
                gatt.writeCharacteristic(this.writeCharacteristic);
                break;
            default:
                break;
            }
        }

    }

    /**
     * Callback interfaces receive this controller as self. Within this class, only FailureListener
     * and ResultListener are invoked.
     */
    public interface WriteListener {
        void onWrite(BleGattController controller, byte[] data, int status);
    }

    public interface StatusListener {
        void onStatus(BleGattController controller, int status);
    }

    public interface ValueListener {
        void onValue(BleGattController controller, byte[] value, int status);
    }

    public interface ReadListener {
        void onRead(BleGattController controller, byte[] data, int status);
    }

    public interface ProgressListener {
        void onProgress(BleGattController controller, int progress, int total);
    }

    public interface ResultListener {
        void onResult(BleGattController controller, int result);
    }

    public interface ErrorListener {
        void onError(BleGattController controller, int error);
    }

    public interface FailureListener {
        void onFailure(BleGattController controller, int index, Object data, int error);
    }

    public interface DescriptorListener {
        void onDescriptor(BleGattController controller, int status);
    }

    public interface AuthListener {
        void onAuthenticated(BleGattController controller, int status);
    }
}
