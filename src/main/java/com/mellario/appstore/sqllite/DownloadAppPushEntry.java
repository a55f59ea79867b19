/*
 * Plain holder for one app's push settings: whether it came from a push, whether the push is
 * silent, an install level, a remind count and a remind show time. DownloadPushAppManager reads it
 * from and writes it to the down_push table, where the two flags are kept as integer columns.
 */
package com.mellario.appstore.sqllite;

public class DownloadAppPushEntry {

	private int appid;
	private boolean fromPush;
	private boolean silentPush;
	private int installLevel;
	private int remindTimes;
	private long remindShowTime;

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public boolean isFromPush() {
		return fromPush;
	}

	public void setFromPush(boolean fromPush) {
		this.fromPush = fromPush;
	}

	public boolean isSilentPush() {
		return silentPush;
	}

	public void setSilentPush(boolean silentPush) {
		this.silentPush = silentPush;
	}

	public int getInstallLevel() {
		return installLevel;
	}

	public void setInstallLevel(int installLevel) {
		this.installLevel = installLevel;
	}

	public int getRemindTimes() {
		return remindTimes;
	}

	public void setRemindTimes(int remindTimes) {
		this.remindTimes = remindTimes;
	}

	public long getRemindShowTime() {
		return remindShowTime;
	}

	public void setRemindShowTime(long remindShowTime) {
		this.remindShowTime = remindShowTime;
	}

}
