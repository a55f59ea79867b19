/*
 * Serializable so a pushed item can travel in Intent extras or be written to a stream; its public
 * fields are filled in place by the reader.
 */
package com.mellario.appstore.push;

import java.io.Serializable;

/**
 * 一条推送消息的内容, 由PushGetData从 /push/push 的应答中逐项读出
 */
public class PushViewItem implements Serializable {
	public String typeName;
	public int appId;
	public int versionCode;
	public String versionName;
	public String packageName;
	public int fileSize;
	public int downloadTime;
	public byte score;
	public String appName;
	public String picVersion;
	public String title;
	public String text;
	public byte urlType;
	public String urlText;
	public int isSound;
	public int installLevel;
	public int adOrApp;
	public int openWay;
	/** 点击通知时: 1 直接下载, 其他 打开详情 */
	public byte active;
	/** 通知显示时的下载状态(见PushHandler.getPushState) */
	public int state;
	public int hideButton;
}
