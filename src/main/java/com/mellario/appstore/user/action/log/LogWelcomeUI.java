/*
 * Plain holder for the fields logged for the welcome screen, each with a getter and setter. The
 * nested classes are empty markers with no members.
 */
package com.mellario.appstore.user.action.log;

/**
 * WELCOME_UI 须记录的字段，业务端请填入相应的字段
 */
public class LogWelcomeUI {

	/**
	 * itemType, showType, listType and listSubType start at 1 and listID and listSize start at 0,
	 * so unset fields are logged with these values.
	 */
	private int itemType = 1;

	private int listID = 0;

	private int listSize = 0;

	private int showType = 1;

	private int listType = 1;

	private int listSubType = 1;

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public int getListID() {
		return listID;
	}

	public void setListID(int listID) {
		this.listID = listID;
	}

	public int getListSize() {
		return listSize;
	}

	public void setListSize(int listSize) {
		this.listSize = listSize;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public int getListSubType() {
		return listSubType;
	}

	public void setListSubType(int listSubType) {
		this.listSubType = listSubType;
	}

	/**
	 * 资源类型 ， 某个TOPIC或子TOPIC或资源标识来自的UI界面
	 * 
	 */
	public static class LogItemType {
	}

	/**
	 * recommend返回列表，按内容分的子列表类型
	 * 
	 */
	public static class LogListSubType {

	}

	/**
	 * recommend返回列表，按类型分的大列表类型
	 * 
	 */
	public static class LogListType {

	}

	/**
	 * 信息的显示类型
	 * 
	 */
	public static class LogShowType {

	}
}
