package com.mellario.appstore.user.action.log;

/**
 * LogRecommend Desc: 返回列表大列表基本信息
 * 
 */
public class Logger$LogRecommend {

	private int insSize;

	private int startPos;

	private int listSize;

	final Logger logger;

	/**
	 * The owning Logger is fixed here. The setters return this, so calls can be chained.
	 */
	public Logger$LogRecommend(Logger logger) {
		this.logger = logger;

		// These zeros match Java's defaults. Logger.setRecommend overwrites all three right after
		// construction.
		insSize = 0;
		startPos = 0;
		listSize = 0;
	}

	/**
	 * 获取弹出列表中广告个数
	 */
	public int getInsSize() {
		return insSize;
	}

	/**
	 * 设置弹出列表中广告个数
	 * 
	 * @param insSize
	 */
	public final Logger$LogRecommend setInsSize(int insSize) {
		this.insSize = insSize;
		return this;
	}

	/**
	 * 获取起始页位置标示
	 */
	public int getStartPos() {
		return startPos;
	}

	/**
	 * 设置开始页位置标示
	 * 
	 * @param startPos
	 */
	public final Logger$LogRecommend setStartPos(int startPos) {
		this.startPos = startPos;
		return this;
	}

	/**
	 * 获取列表长度
	 */
	public int getListSize() {
		return listSize;
	}

	/**
	 * 设置列表长度
	 * 
	 * @param listSize
	 */
	public final Logger$LogRecommend setListSize(int listSize) {
		this.listSize = listSize;
		return this;
	}
}
