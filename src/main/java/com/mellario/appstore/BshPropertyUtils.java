package com.mellario.appstore;

import com.mellario.appstore.common.MDict;
import com.mellario.appstore.welcomeui.beanshellpoint.ShellExecutor;

import bsh.EvalError;

/**
 * 远程开关: 服务器下发的BeanShell代码(DomainConfigResponse.beanShellCode)在ShellExecutor的共享解释器中执行,
 * 代码里赋值的变量即为开关; 未赋值的变量取默认值.
 */
public final class BshPropertyUtils {

	private BshPropertyUtils() {
	}

	private static Object get(String name) {
		try {
			return ShellExecutor.getInstance().getBeanShell().get(name);
		} catch (EvalError e) {
			return null;
		}
	}

	private static boolean getBoolean(String name, boolean def) {
		Object v = get(name);
		return v instanceof Boolean ? ((Boolean) v).booleanValue() : def;
	}

	private static int getInt(String name, int def) {
		Object v = get(name);
		return v instanceof Number ? ((Number) v).intValue() : def;
	}

	/** 清除用户缓存 */
	public static boolean isClearUserCache() {
		return getBoolean("clearUserCache", false);
	}

	/** 上传崩溃日志 */
	public static boolean isNeedUploadCrashLog() {
		return getBoolean("needUploadCrashLog", true);
	}

	/** 上传错误日志 */
	public static boolean isNeedUploadErrorLog() {
		return getBoolean("needUploadErrorLog", false);
	}

	/** 网络测速统计 */
	public static boolean isNeedSpeedStatistics() {
		return getBoolean("needSpeedStatistics", false);
	}

	/** 各项测速统计的开关, 如 "01_1;02_0" */
	public static String getSpeedStatisticsSwitch() {
		Object v = get("speedStatisticsSwitch");
		return v == null ? null : v.toString();
	}

	/** 不上传的日志类型, 以逗号分隔, 如 "6,99" */
	public static boolean isUploadLogExcluded(int type) {
		Object v = get("uploadLogExcluded");
		return v != null && ("," + v + ",").replace(" ", "").contains("," + type + ",");
	}

	/** 一次上传的日志条数 */
	public static int getUploadLogNumber() {
		return getInt("uploadLogNumber", 20);
	}

	/** 日志上传间隔(毫秒) */
	public static int getUploadLogExpire() {
		return getInt("uploadLogExpire", 10 * 60 * 1000);
	}

	/** 创建每日精彩桌面快捷方式 */
	public static boolean isCreateWonderfulShortcut() {
		return getBoolean("createWonderfulShortcut", false);
	}

	/** 欢迎列表的显示类型, 0 不显示 */
	public static int getWelcomeUiShowType() {
		return getInt("welcomeUiShowType", 0);
	}

	/** 私有独占列表ID, 不走CDN */
	public static int getPrivateExclusiveListId() {
		return getInt("privateExclusiveListId", Integer.parseInt(MDict.getEnvValue("id.private.exclusive.list")));
	}

	/** 列表从CDN获取 */
	public static boolean getListIsGet4CDN() {
		return getBoolean("listIsGet4CDN", false);
	}

	/** 优先下载的应用ID, 以逗号分隔 */
	public static String getPriorList() {
		Object v = get("priorList");
		return v == null ? null : v.toString();
	}
}
