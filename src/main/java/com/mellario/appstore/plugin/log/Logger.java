/*
 * A single log entry whose type is fixed at construction, with fluent setters for app, install and
 * entry details, and optional attached pay, recommendation and welcome-screen records. submit
 * hands the entry to the bean named log, and submitError records a throwable and detail and then
 * passes the entry to the errorLog bean for writing to disk. Both methods swallow every exception,
 * so logging failures never reach the caller.
 */
package com.mellario.appstore.plugin.log;

import com.mellario.appstore.StoreApplication;

public final class Logger {

	/**
	 * Set only by the constructor; saveErrorLog uses it to choose crash handling for 100 or error
	 * handling for 99 and ignores every other value.
	 */
	private int type = -1;
	private String actionPath = null;
	
	private int id = 0;
	private String title = null;
	private int verCode = 0;
	private int appState = 0;
	private int installStyle = -1;
	private Throwable throwable;
	private String errMsg = null;
	private int entryType = 0;
	
	private Object reserve;
	private Object reserve2;

	public static final int TYPE_APPSTORE_ERROR = 99;
	public static final int TYPE_APPSTORE_CRASH = 100;

	public final int getType() {
		return type;
	}

	public final int getEntryType() {
		return entryType;
	}

	public final Logger setEntryType(int entryType) {
		this.entryType = entryType;
		return this;
	}

	public final String getActionPath() {
		return actionPath;
	}

	public final Logger setActionPath(String actionPath) {
		this.actionPath = actionPath;
		return this;
	}

	public final int getId() {
		return id;
	}

	public final Logger setId(int id) {
		this.id = id;
		return this;
	}

	public final String getTitle() {
		return title;
	}

	public final Logger setTitle(String title) {
		this.title = title;
		return this;
	}

	public final int getVerCode() {
		return verCode;
	}

	public final Logger setVerCode(int verCode) {
		this.verCode = verCode;
		return this;
	}

	public final int getAppState() {
		return appState;
	}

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

	
	public final Throwable getThrowable() {
		return throwable;
	}

	public final String getErrMsg() {
		return errMsg;
	}

	/** 推荐数据日志信息 */
	Logger$LogRecommend recommend = null;

	/** 支付数据日志信息 */
	Logger$LogPay pay = null;
	
	/**welcome界面日志信息**/
	private LogWelcomeUI welcomeui = null;
	
	
	public Logger(int type) {
		this.type = type;
	}

	

	public final LogWelcomeUI getWelcomeui() {
		return welcomeui;
	}



	/**
	 * A null argument is ignored, so this setter cannot clear an earlier welcome record.
	 */
	public final void setWelcomeui(LogWelcomeUI welcomeui) {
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



	public final Logger$LogRecommend getRecommend() {
		return recommend;
	}

	public final Logger$LogPay getPay() {
		return pay;
	}

	/**
	 * Replaces any previous pay record with a new one; note that the arguments come in the order
	 * item type, price, action.
	 */
	public final Logger setPay(int itemType, int price, int action) {

		Logger$LogPay pay = new Logger$LogPay(this);
		pay.setAction(action);
		pay.setItemType(itemType);
		pay.setPrice(price);
		
		this.pay = pay;

		return this;

	}
	/** 数据记录接口 */
	public final Logger setRecommend(int insSize, int startPos, int listSize) {

		Logger$LogRecommend recommend = new Logger$LogRecommend(this);

		recommend.setInsSize(insSize);
		recommend.setStartPos(startPos);
		recommend.setListSize(listSize);

		this.recommend = recommend;

		return this;
	}
	

	/** 数据发送接口 */
	public final void submit() {

		// Looks up the bean named log, casts it to MyLogger and passes this entry to logEvent; any
		// exception, including a failed lookup or cast, is swallowed.
		try {
			((MyLogger) StoreApplication.getBeanContext().getBean("log"))
					.logEvent(this);

		} catch (Exception e) {
		}

	}

	/**
	 * The throwable and detail are stored before the save so that saveErrorLog can read the
	 * throwable through getThrowable; errors from the lookup or the save are swallowed.
	 */
	public final void submitError(Throwable throwable, String detail) {
		this.throwable = throwable;
		this.errMsg = detail;
		try {
			((DeadlyLog) StoreApplication.getBeanContext().getBean("errorLog")).saveErrorLog(this);
		} catch (Exception e) {
		}
	}
	

}
