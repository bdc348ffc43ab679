/*
 * Helpers for converting between hex strings, byte arrays and unsigned little-endian integers, and
 * for parsing an activity sync payload. getData reads the payload with copyBytes and the unsigned
 * readers, which widen signed Java bytes, shorts and ints into the next larger type. It also
 * shifts the leading timestamp by the default time zone's raw offset.
 */
package com.evlaria.pebblesdk;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class SyncDataUtil {
    /**
     * Each pair of hex digits becomes one byte, high digit first, and an odd trailing character is
     * ignored, so "ABC" gives the single byte 0xAB.
     */
    public static byte[] bytesFromString(String hex) {
        if (hex == null) {
            return null;
        }
        byte[] bytes = new byte[(hex.length() / 2)];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(hex.charAt(i * 2), 16) << 4) + Character.digit(hex.charAt((i * 2) + 1), 16));
        }
        return bytes;
    }

    public static String bytesToString(byte[] bytes) {
        return bytesToString(bytes, "");
    }

    // Subtracts the raw time zone offset in seconds, rounded up.
    public static long convertToUnixTimeStamp(long timestamp) {
        // getRawOffset is in milliseconds and excludes daylight saving. For UTC-5 it is -18000000,
        // so 18000 seconds are added.
        int rawOffset = TimeZone.getDefault().getRawOffset();
        return timestamp - ((long) ((rawOffset / 1000) + (rawOffset % 1000 > 0 ? 1 : 0)));
    }

    /**
     * offset + length must lie within source, otherwise the indexing throws.
     */
    public static byte[] copyBytes(byte[] source, int offset, int length) {
        byte[] result = new byte[length];
        for (int index = 0; index < length; index++) {
            result[index] = source[index + offset];
        }
        return result;
    }

    // Layout: a 4-byte start timestamp followed by 5-byte records (1-byte value, two 2-byte values).
    // Each record after the first starts where the previous one ended.
    public static ArrayList<Activity> getData(byte[] data) {
        ArrayList<Activity> activities = new ArrayList<>();
        // Stops once fewer than five bytes remain. A 13-byte array yields one record at offset 4
        // and ignores its last four bytes, and anything shorter than 9 bytes yields an empty list.
        for (int i = 4; i <= data.length - 5; i += 5) {
            if (activities.size() == 0) {
                activities.add(new Activity(getUnsignerInt8FromByte(data[i]), getUnsignedInt16fromTwoBytes(copyBytes(data, i + 1, 2)), getUnsignedInt16fromTwoBytes(copyBytes(data, i + 3, 2)), convertToUnixTimeStamp(getUnsignedInt32FromFourBytes(copyBytes(data, 0, 4)))));
            } else {
                activities.add(new Activity(getUnsignerInt8FromByte(data[i]), getUnsignedInt16fromTwoBytes(copyBytes(data, i + 1, 2)), getUnsignedInt16fromTwoBytes(copyBytes(data, i + 3, 2)), activities.get(activities.size() - 1).getEndTimeStamp()));
            }
        }
        return activities;
    }

    /**
     * Reads the two bytes low byte first, so {0x34, 0x12} gives 0x1234 = 4660 and {0xFF, 0xFF}
     * gives 65535.
     */
    public static int getUnsignedInt16fromTwoBytes(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return unsignedShortToInteger(buffer.getShort());
    }

    public static long getUnsignedInt32FromFourBytes(byte[] bytes) {
        // Only the first four bytes are read, so longer arrays are accepted.
        byte[] firstFour = copyBytes(bytes, 0, 4);
        ByteBuffer buffer = ByteBuffer.wrap(firstFour);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return unsignedIntToLong(buffer.getInt());
    }

    /**
     * Returns null, not an empty string, for null or empty input. The separator goes only between
     * bytes, so {0x0A, 0xFF} with ":" gives "0A:FF".
     */
    public static String bytesToString(byte[] bytes, String separator) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        String format = "%02X" + separator;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < bytes.length - 1) {
            sb.append(String.format(Locale.US, format, new Object[]{Byte.valueOf(bytes[i])}));
            i++;
        }
        if (i == bytes.length - 1) {
            sb.append(String.format(Locale.US, "%02X", new Object[]{Byte.valueOf(bytes[i])}));
        }
        return sb.toString();
    }

    public static int getUnsignerInt8FromByte(byte b) {
        int i = b;
        return i < 0 ? i + 256 : i;
    }

    public static long unsignedIntToLong(int i) {
        return i < 0 ? ((long) i) + 4294967296L : (long) i;
    }

    public static int unsignedShortToInteger(short s) {
        int i = s;
        return i < 0 ? i + 65536 : i;
    }
}
