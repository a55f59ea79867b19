/*
 * Gathers what a client sends when asking whether a newer build of the market app exists: session
 * and channel identity, the installed package and its version, then device, SIM and cell network
 * details. Each field carries a numeric tag through @TLVAttribute for tag-length-value encoding,
 * so the tag number, not the Java name, is what identifies a field in that encoding. Callers fill
 * the object through the setters in any order, and no setter checks its value. toString builds its
 * text from all fields by reflection.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 市场版本自更新请求
 * 
 */
public final class MarketSelfUpdateRequest extends BaseRequest {
	/** 会话ID */
	@TLVAttribute(tag = 100)
	private byte[] sessionId;
	/** 渠道编号 */
	@TLVAttribute(tag = 83)
	private String channelNo;
	/** 商店编号 */
	@TLVAttribute(tag = 84)
	private int storeId;

	/** 包名 */
	@TLVAttribute(tag = 2003)
	private String pkgName;
	/** 应用版本号 */
	@TLVAttribute(tag = 2001)
	private int appVer;
	
	/** 客户端类型 */
	@TLVAttribute(tag = 80)
	private short clientType;
	/** 客户端MAC地址 */
	@TLVAttribute(tag = 76)
	private String clientMac;
	/** 终端厂商码 */
	@TLVAttribute(tag = 50)
	private String hsman;
	/** 终端厂商型号 */
	@TLVAttribute(tag = 51)
	private String hstype;
	/** 操作系统版本号 */
	@TLVAttribute(tag = 52)
	private int sdkVersion;
	/** 平台扩展 */
	@TLVAttribute(tag = 53)
	private short extPlat = 0;

	/** 屏幕宽度 */
	@TLVAttribute(tag = 54)
	private short screenWidth;
	/** 屏幕高度 */
	@TLVAttribute(tag = 55)
	private short screenHeight;
	/** DPI值 */
	@TLVAttribute(tag = 56)
	private byte dpi;
	/** 内存大小 */
	@TLVAttribute(tag = 57)
	private int ramSize;
	/** ROM大小 */
	@TLVAttribute(tag = 58)
	private int romSize;

	/** IMSI */
	@TLVAttribute(tag = 59)
	private String imsi;
	/** IMEI */
	@TLVAttribute(tag = 60)
	private String imei;
	/** 位置区码 */
	@TLVAttribute(tag = 62)
	private short lac;
	/** 基站ID */
	@TLVAttribute(tag = 63)
	private short cellId;
	/** 移动国家代码 */
	@TLVAttribute(tag = 64)
	private String mcc;
	/** 移动网络号码 */
	@TLVAttribute(tag = 65)
	private String mnc;
	/** 运营商代码 */
	@TLVAttribute(tag = 66)
	private short operators;
	/** 网络制式类型 */
	@TLVAttribute(tag = 75)
	private short networkType;
	/** 扩展客户端网络类型 2 */
	@TLVAttribute(tag = 1536)
	private int netType2 = 0;
	public final String getChannelNo() {
		return channelNo;
	}

	public final void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public final int getStoreId() {
		return storeId;
	}

	public final void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public final String getPkgName() {
		return pkgName;
	}

	public final void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	/**
	 * appVer goes under tag 2001, the same tag MarketSelfUpdateResponse uses for its appVer, so
	 * the request and the reply put their versions under one tag.
	 */
	public final int getAppVer() {
		return appVer;
	}

	/**
	 * extPlat starts at 0 and keeps that value unless this setter runs; netType2 works the same
	 * way with its own setter.
	 */
	public final void setExtPlat(short extPlat) {
		this.extPlat = extPlat;
	}

	public final void setAppVer(int appVer) {
		this.appVer = appVer;
	}

	public final void setNetType2(int netType2) {
		this.netType2 = netType2;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes the caller makes to it alter this
	 * request.
	 */
	public final byte[] getSessionId() {
		return sessionId;
	}

	/**
	 * Keeps the caller's array as given, so later edits to that array show up in this request.
	 */
	public final void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	public final short getClientType() {
		return clientType;
	}

	public final void setClientType(short clientType) {
		this.clientType = clientType;
	}

	public final String getClientMac() {
		return clientMac;
	}

	public final void setClientMac(String clientMac) {
		this.clientMac = clientMac;
	}

	public final String getHsman() {
		return hsman;
	}

	public final void setHsman(String hsman) {
		this.hsman = hsman;
	}

	public final String getHstype() {
		return hstype;
	}

	public final void setHstype(String hstype) {
		this.hstype = hstype;
	}

	public final int getSdkVersion() {
		return sdkVersion;
	}

	public final void setSdkVersion(int sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	/**
	 * Screen width and height are shorts, so neither can hold more than 32767.
	 */
	public final short getScreenWidth() {
		return screenWidth;
	}

	public final void setScreenWidth(short screenWidth) {
		this.screenWidth = screenWidth;
	}

	public final short getScreenHeight() {
		return screenHeight;
	}

	public final void setScreenHeight(short screenHeight) {
		this.screenHeight = screenHeight;
	}

	/**
	 * dpi is a signed byte: a density of 240 cast with (byte) reads back as -16, and -16 & 0xFF
	 * gives 240 again.
	 */
	public final byte getDpi() {
		return dpi;
	}

	public final void setDpi(byte dpi) {
		this.dpi = dpi;
	}

	public final int getRamSize() {
		return ramSize;
	}

	public final void setRamSize(int ramSize) {
		this.ramSize = ramSize;
	}

	public final int getRomSize() {
		return romSize;
	}

	public final void setRomSize(int romSize) {
		this.romSize = romSize;
	}

	public final String getImsi() {
		return imsi;
	}

	public final void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public final String getImei() {
		return imei;
	}

	public final void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * lac and cellId are shorts, so a value such as 40000 cast to short reads back as -25536.
	 */
	public final short getLac() {
		return lac;
	}

	public final void setLac(short lac) {
		this.lac = lac;
	}

	public final short getCellId() {
		return cellId;
	}

	public final void setCellId(short cellId) {
		this.cellId = cellId;
	}

	public final String getMcc() {
		return mcc;
	}

	public final void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public final String getMnc() {
		return mnc;
	}

	public final void setMnc(String mnc) {
		this.mnc = mnc;
	}

	/**
	 * operators and networkType are shorts holding codes; no values for them are defined in this
	 * class.
	 */
	public final short getOperators() {
		return operators;
	}

	public final void setOperators(short operators) {
		this.operators = operators;
	}

	public final short getNetworkType() {
		return networkType;
	}

	public final void setNetworkType(short networkType) {
		this.networkType = networkType;
	}

	public final short getExtPlat() {
		return extPlat;
	}

	public final int getNetType2() {
		return netType2;
	}

	@Override
	public final String toString() {
		// Lists every non-static, non-transient field by reflection, inherited BaseRequest fields
		// included, so fields added later appear without editing this method.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}
}
