/*
 * A Condition carrying an item id and name; the constructor sets type code 6, and itemVersion
 * stays null until assigned.
 */
package com.mellario.appstore.data.entity;

public final class ItemCondition extends Condition{
	public int itemId;
	public String itemName;
	public String itemVersion;
	public ItemCondition(int itemId,String itemName) {
		this.itemId=itemId;
		this.itemName=itemName;
		this.mType=6;
	}
}
