/*
 * Concatenates byte arrays into one new array, keeping list order.
 */
package com.mellario.commons.codec.util;

import java.io.ByteArrayOutputStream;
import java.util.List;

public final class ByteUtils {

	private ByteUtils() {
	}

	/**
	 * Joins the fragments in order; null when there are none.
	 */
	public static byte[] union(List<byte[]> fragments) {
		// Null or empty input yields null rather than an empty array; every element must be
		// non-null, since fragment.length is read directly.
		if (fragments == null || fragments.isEmpty()) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] fragment : fragments) {
			out.write(fragment, 0, fragment.length);
		}
		return out.toByteArray();
	}
}
