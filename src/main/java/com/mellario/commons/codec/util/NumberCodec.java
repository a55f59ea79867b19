/*
 * Converts between longs and big-endian byte arrays of a chosen width through one stateless shared
 * instance.
 */
package com.mellario.commons.codec.util;

/**
 * Big-endian integers of any byte count up to 8.
 */
public final class NumberCodec {

	public static final NumberCodec INSTANCE = new NumberCodec();

	private NumberCodec() {
	}

	public int bytes2Int(byte[] bytes, int length) {
		// Keeps only the low 32 bits, so length 4 with a first byte of 0x80 or above gives a
		// negative int.
		return (int) bytes2Long(bytes, length);
	}

	public long bytes2Long(byte[] bytes, int length) {
		long value = 0;
		for (int i = 0; i < length; i++) {
			// Shifts earlier bytes up one place per byte: {0x01, 0x02} with length 2 gives 0x0102,
			// which is 258.
			value = (value << 8) | (bytes[i] & 0xff);
		}
		return value;
	}

	public byte[] long2Bytes(long value, int length) {
		byte[] bytes = new byte[length];
		for (int i = length - 1; i >= 0; i--) {
			bytes[i] = (byte) value;
			// The shift is arithmetic, so -1 with length 2 fills both bytes with 0xFF, and 258
			// with length 1 keeps only 0x02.
			value >>= 8;
		}
		return bytes;
	}
}
