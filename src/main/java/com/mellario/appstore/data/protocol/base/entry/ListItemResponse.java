/*
 * Response bean for one page of a list: after decoding it holds the list id and version, the
 * page's nodes as CompositeNode objects, paging data (start, offset, hasMore) and display hints
 * such as title, list type, column style, price flag and badge bytes. Its id, version, start and
 * offset share tags with ListItemRequest, and per its description offset is the value to pass to
 * ListItemRequest.setStart for the following page while isHasMore() is true. All accessors are
 * plain field access, and lists and arrays are handed out by reference.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.appstore.data.protocol.base.entry.list.CompositeNode;
import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 服务端响应消息体
 * 功能: 获取列表内容使用
 * 
 * 
 */
public class ListItemResponse extends BaseResponse {
    
    /**
     * 列表id
     */
	@TLVAttribute(description = "列表id", tag = 0x5DC)
    private int id;
    
    /**
     * 列表版本
     */
	@TLVAttribute(description = "列表版本", tag = 0x5DD)
    private String itemVersion;
    
    /**
     * 列表节点
     */
    @TLVAttribute(description = "列表节点", tag = 0x5EA)
    private ArrayList<CompositeNode> nodeList;
    
    /**
     * 是否有一下页，0:没有; 1:有
     */
    @TLVAttribute(description = "是否有一下页，0:没有; 1:有", tag = 0xDBF)
    private boolean hasMore;
    
    /**
     * 起始偏移
     */
    @TLVAttribute(description = "起始偏移", tag = 0x5DE)
    private int start;
    
    /**
     * 结束偏移，用作下一次请求的起始偏移量
     */
    @TLVAttribute(description = "结束偏移，用作下一次请求的起始偏移量", tag = 0x5DF)
    private int offset;

    /**
     * 列表标题
     */
    @TLVAttribute(description = "列表标题", tag = 0x65C)
    private String listTitle;
    
    /**
     * 列表类型 【1或者null：为通用列表，内容为APK或者列表 2-电子书列表，3-壁纸列表，4-铃声列表】
     */
    @TLVAttribute(description = "列表类型。1或者null：为通用列表，内容为APK或者列表 2-电子书列表，3-壁纸列表，4-铃声列表", tag = 0x609)
    private byte listType;
    
    /**
     * 显示类型 【1：显示单列 2：显示双列】
     */
    @TLVAttribute(description = "显示类型 。1：显示单列 2：显示双列", tag = 0x644)
    private byte style;
    
    /**
     * 是否显示价格【0-不显示，缺省；1-显示】
     */
    @TLVAttribute(description = "是否显示价格。0-不显示，缺省；1-显示", tag = 0x60A)
    private byte isShowPrice;
    
    /**
     * 应用角标内容
     */
    @TLVAttribute(description = "内部应用角标", tag = 0x5FF)
    private byte[] marks;
    
    /**
     * 分页地址
     */
    @TLVAttribute(tag = 40410014)
    private ArrayList<String> pageUrls;
    
    /**
     * List id under 0x5DC, the same tag the request sends its id under.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemVersion() {
        return itemVersion;
    }
    
    /**
     * Returns the stored list itself; null when it was never set.
     */
    public ArrayList<String> getPageUrls() {
		return pageUrls;
	}

	public void setPageUrls(ArrayList<String> pageUrls) {
		this.pageUrls = pageUrls;
	}

	public void setItemVersion(String itemVersion) {
        this.itemVersion = itemVersion;
    }

    /**
     * A Java boolean defaults to false, so a response whose flag was never set reads as having no
     * further page.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    /**
     * Feed this into ListItemRequest.setStart; e.g. start 0 and offset 20 here lead to a next
     * request with start 20.
     */
    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Returns the stored list or null if never set; iterating a null list throws
     * NullPointerException, so check first.
     */
    public ArrayList<CompositeNode> getNodeList() {
        return nodeList;
    }

    public void setNodeList(ArrayList<CompositeNode> nodeList) {
        this.nodeList = nodeList;
    }

    public String getListTitle() {
        return listTitle;
    }

    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
    }

    /**
     * Reads 0 if never set, since a primitive byte has no null; the description lists codes 1 to
     * 4.
     */
    public byte getListType() {
        return listType;
    }

    public void setListType(byte listType) {
        this.listType = listType;
    }

    public byte getStyle() {
        return style;
    }

    public void setStyle(byte style) {
        this.style = style;
    }

	/**
	 * Reads 0 if never set, which the description gives as the default of not showing the price.
	 */
	public byte getIsShowPrice() {
		return isShowPrice;
	}

	public void setIsShowPrice(byte isShowPrice) {
		this.isShowPrice = isShowPrice;
	}

	/**
	 * Returns the stored badge bytes by reference, or null if none were set.
	 */
	public byte[] getMarks() {
		return marks;
	}

	public void setMarks(byte[] marks) {
		this.marks = marks;
	}
    
}
