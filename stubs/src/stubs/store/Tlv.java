/*
 * Stand-in for the store's server (see StoreServer): writes the answers the client parses by hand
 * (search, same-developer, push, update check, feedback history) and the short failure answers.
 * Records are tag and length (4-byte big-endian each) then the value; numbers are big-endian and
 * strings UTF-8, as the client's ReadBuffer reads them.
 */
package stubs.store;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

final class Tlv {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** An answer: tag 1 (the response code) first, where the client reads it. */
	static Tlv answer(int code) {
		return new Tlv().i32(1, code);
	}

	/** A failure answer: the code and, under tag 2, the reason. */
	static byte[] fail(int code, String reason) {
		return answer(code).str(2, reason).bytes();
	}

	Tlv i32(int tag, int value) {
		return raw(tag, ByteBuffer.allocate(4).putInt(value).array());
	}

	Tlv i64(int tag, long value) {
		return raw(tag, ByteBuffer.allocate(8).putLong(value).array());
	}

	Tlv i8(int tag, int value) {
		return raw(tag, new byte[] { (byte) value });
	}

	/** A null string gives no record. */
	Tlv str(int tag, String value) {
		return value == null ? this : raw(tag, value.getBytes(StandardCharsets.UTF_8));
	}

	Tlv sub(int tag, Tlv inner) {
		return raw(tag, inner.bytes());
	}

	Tlv raw(int tag, byte[] value) {
		put(tag).put(value.length);
		out.write(value, 0, value.length);
		return this;
	}

	/** A bare big-endian int, for the fixed prefixes some hand-parsed items start with. */
	Tlv put(int value) {
		out.write(ByteBuffer.allocate(4).putInt(value).array(), 0, 4);
		return this;
	}

	/** A bare byte, for those prefixes. */
	Tlv putByte(int value) {
		out.write(value);
		return this;
	}

	byte[] bytes() {
		return out.toByteArray();
	}

	/** Whether the top-level records of a body hold the tag. */
	static boolean has(byte[] body, int tag) {
		ByteBuffer buf = ByteBuffer.wrap(body);
		while (buf.remaining() >= 8) {
			int t = buf.getInt();
			int len = buf.getInt();
			if (t == tag) {
				return true;
			}
			if (len < 0 || len > buf.remaining()) {
				return false;
			}
			buf.position(buf.position() + len);
		}
		return false;
	}

	/** Whether a body is whole records, each length within what is left. */
	static boolean wellFormed(byte[] body) {
		ByteBuffer buf = ByteBuffer.wrap(body);
		while (buf.remaining() >= 8) {
			buf.getInt();
			int len = buf.getInt();
			if (len < 0 || len > buf.remaining()) {
				return false;
			}
			buf.position(buf.position() + len);
		}
		return !buf.hasRemaining();
	}
}
