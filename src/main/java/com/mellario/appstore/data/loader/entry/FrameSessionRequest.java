/*
 * Holds the data sent in a request whose paired FrameSessionResponse returns a session id and two
 * version strings: client, channel and store identity, the client's current directory and extended
 * frame data versions, and device, screen, SIM, cell and network details. Each field carries a
 * numeric tag through @TLVAttribute, and the same tags recur across this package, such as 1501 and
 * 1509 on the version strings here and in FrameSessionResponse. Setters store each argument as
 * given, with no range or null checks, and toString renders every field by reflection.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Final, with every accessor final too, so no subclass can add tagged fields or change how a value
 * is stored or read.
 */
public final class FrameSessionRequest extends BaseRequest {

    // 终端类型
    @TLVAttribute(tag = 80)
    private short   clientType;

    // 渠道编号
    @TLVAttribute(tag = 83)
    private String  channelNo;

    // 商店编号
    @TLVAttribute(tag = 84)
    private int     storeId;

    // 客户端版本号
    @TLVAttribute(tag = 2001)
    private int     clientVer;

    // 目录数据版本号
    @TLVAttribute(tag = 1501)
    private String  frameDataVer              = null;

    // 前端UI扩展框架数据版本号
    @TLVAttribute(tag = 1509)
    private String  extFrameDataVer          = null;

    // 终端分辨率格式
    @TLVAttribute(tag = 1534)
    private byte    frameStyle;

    // 通信方式
    @TLVAttribute(tag = 75)
    private short   networkType;

    // 终端MAC地址
    @TLVAttribute(tag = 76)
    private String  clientMac;

    // 厂商名称
    @TLVAttribute(tag = 50)
    private String  hsman;

    // 机型名称
    @TLVAttribute(tag = 51)
    private String  hstype;

    // Android API版本
    @TLVAttribute(tag = 52)
    private int     sdkVersion;

    // 扩展平台
    @TLVAttribute(tag = 53)
    private short   extPlat                   = 0;

    // 屏幕宽度
    @TLVAttribute(tag = 54)
    private short   screenWidth;

    // 屏幕高度
    @TLVAttribute(tag = 55)
    private short   screenHeight;

    // DPI
    @TLVAttribute(tag = 56)
    private byte    dpi;

    // RAM大小
    @TLVAttribute(tag = 57)
    private int     ramSize;

    // ROM大小
    @TLVAttribute(tag = 58)
    private int     romSize;

    // 客户端IMSI
    @TLVAttribute(tag = 59)
    private String  imsi;

    // IMEI
    @TLVAttribute(tag = 60)
    private String  imei;

    // 所在基站的位置区码
    @TLVAttribute(tag = 62)
    private short   lac;

    // 所在基站的小区ID
    @TLVAttribute(tag = 63)
    private short   cellId;

    // 国家编号
    @TLVAttribute(tag = 64)
    private String  mcc;

    // 移动网编号
    @TLVAttribute(tag = 65)
    private String  mnc;

    // 运营商
    @TLVAttribute(tag = 66)
    private short   operators;

    // 渠道号， 为字符串形式
    @TLVAttribute(tag = 69)
    private String  channelId;

    // 应用市场包名
    @TLVAttribute(tag = 2003)
    private String  marketPkg;

    // 网络状态标识
    @TLVAttribute(tag = 1536)
    private int     netType2                  = 0;

    public final short getClientType() {
        return this.clientType;
    }

    /**
     * clientType, networkType, extPlat, lac, cellId, operators, screenWidth and screenHeight are
     * shorts: an int from the caller must be cast, and anything past 32767 wraps, as (short) 40000
     * gives -25536.
     */
    public final void setClientType(short clientType) {
        this.clientType = clientType;
    }

    public final String getChannelNo() {
        return this.channelNo;
    }

    public final void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    /**
     * storeId reads 0 until set, as do the other int, short and byte fields; only the String
     * fields start as null.
     */
    public final int getStoreId() {
        return this.storeId;
    }

    public final void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public final int getClientVer() {
        return this.clientVer;
    }

    public final void setClientVer(int clientVer) {
        this.clientVer = clientVer;
    }

    /**
     * Null until set; FrameSessionResponse also holds tag 1501 as a String, so a version it
     * returns fits this setter with no conversion.
     */
    public final String getFrameDataVer() {
        return this.frameDataVer;
    }

