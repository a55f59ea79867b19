package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * Welcome-list request; it carries a full description of the device and network along with client
 * identity.
 */
public class WelcomeListItemRequest extends BaseRequest {
	
	/**
	 * A byte flag marking a user as new or existing.
	 */
	@TLVAttribute(description = "新老用户标识",tag = 1407)
	private byte userType;	
	
	/**
	 * Package list sent as a single String under tag 1640.
	 */
	@TLVAttribute(tag = 1640)
	private String packList;	
	/******************************客户端字段***************************************/	
	@TLVAttribute(description = "厂商", tag = 50)
	private String hsman;
	
	@TLVAttribute(description = "机型", tag = 51)
	private String hstype;
	
	/**
	 * Tag 52 is also the sdkVer tag in UpLoadLogRequest.
	 */
	@TLVAttribute(description = "android版本", tag = 52)
	private int skdVersion;
	
	/**
	 * The only field with an explicit initial value; it is sent as 0 unless something sets it.
	 */
	@TLVAttribute(description = "扩展平台", tag = 53)
	private short extPlat=0;	
	
	/**
	 * Screen width, height, the cell codes and the operator are shorts, so values above 32767 wrap
	 * to negative numbers.
	 */
	@TLVAttribute(description = "屏幕宽", tag = 54)
	private short screenWidth;
	
	@TLVAttribute(description = "屏幕高", tag = 55)
	private short screenHeigh;
	
	/**
	 * dpi is a byte, so 240 would be stored as -16; the receiver has to read it back as unsigned.
	 */
	@TLVAttribute(description = "dpi", tag = 56)
	private byte dpi;
	
	@TLVAttribute(description = "ram", tag = 57)
	private int ram;
	
	@TLVAttribute(description = "rom", tag = 58)
	private int rom;
	
	@TLVAttribute(description = "imsi", tag = 59)
	private String imsi;
	
	@TLVAttribute(description = "imei", tag = 60)
	private String imei;
	
	@TLVAttribute(description = "位置区码", tag = 62)
	private short localCode;
	
	@TLVAttribute(description = "蜂窝ID", tag = 63)
	private short cellID;
	
	/**
	 * mcc and mnc are sent as Strings, not numbers, so leading zeros are kept.
	 */
	@TLVAttribute(description = "移动国家号", tag = 64)
	private String mcc;
	
	@TLVAttribute(description = "移动网号", tag = 65)
	private String mnc;
	
	@TLVAttribute(description = "运营商", tag = 66)
	private short operator;
	
	@TLVAttribute(tag = 100)
	private byte[] sessionId;
	
	/**
	 * A short here, whereas the other requests send clientType as an int under the same tag 80.
	 */
	@TLVAttribute(description = "客户端类型", tag = 80)
	private short clientType;
	
	/**
	 * Client version goes under tag 2001, the same tag UploadAppInfoRequest uses for appVer.
	 */
	@TLVAttribute(description = "客户端版本", tag = 2001)
	private int clientVersion;
	
	@TLVAttribute(tag = 2027)
	private String actionPath;
	
	/**
	 * Channel goes under tag 83, as in UpLoadLogRequest; UploadAppInfoRequest uses 69 instead.
	 */
	@TLVAttribute(description = "渠道编号", tag = 83)
	private String  channelID;
	
	@TLVAttribute(description = "商店编号", tag = 84)
	private int storeId;
	
	@TLVAttribute(description = "网络类型", tag = 75)
	private short  netType;
	
	/**
	 * The description says store number, but this field is the client MAC, sent as a String.
	 */
	@TLVAttribute(description = "商店编号", tag = 76)
	private String clientMac;
	
	@TLVAttribute(description = "网络标识", tag = 1536)
	private int netID;
	
	/**
	 * Market package name, sent under tag 2003.
	 */
	@TLVAttribute(description = "市场包名", tag = 2003)
	private String packName;

	/**
	 * @return the packList
	 */
	public String getPackList() {
		return packList;
	}

	/**
	 * @param packList the packList to set
	 */
	public void setPackList(String packList) {
		this.packList = packList;
	}

	/**
	 * @return the hsman
	 */
	public String getHsman() {
		return hsman;
	}

	/**
	 * @param hsman the hsman to set
	 */
	public void setHsman(String hsman) {
		this.hsman = hsman;
	}

	/**
	 * @return the hstype
	 */
	public String getHstype() {
		return hstype;
	}

	/**
	 * @param hstype the hstype to set
	 */
	public void setHstype(String hstype) {
		this.hstype = hstype;
	}

	/**
	 * @return the skdVersion
	 */
	public int getSkdVersion() {
		return skdVersion;
	}

	/**
	 * @param skdVersion the skdVersion to set
	 */
	public void setSkdVersion(int skdVersion) {
		this.skdVersion = skdVersion;
	}

	/**
	 * @return the extPlat
	 */
	public short getExtPlat() {
		return extPlat;
	}

