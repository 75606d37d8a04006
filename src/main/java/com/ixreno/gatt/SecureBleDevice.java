/*
 * Drives a BLE device through a framed packet protocol. Commands are built by buildPacket and
 * queued with enqueueWrite. Notifications come back through receiveFrame, which joins 20-byte
 * fragments, checks the checksum and sends the payload to the listener chosen by the command byte.
 * authenticate starts a two-step nonce exchange, which receiveFrame carries on through
 * handleAuthPacket. Once that succeeds, outgoing commands are encrypted with the session key and
 * wrapped in command 114, and incoming command-34 packets are decrypted. Most public methods
 * return false until the base class's allDescriptorsWritten flag is set.
 */
package com.ixreno.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class SecureBleDevice extends BleGattController
{
  private static final String TAG = "b";
  private static UUID deviceInfoServiceUuid = UUID.fromString("AE44180A-6E87-DF33-ADB8-51DFD29BE725");
  private static UUID modelNumberCharUuid = UUID.fromString("AE442A24-6E87-DF33-ADB8-51DFD29BE725");
  private static UUID serialNumberCharUuid = UUID.fromString("AE442A25-6E87-DF33-ADB8-51DFD29BE725");
  private static UUID firmwareRevisionCharUuid = UUID.fromString("AE442A26-6E87-DF33-ADB8-51DFD29BE725");
  private static UUID manufacturerNameCharUuid = UUID.fromString("AE442A29-6E87-DF33-ADB8-51DFD29BE725");
  private static UUID batteryServiceUuid = UUID.fromString("AE44180F-6E87-DF33-ADB8-51DFD29BE725");
  private static UUID batteryLevelCharUuid = UUID.fromString("AE442A19-6E87-DF33-ADB8-51DFD29BE725");
  private static UUID dataServiceUuid = UUID.fromString("AE448001-6E87-DF33-ADB8-51DFD29BE725");
  private static UUID responseCharUuid = UUID.fromString("AE448002-6E87-DF33-ADB8-51DFD29BE725");
  private static UUID commandCharUuid = UUID.fromString("AE448003-6E87-DF33-ADB8-51DFD29BE725");
  private static UUID cardStatusCharUuid = UUID.fromString("AE448004-6E87-DF33-ADB8-51DFD29BE725");
  /**
   * Three groups, each a service UUID followed by its characteristic UUIDs. Both constructors
   * assign this array to requiredUuids.
   */
  private static final UUID[][] uuidGroups = { { deviceInfoServiceUuid, modelNumberCharUuid, serialNumberCharUuid, firmwareRevisionCharUuid, manufacturerNameCharUuid }, { batteryServiceUuid, batteryLevelCharUuid }, { dataServiceUuid, responseCharUuid, commandCharUuid, cardStatusCharUuid } };
  /**
   * onDataReceived compares whole notifications against these three frames. A frame matches only
   * if every byte is equal.
   */
  private static final byte[] ackPacket = { 80, 2 };
  private static final byte[] secondAckPacket = { 80, 3 };
  private static final byte[] nackPacket = { 80, 4 };
  /**
   * Ten bytes of 0xFF. When the serial number characteristic holds exactly this value, it is
   * reported as "No SN assigned".
   */
  private static final byte[] noSerialBytes = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
  /**
   * Tracks the handshake. While it is anything other than INITIAL, receiveFrame passes each
   * assembled packet to handleAuthPacket.
   */
  private AuthState authState = AuthState.INITIAL;
  /**
   * lastBlockSize and remainingBlocks hold the reassembly state. When remainingBlocks is 0, the
   * next fragment is read as the start of a new packet.
   */
  private int lastBlockSize;
  /**
   * Set by retryOperation and cleared by the next characteristic result or by resetState, so
   * retries cannot stack up.
   */
  private boolean operationPending;
  /**
   * Set by a nack frame and cleared by either ack frame or by resetState. While it is set,
   * transmitApdu returns false.
   */
  private boolean rejected;
  /**
   * Holds the packet being reassembled. It is cleared only when a new first fragment arrives.
   */
  private ByteArrayOutputStream receiveBuffer = new ByteArrayOutputStream();
  private int remainingBlocks;
  private StatusListener batteryStatusListener;
  private ValueListener batteryLevelListener;

  /**
   * Both constructors give the same roles: battery level as status, card status as data and
   * response as change. They then clear the queue and flags.
   */
  public SecureBleDevice()
  {
    this.requiredUuids = uuidGroups;
    this.statusUuid = batteryLevelCharUuid;
    this.dataUuid = cardStatusCharUuid;
    this.changeUuid = responseCharUuid;
    resetState();
  }

  SecureBleDevice(BluetoothGatt paramBluetoothGatt, List<BluetoothGattService> paramList)
  {
    super(paramBluetoothGatt, paramList);
    this.requiredUuids = uuidGroups;
    this.statusUuid = batteryLevelCharUuid;
    this.dataUuid = cardStatusCharUuid;
    this.changeUuid = responseCharUuid;
    resetState();
  }

  // Layout: command byte, 16-bit little-endian length (payload + 1), payload, checksum byte.
  private byte[] buildPacket(byte paramByte, byte[] paramArrayOfByte)
  {
    // The 4 counts the command byte, the two length bytes and the checksum. For example, payload
    // {A, B} gives i = 6 and k = 3, so the packet is [cmd, 3, 0, A, B, sum]. A null or empty
    // payload gives a 4-byte packet whose length field is 1.
    int i = 4;
    int k;
    if ((paramArrayOfByte != null) && (paramArrayOfByte.length > 0))
    {
      k = 1 + paramArrayOfByte.length;
      i += paramArrayOfByte.length;
    }
    else
      k = 1;
    byte[] arrayOfByte = new byte[i];
    arrayOfByte[0] = paramByte;
    // The length is stored low byte first. Only the low 16 bits of k are kept.
    arrayOfByte[1] = ((byte)k);
    arrayOfByte[2] = ((byte)(k >> 8));
    if ((paramArrayOfByte != null) && (paramArrayOfByte.length > 0))
      System.arraycopy(paramArrayOfByte, 0, arrayOfByte, 3, paramArrayOfByte.length);
    int j = i - 1;
    // The last byte is the checksum of every byte before it. isValidPacket recomputes it the same
    // way.
    arrayOfByte[j] = checksum(arrayOfByte, 0, j);
    String str = TAG;
    String str2 = TAG;
    return arrayOfByte;
  }

  private boolean isValidPacket(byte[] paramArrayOfByte)
  {
    if (paramArrayOfByte == null)
      return false;
    if (paramArrayOfByte.length < 4)
      return false;
    // Fewer than 4 bytes cannot hold a header and a checksum. Only the checksum is checked, not
    // the length field.
    return checksum(paramArrayOfByte, 0, -1 + paramArrayOfByte.length) == paramArrayOfByte[(-1 + paramArrayOfByte.length)];
  }

  // Collects 20-byte notification fragments; returns true once a whole packet is buffered.
  private boolean assembleFragment(byte[] paramArrayOfByte)
  {
    // A starting fragment must have more than 2 bytes so that it can carry the length field.
    // Shorter fragments are ignored and false is returned.
    if (this.remainingBlocks == 0)
    {
      if (paramArrayOfByte.length > 2)
      {
        // The length field already counts the checksum, so adding 3 for the header gives the total
        // packet size. For example, a field of 40 gives i = 43.
        int i = (paramArrayOfByte[1] & 0xFF | (paramArrayOfByte[2] & 0xFF) << 8) + 3;
        // For i = 43: lastBlockSize is 3 and remainingBlocks is 2 + 1 = 3. After this fragment, 2
        // remain: the next fragment must be 20 bytes and the final one 3. For i = 40:
        // lastBlockSize is 20 and remainingBlocks is 2.
        this.lastBlockSize = i % 20;
        if (this.lastBlockSize == 0)
          this.lastBlockSize = 20;
        this.remainingBlocks = i / 20;
        if (this.lastBlockSize != 20)
          this.remainingBlocks += 1;
        String str1 = TAG;
        Object[] arrayOfObject1 = new Object[1];
        arrayOfObject1[0] = Integer.valueOf(this.remainingBlocks);
        String str2 = TAG;
        Object[] arrayOfObject2 = new Object[1];
        arrayOfObject2[0] = Integer.valueOf(this.lastBlockSize);
        // Clearing the buffer here drops leftovers from any packet that was abandoned.
        this.receiveBuffer.reset();
        try
        {
          this.receiveBuffer.write(paramArrayOfByte);
        }
        catch (IOException localIOException1)
        {
        }
        // A packet of at most 20 bytes is complete at once. The length of the first fragment
        // itself is never checked against i.
        if (this.remainingBlocks == 1)
        {
          this.remainingBlocks = 0;
          return true;
        }
        if (this.remainingBlocks > 1)
          this.remainingBlocks -= 1;
      }
    }
    else if (this.remainingBlocks == 1)
    {
      // The final fragment must be exactly lastBlockSize bytes. Otherwise the packet is abandoned
      // and its bytes are discarded when the next start fragment arrives.
      this.remainingBlocks = 0;
      if (paramArrayOfByte.length == this.lastBlockSize)
      {
        try
        {
          this.receiveBuffer.write(paramArrayOfByte);
          return true;
        }
        catch (IOException localIOException2)
        {
          return true;
        }
      }
    }
    else if (this.remainingBlocks > 1)
    {
      // Middle fragments must be a full 20 bytes. Any other length abandons the packet.
      if (paramArrayOfByte.length == 20)
      {
        this.remainingBlocks -= 1;
        try
        {
          this.receiveBuffer.write(paramArrayOfByte);
        }
        catch (IOException localIOException3)
        {
        }
      }
      else
        this.remainingBlocks = 0;
    }
    // False means either that more fragments are expected or that the packet was abandoned.
    return false;
  }

  // Challenge-response with the master key; on success the session key is built from both nonces.
  private void handleAuthPacket(byte[] paramArrayOfByte)
  {
    // arrayOfByte1 holds the host nonce followed by the device nonce. arrayOfByte2 receives what
    // decrypt makes of it. arrayOfByte3 receives the nonce the device sends back.
    SecureRandom localRandom = new SecureRandom();
    byte[] arrayOfByte1 = new byte[32];
    byte[] arrayOfByte2 = new byte[32];
    byte[] arrayOfByte3 = new byte[16];
    switch (this.authState)
    {
    case WAITING_AUTH_RESPONSE1:
      // Step one accepts only a valid packet of at least 20 bytes with command 32. The 16 bytes
      // after its header are decrypted with the master key into deviceNonce.
      if ((isValidPacket(paramArrayOfByte)) && (paramArrayOfByte.length >= 20) && (paramArrayOfByte[0] == 32))
      {
        try
        {
          decrypt(this.masterKey, paramArrayOfByte, 3, 16, this.deviceNonce, 0);
        }
        catch (GeneralSecurityException localGeneralSecurityException1)
        {
        }
        // A fresh host nonce is drawn on each attempt. The host and device nonces, put through
        // decrypt with the master key, become the payload of the command-113 reply.
        localRandom.nextBytes(this.hostNonce);
        System.arraycopy(this.hostNonce, 0, arrayOfByte1, 0, this.hostNonce.length);
        System.arraycopy(this.deviceNonce, 0, arrayOfByte1, this.hostNonce.length, this.deviceNonce.length);
        try
        {
          decrypt(this.masterKey, arrayOfByte1, 0, 32, arrayOfByte2, 0);
        }
        catch (GeneralSecurityException localGeneralSecurityException2)
        {
        }
        // The state moves on before the write, so the device's answer reaches the second step.
        this.authState = AuthState.WAITING_AUTH_RESPONSE2;
        enqueueWrite(buildPacket((byte)113, arrayOfByte2));
        return;
      }
      // Any other packet in this state ends the handshake and reports code 8.
      this.authState = AuthState.INITIAL;
      if (super.authListener != null)
        super.authListener.onAuthenticated(this, 8);
      break;
    case WAITING_AUTH_RESPONSE2:
    {
      // The result code stays 8 unless the nonce check passes.
      int i = 8;
      if ((isValidPacket(paramArrayOfByte)) && (paramArrayOfByte.length >= 20) && (paramArrayOfByte[0] == 33))
      {
        try
        {
          decrypt(this.masterKey, paramArrayOfByte, 3, 16, arrayOfByte3, 0);
        }
        catch (GeneralSecurityException localGeneralSecurityException3)
        {
        }
        // The device must send back the host nonce. Arrays.equals also requires equal lengths, so
        // a match is possible only if hostNonce is 16 bytes long.
        if (Arrays.equals(arrayOfByte3, this.hostNonce))
        {
          // The session key is the first 8 bytes of the device nonce followed by the first 8 bytes
          // of the host nonce.
          System.arraycopy(this.deviceNonce, 0, this.sessionKey, 0, 8);
          System.arraycopy(this.hostNonce, 0, this.sessionKey, 8, 8);
          String str = TAG;
          this.authenticated = true;
          i = 0;
        }
      }
      // The state returns to INITIAL either way, so later packets skip handleAuthPacket. The
      // listener receives 0 on success.
      this.authState = AuthState.INITIAL;
      if (super.authListener != null)
        super.authListener.onAuthenticated(this, i);
      break;
    }
    default:
    }
  }

  private byte[] decryptPacket(byte[] paramArrayOfByte)
  {
    // The encrypted body is the packet minus its 3 header bytes and its checksum. A body shorter
    // than 3 bytes yields an empty array, which receiveFrame drops.
    int i = -3 + paramArrayOfByte.length - 1;
    if (i < 3)
      return new byte[0];
    byte[] arrayOfByte = new byte[i];
    try
    {
      decrypt(this.sessionKey, paramArrayOfByte, 3, i, arrayOfByte, 0);
    }
    catch (GeneralSecurityException localGeneralSecurityException)
    {
    }
    // The decrypted body is itself a packet, and its length field plus 3 gives its full size. For
    // example, if 16 decrypted bytes hold an inner packet whose length field is 3, j is 6 and only
    // those 6 bytes are returned.
    int j = 3 + ((arrayOfByte[1] & 0xFF) + ((arrayOfByte[2] & 0xFF) << 8));
    if (j < i)
      i = j;
    byte[] arrayOfByte2 = new byte[i];
    System.arraycopy(arrayOfByte, 0, arrayOfByte2, 0, i);
    return arrayOfByte2;
  }

  /**
   * Maps the four device-info characteristic UUIDs to DEVICE_INFO codes. Any other UUID gives 0,
   * which onCharacteristicResult treats as not reportable.
   */
  final int resolveIndex(UUID paramUUID)
  {
    if (paramUUID.compareTo(modelNumberCharUuid) == 0)
      return DEVICE_INFO_MODEL_NUMBER;
    if (paramUUID.compareTo(serialNumberCharUuid) == 0)
      return DEVICE_INFO_SERIAL_NUMBER;
    if (paramUUID.compareTo(firmwareRevisionCharUuid) == 0)
      return DEVICE_INFO_FIRMWARE_REVISION;
    if (paramUUID.compareTo(manufacturerNameCharUuid) == 0)
      return DEVICE_INFO_MANUFACTURER_NAME;
    return 0;
  }

  final void onDescriptorWriteDone()
  {
    // Reports 0 once all descriptors are written or no queued operations are left.
    if (((super.allDescriptorsWritten) || (super.operationQueue.size() == 0)) && (super.resultListener != null))
      super.resultListener.onResult(super.self, 0);
  }

  final void onBatteryStatusChanged(int paramInt)
  {
    if (this.batteryStatusListener != null)
      this.batteryStatusListener.onStatus(super.self, paramInt);
  }

  /**
   * operationPending is cleared before any check, so even an empty or null value ends a retry.
   */
  final void onCharacteristicResult(BluetoothGattCharacteristic paramBluetoothGattCharacteristic, int paramInt)
  {
    UUID localUUID = paramBluetoothGattCharacteristic.getUuid();
    byte[] arrayOfByte = paramBluetoothGattCharacteristic.getValue();
    if (this.operationPending)
      this.operationPending = false;
    if ((localUUID == null) || (arrayOfByte == null) || (arrayOfByte.length <= 0))
      return;
    // The battery level is the first byte read as unsigned, so byte -1 becomes 255. It is passed
    // along with the status code.
    if (localUUID.compareTo(batteryLevelCharUuid) == 0)
    {
      if (this.batteryLevelListener != null)
        this.batteryLevelListener.onValue(super.self, 0xFF & arrayOfByte[0], paramInt);
    }
    else if (super.failureListener != null)
    {
      // This branch runs only when failureListener is set. Values from other characteristics are
      // decoded as UTF-8 and passed to it with their resolveIndex code.
      String str = "";
      try
      {
        str = new String(arrayOfByte, "UTF-8");
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
      }
      if ((resolveIndex(localUUID) == DEVICE_INFO_SERIAL_NUMBER) && (Arrays.equals(noSerialBytes, arrayOfByte)))
        str = "No SN assigned";
      if (resolveIndex(localUUID) != 0)
        super.failureListener.onFailure(super.self, resolveIndex(localUUID), str, paramInt);
    }
  }

  public void setValueListener(ValueListener paramValueListener)
  {
    this.batteryLevelListener = paramValueListener;
  }

  public void setStatusListener(StatusListener paramStatusListener)
  {
    this.batteryStatusListener = paramStatusListener;
  }

  /**
   * The list is checked only for null; the services are looked up through gatt. A missing service
   * leaves its characteristic fields unchanged.
   */
  final void setServices(List<BluetoothGattService> paramList)
  {
    if ((paramList == null) || (super.gatt == null))
      return;
    BluetoothGattService localBluetoothGattService1 = super.gatt.getService(dataServiceUuid);
    if (localBluetoothGattService1 != null)
    {
      String str1 = TAG;
      super.writeCharacteristic = localBluetoothGattService1.getCharacteristic(commandCharUuid);
      super.changeCharacteristic = localBluetoothGattService1.getCharacteristic(responseCharUuid);
      super.dataCharacteristic = localBluetoothGattService1.getCharacteristic(cardStatusCharUuid);
      super.changeUuid = responseCharUuid;
    }
    BluetoothGattService localBluetoothGattService2 = super.gatt.getService(batteryServiceUuid);
    if (localBluetoothGattService2 != null)
    {
      String str2 = TAG;
      super.batteryLevelCharacteristic = localBluetoothGattService2.getCharacteristic(batteryLevelCharUuid);
      super.statusUuid = batteryLevelCharUuid;
    }
    BluetoothGattService localBluetoothGattService3 = super.gatt.getService(deviceInfoServiceUuid);
    if (localBluetoothGattService3 != null)
    {
      String str3 = TAG;
      super.modelNumberCharacteristic = localBluetoothGattService3.getCharacteristic(modelNumberCharUuid);
      super.serialNumberCharacteristic = localBluetoothGattService3.getCharacteristic(serialNumberCharUuid);
      super.firmwareRevisionCharacteristic = localBluetoothGattService3.getCharacteristic(firmwareRevisionCharUuid);
      super.manufacturerNameCharacteristic = localBluetoothGattService3.getCharacteristic(manufacturerNameCharUuid);
    }
    // The list is filled only when it is empty, so repeated calls add no duplicates. The order is
    // battery, response, card status, which is the order in which setNotifying queues its writes.
    if ((super.discoveredCharacteristics != null) && (super.discoveredCharacteristics.size() == 0))
    {
      if (super.batteryLevelCharacteristic != null)
        super.discoveredCharacteristics.add(super.batteryLevelCharacteristic);
      if (super.changeCharacteristic != null)
        super.discoveredCharacteristics.add(super.changeCharacteristic);
      if (super.dataCharacteristic != null)
        super.discoveredCharacteristics.add(super.dataCharacteristic);
    }
  }

  public boolean setNotifying(boolean paramBoolean)
  {
    String str1 = TAG;
    new StringBuilder("enableNotification enabled: ").append(paramBoolean);
    // A call made while writes are pending returns true and queues nothing. Asking for the state
    // that is already set returns false.
    if (super.descriptorsPending)
      return true;
    super.descriptorsPending = true;
    if (super.allDescriptorsWritten == paramBoolean)
    {
      String str2 = TAG;
      super.descriptorsPending = false;
      return false;
    }
    // resetState empties the queue and clears the flags before the descriptor operations are
    // added.
    resetState();
    String str3 = TAG;
    new StringBuilder("setNotification enabled: ").append(paramBoolean);
    super.descriptorIndex = 0;
    if (super.gatt == null)
    {
      String str4 = TAG;
      super.descriptorsPending = false;
      return false;
    }
    int j = 0;
    // Queues one operation of type 1 for each discovered characteristic. processQueue then starts
    // them.
    for (BluetoothGattCharacteristic localBluetoothGattCharacteristic : super.discoveredCharacteristics)
    {
      GattOperation localGattOperation = new GattOperation((byte)1, localBluetoothGattCharacteristic, true);
      super.operationQueue.add(localGattOperation);
      j++;
    }
    processQueue();
    return j == super.discoveredCharacteristics.size();
  }

  final boolean receiveFrame(byte[] paramArrayOfByte)
  {
    // Returns false while fragments are still missing. Every later return gives true, because the
    // packet is by then complete.
    boolean bool = assembleFragment(paramArrayOfByte);
    if (!bool)
      return bool;
    paramArrayOfByte = this.receiveBuffer.toByteArray();
    String str1 = TAG;
    String str2 = TAG;
    // During the handshake, the packet is also passed to handleAuthPacket and then still
    // dispatched below. Commands 32 and 33 reach no listener.
    if (this.authState != AuthState.INITIAL)
      handleAuthPacket(paramArrayOfByte);
    if (isValidPacket(paramArrayOfByte))
    {
      // Command 34 carries an encrypted packet. It is dropped unless authenticated; otherwise the
      // decrypted inner packet takes its place and is dispatched by its own command. Inner packets
      // under 4 bytes are dropped.
      if (paramArrayOfByte[0] == 34)
      {
        if (!this.authenticated)
        {
          String str3 = TAG;
          return bool;
        }
        paramArrayOfByte = decryptPacket(paramArrayOfByte);
        String str4 = TAG;
        String str5 = TAG;
        if (paramArrayOfByte.length < 4)
          return bool;
      }
      byte command = (byte)(paramArrayOfByte[0] & 0x7F);
      // k is the payload length: the length minus the 3 header bytes and the checksum. When k is
      // 0, the payload is null.
      int j = paramArrayOfByte.length - 3;
      int k = j - 1;
      byte[] arrayOfByte;
      if (k == 0)
        arrayOfByte = null;
      else
      {
        arrayOfByte = new byte[k];
        System.arraycopy(paramArrayOfByte, 3, arrayOfByte, 0, k);
      }
      // The high bit of the command byte marks a response carrying a status byte.
      boolean bool1 = (paramArrayOfByte[0] & 0x80) != 0;
      int i;
      // For example, [0x91, 2, 0, 0x05, sum] gives command 17, k = 1 and status 5. Because the
      // high bit is set, the write listener receives null data.
      if ((bool1) && (k > 0))
        i = arrayOfByte[0] & 0xFF;
      else
        i = 0;
      switch (command)
      {
      case 17:
        if (super.writeListener != null)
          super.writeListener.onWrite(this, bool1 ? null : arrayOfByte, i);
        return bool;
      case 18:
        if (super.valueListener != null)
          super.valueListener.onValue(this, bool1 ? null : arrayOfByte, i);
        return bool;
      case 19:
        if (super.descriptorListener != null)
          super.descriptorListener.onDescriptor(this, i);
        return bool;
      case 20:
        if (super.progressListener != null)
        {
          // A packet without the high bit passes its first payload byte as progress, with status
          // 0. A response passes progress 0 and its status.
          int m = ((!bool1) && (k > 0)) ? arrayOfByte[0] & 0xFF : 0;
          super.progressListener.onProgress(this, m, i);
        }
        return bool;
      case 21:
        if (super.readListener != null)
          super.readListener.onRead(this, bool1 ? null : arrayOfByte, i);
        return bool;
      // Handshake commands and unknown commands end here without a listener call.
      case 32:
      case 33:
      case 34:
        if (bool1)
          break;
        return bool;
      default:
        break;
      }
    }
    String str6 = TAG;
    return bool;
  }

  /**
   * Returns false when no readListener is set.
   */
  final boolean onEscapeResponse(byte[] paramArrayOfByte, int paramInt)
  {
    if (super.readListener != null)
    {
      super.readListener.onRead(this, paramArrayOfByte, paramInt);
      return true;
    }
    return false;
  }

  final void onDataReceived(byte[] paramArrayOfByte)
  {
    if ((paramArrayOfByte == null) || (paramArrayOfByte.length <= 0))
      return;
    // The code passed to errorListener is 1 for the first ack frame, 2 for the second and 255 for
    // the nack. rejected is updated even when no listener is set.
    int i = 1;
    if (Arrays.equals(ackPacket, paramArrayOfByte))
    {
      this.rejected = false;
      if (super.errorListener == null)
        return;
    }
    else if (Arrays.equals(secondAckPacket, paramArrayOfByte))
    {
      this.rejected = false;
      if (super.errorListener == null)
        return;
      i = 2;
    }
    else
    {
      // Any other frame is ignored and leaves rejected unchanged.
      if (!Arrays.equals(nackPacket, paramArrayOfByte))
      {
        String str = TAG;
        new StringBuilder("GATT_STATUS value: ").append("");
        return;
      }
      this.rejected = true;
      if (super.errorListener == null)
        return;
      i = 255;
    }
    super.errorListener.onError(super.self, i);
  }

  public boolean readBatteryLevel()
  {
    // The battery level read queues an operation of type 0, and processQueue starts it.
    if (!super.allDescriptorsWritten)
      return false;
    GattOperation localGattOperation = new GattOperation((byte)0, super.batteryLevelCharacteristic);
    super.operationQueue.add(localGattOperation);
    processQueue();
    return true;
  }

  public boolean readDeviceInfo(int paramInt)
  {
    // A manufacturer-name read is allowed before the descriptors are written, which lets
    // retryOperation use it. An unknown code or a missing characteristic returns false.
    if ((!super.allDescriptorsWritten) && (paramInt != DEVICE_INFO_MANUFACTURER_NAME))
      return false;
    BluetoothGattCharacteristic localBluetoothGattCharacteristic = null;
    if (paramInt == DEVICE_INFO_SYSTEM_ID)
      localBluetoothGattCharacteristic = super.systemIdCharacteristic;
    else if (paramInt == DEVICE_INFO_MODEL_NUMBER)
      localBluetoothGattCharacteristic = super.modelNumberCharacteristic;
    else if (paramInt == DEVICE_INFO_SERIAL_NUMBER)
      localBluetoothGattCharacteristic = super.serialNumberCharacteristic;
    else if (paramInt == DEVICE_INFO_FIRMWARE_REVISION)
      localBluetoothGattCharacteristic = super.firmwareRevisionCharacteristic;
    else if (paramInt == DEVICE_INFO_HARDWARE_REVISION)
      localBluetoothGattCharacteristic = super.hardwareRevisionCharacteristic;
    else if (paramInt == DEVICE_INFO_MANUFACTURER_NAME)
      localBluetoothGattCharacteristic = super.manufacturerNameCharacteristic;
    if (localBluetoothGattCharacteristic == null)
      return false;
    GattOperation localGattOperation = new GattOperation((byte)0, localBluetoothGattCharacteristic);
    super.operationQueue.add(localGattOperation);
    processQueue();
    return true;
  }

  public boolean getCardStatus()
  {
    if (!super.allDescriptorsWritten)
      return false;
    // getCardStatus and the power, APDU and escape methods follow the same pattern. They build the
    // plain packet, then, if authenticated, encrypt the whole packet with the session key and send
    // it as the payload of a command-114 packet. Only the outer header and checksum stay in plain
    // form.
    byte[] arrayOfByte = buildPacket((byte)101, null);
    if (this.authenticated)
    {
      try
      {
        arrayOfByte = encrypt(this.sessionKey, arrayOfByte);
      }
      catch (GeneralSecurityException localGeneralSecurityException)
      {
      }
      arrayOfByte = buildPacket((byte)114, arrayOfByte);
    }
    enqueueWrite(arrayOfByte);
    return true;
  }

  public boolean authenticate(byte[] paramArrayOfByte)
  {
    // The key must be exactly 16 bytes. Both checks throw before the descriptor check can return
    // false.
    if (paramArrayOfByte == null)
      throw new IllegalArgumentException("The master key is null.");
    if (paramArrayOfByte.length != 16)
      throw new IllegalArgumentException("The master key length is not equal to 16.");
    if (!super.allDescriptorsWritten)
    {
      String str = TAG;
      return false;
    }
    System.arraycopy(paramArrayOfByte, 0, this.masterKey, 0, paramArrayOfByte.length);
    // The state is set before the command-112 packet is queued, so that the device's reply is
    // routed to handleAuthPacket.
    this.authState = AuthState.WAITING_AUTH_RESPONSE1;
    enqueueWrite(buildPacket((byte)112, null));
    return true;
  }

  public boolean powerOffCard()
  {
    if (!super.allDescriptorsWritten)
      return false;
    byte[] arrayOfByte = buildPacket((byte)99, null);
    if (this.authenticated)
    {
      try
      {
        arrayOfByte = encrypt(this.sessionKey, arrayOfByte);
      }
      catch (GeneralSecurityException localGeneralSecurityException)
      {
      }
      arrayOfByte = buildPacket((byte)114, arrayOfByte);
    }
    enqueueWrite(arrayOfByte);
    return true;
  }

  public boolean transmitApdu(byte[] paramArrayOfByte)
  {
    // rejected is checked first, so a rejected device returns false even for a null APDU.
    if (this.rejected)
    {
      String str1 = TAG;
      return false;
    }
    if (paramArrayOfByte == null)
      throw new IllegalArgumentException("The APDU is null.");
    if (paramArrayOfByte.length == 0)
      throw new IllegalArgumentException("The APDU length is equal to zero.");
    if (!super.allDescriptorsWritten)
    {
      String str2 = TAG;
      return false;
    }
    // The APDU is the payload, so its size plus one must fit the 16-bit length field.
    byte[] arrayOfByte1 = buildPacket((byte)111, paramArrayOfByte);
    if (this.authenticated)
    {
      try
      {
        arrayOfByte1 = encrypt(this.sessionKey, arrayOfByte1);
      }
      catch (GeneralSecurityException localGeneralSecurityException)
      {
      }
      arrayOfByte1 = buildPacket((byte)114, arrayOfByte1);
    }
    enqueueWrite(arrayOfByte1);
    return true;
  }

  public boolean powerOnCard()
  {
    if (!super.allDescriptorsWritten)
    {
      String str = TAG;
      return false;
    }
    byte[] arrayOfByte = buildPacket((byte)98, null);
    if (this.authenticated)
    {
      try
      {
        arrayOfByte = encrypt(this.sessionKey, arrayOfByte);
      }
      catch (GeneralSecurityException localGeneralSecurityException)
      {
      }
      arrayOfByte = buildPacket((byte)114, arrayOfByte);
    }
    enqueueWrite(arrayOfByte);
    return true;
  }

  public boolean transmitEscapeCommand(byte[] paramArrayOfByte)
  {
    if (paramArrayOfByte == null)
      throw new IllegalArgumentException("The escape command is null.");
    if (paramArrayOfByte.length == 0)
      throw new IllegalArgumentException("The escape command length is equal to zero.");
    if (!super.allDescriptorsWritten)
    {
      String str = TAG;
      return false;
    }
    byte[] arrayOfByte1 = buildPacket((byte)107, paramArrayOfByte);
    if (this.authenticated)
    {
      try
      {
        arrayOfByte1 = encrypt(this.sessionKey, arrayOfByte1);
      }
      catch (GeneralSecurityException localGeneralSecurityException)
      {
      }
      arrayOfByte1 = buildPacket((byte)114, arrayOfByte1);
    }
    enqueueWrite(arrayOfByte1);
    return true;
  }

  final void resetState()
  {
    // Only the operationInFlight write is made under the lock. The queue and flags are changed
    // outside it.
    synchronized (this)
    {
      super.operationInFlight = false;
    }
    if (super.operationQueue != null)
      super.operationQueue.clear();
    this.operationPending = false;
    this.rejected = false;
  }

  public void retryOperation()
  {
    // A call is ignored while an earlier retry is still waiting for its characteristic result.
    if (this.operationPending)
      return;
    this.operationPending = true;
    if (super.gatt != null)
    {
      // Clearing the flag makes every descriptor-gated method return false until it is set again.
      // The manufacturer-name read is the one read that still goes through.
      super.allDescriptorsWritten = false;
      String str = TAG;
      readDeviceInfo(DEVICE_INFO_MANUFACTURER_NAME);
      return;
    }
    String str2 = TAG;
  }

  static enum AuthState
  {
    INITIAL,
    WAITING_AUTH_RESPONSE1,
    WAITING_AUTH_RESPONSE2
  }

  /**
   * Receives the battery level as 0 to 255 together with the read status.
   */
  public static abstract interface ValueListener
  {
    public abstract void onValue(BleGattController paramBleGattController, int paramInt1, int paramInt2);
  }

  /**
   * Receives the battery status through onBatteryStatusChanged.
   */
  public static abstract interface StatusListener
  {
    public abstract void onStatus(BleGattController paramBleGattController, int paramInt);
  }
}
