/*
 * Builds colon-joined action paths for push tracking from fixed segments.
 */
package com.mellario.appstore.push;

/**
 * push埋点的行为路径: 以 "push" 开头, 各级以 ":" 相连
 */
public class PushWriteLog {

	/**
	 * 行为路径的根
	 */
	public static String getPushBasePath() {
		return "push";
	}

	/**
	 * 下载的行为路径
	 * 
	 * @param position
	 *            1 通知栏, 其他 后台
	 * @param downloadway
	 *            1 点击下载, 2 静默下载
	 */
	public static String getPushPath(int position, int downloadway) {
		// Only position 1 means the notification bar and only downloadway 2 means silent download:
		// getPushPath(1, 2) gives push:通知栏:静默下载, getPushPath(3, 0) gives push:后台:点击下载.
		return getPushBasePath() + ":" + (position == 1 ? "通知栏" : "后台") + ":"
				+ (downloadway == 2 ? "静默下载" : "点击下载");
	}

	public static String getPushInstallPath() {
		return getPushBasePath() + ":通知栏:安装";
	}

	public static String getPushRunPath() {
		return getPushBasePath() + ":通知栏:运行";
	}

	public static String getPushDetailPath() {
		return getPushBasePath() + ":通知栏:详情";
	}
}
