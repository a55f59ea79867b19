/*
 * Mirrors the settings page into static fields. loadSettings reads each entry from the default
 * SharedPreferences, where switches are the strings 1 and 0, and falls back to the field's current
 * value when a key is missing. The other getters and setters read or commit single values straight
 * to the same preferences on every call, so they need no load. The setters for the two private
 * fields change memory only and are not written back.
 */
package com.mellario.appstore.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.mellario.appstore.StoreInfo;

/**
 * 设置数据: 设置页的各项(默认SharedPreferences中的"1"/"0"字符串)及少量持久的状态
 */
public final class SettingData {

	/** 下载位置: "0" 手机, "1".."n" SD卡; 默认第一张SD卡, 没有时下载用手机 */
	public static String downLocation = "1";
	public static boolean autoInstallApk = false;
	public static boolean nightMode = false;
	public static boolean firstPageTask = true;
	public static boolean dayBeautifulLock = false;
	public static boolean notifyUpdates = true;
	public static boolean pushEnabled = true;
	public static boolean deleteApkAfterInstall = false;
	/** 图片显示模式: "0" 全部显示, "1" 省流量(不取大图), "2" 不从网络取图 */
	public static String displayMode = "0";

	/**
	 * A stored value replaces whatever setOnlyDownloadWithWifi set when loadSettings runs next.
	 */
	private static boolean onlyDownloadWithWifi = false;
	private static int downloadTaskCount = 3;

	private SettingData() {
	}

	private static SharedPreferences prefs() {
		return Sharedp.getDefaultPreferences(StoreInfo.getContext());
	}

	private static boolean isOn(SharedPreferences p, String key, boolean def) {
		// Any stored value other than 1, such as 0 or true, reads as off; a missing key falls back
		// to def.
		return "1".equals(p.getString(key, def ? "1" : "0"));
	}

	/**
	 * 从默认SharedPreferences读取设置页的各项
	 */
	public static void loadSettings() {
		SharedPreferences p = prefs();
		// Each default is the field's current value, so a key that was never saved keeps the
		// in-memory setting.
		onlyDownloadWithWifi = isOn(p, "isOnlyDownloadWithWifi", onlyDownloadWithWifi);
		autoInstallApk = isOn(p, "isAutoInstallApk", autoInstallApk);
		nightMode = isOn(p, "isNightMode", nightMode);
		firstPageTask = isOn(p, "isFirstpageTask", firstPageTask);
		dayBeautifulLock = isOn(p, "isDayBeautifulLock", dayBeautifulLock);
		notifyUpdates = isOn(p, "isNotifyUpdates", notifyUpdates);
		pushEnabled = isOn(p, "isPush", pushEnabled);
		deleteApkAfterInstall = isOn(p, "isDeleteApkAfterInstall", deleteApkAfterInstall);
		// Stored as a string; a value that is not a plain integer makes parseInt throw
		// NumberFormatException, which stops the load before the remaining keys are read.
		downloadTaskCount = Integer.parseInt(p.getString("taskCountSet", Integer.toString(downloadTaskCount)));
		displayMode = p.getString("imageDisplayMode", displayMode);
		downLocation = p.getString("down_location", downLocation);
	}

	public static void markFirstStartDone() {
		// commit() writes synchronously; Constants.init reads this key with a default of true.
		prefs().edit().putBoolean("isFirstStart", false).commit();
	}

	public static boolean isOnlyDownloadWithWifi() {
		return onlyDownloadWithWifi;
	}

	public static void setOnlyDownloadWithWifi(boolean only) {
		onlyDownloadWithWifi = only;
	}

	public static int getDownloadTaskCount() {
		return downloadTaskCount;
	}

	public static void setDownloadTaskCount(int count) {
		downloadTaskCount = count;
	}

	/** 省流量模式: 只要不是全部显示, 就不从网络取大图 */
	public static boolean isDisplayMode4Thrift() {
		// Example: modes 1 and 2 return true; only 0 returns false.
		return !"0".equals(displayMode);
	}

	/** 后台安装权限: 0 有权限 */
	public static int getInstallPackagesPermission() {
		Context context = StoreInfo.getContext();
		// A granted check maps to 0 and any other result to -1.
		return context.checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES") == PackageManager.PERMISSION_GRANTED ? 0 : -1;
	}

	public static String getLocationProvince() {
		// Null until a province has been stored.
		return prefs().getString("locationProvince", null);
	}

	public static void setLocationProvince(String province) {
		prefs().edit().putString("locationProvince", province).commit();
	}

	public static String getLocationCity() {
		return prefs().getString("locationCity", null);
	}

	public static void setLocationCity(String city) {
		prefs().edit().putString("locationCity", city).commit();
	}

	public static long getLogoValideBegin() {
		// 0 when nothing has been stored.
		return prefs().getLong("logoValideBegin", 0L);
	}

	public static void setLogoValideBegin(long begin) {
		prefs().edit().putLong("logoValideBegin", begin).commit();
	}

	public static long getLogoValideEnd() {
		return prefs().getLong("logoValideEnd", 0L);
	}

	public static void setLogoValideEnd(long end) {
		prefs().edit().putLong("logoValideEnd", end).commit();
	}

	public static String getLogoFilePath() {
		return prefs().getString("logoFilePath", null);
	}

	public static void setLogoFilePath(String path) {
		prefs().edit().putString("logoFilePath", path).commit();
	}

	public static String getLogoMd5() {
		return prefs().getString("logoMd5", null);
	}

	public static void setLogoMd5(String md5) {
		prefs().edit().putString("logoMd5", md5).commit();
	}

	public static String getFeedBackValue() {
		return prefs().getString("feedBackValue", null);
	}

	public static void setFeedBackValue(String value) {
		prefs().edit().putString("feedBackValue", value).commit();
	}
}
