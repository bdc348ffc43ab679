package com.obladex.prometheus.common.utils;

/**
 * Conversions of ids and hex strings.
 */
public class ConvertUtils {

    /** A new id for a record of the given user: the user id and the current time. */
    public static String genId(String userId) {
        return userId + "_" + System.currentTimeMillis();
    }

    /** A hex string ("0aff...") as bytes; null for null or an odd length. */
    public static byte[] stringToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
