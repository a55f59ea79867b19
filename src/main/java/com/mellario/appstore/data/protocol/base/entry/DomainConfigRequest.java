/*
 * Request bean for the domain configuration lookup. It nests the list of requested domain types
 * under tag 304 as a DomainConfigItems. It then adds a device profile: maker, model, Android
 * version, extension platform, screen size and dpi, RAM and ROM, IMSI and IMEI, location codes,
 * MCC and MNC, and operator. After that come the client version, channel, store id, network type,
 * clientMac, province, city, package name, network id and a first-request flag. Every field has
 * its own TLV tag and plain accessors, and toString prints all of them, inherited BaseRequest
 * fields included, by reflection.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class DomainConfigRequest extends BaseRequest {

    public DomainConfigItems getDomainConfigItems() {
        return domainConfigItems;
    }

    public void setDomainConfigItems(DomainConfigItems domainConfigItems) {
        this.domainConfigItems = domainConfigItems;
    }

    public String getHsman() {
        return hsman;
    }

    public void setHsman(String hsman) {
        this.hsman = hsman;
    }

    public String getHstype() {
        return hstype;
    }

    public void setHstype(String hstype) {
        this.hstype = hstype;
    }

    public int getSkdVersion() {
        return skdVersion;
    }

    public void setSkdVersion(int skdVersion) {
        this.skdVersion = skdVersion;
    }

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

    public short getScreenHeigh() {
        return screenHeigh;
    }

    public void setScreenHeigh(short screenHeigh) {
        this.screenHeigh = screenHeigh;
    }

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

    public short getOperator() {
        return this.operator;
    }

    public void setOperator(short operator) {
        this.operator = operator;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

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

    public short getNetType() {
        return netType;
    }

    public void setNetType(short netType) {
        this.netType = netType;
    }

    public String getClientMac() {
        return this.clientMac;
    }

    public String getProvince() {
        return this.province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClientMac(String clientMac) {
        this.clientMac = clientMac;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public int getNetID() {
        return netID;
    }

    public void setNetID(int netID) {
        this.netID = netID;
    }

    public byte getFirstReq() {
        return firstReq;
    }

    public void setFirstReq(byte firstReq) {
        this.firstReq = firstReq;
    }

    /**
     * A nested object rather than a bare list, so the items sit two levels down. Tag 304 holds tag
     * 600, whose entries each hold a tag 305 domain type.
     */
    @TLVAttribute(tag = 304, description = "域请求项集和")
    private DomainConfigItems domainConfigItems;

    @TLVAttribute(tag = 50, description = "厂商")
    private String hsman;

    @TLVAttribute(tag = 51, description = "机型")
    private String hstype;

    /**
     * skdVersion is the int under tag 52, described as the Android version. It is the same tag
     * DetailRequest uses for sdkVer.
     */
    @TLVAttribute(tag = 52, description = "android版本")
    private int skdVersion;

    @TLVAttribute(tag = 53, description = "扩展平台")
    private short extPlat;

    /**
     * Screen width and height are shorts, so values above 32767 do not fit.
     */
    @TLVAttribute(tag = 54, description = "屏幕宽")
    private short screenWidth;

    @TLVAttribute(tag = 55, description = "屏幕高")
    private short screenHeigh;

    @TLVAttribute(tag = 56, description = "dpi")
    private byte dpi;

    /**
     * RAM and ROM are ints, and this class fixes no unit for them.
     */
    @TLVAttribute(tag = 57, description = "ram")
    private int ram;

    @TLVAttribute(tag = 58, description = "rom")
    private int rom;

    /**
     * IMSI and IMEI are held as strings, so leading zeros survive as given.
     */
    @TLVAttribute(tag = 59, description = "imsi")
    private String imsi;

    @TLVAttribute(tag = 60, description = "imei")
    private String imei;

    /**
     * The location area code and cellID are shorts under tags 62 and 63.
     */
    @TLVAttribute(tag = 62, description = "位置区码")
    private short localCode;

    @TLVAttribute(tag = 63, description = "位置区码")
    private short cellID;

    /**
     * MCC and MNC are strings, unlike the numeric operator code under tag 66.
     */
    @TLVAttribute(tag = 64, description = "移动国家号")
    private String mcc;

    @TLVAttribute(tag = 65, description = "移动网号")
    private String mnc;

    @TLVAttribute(tag = 66, description = "运营商")
    private short operator;

    /**
     * The client version uses tag 2001. DetailRequest and DayWondfulDataResponse use that tag for
     * the app version.
     */
    @TLVAttribute(tag = 2001, description = "客户端版本")
    private int clientVersion;

    /**
     * The channel id uses tag 83, the same tag as channelNo in DetailRequest.
     */
    @TLVAttribute(tag = 83, description = "渠道编号")
    private String channelID;

    @TLVAttribute(tag = 84, description = "商店编号")
    private int storeId;

    @TLVAttribute(tag = 75, description = "网络类型")
    private short netType;

    /**
     * clientMac, province and city are free-form strings under tags 76 to 78, and none is
     * validated here.
     */
    @TLVAttribute(tag = 76, description = "商店编号")
    private String clientMac;

    @TLVAttribute(tag = 77, description = "省份")
    private String province;

    @TLVAttribute(tag = 78, description = "城市")
    private String city;

    /**
     * packName uses tag 2003, the package-name tag that DetailRequest and DetailResponse also use.
     */
    @TLVAttribute(tag = 2003, description = "市场包名")
    private String packName;

    @TLVAttribute(tag = 1536, description = "网络标识")
    private int netID;

    /**
     * firstReq is a byte flag. Per its description, 1 marks the initial request and 0 any later
     * one, but other values are not rejected here.
     */
    @TLVAttribute(tag = 300, description = "是否是初始1:初始请求,0:不是初始请求")
    private byte firstReq;

    public String toString() {
        return ToStringBuilder.reflectionToString(this,
                ToStringStyle.DEFAULT_STYLE);
    }
}
