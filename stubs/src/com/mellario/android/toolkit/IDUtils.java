/*
 * Stand-in for the maker's toolkit library (com.mellario.android.toolkit), which can't be had:
 * only the member the app calls. generateId gives each log record its own id (a random UUID).
 */
package com.mellario.android.toolkit;

import java.util.UUID;

public final class IDUtils {

	private IDUtils() {
	}

	/** A new id, unique per call. */
	public static String generateId() {
		return UUID.randomUUID().toString();
	}
}
