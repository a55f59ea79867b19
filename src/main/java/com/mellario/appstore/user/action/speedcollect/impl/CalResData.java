package com.mellario.appstore.user.action.speedcollect.impl;

/**
 * Describes a downloaded resource such as a ring or wallpaper. resType alone defaults to 1, not 0;
 * the ring and wallpaper reports send only id and fileSize.
 */
public class CalResData {

    // 资源类型
    private int resType = 1;

    // 资源id
    private int id = 0;

    // 资源版本
    private int ver = 0;

    // 起始位置
    private long startPos = 0;

    // 资源校验码
    private String md5 = null;

    // 资源大小
    private long fileSize = 0;
    
    /**
     * @return the resType
     */
    public int getResType() {
        return resType;
    }

    /**
     * @param resType the resType to set
     */
    public void setResType(int resType) {
        this.resType = resType;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the ver
     */
    public int getVer() {
        return ver;
    }

    /**
     * @param ver the ver to set
     */
    public void setVer(int ver) {
        this.ver = ver;
    }

    /**
     * @return the startPos
     */
    public long getStartPos() {
        return startPos;
    }

    /**
     * @param startPos the startPos to set
     */
    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    /**
     * @return the md5
     */
    public String getMd5() {
        return md5;
    }

    /**
     * @param md5 the md5 to set
     */
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * @return the fileSize
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * @param fileSize the fileSize to set
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
