/*
 * Mutable report that carries one media event to a Handler: send posts it as a Message whose what
 * is type and obj is the Msg itself, and setValue changes value and then posts it again.
 */
package com.mellario.appstore.common;

import android.os.Handler;
import android.os.Message;

public final class Msg {
	public String message;
	public int type;
	public String path;
	public int kind;
	public int index;
	private Handler handler;
	public int value;

	public final void setValue(int value) {
		this.value = value;
		send();
	}

	/**
	 * Only the first extra string is kept; without one, message stays null.
	 */
	public static Msg create(Handler handler, int type, String path, int kind,
			int index, int value, String... messages) {
		Msg m = new Msg();
		m.handler = handler;
		m.path = path;
		m.type = type;
		m.kind = kind;
		m.index = index;
		m.value = value;
		if ((messages != null) && (messages.length != 0))
			m.message = messages[0];

		return m;
	}

	/**
	 * A null handler makes sending do nothing.
	 */
	public final void send() {
		if (this.handler != null)
			Message.obtain(this.handler, this.type, this).sendToTarget();
	}
}
