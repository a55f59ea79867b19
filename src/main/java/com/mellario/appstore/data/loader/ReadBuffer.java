/*
 * Static helpers that assemble char, short, int and long values from a byte array at a given
 * index. Order is big-endian, or little-endian where an endian flag is taken and set false. No
 * bounds checks are made, so reading past the array end throws ArrayIndexOutOfBoundsException.
 */
package com.mellario.appstore.data.loader;

public class ReadBuffer {

    private ReadBuffer() {

    }

    private static char toChar(byte high, byte low) {

        // The cast keeps only the low 16 bits, which drops the sign extension of high. Masking low
        // stops its sign bits from overwriting high, so 0x12 and 0xFF give 0x12FF.
        return (char) ((high << 8) | (low & 0xFF));
    }

    public static char readCharEndian(byte[] bytes, int index, boolean bigEndian) {

        return (bigEndian) ? toChar(bytes[index + 0], bytes[index + 1]) : toChar(bytes[index + 1],
                bytes[index + 0]);
    }

    private static short toShort(byte high, byte low) {

        return (short) ((high << 8) | (low & 0xFF));
    }

    public static short readShortEndian(byte[] bytes, int index, boolean bigEndian) {

        return (bigEndian) ? toShort(bytes[index + 0], bytes[index + 1]) : toShort(bytes[index + 1],
                bytes[index + 0]);
    }

    public static int readInt(byte[] bytes, int index) {

        return toInt(bytes, index);
    }

    public static int readIntEndian(byte[] bytes, int index, boolean bigEndian) {

        // In the little-endian branch, bytes 0x02, 0x01, 0x00, 0x00 give 258. That is the same
        // value toInt builds from 0x00, 0x00, 0x01, 0x02.
        return (bigEndian) ? toInt(bytes, index) : (bytes[index + 0] & 0x000000FF)
                + ((bytes[index + 1] << 8) & 0x0000FF00) + ((bytes[index + 2] << 16) & 0x00FF0000)
                + ((bytes[index + 3] << 24) & 0xFF000000);
    }

    private static int toInt(byte[] bytes, int index) {

        // Each byte is shifted and then masked to its own position, so sign extension from
        // negative bytes cannot spill upward. Bytes 0xFF, 0xFF, 0xFF, 0xFE yield -2.
        return ((bytes[index + 0] << 24) & 0xFF000000) + ((bytes[index + 1] << 16) & 0x00FF0000)
                + ((bytes[index + 2] << 8) & 0x0000FF00) + (bytes[index + 3] & 0x000000FF);
    }

    private static long toLong(byte high0, byte high1, byte high2, byte high3, byte low4,
                               byte low5, byte low6, byte low7) {

        // Each byte is widened to long and masked before shifting, so shifts of 32 or more work
        // and negative bytes add no extra bits.
        return ((((long) high0 & 0xFF) << 56) | (((long) high1 & 0xFF) << 48)
                | (((long) high2 & 0xFF) << 40) | (((long) high3 & 0xFF) << 32)
                | (((long) low4 & 0xFF) << 24) | (((long) low5 & 0xFF) << 16)
                | (((long) low6 & 0xFF) << 8) | (((long) low7 & 0xFF) << 0));
    }

    public static long readLongEndian(byte[] bytes, int index, boolean bigEndian) {

        long ret;
        if (bigEndian) {
            ret = toLong(bytes[index + 0], bytes[index + 1], bytes[index + 2], bytes[index + 3],
                    bytes[index + 4], bytes[index + 5], bytes[index + 6], bytes[index + 7]);
        } else {
            ret = toLong(bytes[index + 7], bytes[index + 6], bytes[index + 5], bytes[index + 4],
                    bytes[index + 3], bytes[index + 2], bytes[index + 1], bytes[index + 0]);
        }
        return ret;
    }

}
