/*
 * Builds the request for download URLs. It holds the device and network description (maker, model,
 * Android level, screen, memory, subscriber and cell identifiers, MAC, network type), the client's
 * identity (type, version, channel, store) and a list of per-application items under tag 4100.
 * Every field is bound to a tag with @TLVAttribute, and most also carry a description text. The
 * class stores values and returns them unchanged. Fields that are never set keep Java defaults (0
 * or null), except extPlat, which is 0 explicitly, and isAttach, which starts at 1.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 请求参数结构体
 */
public class DownloadUrlRequest extends BaseRequest {

	/** 100 --sessionid */
	@TLVAttribute(tag = 100)
	private byte[] sessionId;

	/** 50 --厂商 */
	@TLVAttribute(description = "厂商", tag = 50)
	private String hsman;

	/** 51 --机型 */
	@TLVAttribute(description = "机型", tag = 51)
	private String hstype;

	/** 52 --SDK版本 -- 对应android 版本号 */
	@TLVAttribute(description = "android版本", tag = 52)
	private int skdVersion;

	/** 53 --扩展平台 */
	@TLVAttribute(description = "扩展平台", tag = 53)
	private short extPlat = 0;

	/** 54 --屏幕宽 */
	@TLVAttribute(description = "屏幕宽", tag = 54)
	private short screenWidth;

	/** 55 --屏幕高 */
	@TLVAttribute(description = "屏幕高", tag = 55)
	private short screenHeigh;

	/** 56 --dpi */
	@TLVAttribute(description = "dpi", tag = 56)
	private byte dpi;

	/** 57 --ram */
	@TLVAttribute(description = "ram", tag = 57)
	private int ram;

	/** 58 --rom */
	@TLVAttribute(description = "rom", tag = 58)
	private int rom;

	/** 59 --imsi */
	@TLVAttribute(description = "imsi", tag = 59)
	private String imsi;

	/** 60 --imei */
	@TLVAttribute(description = "imei", tag = 60)
	private String imei;

	/** 62 --位置区码 */
	@TLVAttribute(description = "位置区码", tag = 62)
	private short localCode;

	/** 63 --cellID */
	@TLVAttribute(description = "位置区码", tag = 63)
	private short cellID;

	/** 64 --移动国家号 */
	@TLVAttribute(description = "移动国家号", tag = 64)
	private String mcc;

	/** 65 --移动网号 */
	@TLVAttribute(description = "移动网号", tag = 65)
	private String mnc;

	/** 66 --运营商 */
	@TLVAttribute(description = "运营商", tag = 66)
	private short operator;

	/** 67 --Rom版本 */
	@TLVAttribute(description = "Rom版本", tag = 67)
	private String romVersionName;

	/** 75 --网络类型 */
	@TLVAttribute(description = "网络类型", tag = 75)
	private short netType;

	/** 76 --Mac */
	@TLVAttribute(description = "Mac", tag = 76)
	private String clientMac;

	/** 80 --客户端类型 */
	@TLVAttribute(description = "客户端类型", tag = 80)
	private short clientType;

	/** 2001 --客户端版本 */
	@TLVAttribute(description = "客户端版本", tag = 2001)
	private int clientVersion;

	/** 83 --渠道编号 */
	@TLVAttribute(description = "渠道编号", tag = 83)
	private String channelID;

	/** 84 --商店编号 */
	@TLVAttribute(description = "商店编号", tag = 84)
	private int storeId;

	/** 1536 --网络标识 */
	@TLVAttribute(description = "网络标识", tag = 1536)
	private int netID;

	/** 101 --是否开启附加B应用 (0:开启 1：关闭) */
	@TLVAttribute(description = "是否开启附加B应用 (0:开启 1：关闭)", tag = 101)
	private byte isAttach = 1;

	/** REQ URL item（多个） List< DownloadUrlRequestItem> */
	@TLVAttribute(tag = 4100)
	private ArrayList<DownloadUrlRequestItem> reqUrlItems = null;

	/** @return sessionId */
	public byte[] getSessionId() {
		return sessionId;
	}

	/** @param sessionId 要设置的 sessionId */
	public void setSessionId(byte[] sessionId) {
		// Keeps the caller's array by reference, so later writes to that array show up in this
		// request and in what getSessionId returns.
		this.sessionId = sessionId;
	}

	/** @return hsman */
	public String getHsman() {
		return hsman;
	}

	/** @param hsman 要设置的 hsman */
	public void setHsman(String hsman) {
		this.hsman = hsman;
	}

	/** @return hstype */
	public String getHstype() {
		return hstype;
	}

	/** @param hstype 要设置的 hstype */
	public void setHstype(String hstype) {
		this.hstype = hstype;
	}

	/** @return skdVersion */
	public int getSkdVersion() {
		return skdVersion;
	}

	/** @param skdVersion 要设置的 skdVersion */
	public void setSkdVersion(int skdVersion) {
		this.skdVersion = skdVersion;
	}

	/** @return extPlat */
	public short getExtPlat() {
		return extPlat;
	}

	/** @param extPlat 要设置的 extPlat */
	public void setExtPlat(short extPlat) {
		this.extPlat = extPlat;
	}

	/** @return screenWidth */
	public short getScreenWidth() {
		return screenWidth;
	}

	/** @param screenWidth 要设置的 screenWidth */
	public void setScreenWidth(short screenWidth) {
		// Screen sizes are shorts, so values above 32767 cannot be stored. A caller holding an int
		// must cast, and (short) 40000 would be stored as -25536.
		this.screenWidth = screenWidth;
	}

