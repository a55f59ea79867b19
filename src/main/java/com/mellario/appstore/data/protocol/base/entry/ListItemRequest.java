/*
 * Request bean for fetching one page of a content list: it carries the session id, the list id and
 * version, a paging window (start, offset) and a large block of device, network and store details,
 * each bound to a TLV tag by its annotation. ListItemResponse uses the same tags for id (0x5DC),
 * itemVersion (0x5DD), start (0x5DE) and offset (0x5DF), and its offset is described as the start
 * of the next request. Every accessor is a plain field read or write with no range checks, so
 * numeric fields left unset keep Java's default of 0.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 服务端请求消息体
 * 功能: 获取列表内容使用
 * 
 * 
 */
public class ListItemRequest extends BaseRequest {

    ////////////////////////////BaseRequest公共部分//////////////////////////////////
	
	/**
	 * 会话id
	 */
	@TLVAttribute(tag = 0x64)
	private byte[] sessionId;
	
    ////////////////////////////具体业务请求//////////////////////////////////
	
    /**
     * 请求的列表id
     */
    @TLVAttribute(tag = 0x5DC)
    private int id;
    
    /**
     * 列表版本
     */
    @TLVAttribute(tag = 0x5DD)
    private String itemVersion;
    
    /**
     * 资讯链接
     */
    @TLVAttribute(tag = 0x7EB)
    private String actionPath;

    /**
     * 起始偏移
     */
    @TLVAttribute(tag = 0x5DE)
    private int start;

    /**
     * 数据量偏移
     */
    @TLVAttribute(tag = 0x5DF)
    private int offset;

    /**
     * 厂商
     */
    @TLVAttribute(description = "厂商", tag = 0x32)
    private String hsman;

    /**
     * 渠道编号
     */
    @TLVAttribute(description = "渠道编号", tag = 0x53)
    private String channelID;

    /**
     * 商店编号
     */
    @TLVAttribute(description = "商店编号", tag = 0x54)
    private int storeId;

    /**
     * 机型
     */
    @TLVAttribute(description = "机型", tag = 0x33)
    private String hstype;
    
    /**
     * 市场包名
     */
    @TLVAttribute(description = "市场包名", tag = 0x7D3)
    private String packName;
    

    /**
     * 客户端版本
     */
    @TLVAttribute(description = "客户端版本", tag = 0x7D1)
    private int clientVersion;
    
    /**
     * SDK版本
     */
    @TLVAttribute(description = "android版本", tag = 0x34)
    private int skdVersion;
    
    /**
     * 扩展平台
     */
    @TLVAttribute(description = "扩展平台", tag = 0x35)
    private short extPlat = 0;

    /**
     * 屏幕宽
     */
    @TLVAttribute(description = "屏幕宽", tag = 0x36)
    private short screenWidth;
    
    /**
     * 屏幕高
     */
    @TLVAttribute(description = "屏幕高", tag = 0x37)
    private short screenHeigh;
    
    /**
     * dpi
     */
    @TLVAttribute(description = "dpi", tag = 0x38)
    private byte dpi;
    
    /**
     * ram
     */
    @TLVAttribute(description = "ram", tag = 0x39)
    private int ram;
    
    /**
     * rom
     */
    @TLVAttribute(description = "rom", tag = 0x3A)
    private int rom;
    
    /**
     * imsi
     */
    @TLVAttribute(description = "imsi", tag = 0x3B)
    private String imsi;
    
    /**
     * imei
     */
    @TLVAttribute(description = "imei", tag = 0x3C)
    private String imei;
    
    /**
     * 位置区码
     */
    @TLVAttribute(description = "位置区码", tag = 0x3E)
    private short localCode;
    
    /**
     * 小区id
     */
    @TLVAttribute(description = "位置区码", tag = 0x3F)
    private short cellID;
    
    /**
     * 移动国家号
     */
    @TLVAttribute(description = "移动国家号", tag = 0x40)
    private String mcc;
    
    /**
     * 移动网号
     */
    @TLVAttribute(description = "移动网号", tag = 0x41)
    private String mnc;
    
    /**
     * 运营商
     */
    @TLVAttribute(description = "运营商", tag = 0x42)
    private short operator;

    /**
     * 网络类型
     */
    @TLVAttribute(description = "网络类型", tag = 0x4B)
    private short netType;
    
    /**
     * 客户端MAC地址
     */
    @TLVAttribute(description = "商店编号", tag = 0x4C)
    private String clientMac;
    
    /**
     * 网络标识
     */
    @TLVAttribute(description = "网络标识", tag = 0x600)
    private int netID;
    
    /**
     * 框架版本
     */
    @TLVAttribute(tag = 0x5DD)
    private byte[] frameworkVersion;
    
    /**
     * 扩展框架版本
     */
    @TLVAttribute(tag = 0x5E5)
    private byte[] expandFrameworkVersion;
    
	/**
	 * Session id under tag 0x64, the same tag ImgUrlRequest uses for its session id.
	 */
	public byte[] getSessionId() {
		return sessionId;
	}

	/**
	 * Stores the caller's array by reference; null is accepted without a check.
	 */
	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * List id under tag 0x5DC; ListItemResponse carries its id under the same tag.
	 */
	public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * List version string under 0x5DD, the tag ListItemResponse uses for its itemVersion.
     */
    public String getItemVersion() {
        return itemVersion;
    }

