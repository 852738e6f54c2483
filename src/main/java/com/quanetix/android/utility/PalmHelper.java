package com.quanetix.android.utility;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers for the Palm-style big-endian formats of the resources. Text is one byte per
 * character (ISO-8859-1), so lengths in characters equal lengths in bytes.
 */
public class PalmHelper {

    public static int getInt(byte b0, byte b1, byte b2, byte b3) {
        return ((b0 & 0xFF) << 24) | ((b1 & 0xFF) << 16) | ((b2 & 0xFF) << 8) | (b3 & 0xFF);
    }

    /**
     * Unsigned: 0xFF 0xFF gives 65535.
     */
    public static int getShort(byte b0, byte b1) {
        return ((b0 & 0xFF) << 8) | (b1 & 0xFF);
    }

    /**
     * The text from offset up to a zero byte or the end of the array.
     */
    public static String getString(byte[] data, int offset) {
        return getString(data, offset, data.length - offset);
    }

    /**
     * As getString(data, offset), reading at most max bytes.
     */
    public static String getString(byte[] data, int offset, int max) {
        int end = offset;
        while (end < data.length && end - offset < max && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, StandardCharsets.ISO_8859_1);
    }

    /**
     * Writes s at pos followed by terminator; returns the position after the terminator.
     */
    public static int putString(String s, byte[] data, int pos, byte terminator) {
        byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(bytes, 0, data, pos, bytes.length);
        pos += bytes.length;
        data[pos++] = terminator;
        return pos;
    }
}
