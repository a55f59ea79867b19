/*
 * Receives push messages, reports whether it accepts them, and returns a message.
 */
package com.mellario.appstore.push;

public interface IPushListener {

	public void handlePush(PushMsg message);

	public boolean isAccept();

	public PushMsg get();
}
