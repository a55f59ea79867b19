package com.mellario.appstore.data.protocol.base.entry.list;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 列表节点.
 */
public class ListNode {
    /**
     * 列表ID.
     */
    @TLVAttribute(tag = 1500, description = "列表ID")
	private int nodeId;

    /**
     * 显示风格. 0：文字+icon（默认） 
     * 
     * 1：纯图片（大图片）
     * 
     * 3：个性大图
     */
    @TLVAttribute(tag = 1506, description = "显示风格 0：文字+icon（默认）  1：纯图片（大图片）"
    		+ "3：个性大图")
	private byte showType;
    
    /**
     * 列表类型。1或者null：为通用列表，内容为APK或者列表 2-电子书列表，3-壁纸列表，4-铃声列表
     */
    @TLVAttribute(tag = 1545, description = "列表类型。1或者null：为通用列表，内容为APK或者列表 "
    		+ "2-电子书列表，3-壁纸列表，4-铃声列表")
	private byte listType;
    
    /**
     * 列表推荐理由.
     */
    @TLVAttribute(tag = 1600, description = "列表推荐理由")
	private String recommend;
    
    /**
     * 图片的fileId，市场banner图才会有fileId.
     */
    @TLVAttribute(tag = 1636, description = "图片的fileid，市场banner图才会有fileId")
	private String fileId;
	
    /**
     * 显示样式 0：单层显示（默认）
     * 
     * 1：两层显示 
     */
    @TLVAttribute(tag = 1637, description = "显示样式 0：单层显示（默认） "
    		+ "1：两层显示 ")
	private byte viewType;
    
    /**
     * 列表描述
     */
    @TLVAttribute(tag = 1642, description = "列表描述")
	private String description;
    
    /**
     * iconFileId reuses the same eight-digit tag as AppNode.iconFileId.
     */
    @TLVAttribute(tag = 40410016)
	private String iconFileId;
    
	public String getIconFileId() {
		return iconFileId;
	}

	public void setIconFileId(String iconFileId) {
		this.iconFileId = iconFileId;
	}

	/**
	 * getter method.
	 * 
	 * @see ListNode#nodeId
	 * @return the nodeId
	 */
	
	public int getNodeId() {
		return nodeId;
	}

	/**
	 * setter method.
	 * 
	 * @see ListNode#nodeId
	 * @param nodeId
	 *            the nodeId to set
	 */
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	/**
	 * getter method.
	 * 
	 * @see ListNode#showType
	 * @return the showType
	 */
	public byte getShowType() {
		// showType adds value 3, a personalised large image, beyond the values AppNode documents.
		return showType;
	}

	/**
	 * setter method.
	 * 
	 * @see ListNode#showType
	 * @param showType
	 *            the showType to set
	 */
	public void setShowType(byte showType) {
		this.showType = showType;
	}

	/**
	 * getter method.
	 * 
	 * @see ListNode#listType
	 * @return the listType
	 */
	public byte getListType() {
		// listType 1, or absent, is a generic list of APKs or sublists; 2 is ebooks, 3 wallpapers,
		// 4 ringtones. An absent tag reads as 0 in this byte field, so treat 0 like 1.
		return listType;
	}

	/**
	 * setter method.
	 * 
	 * @see ListNode#listType
	 * @param listType
	 *            the listType to set
	 */
	public void setListType(byte listType) {
		this.listType = listType;
	}

	/**
	 * getter method.
	 * 
	 * @see ListNode#recommend
	 * @return the recommend
	 */
	
	public String getRecommend() {
		return recommend;
	}

	/**
	 * setter method.
	 * 
	 * @see ListNode#recommend
	 * @param recommend
	 *            the recommend to set
	 */
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	/**
	 * getter method.
	 * 
	 * @see ListNode#fileId
	 * @return the fileId
	 */
	
	public String getFileId() {
		return fileId;
	}

	/**
	 * setter method.
	 * 
	 * @see ListNode#fileId
	 * @param fileId
	 *            the fileId to set
	 */
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	/**
	 * getter method.
	 * 
	 * @see ListNode#viewType
	 * @return the viewType
	 */
	public byte getViewType() {
		// viewType 0 is single-layer display and is the default; 1 is two-layer display.
		return viewType;
	}

	/**
	 * setter method.
	 * 
	 * @see ListNode#viewType
	 * @param viewType
	 *            the viewType to set
	 */
	public void setViewType(byte viewType) {
		this.viewType = viewType;
	}

	/**
	 * getter method.
	 * 
	 * @see ListNode#description
	 * @return the description
	 */
	
	public String getDescription() {
		return description;
	}

	/**
	 * setter method.
	 * 
	 * @see ListNode#description
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	
    
    
}
