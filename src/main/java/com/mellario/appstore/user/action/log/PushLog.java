/*
 * Plain holder for push-message statistics: an id plus six int codes and counts that MyLogger's
 * type 18 case copies into a log entry, where a field left at its default of 0 is omitted from the
 * JSON.
 */
package com.mellario.appstore.user.action.log;

public class PushLog {
	private int id;
	private int type;
	private int position;
	private int content;
	private int downloadway;
	private int installWay;
	private int clickCount;
	public int getClickCount() {
		return clickCount;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getContent() {
		return content;
	}

	public void setContent(int content) {
		this.content = content;
	}

	public int getDownloadway() {
		return downloadway;
	}

	public void setDownloadway(int downloadway) {
		this.downloadway = downloadway;
	}

	public int getInstallWay() {
		return installWay;
	}

	public void setInstallWay(int installWay) {
		this.installWay = installWay;
	}
}
