/*
 * Holds the image URL results, one nested object per kind, each matching the ImgUrlRequest item
 * with the same description: 4707 section icon, 4708 app icon, 4709 preview, 4710 metro, 4711
 * push, 4715 big image and 4720 ebook. None of the fields has an initializer, so a kind never set
 * reads null. The accessors only store and return references.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class ImgUrlResponse extends BaseResponse {

	/**
	 * 栏目Icon
	 */
	@TLVAttribute(description = "栏目Icon", tag = 4707)
	private SectionResponseItem sectionResponseItem;

	/**
	 * 应用Icon
	 */
	@TLVAttribute(description = "应用Icon", tag = 4708)
	private ApkIconResponseItem apkIconResponseItem;

	/**
	 * 应用预览图
	 */
	@TLVAttribute(description = "应用预览图", tag = 4709)
	private PrePicResponseItem prePicResponseItem;

	/**
	 * metro应用预览图
	 */
	@TLVAttribute(description = "metro应用预览图", tag = 4710)
	private MetroItem metroItem;

	/**
	 * push图
	 */
	@TLVAttribute(description = "push图", tag = 4711)
	private PushPicResponseItem pushPicResponseItem;

	/**
	 * 大图
	 */
	@TLVAttribute(description = "大图", tag = 4715)
	private BigPicResponseItem bigPicResponseItem;
	
	/**
	 * 电子书返回
	 */
	@TLVAttribute(description = "电子书返回", tag = 4720)
	private EbookResponse ebookResponse;

	/**
	 * Each getter returns the stored object itself, or null if that kind was never set, so callers
	 * check for null before reading it.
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

	public MetroItem getMetroItem() {
		return metroItem;
	}

	public void setMetroItem(MetroItem metroItem) {
		this.metroItem = metroItem;
	}

	public PushPicResponseItem getPushPicResponseItem() {
		return pushPicResponseItem;
	}

	public void setPushPicResponseItem(
			PushPicResponseItem pushPicResponseItem) {
		this.pushPicResponseItem = pushPicResponseItem;
	}

	public BigPicResponseItem getBigPicResponseItem() {
		return bigPicResponseItem;
	}

	public void setBigPicResponseItem(BigPicResponseItem bigPicResponseItem) {
		this.bigPicResponseItem = bigPicResponseItem;
	}

	/**
	 * sectionResponseItem is declared first but its accessors come last; method order has no
	 * bearing on the tags.
	 */
	public SectionResponseItem getSectionResponseItem() {
		return sectionResponseItem;
	}

	public void setSectionResponseItem(
			SectionResponseItem sectionResponseItem) {
		this.sectionResponseItem = sectionResponseItem;
	}

	public EbookResponse getEbookResponse() {
		return ebookResponse;
	}

	public void setEbookResponse(EbookResponse ebookResponse) {
		this.ebookResponse = ebookResponse;
	}

	/**
	 * Output lists all seven nested fields plus any superclass fields, printing null for kinds
	 * never set.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}
}
