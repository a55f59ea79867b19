/*
 * Returns the pieces of a dynamically packed application: the lengths of its loc and cen parts,
 * the generated loc and cen byte arrays, an md5 string for loc plus cen, and a file id. These use
 * tags 5020010 to 5020014 and 5020005. Values are stored and returned as given.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class DynContentResponse extends BaseResponse {

	/**
	 * 5020010 --固定部分中loc长度 --整形
	 */
	@TLVAttribute(description = "固定部分中loc长度", tag = 5020010)
	private int locSize;

	/**
	 * 5020011 --固定部分中cen长度 --整形
	 */
	@TLVAttribute(description = "固定部分中cen长度", tag = 5020011)
	private int cenSize;

	/**
	 * 5020012 --动态生成的loc字节数组 --二进制
	 */
	@TLVAttribute(description = "动态生成的loc字节数组", tag = 5020012)
	private byte[] dynLoc;

	/**
	 * 5020013 --动态生成的cen字节数组 --二进制
	 */
	@TLVAttribute(description = "动态生成的cen字节数组", tag = 5020013)
	private byte[] dynCen;

	/**
	 * 5020014 --动态打包应用中固定部分数据组合(loc+cen)的md5 -- String
	 */
	@TLVAttribute(description = "动态打包应用中固定部分数据组合(loc+cen)的md5", tag = 5020014)
	private String md5;
	
	/**
	 * 5020005  --动态打包应用中固定部分数据组合(loc+cen)的fileid 供终端后续下载 -- String
	 */
	@TLVAttribute(description = "动态打包应用中固定部分数据组合(loc+cen)的fileid 供终端后续下载", tag = 5020005)
	private String fileid;

	public int getLocSize() {
		return locSize;
	}

	public void setLocSize(int locSize) {
		// locSize and cenSize are independent ints. Nothing here compares them with dynLoc.length
		// or dynCen.length, so a caller that relies on them matching must check this itself.
		this.locSize = locSize;
	}

	public int getCenSize() {
		return cenSize;
	}

	public void setCenSize(int cenSize) {
		this.cenSize = cenSize;
	}

	public byte[] getDynLoc() {
		return dynLoc;
	}

	public void setDynLoc(byte[] dynLoc) {
		this.dynLoc = dynLoc;
	}

	public byte[] getDynCen() {
		return dynCen;
	}

	public void setDynCen(byte[] dynCen) {
		this.dynCen = dynCen;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

}
