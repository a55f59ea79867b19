/*
 * Stand-in for the vendor location SDK's listener (com.baidu.location), which can't be had: the
 * device service stand-in (LocationClient) reports each fix through it. Only the members the app
 * declares; the names are the vendor jar's one-letter names that the app calls.
 */
package com.baidu.location;

public interface BDLocationListener {

	/** A fix: its time, and its province and city when the client was asked for the address. */
	void a(BDLocation location);

	/** The vendor SDK's second callback (points of interest); the stand-in has none to report. */
	void a();
}
