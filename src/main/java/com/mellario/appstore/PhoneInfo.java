package com.mellario.appstore;

/**
 * 手机信息, 由 StoreInfo.init 填写, 随请求上报
 */
public final class PhoneInfo {

	public static String imei;
	public static String imsi;
	/** 厂商 */
	public static String brand;
	/** 型号 */
	public static String model;
	public static int sdkVersion;
	/** 位置区域码 */
	public static char lac;
	public static char cellId;
	public static String mcc;
	public static String mnc;
	public static String macAddress;
	/** 接入点 */
	public static int netId;
	/** 网络类型: 0 WIFI(或无), 大于0 为移动网络 */
	public static int networkType;
	/** 移动网络子类型: 2及以下为2G */
	public static int networkSubType;
	/** 运营商类型 */
	public static int operatorType;
	public static char operatorCode;
	public static int screenWidth;
	public static int screenHeight;
	/** 屏幕密度等级: 0 ldpi, 1 mdpi, 2 hdpi, 3 更高 */
	public static byte densityLevel;
	public static String language;
	/** RAM大小(MB) */
	public static int ramSize;
	/** 数据分区大小(MB) */
	public static int memSize;
	/** 自更新标志 */
	public static char updateFlag;

	private PhoneInfo() {
	}

	/**
	 * 低端机: 物理内存不足512M
	 */
	public static boolean isLowPhone() {
		return ramSize > 0 && ramSize < 512;
	}

	public static String getSummary() {
		return "PhoneInfo[brand=" + brand + ",model=" + model + ",sdk=" + sdkVersion + ",imei=" + imei
				+ ",imsi=" + imsi + ",mcc=" + mcc + ",mnc=" + mnc + ",lac=" + (int) lac + ",cellId=" + (int) cellId
				+ ",mac=" + macAddress + ",net=" + networkType + ",operator=" + operatorType + ",screen="
				+ screenWidth + "x" + screenHeight + ",density=" + densityLevel + ",language=" + language
				+ ",ram=" + ramSize + "M,mem=" + memSize + "M]";
	}
}