    public void setItemVersion(String itemVersion) {
        this.itemVersion = itemVersion;
    }

    /**
     * String under its own tag 0x7EB, independent of the numeric list id.
     */
    public String getActionPath() {
		return actionPath;
	}

	public void setActionPath(String actionPath) {
		this.actionPath = actionPath;
	}

	/**
	 * First position of the page; for the next page take the previous
	 * ListItemResponse.getOffset(), e.g. a reply with offset 20 gives a next request with start
	 * 20.
	 */
	public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    /**
     * Sent under 0x5DF, the tag ListItemResponse reuses for its end offset.
     */
    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Vendor string under tag 0x32; the model string travels separately under 0x33.
     */
    public String getHsman() {
        return hsman;
    }

    public void setHsman(String hsman) {
        this.hsman = hsman;
    }

    /**
     * Channel number kept as a string under 0x53, the same tag LogoItem uses.
     */
    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    /**
     * Store number under 0x54, shared with LogoItem; reads 0 if never set.
     */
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

    public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	/**
	 * Client version as an int under 0x7D1, separate from the package name under 0x7D3.
	 */
	public int getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(int clientVersion) {
		this.clientVersion = clientVersion;
	}

	/**
	 * Platform SDK level under tag 0x34, the same tag ImgUrlRequest uses for sdkVersion.
	 */
	public int getSkdVersion() {
		return skdVersion;
	}

	public void setSkdVersion(int skdVersion) {
		this.skdVersion = skdVersion;
	}

	/**
	 * The field is initialized to 0 explicitly, which equals the Java default, so a request that
	 * never calls setExtPlat carries 0.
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

    /**
     * Takes a short, range -32768 to 32767; a caller narrowing an int such as 40000 with a cast
     * would store -25536.
     */
    public void setScreenWidth(short screenWidth) {
        this.screenWidth = screenWidth;
    }

    public short getScreenHeigh() {
        return screenHeigh;
    }

    public void setScreenHeigh(short screenHeigh) {
        this.screenHeigh = screenHeigh;
    }

    /**
     * Byte field, range -128 to 127, under tag 0x38 shared with ImgUrlRequest.dpi.
     */
    public byte getDpi() {
        return dpi;
    }

    /**
     * A caller casting a dpi of 240 to byte stores -16, since 240 - 256 = -16.
     */
    public void setDpi(byte dpi) {
        this.dpi = dpi;
    }

    /**
     * Plain int under 0x39; the unit of the value is up to the caller.
     */
    public int getRam() {
        return ram;
    }

    public void setRam(int ram) {
        this.ram = ram;
    }

    /**
     * Plain int under 0x3A, set independently of ram.
     */
    public int getRom() {
        return rom;
    }

    public void setRom(int rom) {
        this.rom = rom;
    }

    /**
     * Subscriber identity kept as a string, so any leading zeros survive.
     */
    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    /**
     * Device identity kept as a string under 0x3C.
     */
    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Short under 0x3E; an int code above 32767 narrowed by a cast turns negative.
     */
    public short getLocalCode() {
        return localCode;
    }

    public void setLocalCode(short localCode) {
        this.localCode = localCode;
    }

    /**
     * Short under 0x3F; a cast of 50000 to short would store -15536.
     */
    public short getCellID() {
        return cellID;
    }

    public void setCellID(short cellID) {
        this.cellID = cellID;
    }

    /**
     * Kept as a string, so a code written with leading zeros, such as "01", keeps them, which an
     * int field would lose.
     */
    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    /**
     * Kept as a string under 0x41 for the same reason as mcc.
     */
    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    /**
     * Short under tag 0x42; reads 0 if never set.
     */
    public short getOperator() {
        return operator;
    }

    public void setOperator(short operator) {
        this.operator = operator;
    }

    /**
     * Network type under 0x4B, the same tag ImgUrlRequest uses.
     */
    public short getNetType() {
		return netType;
	}

	public void setNetType(short netType) {
		this.netType = netType;
	}

	/**
	 * Client MAC address string under tag 0x4C.
	 */
	public String getClientMac() {
		return clientMac;
	}

	public void setClientMac(String clientMac) {
		this.clientMac = clientMac;
	}

	/**
	 * Int under tag 0x600, separate from netType.
	 */
	public int getNetID() {
		return netID;
	}

	public void setNetID(int netID) {
		this.netID = netID;
	}

	/**
	 * Returns the stored array itself, so changes to it alter this request.
	 */
	public byte[] getFrameworkVersion() {
		return frameworkVersion;
	}

	/**
	 * Stores the caller's array without copying; null is accepted.
	 */
	public void setFrameworkVersion(byte[] frameworkVersion) {
		this.frameworkVersion = frameworkVersion;
	}

	/**
	 * Byte array under tag 0x5E5; stored by reference the same way as frameworkVersion.
	 */
	public byte[] getExpandFrameworkVersion() {
		return expandFrameworkVersion;
	}

	public void setExpandFrameworkVersion(byte[] expandFrameworkVersion) {
		// Keeps the caller's array reference; null is accepted without a check.
		this.expandFrameworkVersion = expandFrameworkVersion;
	}

}
