/*
 * Builds a SecretKeySpec whose key bytes are decrypted at class load through
 * CryptoUtil.decryptBytes, so CryptoUtil and DefaultKeySpec are initialised first. If that
 * decryption returns null, both the constructor and generateIv throw.
 */
package com.tordatra.common.crypto;

import com.tordatra.common.CryptoUtil;

import javax.crypto.spec.SecretKeySpec;

public class AltKeySpec extends SecretKeySpec {

    private static byte[] keyBytes = CryptoUtil.decryptBytes(new byte[]{  });

    public AltKeySpec() {
        super(keyBytes, decodeText(new byte[] {  }));
    }

    private static String decodeText(byte[] b){
        try {
            for(int i=0;i<b.length;i++){
                b[i] ^= (i%128 + 128);
            }
            return new String(b, "UTF-8");
        } catch (Exception ex){
            return null;
        }
    }

    public static byte[] generateIv(int blockSize){
        byte[] iv = new byte[blockSize];
        for (int i = 0; i < iv.length && i < keyBytes.length; i++){
            // The mask cycles every 127 indices, from 0x80 to 0xFE, unlike the 128-step cycle in
            // decodeText. Bytes past the key length stay zero.
            iv[i] = (byte)(keyBytes[i] ^ (i%127 + 128));
        }
        return iv;
    }
}
