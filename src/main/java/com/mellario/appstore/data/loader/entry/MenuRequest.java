/*
 * Carries channel, store, market package and version plus handset, SIM and network details for a
 * menu query, each field bound to a numeric TLV tag. The tags match those of
 * MarketSelfUpdateRequest (50 to 66, 75, 76, 83, 84, 1536, 2001, 2003) even where the Java names
 * differ. It adds two raw byte arrays under tags 1501 and 1509. The class is not final and has no
 * toString of its own, so printing it uses whatever BaseRequest or Object provides.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class MenuRequest extends BaseRequest {

    @TLVAttribute(description = "厂商", tag = 50)
    private String hsman;
    /**
     * channelID uses tag 83, the tag that MarketSelfUpdateRequest names channelNo.
     */
    @TLVAttribute(description = "渠道编号", tag = 83)
    private String channelID;

    @TLVAttribute(description = "商店编号", tag = 84)
    private int storeId;
    @TLVAttribute(description = "机型", tag = 51)
    private String hstype;
    /**
     * packName and clientVersion sit under tags 2003 and 2001, where the self-update requests keep
     * pkgName and appVer.
     */
    @TLVAttribute(description = "市场包名", tag = 2003)
    private String packName;

    @TLVAttribute(description = "客户端版本", tag = 2001)
    private int clientVersion;

    /**
     * skdVersion is the int behind tag 52, matching sdkVersion in the self-update requests.
     */
    @TLVAttribute(description = "android版本", tag = 52)
    private int skdVersion;
    /**
     * Screen width and height are shorts, so each holds at most 32767.
     */
    @TLVAttribute(description = "屏幕宽", tag = 54)
    private short screenWidth;
    @TLVAttribute(description = "屏幕高", tag = 55)
    private short screenHeigh;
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
    /**
     * localCode takes tag 62, which MarketSelfUpdateRequest calls lac; like cellID below it is a
     * short limited to -32768 through 32767.
     */
    @TLVAttribute(description = "位置区码", tag = 62)
    private short localCode;
    @TLVAttribute(description = "位置区码", tag = 63)
    private short cellID;
    /**
     * mcc and mnc stay Strings, keeping any leading zero in the codes.
     */
    @TLVAttribute(description = "移动国家号", tag = 64)
    private String mcc;
    @TLVAttribute(description = "移动网号", tag = 65)
    private String mnc;
    @TLVAttribute(description = "运营商", tag = 66)
    private short operator;
    @TLVAttribute(description = "网络类型", tag = 75)
    private short netType;
    /**
     * clientMac is a String under tag 76, the same tag and type as clientMac in the self-update
     * requests.
     */
    @TLVAttribute(description = "商店编号", tag = 76)
    private String clientMac;
    /**
     * netID has no initializer, yet as an int it starts at 0, the same value netType2 gets
     * explicitly in the self-update requests.
     */
    @TLVAttribute(description = "网络标识", tag = 1536)
    private int netID;
    // FW_VER字段
    @TLVAttribute(tag = 1501)
    private byte[] framewrokVersion;
    // EXP_FW_VER字段
    @TLVAttribute(tag = 1509)
    private byte[] expandFramewrokVersion;

    /**
     * extPlat is set to 0 explicitly, matching its Java default, and changes through setExtPlat.
     */
    @TLVAttribute(description = "扩展平台", tag = 53)
    private short extPlat = 0;

    public String getHsman() {
        return this.hsman;
    }

    public void setHsman(String hsman) {
        this.hsman = hsman;
    }

    public String getChannelID() {
        return this.channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public int getStoreId() {
        return this.storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getHstype() {
        return this.hstype;
    }

    public void setHstype(String hstype) {
        this.hstype = hstype;
    }

    public String getPackName() {
        return this.packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public int getClientVersion() {
        return this.clientVersion;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public int getSkdVersion() {
        return this.skdVersion;
    }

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

    public short getScreenWidth() {
        return this.screenWidth;
    }

    public void setScreenWidth(short screenWidth) {
        this.screenWidth = screenWidth;
    }

    public short getScreenHeigh() {
        return this.screenHeigh;
    }

    public void setScreenHeigh(short screenHeigh) {
        this.screenHeigh = screenHeigh;
    }

    public byte getDpi() {
        return this.dpi;
    }

    public void setDpi(byte dpi) {
        this.dpi = dpi;
    }

    public int getRam() {
        return this.ram;
    }

    public void setRam(int ram) {
        this.ram = ram;
    }

    public int getRom() {
        return this.rom;
    }

    public void setRom(int rom) {
        this.rom = rom;
    }

    public String getImsi() {
        return this.imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImei() {
        return this.imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public short getLocalCode() {
        return this.localCode;
    }

    public void setLocalCode(short localCode) {
        this.localCode = localCode;
    }

    public short getCellID() {
        return this.cellID;
    }

    public void setCellID(short cellID) {
        this.cellID = cellID;
    }

    public String getMcc() {
        return this.mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMnc() {
        return this.mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public short getOperator() {
        return this.operator;
    }

    public void setOperator(short operator) {
        this.operator = operator;
    }

    public short getNetType() {
        return this.netType;
    }

    public void setNetType(short netType) {
        this.netType = netType;
    }

    /**
     * @return the clientMac
     */
    public String getClientMac() {
        return this.clientMac;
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
        return this.netID;
    }

    /**
     * @param netID the netID to set
     */
    public void setNetID(int netID) {
        this.netID = netID;
    }

    /**
     * Returns the stored framework version array itself; setFramewrokVersion keeps the caller's
     * array without copying, so edits through either reference are shared.
     */
    public byte[] getFramewrokVersion() {
        return framewrokVersion;
    }

    public void setFramewrokVersion(byte[] framewrokVersion) {
        this.framewrokVersion = framewrokVersion;
    }

    /**
     * Same sharing rule as the framework version array: the tag-1509 array is stored and returned
     * by reference.
     */
    public byte[] getExpandFramewrokVersion() {
        return expandFramewrokVersion;
    }

    public void setExpandFramewrokVersion(byte[] expandFramewrokVersion) {
        this.expandFramewrokVersion = expandFramewrokVersion;
    }

}
