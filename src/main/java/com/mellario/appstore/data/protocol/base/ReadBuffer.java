/*
 * Static helpers that assemble char, short, int and long values from a byte array at a given
 * offset, in big- or little-endian order; readInt, which the parsers use, is always big-endian.
 * None of them checks bounds, so the offset plus the value's width must stay within the array.
 */
package com.mellario.appstore.data.protocol.base;

public class ReadBuffer {

    private ReadBuffer() {
        
    }

    // ====================读取 char 值====================================================
    private static char joinChar(byte high, byte low) {
        // The low byte is masked so a negative byte such as 0xFF adds 255 rather than -1; bytes
        // 0x01, 0x02 give 0x0102 = 258.
        return (char) ((high << 8) | (low & 0xFF));
    }

    public static char readChar(byte[] bytes, int offset, boolean isBigEndian) {
        return isBigEndian ? joinChar(bytes[offset + 0], bytes[offset + 1]) : joinChar(bytes[offset
                + 1], bytes[offset + 0]);
    }

    // ====================读取 short 值====================================================
    private static short joinShort(byte high, byte low) {
        return (short) ((high << 8) | (low & 0xFF));
    }

    public static short readShort(byte[] bytes, int offset, boolean isBigEndian) {
        return isBigEndian ? joinShort(bytes[offset + 0], bytes[offset + 1]) : joinShort(
                bytes[offset + 1], bytes[offset + 0]);
    }

    public static int readInt(byte[] bytes, int offset) {
        return readIntBigEndian(bytes, offset);
    }

    public static int readIntEndian(byte[] bytes, int offset, boolean isBigEndian) {
        // Little-endian puts the first byte lowest: bytes 0x00, 0x01, 0x00, 0x00 give 256, where
        // readIntBigEndian gives 65536.
        return isBigEndian ? readIntBigEndian(bytes, offset)
                : (bytes[offset] & 0xFF)
                        + ((bytes[offset + 1] << 8) & 0xFF00)
                        + ((bytes[offset + 2] << 16) & 0xFF0000)
                        + ((bytes[offset + 3] << 24) & 0xFF000000);
    }

    private static int readIntBigEndian(byte[] bytes, int offset) {
        // Each byte is shifted and then masked to clear sign extension; since the masked ranges
        // never overlap, adding them equals OR-ing them.
        return ((bytes[offset] << 24) & 0xFF000000) + ((bytes[offset + 1] << 16) & 0xFF0000)
                + ((bytes[offset + 2] << 8) & 0xFF00) + (bytes[offset + 3] & 0xFF);
    }

    // ====================读取 long 值====================================================
    private static long joinLong(byte b0, byte b1, byte b2, byte b3, byte b4, byte b5, byte b6,
            byte b7) {
        // Masking with 0xFFL widens each byte to long without sign bits before it is shifted into
        // place.
        return ((b0 & 0xFFL) << 56) | ((b1 & 0xFFL) << 48) | ((b2 & 0xFFL) << 40)
                | ((b3 & 0xFFL) << 32) | ((b4 & 0xFFL) << 24) | ((b5 & 0xFFL) << 16)
                | ((b6 & 0xFFL) << 8) | ((b7 & 0xFFL) << 0);
    }

    public static long readLong(byte[] bytes, int offset, boolean isBigEndian) {
        return isBigEndian ? joinLong(bytes[offset + 0], bytes[offset + 1], bytes[offset + 2],
                bytes[offset + 3], bytes[offset + 4], bytes[offset + 5], bytes[offset + 6],
                bytes[offset + 7]) : joinLong(bytes[offset + 7], bytes[offset + 6],
                bytes[offset + 5], bytes[offset + 4], bytes[offset + 3], bytes[offset + 2],
                bytes[offset + 1], bytes[offset + 0]);
    }
}
