/*
 * Holds an image URL request: seven nested item fields, one per image kind (section icons, app
 * icons, previews, metro, push, big images and ebooks), next to sdk version, dpi, network type,
 * session id and client type. Each nested field pairs with the ImgUrlResponse field of the same
 * description under another tag, for example 4700 here with 4707 there. Fields left unset read
 * null or 0, and accessors only store and return references.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class ImgUrlRequest extends BaseRequest {

	/**
	 * sdkVersion, dpi and netType use tags 52, 56 and 75, the same tags FrameSessionRequest gives
	 * its sdkVersion, dpi and networkType.
	 */
	@TLVAttribute(description = "平台sdk版本", tag = 52)
	private int sdkVersion;

	/**
	 * dpi is a byte, so a value of 240 must be cast and becomes -16.
	 */
	@TLVAttribute(description = "dpi", tag = 56)
	private byte dpi;

	@TLVAttribute(description = "网络类型", tag = 75)
	private short netType;

	/**
	 * 栏目Icon
	 */
	@TLVAttribute(description = "栏目Icon", tag = 4700)
	private SectionItems sectionItems;

	/**
	 * 应用Icon
	 */
	@TLVAttribute(description = "应用Icon", tag = 4702)
	private ApkIconItems appIconItems;

	/**
	 * 应用预览图
	 */
	@TLVAttribute(description = "应用预浏览图", tag = 4703)
	private PrePicItem prePicItem;

	/**
	 * metro图
	 */
	@TLVAttribute(description = "metro图", tag = 4704)
	private MetroPicRequstItem metroPicRequstItem;

	/**
	 * push图
	 */
	@TLVAttribute(description = "push图", tag = 4705)
	private PushPicItem pushPicItem;

	/**
	 * 大图
	 */
	@TLVAttribute(description = "大图", tag = 4713)
	private BigPicItem bigPicItem;
	
	/**
	 * 电子书请求
	 */
	@TLVAttribute(description = "电子书请求", tag = 4719)
	private EbookRequest ebookRequest;
	
    /**
     * Tag 100 holds a byte[] that is stored and returned by reference, not copied.
     */
    @TLVAttribute(tag = 100)
    private byte[]  sessionId;
	
	@TLVAttribute(tag = 80)
	private int clientType;

	public int getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(int sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public byte getDpi() {
		return dpi;
	}

	public void setDpi(byte dpi) {
		this.dpi = dpi;
	}

	public short getNetType() {
		return netType;
	}

	public void setNetType(short netType) {
		this.netType = netType;
	}

    public byte[] getSessionId() {
        return sessionId;
    }

    public void setSessionId(byte[] sessionId) {
        this.sessionId = sessionId;
    }

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	/**
	 * The nested items are plain references; each getter returns the stored object, so changes
	 * made through it show in this request.
	 */
	public MetroPicRequstItem getMetroPicRequstItem() {
		return metroPicRequstItem;
	}

	public void setMetroPicRequstItem(MetroPicRequstItem metroPicRequstItem) {
		this.metroPicRequstItem = metroPicRequstItem;
	}

	public PrePicItem getPrePicItem() {
		return prePicItem;
	}

	public void setPrePicItem(PrePicItem prePicItem) {
		this.prePicItem = prePicItem;
	}

	public PushPicItem getPushPicItem() {
		return pushPicItem;
	}

	public void setPushPicItem(PushPicItem pushPicItem) {
		this.pushPicItem = pushPicItem;
	}

	public SectionItems getSectionItems() {
		return sectionItems;
	}

	public void setSectionItems(SectionItems sectionItems) {
		this.sectionItems = sectionItems;
	}

	public ApkIconItems getAppIconItems() {
		return appIconItems;
	}

	public void setAppIconItems(ApkIconItems appIconItems) {
		this.appIconItems = appIconItems;
	}

	public BigPicItem getBigPicItem() {
		return bigPicItem;
	}

	public void setBigPicItem(BigPicItem bigPicItem) {
		this.bigPicItem = bigPicItem;
	}

	public EbookRequest getEbookRequest() {
		return ebookRequest;
	}

	public void setEbookRequest(EbookRequest ebookRequest) {
		this.ebookRequest = ebookRequest;
	}

	/**
	 * reflectionToString prints each nested item through that item's own toString, and null for
	 * items never set.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}
}
