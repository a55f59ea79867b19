/*
 * Request bean asking the server for image addresses: a caller fills the session and device fields
 * plus whichever per-kind item objects it needs, and the TLV codec maps each annotated field to
 * the tag in its annotation. Each item field here pairs with a field in ImgUrlResponse, for
 * example fileIds under 0x1272 against urlList under 0x1273 and logoItem under 0x1268 against
 * logoResponseItem under 0x126A. All accessors are plain field reads and writes with no validation
 * or copying, and toString dumps every field by reflection.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 图片地址请求实体对象
 * 
 */
public class ImgUrlRequest extends BaseRequest {
	
////////////////////////////BaseRequest公共部分//////////////////////////////////
	
	/**
	 * 会话id
	 */
	@TLVAttribute(tag = 0x64)
	private byte[] sessionId;
	
	/**
	 * 用户请求类型
	 */
	@TLVAttribute(tag = 0x50)
	private int clientType;
	
	/**
     * android版本
     */
    @TLVAttribute(description = "平台sdk版本", tag = 0x34)
    private int sdkVersion;
    
    /**
     * dpi
     */
    @TLVAttribute(description = "dpi", tag = 0x38)
    private byte dpi;

    /**
     * 网络类型
     */
    @TLVAttribute(description = "网络类型", tag = 0x4B)
    private short netType;
    
////////////////////////////具体业务请求//////////////////////////////////

	/**
	 * 栏目列表图标
	 */
    @TLVAttribute(description = "栏目Icon", tag = 0x125C)
    private SectionItems sectionItems;
    
    /**
     * 客户端的应用icon
     */
    @TLVAttribute(description = "应用Icon", tag = 0x125E)
    private ApkIconItems appIconItems;
    
    /**
     * 预览图
     */
    @TLVAttribute(description = "应用预浏览图", tag = 0x125F)
    private PrePicItem prePicItem;
    
    /**
     * Push image item; its counterpart in ImgUrlResponse is pushPicResponseItem under tag 0x1267.
     */
    @TLVAttribute(description = "push图", tag = 0x1261)
    private PushPicItem pushPicItem;
   
    /**
     * Logo image item, whose LogoItem carries channel, store and screen size; the matching result
     * slot is ImgUrlResponse.logoResponseItem under 0x126A.
     */
    @TLVAttribute(description = "LOGO图", tag = 0x1268)
    private LogoItem logoItem;
    
    /**
     * Big picture item, paired with bigPicResponseItem under 0x126B in the response.
     */
    @TLVAttribute(description = "大图", tag = 0x1269)
    private BigPicItem bigPicItem;
    
    /**
     * E-book sub-request, paired with ebookResponse under tag 0x1270 in ImgUrlResponse.
     */
    @TLVAttribute(description = "电子书请求", tag = 0x126f)
    private EbookRequest ebookRequest;
    
    /**
     * File ids whose image URLs are wanted; the field is typed as ArrayList rather than List, so
     * callers must pass that concrete class, and the URLs are read from ImgUrlResponse.getUrlList.
     */
    @TLVAttribute(description = "FileId图片翻译的集合", tag = 0x1272)
    private ArrayList<String> fileIds;
    
    
    
    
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

	/**
	 * Returns the stored array itself, so changes the caller makes to it change this request.
	 */
	public byte[] getSessionId() {
		return sessionId;
	}

	/**
	 * Keeps the caller's array by reference; no copy is made and null is accepted.
	 */
	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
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

	public LogoItem getLogoItem() {
		return logoItem;
	}

	public void setLogoItem(LogoItem logoItem) {
		this.logoItem = logoItem;
	}
	
	public EbookRequest getEbookRequest() {
		return ebookRequest;
	}

	public void setEbookRequest(EbookRequest ebookRequest) {
		this.ebookRequest = ebookRequest;
	}

	@Override
	public String toString(){
		// Uses commons-lang reflection, which walks the class and its superclasses and prints each
		// non-transient field in the Class@hash[name=value,...] form, with arrays such as
		// sessionId shown element by element.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}

	/**
	 * @param fileIds the fileIds to set
	 */
	public void setFileIds(ArrayList<String> fileIds) {
		// Keeps the caller's list by reference, so elements added to it afterwards become part of
		// this request.
		this.fileIds = fileIds;
	}

	/**
	 * @return the fileIds
	 */
	public ArrayList<String> getFileIds() {
		return fileIds;
	}

	
}