    public final void setFrameDataVer(String frameDataVer) {
        this.frameDataVer = frameDataVer;
    }

    /**
     * Tag 1509 follows the same rule as 1501: a String here and in FrameSessionResponse, null
     * until set.
     */
    public final String getExtFrameDataVer() {
        return this.extFrameDataVer;
    }

    public final void setExtFrameDataVer(String extFrameDataVer) {
        this.extFrameDataVer = extFrameDataVer;
    }

    public final byte getFrameStyle() {
        return this.frameStyle;
    }

    /**
     * frameStyle is a byte, so only -128 to 127 fit; a caller passing an int must cast it.
     */
    public final void setFrameStyle(byte frameStyle) {
        this.frameStyle = frameStyle;
    }

    public final String getClientMac() {
        return this.clientMac;
    }

    public final void setClientMac(String clientMac) {
        this.clientMac = clientMac;
    }

    public final String getHsman() {
        return this.hsman;
    }

    public final void setHsman(String hsman) {
        this.hsman = hsman;
    }

    public final String getHstype() {
        return this.hstype;
    }

    public final void setHstype(String hstype) {
        this.hstype = hstype;
    }

    public final int getSdkVersion() {
        return this.sdkVersion;
    }

    public final void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * The initializer sets 0, the same value Java gives an unset short, so removing it changes
     * nothing.
     */
    public final short getExtPlat() {
        return this.extPlat;
    }

    public final void setExtPlat(short extPlat) {
        this.extPlat = extPlat;
    }

    public final short getScreenWidth() {
        return this.screenWidth;
    }

    public final void setScreenWidth(short screenWidth) {
        this.screenWidth = screenWidth;
    }

    public final short getScreenHeight() {
        return this.screenHeight;
    }

    public final void setScreenHeight(short screenHeight) {
        this.screenHeight = screenHeight;
    }

    public final byte getDpi() {
        return this.dpi;
    }

    /**
     * dpi is a byte: a value of 240 must be cast and is stored as -16, and getDpi returns it that
     * way.
     */
    public final void setDpi(byte dpi) {
        this.dpi = dpi;
    }

    public final int getRamSize() {
        return this.ramSize;
    }

    public final void setRamSize(int ramSize) {
        this.ramSize = ramSize;
    }

    public final int getRomSize() {
        return this.romSize;
    }

    public final void setRomSize(int romSize) {
        this.romSize = romSize;
    }

    public final String getImsi() {
        return this.imsi;
    }

    /**
     * imsi, imei and clientMac are free Strings; nothing here checks length or format, and null is
     * stored as given.
     */
    public final void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public final String getImei() {
        return this.imei;
    }

    public final void setImei(String imei) {
        this.imei = imei;
    }

    public final short getLac() {
        return this.lac;
    }

    public final void setLac(short lac) {
        this.lac = lac;
    }

    public final short getCellId() {
        return this.cellId;
    }

    public final void setCellId(short cellId) {
        this.cellId = cellId;
    }

    public final String getMcc() {
        return this.mcc;
    }

    /**
     * mcc and mnc are Strings, so any leading zeros the caller passes are kept, which an int field
     * would drop.
     */
    public final void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public final String getMnc() {
        return this.mnc;
    }

    public final void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public final short getOperators() {
        return this.operators;
    }

    public final void setOperators(short operators) {
        this.operators = operators;
    }

    public final short getNetworkType() {
        return this.networkType;
    }

    public final void setNetworkType(short networkType) {
        this.networkType = networkType;
    }

    public final String getChannelId() {
        return this.channelId;
    }

    /**
     * channelId under tag 69 and channelNo under tag 83 are separate fields; setting one leaves
     * the other unchanged.
     */
    public final void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public final String getMarketPkg() {
        return this.marketPkg;
    }

    public final void setMarketPkg(String marketPkg) {
        this.marketPkg = marketPkg;
    }

    public final int getNetType2() {
        return this.netType2;
    }

    /**
     * netType2 under tag 1536 is an int kept apart from the short networkType under tag 75; it
     * reads 0 until set.
     */
    public final void setNetType2(int netType2) {
        this.netType2 = netType2;
    }

    @Override
    public final String toString() {
        // reflectionToString walks this class and its superclasses, skipping static and transient
        // fields, so each new field shows up in the text with no change here, IMSI, IMEI and MAC
        // values included.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
    }
}
