package com.mellario.appstore.user.action.log;

/**
 * 购买行为的基础信息，普通用户行为可不设这些信息
 * 
 */
public class Logger$LogPay {

	/**
	 * price, action and itemType stay 0 until set. Logger.setPay sets all three.
	 */
	private int price;

	private int action;

	private int itemType;

	/**
	 * A back-reference to the owning Logger, fixed at construction.
	 */
	final Logger logger;

	public Logger$LogPay(Logger logger) {
		this.logger = logger;
	}

	/**
	 * 获取价格
	 */
	public int getPrice() {
		return price;
	}

	/**
	 * 设置购买价格
	 * 
	 * @param price
	 */
	public void setPrice(int price) {
		this.price = price;
	}

	/**
	 * 获取购买所触发的动作
	 */
	public int getAction() {
		return action;
	}

	/**
	 * 设置购买动作
	 * 
	 * @param action
	 */
	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * @return the itemType
	 */
	public int getItemType() {
		return itemType;
	}

	/**
	 * @param resourceType
	 *            the itemType to set
	 */
	public void setItemType(int resourceType) {
		// The argument is named resourceType but is stored as itemType.
		this.itemType = resourceType;
	}
}
