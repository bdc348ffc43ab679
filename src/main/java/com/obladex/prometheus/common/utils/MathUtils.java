/*
 * Provides numeric helpers for rounding, averaging, finding a maximum, hex encoding and clamping.
 */
package com.obladex.prometheus.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtils {

    public static double round(double value, int numOfDecimal, RoundingMode mode) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 is stored slightly below
        // 2.675 and rounds HALF_UP at two places to 2.67.
        BigDecimal valueToRound = new BigDecimal(value);
        BigDecimal result = valueToRound.setScale(numOfDecimal, mode);
        return result.doubleValue();
    }

    public static String roundStr(double value, int numOfDecimal, RoundingMode mode) {
        BigDecimal valueToRound = new BigDecimal(value);
        BigDecimal result = valueToRound.setScale(numOfDecimal, mode);
        // toString keeps the scale, so 1.5 rounded to two decimals gives "1.50".
        return result.toString();
    }

    public static String roundPositiveStr(double value) {
        if (value < 0) {
            return "0";
        }

        // Adds 0.5 and then truncates, so halves round up: 2.5 gives "3" and 2.49 gives "2".
        int valueInt = (int) (value + 0.5);
        return Integer.toString(valueInt);
    }

    public static float getAvgValueFromArray (float[] valueArray) {
        float value = 0;

        for (float f : valueArray ) {
            value += f;
        }

        // For an empty array this divides 0 by 0 and returns NaN.
        value = value /valueArray.length;
        return value;
    }

    public static float getTopValueFromArray (float[] valueArray) {

        float value = Float.MIN_VALUE;

        for (float f : valueArray) {
            if (f > value) {
                value = f;
            }
        }

        return value;
    }


    /**
     * Convert byte array to hex String
     * */
    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // The 0xFF mask turns the signed byte into 0..255; for example, byte -1 becomes 255
            // and prints "FF", whereas without the mask v >>> 4 would be far past the table.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static float clamp(float series , float min, float max) {
        // min is applied last, so when min exceeds max the result is min; clamp(12, 0, 10) gives
        // 10.
        return Math.max(Math.min(series, max), min);
    }
}
