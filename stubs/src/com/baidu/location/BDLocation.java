/*
 * Stand-in for the vendor location SDK's fix (com.baidu.location), which can't be had: the time of
 * what Android's location service gave, with the province and city Android's
 * Geocoder finds for it. Only the members the app calls, under the vendor jar's one-letter names.
 */
package com.baidu.location;

public class BDLocation {

	private final String time;
	private final String province;
	private final String city;

	BDLocation(String time, String province, String city) {
		this.time = time;
		this.province = province;
		this.city = city;
	}

	/** Time of the fix, yyyy-MM-dd HH:mm:ss. */
	public String a() {
		return time;
	}

	/** Province (Android's admin area), or null when unknown. */
	public String f() {
		return province;
	}

	/** City (Android's locality), or null when unknown. */
	public String g() {
		return city;
	}
}
