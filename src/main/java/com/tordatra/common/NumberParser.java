/*
 * Parses a long after deleting every '+', so "+42" gives 42 and "1+2" gives 12. Null, empty,
 * non-numeric or out-of-range input gives defaultValue.
 */
package com.tordatra.common;

public class NumberParser {

    public static long parseLongOrDefault(String input, long defaultValue) {
        try {
            if (input != null && input.length() != 0) {
                return Long.parseLong(input.replace("+", ""));
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
