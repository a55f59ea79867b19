/*
 * Reads big- or little-endian primitives from a 256-byte array at a moving offset: each read first
 * checks that offset plus its width stays within dataLength, then decodes (multi-byte values
 * through ReadBuffer's static helpers, single bytes directly) and advances offset by that width.
 */
package com.mellario.appstore.data.protocol.base;

class WriteBuffer {

	/**
	 * Static, so the byte order is shared by every instance; it starts true and the public
	 * constructor passes its current value back in.
	 */
	private static boolean bigEndian = true;
	/** 缓存空间 */
	private byte[] buffer;
	/** 缓存的可以存数据的长度 */
	private int capacity;
	/** 缓存的实际数据长度 */
	private int dataLength;
	/** 缓存读取数据时的偏移量 */
	private int offset = 0;

	private WriteBuffer(boolean bigEndian) {
		WriteBuffer.bigEndian = bigEndian;
		this.capacity = 256;
		this.dataLength = 0;
		buffer = new byte[this.capacity];
	}

	public WriteBuffer() {
		this(bigEndian);
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public int getBufferDataLen() {
		return dataLength;
	}

	/**
	 * Copies only the first dataLength bytes, whereas getBuffer returns the backing array itself
	 * with all 256 slots.
	 */
	public byte[] getData() {
		byte[] result = new byte[this.dataLength];
		System.arraycopy(buffer, 0, result, 0, dataLength);
		return result;
	}

	public int getLength() {
		return dataLength;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getInt() {
		// With offset 6 and dataLength 8, 6 + 4 = 10 exceeds 8 and this throws, while getShort
		// would succeed and leave offset at 8.
		if (dataLength < offset + 4) {
			throw new ArrayIndexOutOfBoundsException();
		}
		int result = ReadBuffer.readIntEndian(buffer, offset, bigEndian);

		offset += 4;
		return result;
	}

	public short getShort() {
		if (dataLength < offset + 2) {
			throw new ArrayIndexOutOfBoundsException();
		}
		short result = ReadBuffer.readShort(buffer, offset, bigEndian);
		offset += 2;
		return result;
	}

	public char getChar() {
		if (dataLength < offset + 2) {
			throw new ArrayIndexOutOfBoundsException();
		}

		char result = ReadBuffer.readChar(buffer, offset, bigEndian);
		offset += 2;
		return result;
	}

	public byte getByte() {
		if (dataLength < offset + 1) {
			throw new ArrayIndexOutOfBoundsException();
		}
		byte result = buffer[offset];
		offset++;
		return result;
	}

	public long getLong() {
		if (dataLength < offset + 8) {
			throw new ArrayIndexOutOfBoundsException();
		}
		long result = ReadBuffer.readLong(buffer, offset, bigEndian);

		offset += 8;
		return result;
	}
}
