/*
 * Holds installed size, start position and list size for a recommendation log entry, all starting
 * at 0, along with the owning Logger; Logger.setRecommend builds a new one on each call.
 */
package com.mellario.appstore.plugin.log;

/** 推荐数据内部类 */

public class Logger$LogRecommend {

	final Logger logger;

	private int insSize;
	private int startPos;
	private int listSize;

	public Logger$LogRecommend(Logger logger) {
		this.logger = logger;
		insSize = 0;
		startPos = 0;
		listSize = 0;
	}

	public int getInsSize() {
		return insSize;
	}

	/**
	 * The setters return this, so calls can be chained, as in setInsSize(1).setStartPos(0).
	 */
	public final Logger$LogRecommend setInsSize(int insSize) {
		this.insSize = insSize;
		return this;
	}

	public int getStartPos() {
		return startPos;
	}

	public final Logger$LogRecommend setStartPos(int startPos) {
		this.startPos = startPos;
		return this;
	}

	public int getListSize() {
		return listSize;
	}

	public final Logger$LogRecommend setListSize(int listSize) {
		this.listSize = listSize;
		return this;
	}

}
