/*
 * Growable byte buffer that appends raw or tag-and-length-prefixed byte arrays and reads
 * fixed-size numbers back from a separate read offset. Writes advance len and grow buf through
 * ensureCapacity; reads advance offset and are bounded by len, not by capacity. Byte order comes
 * from one static flag shared by every instance, used by putInt and passed to the ReadBuffer
 * helpers.
 */
package com.mellario.appstore.data.loader;

class WriteBuffer {
    /**
     * Static, so all instances share one byte order, and the private constructor overwrites it.
     */
    private static boolean bigEndian = true;
    /**
     * Read position for the get methods; it starts at 0 and writes never move it.
     */
    private           int   offset;

    private WriteBuffer(boolean isBigEndian) {
        this.offset = 0;
        bigEndian = isBigEndian;
        this.capacity = 256;
        this.len = 0;
        this.buf = new byte[this.capacity];
    }

    public WriteBuffer() {
        // Passes the current shared flag back in, so the byte order stays as it is.
        this(bigEndian);
    }

    private byte[] buf;

    public byte[] getBuffer() {
        return this.buf;
    }

    private int len;

    public int getBufferDataLen() {
        return this.len;
    }

    /**
     * 将int写入buffer数据中
     * 
     * @param v
     */
    private static void putInt(byte[] buf, int index, int v) {
        if (bigEndian) {
            buf[index++] = (byte) (v >> 24);
            buf[index++] = (byte) (v >> 16);
            buf[index++] = (byte) (v >> 8);
            buf[index++] = (byte) v;
        } else {
            buf[index++] = (byte) v;
            buf[index++] = (byte) (v >> 8);
            buf[index++] = (byte) (v >> 16);
            buf[index++] = (byte) (v >> 24);
        }
    }

    /**
     * Appends with no prefix; a null array throws on bytes.length, whereas writeTaggedBytes
     * returns without writing.
     */
    public final void writeBytes(byte[] bytes) {
        int count = bytes.length;
        ensureCapacity(count);
        System.arraycopy(bytes, 0, this.buf, this.len, count);
        this.len += count;
    }

    public final void writeTaggedBytes(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        // Two 4-byte ints, tag 2502 and then the length, precede the data; e.g. 3 bytes add 11 to
        // len.
        int needCapacity = 2 * 4 + bytes.length;
        ensureCapacity(needCapacity);
        int index = this.len;
        putInt(buf, index, 2502);
        index += 4;
        int count = bytes.length;
        putInt(buf, index, count);
        index += 4;
        System.arraycopy(bytes, 0, this.buf, index, count);
        index += count;

        this.len = index;
    }

    public byte[] getData() {
        // Copies only the len written bytes, whereas getBuffer returns the whole backing array
        // including unused capacity.
        byte[] data = new byte[len];
        System.arraycopy(buf, 0, data, 0, len);
        return data;
    }

    private void ensureCapacity(int needCapacity) {
        // Grows by the need plus 128 spare bytes; e.g. capacity 256, len 250 and need 10 give 394,
        // and the existing bytes are copied over.
        if (this.len + needCapacity > this.capacity) {
            this.capacity = this.capacity + needCapacity + 128;

            byte[] newBuff = new byte[this.capacity];
            System.arraycopy(this.buf, 0, newBuff, 0, this.len);
            this.buf = newBuff;
        }
    }

    private int capacity;

    public int getLength() {
        return this.len;
    }

    /** 消息偏移 */
    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getInt() {
        // Needs four written bytes past offset; otherwise it throws and leaves offset unchanged.
        if (this.len < this.offset + 4) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int value = ReadBuffer.readIntEndian(buf, this.offset, bigEndian);
        this.offset += 4;
        return value;
    }

    public short getShort() {
        if (this.len < this.offset + 2) {
            throw new ArrayIndexOutOfBoundsException();
        }
        short value = ReadBuffer.readShortEndian(buf, this.offset, bigEndian);
        this.offset += 2;
        return value;
    }

    public char getChar() {
        if (this.len < this.offset + 2) {
            throw new ArrayIndexOutOfBoundsException();
        }
        char value = ReadBuffer.readCharEndian(buf, this.offset,
                WriteBuffer.bigEndian);
        this.offset += 2;
        return value;
    }

    public byte getByte() {
        if (this.len < this.offset + 1) {
            throw new ArrayIndexOutOfBoundsException();
        }
        byte value = buf[this.offset];
        this.offset += 1;
        return value;
    }

    public long getLong() {
        if (this.len < this.offset + 8) {
            throw new ArrayIndexOutOfBoundsException();
        }
        long value = ReadBuffer.readLongEndian(buf, this.offset, bigEndian);
        this.offset += 8;
        return value;
    }
}
