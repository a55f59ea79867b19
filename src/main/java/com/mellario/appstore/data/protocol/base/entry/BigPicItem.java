/*
 * Describes one requested picture by resource id, picture type, picture version and list client
 * version, each bound to a TLV tag, with a hand-written toString for logging.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 图片请求值对象
 */
public class BigPicItem {

	@TLVAttribute(tag = 1500, description = "资源ID")
	private int id;
	@TLVAttribute(tag = 2511, description = "图片类型")
	private int picType;
	@TLVAttribute(tag = 2506, description = "图片版本")
	private String picVersion;
	@TLVAttribute(tag = 1537, description = "列表客户端版本")
	private int listClientVersion;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPicType() {
		return picType;
	}

	public void setPicType(int picType) {
		this.picType = picType;
	}

	public String getPicVersion() {
		return picVersion;
	}

	public void setPicVersion(String picVersion) {
		this.picVersion = picVersion;
	}

	public int getListClinetVersion() {
		return listClientVersion;
	}

	public void setListClinetVersion(int listClientVersion) {
		this.listClientVersion = listClientVersion;
	}
	/**
	 * Fields are joined with no separator and a null picVersion prints as empty, so an item with
	 * id 5, picType 1 and nothing else set gives
	 * id=[5]picType=[1]picVersion=[]listClinetVersion=[0].
	 */
	@Override
	public String toString() {
		StringBuffer msgBuffer = new StringBuffer();
		msgBuffer.append("id=[").append(id).append("]");
		msgBuffer.append("picType=[").append(picType).append("]");
		msgBuffer.append("picVersion=[").append(picVersion==null?"":picVersion).append("]");
		msgBuffer.append("listClinetVersion=[").append(listClientVersion).append("]");
		return msgBuffer.toString();
	}
}
