/*
 * Response bean for image addresses: after decoding, each kind of image result sits in its own
 * field under the annotated tag, mirroring the item fields of ImgUrlRequest (section icon 0x1263,
 * app icon 0x1264, preview 0x1265, push 0x1267, logo 0x126A, big picture 0x126B, e-book 0x1270,
 * URL list 0x1273). Every field is an object reference, so a slot that is never set stays null and
 * callers must check it before use. Accessors do no copying or checks.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 图片地址响应实体对象
 * 
 */
public class ImgUrlResponse extends BaseResponse {
    
	/**
	 * 应用icon
	 */
	@TLVAttribute(description = "应用Icon", tag = 0x1264)
    private ApkIconResponseItem apkIconResponseItem;
	

	/**
	 * 应用预览图
	 */
	@TLVAttribute(description = "应用预览图", tag = 0x1265)
    private PrePicResponseItem prePicResponseItem;
	
	/**
	 * push图
	 */
    @TLVAttribute(description = "push图", tag = 0x1267)
    private PushPicResponseItem pushPicResponseItem;
    
    
	/**
	 * LOGO图
	 */
    @TLVAttribute(description = "LOGO", tag = 0x126A)
    private LogoResponseItem logoResponseItem;
    
    
	/**
	 * 大图
	 */
    @TLVAttribute(description = "大图", tag = 0x126B)
    private BigPicResponseItem bigPicResponseItem;
    
    
    
    
    
	/**
	 * 栏目列表图标
	 */
    @TLVAttribute(description = "栏目Icon", tag = 0x1263)
    private SectionResponseItem sectionResponseItem;
    
    
    /**
     * E-book result, the counterpart of ImgUrlRequest.ebookRequest sent under 0x126f.
     */
    @TLVAttribute(description = "电子书返回", tag = 0x1270)
    private EbookResponse ebookResponse;
    
    
    /**
     * URLs for the ids sent in ImgUrlRequest.fileIds under tag 0x1272; typed as ArrayList, like
     * the request side.
     */
    @TLVAttribute(description = "FileId图片翻译后的url集合", tag = 0x1273)
    private ArrayList<String> urlList;
    
	/**
	 * Returns null if no app icon result was set.
	 */
	public ApkIconResponseItem getApkIconResponseItem() {
		return apkIconResponseItem;
	}

	public void setApkIconResponseItem(ApkIconResponseItem apkIconResponseItem) {
		this.apkIconResponseItem = apkIconResponseItem;
	}

	public PrePicResponseItem getPrePicResponseItem() {
		return prePicResponseItem;
	}

	public void setPrePicResponseItem(PrePicResponseItem prePicResponseItem) {
		this.prePicResponseItem = prePicResponseItem;
	}

	public PushPicResponseItem getPushPicResponseItem() {
		return pushPicResponseItem;
	}

	public void setPushPicResponseItem(PushPicResponseItem pushPicResponseItem) {
		this.pushPicResponseItem = pushPicResponseItem;
	}

	public LogoResponseItem getLogoResponseItem() {
		return logoResponseItem;
	}

	public void setLogoResponseItem(LogoResponseItem logoResponseItem) {
		this.logoResponseItem = logoResponseItem;
	}

	public BigPicResponseItem getBigPicResponseItem() {
		return bigPicResponseItem;
	}

	public void setBigPicResponseItem(BigPicResponseItem bigPicResponseItem) {
		this.bigPicResponseItem = bigPicResponseItem;
	}

	public SectionResponseItem getSectionResponseItem() {
		return sectionResponseItem;
	}

	public void setSectionResponseItem(SectionResponseItem sectionResponseItem) {
		this.sectionResponseItem = sectionResponseItem;
	}

	public EbookResponse getEbookResponse() {
		return ebookResponse;
	}

	public void setEbookResponse(EbookResponse ebookResponse) {
		this.ebookResponse = ebookResponse;
	}
	
	@Override
	public String toString(){
		// Reflective dump including superclass fields; nested items such as LogoResponseItem are
		// printed through their own toString, so a logo shows in its bracketed form inside this
		// output.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}

	/**
	 * @param urlList the urlList to set
	 */
	public void setUrlList(ArrayList<String> urlList) {
		// Stores the list reference as given; later changes to the caller's list show through
		// getUrlList.
		this.urlList = urlList;
	}

	/**
	 * @return the urlList
	 */
	public ArrayList<String> getUrlList() {
		// Returns the stored list itself, not a copy, and null if none was set.
		return urlList;
	}
    
	
}
