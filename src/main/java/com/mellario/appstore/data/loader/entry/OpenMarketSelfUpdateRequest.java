/*
 * Holds the same self-update query fields as MarketSelfUpdateRequest under the same TLV tags, with
 * one addition: defineVer, an int under tag 11100, kept beside the client's appVer. The fields are
 * declared with sessionId first, and the class again offers only setters, getters and a reflective
 * toString. Unset numbers stay 0 and unset references stay null, with extPlat and netType2
 * initialised to 0 explicitly.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * @className: OpenMarketSelfUpdateRequest
 * @classDescription: 市场自身更新信息请求体
 */
public final class OpenMarketSelfUpdateRequest extends BaseRequest {
    // 会话ID 100
    @TLVAttribute(tag = 100)
    private byte[] sessionId;
    // 渠道号 83
    @TLVAttribute(tag = 83)
    private String channelNo;
    // 商店编码 84
    @TLVAttribute(tag = 84)
    private int storeId;
    // 应用包名 2003
    @TLVAttribute(tag = 2003)
    private String pkgName;
    // 客户端版本号 2001
    @TLVAttribute(tag = 2001)
    private int appVer;
    // 手机自定义版本号 11100
    @TLVAttribute(tag = 11100)
    private int defineVer;
    // 核心信息头 80
    @TLVAttribute(tag = 80)
    private short clientType;
    // MAC 76
    @TLVAttribute(tag = 76)
    private String clientMac;

    /************************* 厂商信息 ************************** */
    // 厂商 50
    @TLVAttribute(tag = 50)
    private String hsman;
    // 机型 51
    @TLVAttribute(tag = 51)
    private String hstype;
    // Android sdk 版本号 52
    @TLVAttribute(tag = 52)
    private int sdkVersion;
    // android extPlat 53
    @TLVAttribute(tag = 53)
    private short extPlat = 0;
    // 屏幕宽度 54
    @TLVAttribute(tag = 54)
    private short screenWidth;
    // 屏幕高度 55
    @TLVAttribute(tag = 55)
    private short screenHeight;
    // DPI 56
    @TLVAttribute(tag = 56)
    private byte dpi;
    // RAM 57
    @TLVAttribute(tag = 57)
    private int ramSize;
    // ROM 58
    @TLVAttribute(tag = 58)
    private int romSize;

    /************************* 手机信息 ************************** */
    // IMSI 59
    @TLVAttribute(tag = 59)
    private String imsi;
    // IMEI 60
    @TLVAttribute(tag = 60)
    private String imei;
    // LAC 62
    @TLVAttribute(tag = 62)
    private short lac;
    // CELLID 63
    @TLVAttribute(tag = 63)
    private short cellId;
    // MCC 64
    @TLVAttribute(tag = 64)
    private String mcc;
    // MNC 65
    @TLVAttribute(tag = 65)
    private String mnc;
    // 运营商 66
    @TLVAttribute(tag = 66)
    private short operators;
    // 网络类型 75
    @TLVAttribute(tag = 75)
    private short networkType;
    // 网络标识 1536
    @TLVAttribute(tag = 1536)
    private int netType2 = 0;

    /**
     * clientType is a short under tag 80, so it holds -32768 to 32767.
     */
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

    /**
     * hsman and hstype (tags 50 and 51) are free-form Strings and stay null until their setters
     * run.
     */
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
     * extPlat keeps its initial 0 unless setExtPlat is called.
     */
    public final short getExtPlat() {
        return extPlat;
    }

    public final void setExtPlat(short extPlat) {
        this.extPlat = extPlat;
    }

    /**
     * Screen sizes are shorts capped at 32767; a width of 40000 would have to be cast and would
     * wrap to -25536.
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
     * dpi is a signed byte; for readings above 127 mask with 0xFF, so a stored -96 gives 160.
     */
    public final byte getDpi() {
        return dpi;
    }

    public final void setDpi(byte dpi) {
        this.dpi = dpi;
    }

    /**
     * ramSize and romSize are ints, so each holds at most 2147483647 in whatever unit the caller
     * fills in.
     */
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

    /**
     * imsi and imei are Strings, so leading zeros and full length are kept as given.
     */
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
     * lac and cellId are shorts; a value cast from a larger int keeps only its low 16 bits.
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

    public final short getOperators() {
        return operators;
    }

    public final void setOperators(short operators) {
        this.operators = operators;
    }

    /**
     * networkType (tag 75, short) and netType2 (tag 1536, int) are two separate network fields,
     * each set on its own.
     */
    public final short getNetworkType() {
        return networkType;
    }

    public final void setNetworkType(short networkType) {
        this.networkType = networkType;
    }

    /**
     * netType2 stays 0 until setNetType2 is called.
     */
    public final int getNetType2() {
        return netType2;
    }

    public final void setNetType2(int netType2) {
        this.netType2 = netType2;
    }

    /**
     * Channel (tag 83) and store (tag 84) share their tags with MenuRequest's channelID and
     * storeId.
     */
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

    /**
     * pkgName (tag 2003) and appVer (tag 2001) match the tags MenuRequest uses for packName and
     * clientVersion.
     */
    public final String getPkgName() {
        return pkgName;
    }

    public final void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public final int getAppVer() {
        return appVer;
    }

    public final void setAppVer(int appVer) {
        this.appVer = appVer;
    }

    /**
     * Returns the same array that setSessionId stored; no copy is made in either direction, so the
     * caller and this request share its bytes.
     */
    public final byte[] getSessionId() {
        return sessionId;
    }

    public final void setSessionId(byte[] sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * defineVer, tag 11100, is the one field here that MarketSelfUpdateRequest lacks; it is an
     * independent int, not derived from appVer.
     */
    public final int getDefineVer() {
        return defineVer;
    }

    public final void setDefineVer(int defineVer) {
        this.defineVer = defineVer;
    }

    /**
     * Reflective DEFAULT_STYLE output lists defineVer among the other fields, plus any BaseRequest
     * fields, with null values shown as <null>.
     */
    @Override
    public final String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
    }
}
