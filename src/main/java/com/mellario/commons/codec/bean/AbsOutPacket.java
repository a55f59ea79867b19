/*
 * A request packet that is also an HTTP entity: writing it to a stream TLV-encodes the subclass's
 * own fields and sends those bytes as the body.
 */
package com.mellario.commons.codec.bean;

import java.io.IOException;
import java.io.OutputStream;

import lombok.SneakyThrows;

import org.apache.http.entity.BasicHttpEntity;

public abstract class AbsOutPacket extends BasicHttpEntity {

	public AbsOutPacket() {
		super();
	}

	@Override
	@SneakyThrows
	public void writeTo(OutputStream outstream) {
		if (outstream != null) {
			try {
				BeanCodecSupportTLV encode = new BeanCodecSupportTLV();
				// this 是指 类的实例
				byte[] bytes = CodecUtils.encode(this, encode);
				if (bytes == null)
					throw new TLVException("编码时出现错误!");

				outstream.write(bytes, 0, bytes.length);

				outstream.flush();

			} catch (IOException ex) {
				throw ex;
			} catch (Exception e) {
				throw new IOException("writeTo:" + e.getMessage());
			}
		}
	}

}
