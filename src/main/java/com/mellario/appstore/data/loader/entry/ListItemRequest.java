/*
 * Holds a list item request: session id, an item id with its version string, an action path and a
 * start and offset pair, followed by device, SIM, cell and network fields that reuse the tags
 * FrameSessionRequest gives its own such fields, plus two byte[] version fields under tags 1501
 * and 1509. The accessors store and return values with no checks and no copying of arrays, and the
 * class has no toString of its own.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class ListItemRequest extends BaseRequest {

	/**
	 * sessionId is held as byte[], while FrameSessionResponse returns tag 100 as a String, so the
	 * caller converts between them before setting it here.
	 */
	@TLVAttribute(tag = 100)
	private byte[] sessionId;

	/**
	 * id defaults to 0 and itemVersion to null until set.
	 */
	@TLVAttribute(tag = 1500)
	private int id;

	@TLVAttribute(tag = 1501)
	private String itemVersion;

	@TLVAttribute(tag = 2027)
	private String actionPath;

	/**
	 * start and offset are plain ints with no check on sign or on their sum; both read 0 until
	 * set.
	 */
	@TLVAttribute(tag = 1502)
	private int start;

	@TLVAttribute(tag = 1503)
	private int offset;

	/**
	 * 厂商
	 */
	@TLVAttribute(description = "厂商", tag = 50)
	private String hsman;

	/**
	 * 渠道编号
	 */
	@TLVAttribute(description = "渠道编号", tag = 83)
	private String channelID;

	/**
	 * 商店编号
	 */
	@TLVAttribute(description = "商店编号", tag = 84)
	private int storeId;

	/**
	 * 机型
	 */
	@TLVAttribute(description = "机型", tag = 51)
	private String hstype;

	/**
	 * 市场包名
	 */
	@TLVAttribute(description = "市场包名", tag = 2003)
	private String packName;

	/**
	 * 客户端版本
	 */
	@TLVAttribute(description = "客户端版本", tag = 2001)
	private int clientVersion;

	/**
	 * android版本
	 */
	@TLVAttribute(description = "android版本", tag = 52)
	private int skdVersion;

	/**
	 * 扩展平台
	 */
	@TLVAttribute(description = "扩展平台", tag = 53)
	private short extPlat = 0;

	/**
	 * 屏幕宽
	 */
	@TLVAttribute(description = "屏幕宽", tag = 54)
	private short screenWidth;

	/**
	 * 屏幕高
	 */
	@TLVAttribute(description = "屏幕高", tag = 55)
	private short screenHeigh;

	/**
	 * dpi
	 */
	@TLVAttribute(description = "dpi", tag = 56)
	private byte dpi;

	/**
	 * ram
	 */
	@TLVAttribute(description = "ram", tag = 57)
	private int ram;

	/**
	 * rom
	 */
	@TLVAttribute(description = "rom", tag = 58)
	private int rom;

	/**
	 * imsi
	 */
	@TLVAttribute(description = "imsi", tag = 59)
	private String imsi;

	/**
	 * imei
	 */
	@TLVAttribute(description = "imei", tag = 60)
	private String imei;

	/**
	 * 位置区码
	 */
	@TLVAttribute(description = "位置区码", tag = 62)
	private short localCode;

	/**
	 * 小区ID
	 */
	@TLVAttribute(description = "位置区码", tag = 63)
	private short cellID;

	/**
	 * 移动国家号
	 */
	@TLVAttribute(description = "移动国家号", tag = 64)
	private String mcc;

	/**
	 * 移动网号
	 */
	@TLVAttribute(description = "移动网号", tag = 65)
	private String mnc;

	/**
	 * 运营商
	 */
	@TLVAttribute(description = "运营商", tag = 66)
	private short operator;

	/**
	 * 网络类型
	 */
	@TLVAttribute(description = "网络类型", tag = 75)
	private short netType;

	/**
	 * 终端MAC地址
	 */
	@TLVAttribute(description = "商店编号", tag = 76)
	private String clientMac;

	/**
	 * 网络标识
	 */
	@TLVAttribute(description = "网络标识", tag = 1536)
	private int netID;

	/**
	 * framewrokVersion and expandFramewrokVersion are byte[] under tags 1501 and 1509, where
	 * FrameSessionRequest and FrameSessionResponse hold String values, so a version string must be
	 * turned into bytes before it is set here.
	 */
	@TLVAttribute(tag = 1501)
	private byte[] framewrokVersion;

	@TLVAttribute(tag = 1509)
	private byte[] expandFramewrokVersion;

	// 返回数据版本号
	public byte[] getFramewrokVersion() {
		return framewrokVersion;
	}

	/**
	 * Setters keep the caller's array without copying, so later edits to it change this request.
	 */
	public void setFramewrokVersion(byte[] framewrokVersion) {
		this.framewrokVersion = framewrokVersion;
	}

	public byte[] getExpandFramewrokVersion() {
		return expandFramewrokVersion;
	}

	public void setExpandFramewrokVersion(byte[] expandFramewrokVersion) {
		this.expandFramewrokVersion = expandFramewrokVersion;
	}

	public byte[] getSessionId() {
		return sessionId;
	}

	/**
	 * @param sessionId
	 *            the sessionId to set
	 */
	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getItemVersion() {
		return itemVersion;
	}

	public void setItemVersion(String itemVersion) {
		this.itemVersion = itemVersion;
	}

	public String getActionPath() {
		return actionPath;
	}

	public void setActionPath(String actionPath) {
		this.actionPath = actionPath;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public String getHsman() {
		return hsman;
	}

	public void setHsman(String hsman) {
		this.hsman = hsman;
	}

	/**
	 * channelID is tag 83, which FrameSessionRequest calls channelNo; that class's tag 69
	 * channelId has no field here.
	 */
	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public String getHstype() {
		return hstype;
	}

	public void setHstype(String hstype) {
		this.hstype = hstype;
	}

	/**
	 * packName is tag 2003, which FrameSessionRequest names marketPkg; clientVersion is tag 2001,
	 * its clientVer.
	 */
	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public int getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(int clientVersion) {
		this.clientVersion = clientVersion;
	}

	/**
	 * skdVersion carries tag 52, the tag FrameSessionRequest gives its sdkVersion, and both are
	 * ints, so one copies to the other directly.
	 */
	public int getSkdVersion() {
		return skdVersion;
	}

	public void setSkdVersion(int skdVersion) {
		this.skdVersion = skdVersion;
	}

	/**
	 * extPlat reads 0 until set; the initializer matches Java's default for a short.
	 */
	public short getExtPlat() {
		return extPlat;
	}

	public void setExtPlat(short extPlat) {
		this.extPlat = extPlat;
	}

	public short getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(short screenWidth) {
		this.screenWidth = screenWidth;
	}

	/**
	 * screenHeigh uses tag 55, like screenHeight in FrameSessionRequest; both are shorts, so
	 * values wrap past 32767.
	 */
	public short getScreenHeigh() {
		return screenHeigh;
	}

	public void setScreenHeigh(short screenHeigh) {
		this.screenHeigh = screenHeigh;
	}

	/**
	 * dpi is a byte: (byte) 240 is stored as -16.
	 */
	public byte getDpi() {
		return dpi;
	}

	public void setDpi(byte dpi) {
		this.dpi = dpi;
	}

	public int getRam() {
		return ram;
	}

	public void setRam(int ram) {
		this.ram = ram;
	}

	public int getRom() {
		return rom;
	}

	public void setRom(int rom) {
		this.rom = rom;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * localCode is tag 62, the tag FrameSessionRequest names lac; cellID is tag 63 in both
	 * classes.
	 */
	public short getLocalCode() {
		return localCode;
	}

	public void setLocalCode(short localCode) {
		this.localCode = localCode;
	}

	public short getCellID() {
		return cellID;
	}

	public void setCellID(short cellID) {
		this.cellID = cellID;
	}

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	/**
	 * operator is tag 66, operators in FrameSessionRequest.
	 */
	public short getOperator() {
		return operator;
	}

	public void setOperator(short operator) {
		this.operator = operator;
	}

	public short getNetType() {
		return netType;
	}

	public void setNetType(short netType) {
		this.netType = netType;
	}

	public String getClientMac() {
		return clientMac;
	}

	public void setClientMac(String clientMac) {
		this.clientMac = clientMac;
	}

	/**
	 * netID under tag 1536 matches netType2 in FrameSessionRequest; it is an int kept apart from
	 * the short netType under tag 75.
	 */
	public int getNetID() {
		return netID;
	}

	public void setNetID(int netID) {
		this.netID = netID;
	}

}
