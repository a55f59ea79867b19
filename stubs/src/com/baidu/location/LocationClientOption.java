/*
 * Stand-in for the vendor location SDK's request options (com.baidu.location), which can't be
 * had. Only the members the app calls, under the vendor jar's one-letter names: a() adds the GPS
 * provider, b() asks for the address (province and city). The others set what Android's location
 * service has no counterpart for (coordinate type: Android's fixes are WGS84 and are reported as
 * given; c(), d()), so they change nothing here.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean gps = false;
	boolean address = false;

	/** Use the GPS provider too, not only the network one. */
	public void a() {
		gps = true;
	}

	/** Coordinate type of the vendor's fixes. */
	public void a(String coorType) {
	}

	/** Ask for the address (province and city) of each fix. */
	public void b() {
		address = true;
	}

	public void c() {
	}

	public void d() {
	}
}
