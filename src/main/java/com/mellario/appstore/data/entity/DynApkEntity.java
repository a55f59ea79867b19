/*
 * Plain holder for two sizes, two byte arrays, an MD5 string and a file id, with a getter and
 * setter for each field; the setters store the arrays by reference without copying them.
 */
package com.mellario.appstore.data.entity;

/**
 * 动态更新包头文件存储对象
 * 
 */
public class DynApkEntity {

	private int locSize;
	private int cenSize;
	private String md5;
	private byte[] dynLoc;
	private byte[] dynCen;
	private String fileid;
	public int getLocSize() {
		return locSize;
	}
	public void setLocSize(int locSize) {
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
