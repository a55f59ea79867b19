/*
 * Unchecked error for TLV encoding and decoding, such as a null encoding result or a bad TLV
 * header length.
 */
package com.mellario.commons.codec.bean;

public class TLVException extends RuntimeException {

	private static final long serialVersionUID = 3257284738459775545L;

	public TLVException() {
	}

	public TLVException(String message) {
		super(message);
	}

	public TLVException(Throwable cause) {
		super(cause);
	}

	public TLVException(String message, Throwable cause) {
		super(message, cause);
	}

}
