/*
 * KeyTag has no members, and its private constructor stops it from being instantiated.
 */
package com.mellario.appstore.data.protocol.base;

public final class KeyTag {
	private KeyTag() {

	}
}