	/** @return screenHeigh */
	public short getScreenHeigh() {
		return screenHeigh;
	}

	/** @param screenHeigh 要设置的 screenHeigh */
	public void setScreenHeigh(short screenHeigh) {
		this.screenHeigh = screenHeigh;
	}

	/** @return dpi */
	public byte getDpi() {
		return dpi;
	}

	/** @param dpi 要设置的 dpi */
	public void setDpi(byte dpi) {
		// dpi is a single signed byte with range -128..127. Values above 127 wrap when cast, so
		// (byte) 240 is stored as -16.
		this.dpi = dpi;
	}

	/** @return ram */
	public int getRam() {
		return ram;
	}

	/** @param ram 要设置的 ram */
	public void setRam(int ram) {
		this.ram = ram;
	}

	/** @return rom */
	public int getRom() {
		return rom;
	}

	/** @param rom 要设置的 rom */
	public void setRom(int rom) {
		this.rom = rom;
	}

	/** @return imsi */
	public String getImsi() {
		return imsi;
	}

	/** @param imsi 要设置的 imsi */
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	/** @return imei */
	public String getImei() {
		return imei;
	}

	/** @param imei 要设置的 imei */
	public void setImei(String imei) {
		this.imei = imei;
	}

	/** @return localCode */
	public short getLocalCode() {
		return localCode;
	}

	/** @param localCode 要设置的 localCode */
	public void setLocalCode(short localCode) {
		// localCode and cellID (tags 62, 63) are shorts like the screen sizes, so identifiers
		// above 32767 wrap when cast; for example, 50000 becomes -15536.
		this.localCode = localCode;
	}

	/** @return cellID */
	public short getCellID() {
		return cellID;
	}

	/** @param cellID 要设置的 cellID */
	public void setCellID(short cellID) {
		this.cellID = cellID;
	}

	/** @return mcc */
	public String getMcc() {
		return mcc;
	}

	/** @param mcc 要设置的 mcc */
	public void setMcc(String mcc) {
		// mcc and mnc travel as strings rather than numbers, so leading zeros in a value such as
		// "01" survive unchanged.
		this.mcc = mcc;
	}

	/** @return mnc */
	public String getMnc() {
		return mnc;
	}

	/** @param mnc 要设置的 mnc */
	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	/** @return operator */
	public short getOperator() {
		return operator;
	}

	/** @param operator 要设置的 operator */
	public void setOperator(short operator) {
		this.operator = operator;
	}

	/** @return romVersionName */
	public String getRomVersionName() {
		return romVersionName;
	}

	/** @param romVersionName 要设置的 romVersionName */
	public void setRomVersionName(String romVersionName) {
		this.romVersionName = romVersionName;
	}

	/** @return netType */
	public short getNetType() {
		return netType;
	}

	/** @param netType 要设置的 netType */
	public void setNetType(short netType) {
		// netType (tag 75, short) and netID (tag 1536, int) are separate fields, and setting one
		// does not change the other.
		this.netType = netType;
	}

	/** @return clientMac */
	public String getClientMac() {
		return clientMac;
	}

	/** @param clientMac 要设置的 clientMac */
	public void setClientMac(String clientMac) {
		this.clientMac = clientMac;
	}

	/** @return clientVersion */
	public int getClientVersion() {
		return clientVersion;
	}

	/** @param clientVersion 要设置的 clientVersion */
	public void setClientVersion(int clientVersion) {
		// The client version goes under tag 2001, the tag the other classes in this package use
		// for an application or ebook version. Only the enclosing class tells the two meanings
		// apart.
		this.clientVersion = clientVersion;
	}

	/** @return channelID */
	public String getChannelID() {
		return channelID;
	}

	/** @param channelID 要设置的 channelID */
	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	/** @return storeId */
	public int getStoreId() {
		return storeId;
	}

	/** @param storeId 要设置的 storeId */
	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	/** @return netID */
	public int getNetID() {
		return netID;
	}

	/** @param netID 要设置的 netID */
	public void setNetID(int netID) {
		this.netID = netID;
	}

	/** @return reqUrlItems */
	public ArrayList<DownloadUrlRequestItem> getReqUrlItems() {
		// Returns null until setReqUrlItems is called, because the field starts as null. Callers
		// that add items must set a list first.
		return reqUrlItems;
	}

	/** @param reqUrlItem 要设置的 reqUrlItem */
	public void setReqUrlItems(ArrayList<DownloadUrlRequestItem> reqUrlItem) {
		// Stores the list by reference, so items added to the caller's list after this call are
		// part of the request too.
		this.reqUrlItems = reqUrlItem;
	}

	/** @return clientType */
	public short getClientType() {
		return clientType;
	}

	/** @param clientType 要设置的 clientType */

	public void setClientType(short clientType) {
		// clientType here is a short under tag 80, while DownloadRequest and
		// GetRingToneSourceDownloadUrlRequest declare the same tag as int.
		this.clientType = clientType;
	}

	/** @return isAttach */
	public byte getIsAttach() {
		return isAttach;
	}

	/** @param isAttach 要设置的 isAttach */
	public void setIsAttach(byte isAttach) {
		// isAttach starts at 1, so a request that never calls this setter carries 1 under tag 101,
		// the closed setting per the field comment.
		this.isAttach = isAttach;
	}
}
