/*
 * Immutable byte range for a GET request; the no-argument form gives begin 0 and end 0, the
 * no-range case.
 */
package com.mellario.appstore.networklayer.http;

/**
 * GET请求的字节范围(Range: bytes=begin-end); end为0时不带Range
 */
public class Get {
	private final int begin;
	private final int end;

	public Get() {
		this(0, 0);
	}

	public Get(int begin, int end) {
		this.begin = begin;
		this.end = end;
	}

	public int getBegin() {
		return begin;
	}

	public int getEnd() {
		return end;
	}
}
