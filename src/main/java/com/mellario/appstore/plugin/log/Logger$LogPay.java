/*
 * Holds price, action and item type ints for a payment log entry, along with the Logger that
 * created it; Logger.setPay builds a new one on each call.
 */
package com.mellario.appstore.plugin.log;

/** 支付数据内部类 */

public class Logger$LogPay {

	final Logger logger;

	private int price;
	
	private int action;
	
	private int itemType;

	public Logger$LogPay(Logger logger) {
		this.logger = logger;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	
	
	
}
