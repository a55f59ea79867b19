package com.mellario.appstore.networklayer.http;

/**
 * Unchecked exception thrown by the HTTP service methods whenever no usable response or body was
 * obtained.
 */
public class DataException extends RuntimeException {

	public DataException(String msg) {
		super(msg);
	}
}