	/**
	 * @param extPlat the extPlat to set
	 */
	public void setExtPlat(short extPlat) {
		this.extPlat = extPlat;
	}

	/**
	 * @return the screenWidth
	 */
	public short getScreenWidth() {
		return screenWidth;
	}

	/**
	 * @param screenWidth the screenWidth to set
	 */
	public void setScreenWidth(short screenWidth) {
		this.screenWidth = screenWidth;
	}

	/**
	 * @return the screenHeigh
	 */
	public short getScreenHeigh() {
		return screenHeigh;
	}

	/**
	 * @param screenHeigh the screenHeigh to set
	 */
	public void setScreenHeigh(short screenHeigh) {
		this.screenHeigh = screenHeigh;
	}

	/**
	 * @return the dpi
	 */
	public byte getDpi() {
		return dpi;
	}

	/**
	 * @param dpi the dpi to set
	 */
	public void setDpi(byte dpi) {
		this.dpi = dpi;
	}
	
	/**
	 * @return the ram
	 */
	public int getRam() {
		return ram;
	}

	/**
	 * @param ram the ram to set
	 */
	public void setRam(int ram) {
		this.ram = ram;
	}

	/**
	 * @return the rom
	 */
	public int getRom() {
		return rom;
	}

	/**
	 * @param rom the rom to set
	 */
	public void setRom(int rom) {
		this.rom = rom;
	}


	/**
	 * @return the imsi
	 */
	public String getImsi() {
		return imsi;
	}

	/**
	 * @param imsi the imsi to set
	 */
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	/**
	 * @return the imei
	 */
	public String getImei() {
		return imei;
	}

	/**
	 * @param imei the imei to set
	 */
	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * @return the localCode
	 */
	public short getLocalCode() {
		return localCode;
	}

	/**
	 * @param localCode the localCode to set
	 */
	public void setLocalCode(short localCode) {
		this.localCode = localCode;
	}

	/**
	 * @return the cellID
	 */
	public short getCellID() {
		return cellID;
	}

	/**
	 * @param cellID the cellID to set
	 */
	public void setCellID(short cellID) {
		this.cellID = cellID;
	}

	/**
	 * @return the mcc
	 */
	public String getMcc() {
		return mcc;
	}

	/**
	 * @param mcc the mcc to set
	 */
	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	/**
	 * @return the mnc
	 */
	public String getMnc() {
		return mnc;
	}

	/**
	 * @param mnc the mnc to set
	 */
	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	/**
	 * @return the operator
	 */
	public short getOperator() {
		return operator;
	}

	/**
	 * @param operator the operator to set
	 */
	public void setOperator(short operator) {
		this.operator = operator;
	}

	/**
	 * @return the sessionId
	 */
	public byte[] getSessionId() {
		return sessionId;
	}

	/**
	 * @param sessionId the sessionId to set
	 */
	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @return the clientType
	 */
	public short getClientType() {
		return clientType;
	}

	/**
	 * @param clientType the clientType to set
	 */
	public void setClientType(short clientType) {
		this.clientType = clientType;
	}

	/**
	 * @return the clientVersion
	 */
	public int getClientVersion() {
		return clientVersion;
	}

	/**
	 * @param clientVersion the clientVersion to set
	 */
	public void setClientVersion(int clientVersion) {
		this.clientVersion = clientVersion;
	}

	/**
	 * @return the actionPath
	 */
	public String getActionPath() {
		return actionPath;
	}

	/**
	 * @param actionPath the actionPath to set
	 */
	public void setActionPath(String actionPath) {
		this.actionPath = actionPath;
	}

	

	/**
	 * @return the channelID
	 */
	public String getChannelID() {
		return channelID;
	}

	/**
	 * @param channelID the channelID to set
	 */
	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	/**
	 * @return the storeId
	 */
	public int getStoreId() {
		return storeId;
	}

	/**
	 * @param storeId the storeId to set
	 */
	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	/**
	 * @return the netType
	 */
	public short getNetType() {
		return netType;
	}

	/**
	 * @param netType the netType to set
	 */
	public void setNetType(short netType) {
		this.netType = netType;
	}

	/**
	 * @return the clientMac
	 */
	public String getClientMac() {
		return clientMac;
	}

	/**
	 * @param clientMac the clientMac to set
	 */
	public void setClientMac(String clientMac) {
		this.clientMac = clientMac;
	}
	
	/**
	 * @return the netID
	 */
	public int getNetID() {
		return netID;
	}

	/**
	 * @param netID the netID to set
	 */
	public void setNetID(int netID) {
		this.netID = netID;
	}
	
	/**
	 * @return the packName
	 */
	public String getPackName() {
		return packName;
	}

	/**
	 * @param packName the packName to set
	 */
	public void setPackName(String packName) {
		this.packName = packName;
	}

	public byte getUserType() {
		return userType;
	}

	public void setUserType(byte userType) {
		this.userType = userType;
	}
}
