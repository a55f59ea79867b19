package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * Request item for one large picture; tags 1500, 2511, 2506 and 1537 define its wire form.
 */
public class BigPicItem {

	@TLVAttribute(tag = 1500, description = "资源ID")
	private int id;

	@TLVAttribute(tag = 2511, description = "图片类型")
	private int picType;

	/**
	 * Version is text, not a number, so versions compare as strings.
	 */
	@TLVAttribute(tag = 2506, description = "图片版本")
	private String picVersion;

	/**
	 * The field name is spelled Clinet; the accessors keep that spelling.
	 */
	@TLVAttribute(tag = 1537, description = "列表客户端版本")
	private int listClinetVersion;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the picType
	 */
	public int getPicType() {
		return picType;
	}

	/**
	 * @param picType
	 *            the picType to set
	 */
	public void setPicType(int picType) {
		this.picType = picType;
	}

	/**
	 * @return the picVersion
	 */
	public String getPicVersion() {
		return picVersion;
	}

	/**
	 * @param picVersion
	 *            the picVersion to set
	 */
	public void setPicVersion(String picVersion) {
		this.picVersion = picVersion;
	}

	/**
	 * @return the listClinetVersion
	 */
	public int getListClinetVersion() {
		return listClinetVersion;
	}

	/**
	 * @param listClinetVersion
	 *            the listClinetVersion to set
	 */
	public void setListClinetVersion(int listClinetVersion) {
		this.listClinetVersion = listClinetVersion;
	}

	@Override
	public String toString() {
		// A null version prints as empty brackets instead of "null".
		StringBuffer strb = new StringBuffer();
		strb.append("id=[").append(id).append("]");
		strb.append("picType=[").append(picType).append("]");
		strb.append("picVersion=[").append(picVersion == null ? "" : picVersion)
				.append("]");
		strb.append("listClinetVersion=[").append(listClinetVersion)
				.append("]");
		return strb.toString();
	}
}
