package com.tordatra.common;

import android.content.Context;

import java.io.UnsupportedEncodingException;

/**
 * Reversible encoding of property values and request text, using the XOR scheme of
 * CryptoUtil.encodeText/decodeText. No key is involved.
 */
public class CipherUtils {

    public static byte[] encrypt(byte[] data) throws UnsupportedEncodingException {
        return CryptoUtil.encodeText(new String(data, "UTF-8"));
    }

    /**
     * The inverse of encrypt(byte[]). The array passed in is decoded in place.
     */
    public static byte[] decrypt(byte[] data) throws UnsupportedEncodingException {
        return CryptoUtil.decodeText(data).getBytes("UTF-8");
    }

    /**
     * Encodes text as encrypt(byte[]) does and returns the result in Base64.
     */
    public static String encrypt(Context context, String text) {
        return Base64Codec.encodeBase64(CryptoUtil.encodeText(text));
    }
}
