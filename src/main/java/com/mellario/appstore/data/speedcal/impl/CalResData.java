package com.mellario.appstore.data.speedcal.impl;

/**
 * 测速资源相关的数据
 *
 */
public class CalResData {

	//请求的资源类型
	private int resType = 1;
	//资源对应的id
	private int id = 0;
	//资源对应的版本号
	private int ver = 0;
	//下载文件起始位置
	private long startPos = 0;
	//下载文件MD5值
	private String md5 = null;
	//下载文件最终大小
	private long fileSize = 0;

	/**
	 *@return 请求的资源类型
	 */
	public int getResType() {
		return resType;
	}
	/**
	 * @param 请求的资源类型
	 */
	public void setResType(int resType) {
		this.resType = resType;
	}
	
	/**
	 * 资源对应的id
	 * @return 资源对应的id
	 */
	public int getId() {
		return id;
	}
	/**
	 * 资源对应的id
	 * @param 资源对应的id
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * 资源对应的版本号
	 * @return 资源对应的版本号
	 */
	public int getVer() {
		return ver;
	}
	/**
	 * 资源对应的版本号
	 * @param 资源对应的版本号
	 */
	public void setVer(int ver) {
		this.ver = ver;
	}
	/**
	 * @return 下载文件起始位置
	 */
	public long getStartPos() {
		return startPos;
	}
	/**
	 * 下载文件起始位置
	 * @param 下载文件起始位置
	 */
	public void setStartPos(long startPos) {
		this.startPos = startPos;
	}
	/**
	 * 下载文件最终MD5值
	 * @return 下载文件最终MD5值
	 */
	public String getMd5() {
		return md5;
	}
	/**
	 * 下载文件最终MD5值
	 * @param 下载文件最终MD5值
	 */
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	/**
	 * 下载文件最终大小
	 * @return 下载文件最终大小
	 */
	public long getFileSize() {
		return fileSize;
	}
	/**
	 * 下载文件最终大小
	 * @param 下载文件最终大小
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
