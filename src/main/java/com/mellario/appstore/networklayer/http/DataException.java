package com.mellario.appstore.networklayer.http;

/**
 * Checked exception thrown by the HTTP service methods whenever no usable response or body was
 * obtained.
 */
public class DataException extends Exception {

	public DataException(String msg) {
		super(msg);
	}
}
