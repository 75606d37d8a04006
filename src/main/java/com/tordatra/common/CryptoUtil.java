/*
 * Decrypts byte tokens with one shared, lazily built Cipher keyed by DefaultKeySpec, and offers a
 * reversible byte-wise XOR text codec that also decodes the class's own string constants at class
 * load. decryptBytes creates and initialises the cipher on first use and drops it on any failure,
 * so the next call rebuilds it. decryptToString adds charset decoding on top. Both are
 * synchronized on the class because they share that one stateful Cipher.
 */
package com.tordatra.common;

import com.tordatra.common.crypto.DefaultKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtil {
    private static final String charsetName = decodeText(new byte[] {  });
    private static final String algorithmName = decodeText(new byte[] {  });
    private static final String transformation = decodeText(new byte[] {  });
    private static Cipher cipher;

    // Reverses the XOR obfuscation applied by encodeText.
    public static String decodeText(byte[] b){
        try {
            for(int i=0;i<b.length;i++){
                // The mask runs from 0x80 at index 0 up to 0xFF at index 127, then repeats. XOR is
                // its own inverse, so encodeText and decodeText undo each other, and the caller's
                // array is changed in place.
                b[i] ^= (i%128 + 128);
            }
            return new String(b, "UTF-8");
        } catch(Exception ex){
            return null;
        }
    }

    public static byte[] encodeText(String text){
        try {
            byte[] b = text.getBytes("UTF-8");
            for(int i=0;i<b.length;i++){
                b[i] ^= (i%128 + 128);
            }
            return b;
        } catch(Exception ex){
            return null;
        }
    }

    public static synchronized String decryptToString(byte[] token) {
        try {
            byte[] decrypted = decryptBytes(token);
            // A null result from decryptBytes makes this constructor throw, and the catch turns
            // that into null.
            return new String(decrypted, charsetName);
        } catch (Exception ex) {
            return null;
        }
    }

    public synchronized static byte[] decryptBytes(byte[] token){
        try {
            if(cipher == null){
                cipher = Cipher.getInstance(transformation);
                cipher.init(Cipher.DECRYPT_MODE, new DefaultKeySpec(), new IvParameterSpec(DefaultKeySpec.generateIv(cipher.getBlockSize())));
            }
            cipher.doFinal(token);
            return cipher.doFinal(token);
        } catch(Exception e){
            // Discarding the cipher forces a fresh getInstance and init on the next call.
            cipher = null;
            return null;
        }
    }

}
