/*
 * Builder for one client log record, created with a type. Most setters return this so calls can be
 * chained. report() passes the record to the MyLogger bean from BeanHelper. reportError() stores
 * the throwable and message, then passes the record to DeadlyLog.saveLog. Both methods swallow any
 * exception, so a logging failure never reaches the caller. The optional pay and recommend parts
 * are built through setPay and setRecommend, and each keeps a reference back to this Logger.
 */
package com.mellario.appstore.user.action.log;

import com.mellario.appstore.BeanHelper;

/**
 * 客户端日志收集类
 * 
 */
public final class Logger {

	private Object reserve;

	private Object reserve2;

	/**
	 * The type picks the output in DeadlyLog: 99 goes to the error file, 100 to the crash file,
	 * and other values are not written there.
	 */
	private int type = -1;

	private String actionPath = null;

	private int id = 0;

	private String title = null;

	private int verCode = 0;

	private int appState = 0;

	private int entryType = 0;

	/**
	 * Starts at -1, unlike the other int fields, which start at 0.
	 */
	private int installStyle = -1;

	private Throwable throwable;

	private String errMsg = null;

	/**
	 * Package-visible, unlike the other fields; outside the package it is set only through
	 * setRecommend.
	 */
	LogRecommend recommend = null;

	LogPay pay = null;

	private LogWelcomeUI welcomeui = null;

	private PushLog pushlog = null;

	/**
	 * 构造记录日志的构建者
	 * 
	 * @param type
	 *            日志的type
	 */
	public Logger(int type) {
		this.type = type;
	}

	public final LogWelcomeUI getWelcomeui() {
		return welcomeui;
	}

	public final PushLog getPushlog() {
		return pushlog;
	}

	public final void setPushlog(PushLog pushlog) {
		// A null argument is ignored, so once set, the push log cannot be cleared through this
		// setter.
		if (pushlog != null) {
			this.pushlog = pushlog;
		}
	}

	public final void setWelcomeui(LogWelcomeUI welcomeui) {
		// Same null rule as setPushlog: null leaves the current value in place.
		if (welcomeui != null) {
			this.welcomeui = welcomeui;
		}
	}

	public final Object getReserve2() {
		return reserve2;
	}

	public final Logger setReserve2(Object reserve2) {
		this.reserve2 = reserve2;
		return this;
	}

	public final Object getReserve() {
		return reserve;
	}

	public final Logger setReserve(Object reserve) {
		this.reserve = reserve;
		return this;
	}

	/**
	 * 获取 recommend List大列表基本信息
	 */
	public final LogRecommend getRecommend() {
		return recommend;
	}

	/**
	 * 获取 PAY基本信息
	 */
	public final LogPay getPay() {
		return pay;
	}

	/**
	 * 设置PAY信息
	 * 
	 * @param itemType
	 *            记录的信息所指向的类型
	 * @param price
	 *            价格
	 * @param action
	 *            触发行为
	 */
	public final Logger setPay(int itemType, int price, int action) {
		// Each call builds a new LogPay and replaces any earlier one; it does not update the
		// earlier one.
		LogPay logPay = new LogPay(this);
		logPay.setAction(action);
		logPay.setItemType(itemType);
		logPay.setPrice(price);
		this.pay = logPay;
		return this;
	}

	/**
	 * 设置返回列表大列表基本信息
	 * 
	 * @param insSize
	 *            弹出列表中广告个数
	 * @param startPos
	 *            开始页位置标示
	 * @param listSize
	 *            列表长度
	 */
	public final Logger setRecommend(int insSize, int startPos, int listSize) {
		// Each call builds a new LogRecommend and replaces any earlier one, just as setPay does.
		LogRecommend logRecommend = new LogRecommend(this);
		logRecommend.setInsSize(insSize);
		logRecommend.setStartPos(startPos);
		logRecommend.setListSize(listSize);
		this.recommend = logRecommend;
		return this;
	}

