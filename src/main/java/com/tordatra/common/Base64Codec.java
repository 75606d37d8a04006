package com.tordatra.common;

import android.util.Base64;

/**
 * Empty-string test and Base64 conversion over android.util.Base64. Encoding writes one line
 * without line breaks; decoding accepts either form.
 */
public class Base64Codec {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
