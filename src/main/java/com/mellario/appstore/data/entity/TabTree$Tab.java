package com.mellario.appstore.data.entity;

/**
 * Holds at most 5 child items; the caller must allocate channels before calling addItem.
 */
public class TabTree$Tab {
	String name;
	int code;
	int count;
	String[] channels;
	int[] ids = new int[5];
	String[] names = new String[5];
	String[] descriptions = new String[5];
	
	public TabTree$Tab(String name, int code) {
		this.name = name;
		this.code = code;
		this.count = 0;
	}
	
	public final TabTree$Tab addItem(String channel, int id, String name) {
		// Returns null instead of overwriting once 5 items are stored.
		if (this.count >= 5) {
			return null;
		}
		this.channels[this.count] = channel;
		this.ids[this.count] = id;
		this.names[this.count] = name;
		this.count ++;
		return this;
	}
	
}