	/**
	 * 获取当前的记录类型
	 * 
	 * @return type
	 */
	public final int getType() {
		return this.type;
	}

	public final int getEntryType() {
		return entryType;
	}

	public final Logger setEntryType(int entryType) {
		this.entryType = entryType;
		return this;
	}

	/**
	 * 获取动作路径
	 */
	public final String getActionPath() {
		return actionPath;
	}

	/**
	 * 设置动作路径
	 * 
	 * @param actionPath
	 */
	public final Logger setActionPath(String actionPath) {
		this.actionPath = actionPath;
		return this;
	}

	/**
	 * 获取ID
	 */
	public final int getId() {
		return id;
	}

	/**
	 * 设置ID
	 * 
	 * @param id
	 */
	public final Logger setId(int id) {
		this.id = id;
		return this;
	}

	/**
	 * 获取title
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * 设置title
	 * 
	 * @param title
	 */
	public final Logger setTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * 获取应用版本号
	 */
	public final int getVerCode() {
		return verCode;
	}

	/**
	 * 设置应用版本号
	 * 
	 * @param verCode
	 */
	public final Logger setVerCode(int verCode) {
		this.verCode = verCode;
		return this;
	}

	/**
	 * 获取action状态值
	 */
	public final int getAppState() {
		return appState;
	}

	/**
	 * 设置 action状态值
	 * 
	 * @param appState
	 */
	public final Logger setAppState(int appState) {
		this.appState = appState;
		return this;
	}

	public final int getInstallStyle() {
		return installStyle;
	}

	public final Logger setInstallStyle(int installStyle) {
		this.installStyle = installStyle;
		return this;
	}

	/**
	 * 获取throwable
	 */
	public final Throwable getThrowable() {
		return throwable;
	}

	public final String getErrMsg() {
		return errMsg;
	}

	/**
	 * 在指定地方报告日志
	 */
	public final void report() {
		// A failed bean lookup or a failing recordLog is swallowed, so report never throws.
		try {
			MyLogger action = BeanHelper.getBean(MyLogger.class);
			action.recordLog(this);
		} catch (Exception e) {
		}
	}

	/**
	 * 在指定地方报告日志
	 * 
	 * @param throwable
	 * @param message
	 */
	public final void reportError(Throwable throwable, String message) {
		// These fields are set first because saveLog reads both the throwable's stack trace and
		// its message from this Logger.
		this.throwable = throwable;
		this.errMsg = message;
		// Types other than 99 and 100 store the throwable and message but write no file; any
		// exception from saveLog is swallowed.
		try {
			DeadlyLog deadlyAction = BeanHelper.getBean(DeadlyLog.class);
			deadlyAction.saveLog(this);
		} catch (Exception e) {
		}

	}

	/**
	 * 购买行为的基础信息，普通用户行为可不设这些信息
	 * 
	 */
	public static class LogPay {

		/**
		 * LogPay setters return void, unlike the chained setters of Logger and LogRecommend.
		 */
		private int price;

		private int action;

		private int itemType;

		/**
		 * Back reference to the Logger that created this part; it is set once in the constructor.
		 */
		final Logger logger;

		public LogPay(Logger logger) {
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
			this.itemType = resourceType;
		}
	}

	/**
	 * LogRecommend Desc: 返回列表大列表基本信息
	 * 
	 */
	public static class LogRecommend {

		private int insSize;

		private int startPos;

		private int listSize;

		/**
		 * Back reference to the owning Logger, set once by setRecommend through the constructor.
		 */
		final Logger logger;

		public LogRecommend(Logger logger) {
			this.logger = logger;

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
		public final LogRecommend setInsSize(int insSize) {
			// These setters return this, so a LogRecommend can be filled in a chain.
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
		public final LogRecommend setStartPos(int startPos) {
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
		public final LogRecommend setListSize(int listSize) {
			this.listSize = listSize;
			return this;
		}
	}
}
