package com.mellario.appstore.data.protocol.base.entry.list;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 复合节点.
 */
public class CompositeNode {
    /**
     * 节点id 类似资源id.
     */
    @TLVAttribute(tag = 1612, description = "节点id 类似资源id")
    private int nodeId;

    /**
     * 节点名称.
     */
    @TLVAttribute(tag = 1504, description = "节点名称")
    private String nodeName;

    /**
     * 序号，用于排序.
     */
    @TLVAttribute(tag = 1619, description = "序号，用于排序")
    private int sortNumber;

    /**
     * 集合节点.
     */
    @TLVAttribute(tag = 1620, description = " 集合节点")
    private CollectionNode collectionNode;

    /**
     * 应用节点.
     */
    @TLVAttribute(tag = 1621, description = "应用节点")
    private AppNode appNode;

    /**
     * 列表节点.
     */
    @TLVAttribute(tag = 1622, description = "列表节点")
    private ListNode listNode;

    /**
     * 壁纸节点.
     */
    @TLVAttribute(tag = 1631, description = "壁纸节点")
    private WallpaperNode wallpaperNode;

    /**
     * 铃声节点.
     */
    @TLVAttribute(tag = 1632, description = "铃声节点")
    private RingNode ringNode;

    /**
     * 链接节点.
     */
    @TLVAttribute(tag = 1633, description = "链接节点")
    private UrlNode urlNode;

    /**
     * 页面节点.
     */
    @TLVAttribute(tag = 1634, description = "页面节点")
    private PageNode pageNode;

    /**
     * getter method.
     * 
     * @see CompositeNode#nodeId
     * @return the nodeId
     */
    public int getNodeId() {
        // nodeId here uses tag 1612, while ListNode and CollectionNode carry their ids on tag
        // 1500; the tags are not interchangeable.
        return nodeId;
    }

    /**
     * setter method.
     * 
     * @see CompositeNode#nodeId
     * @param nodeId
     *            the nodeId to set
     */
    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * getter method.
     * 
     * @see CompositeNode#nodeName
     * @return the nodeName
     */
    public String getNodeName() {
        return nodeName;
    }

    /**
     * setter method.
     * 
     * @see CompositeNode#nodeName
     * @param nodeName
     *            the nodeName to set
     */
    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    /**
     * getter method.
     * 
     * @see CompositeNode#sortNumber
     * @return the sortNumber
     */
    public int getSortNumber() {
        // sortNumber orders sibling nodes; this class does no sorting itself, so consumers must
        // sort on it.
        return sortNumber;
    }

    /**
     * setter method.
     * 
     * @see CompositeNode#sortNumber
     * @param sortNumber
     *            the sortNumber to set
     */
    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    /**
     * getter method.
     * 
     * @see CompositeNode#appNode
     * @return the appNode
     */
    public AppNode getAppNode() {
        // A CompositeNode holds at most one typed child in practice; every child reference
        // defaults to null, so readers should test each getter rather than assume a kind.
        return appNode;
    }

    /**
     * setter method.
     * 
     * @see CompositeNode#appNode
     * @param appNode
     *            the appNode to set
     */
    public void setAppNode(AppNode appNode) {
        this.appNode = appNode;
    }

    /**
     * getter method.
     * 
     * @see CompositeNode#listNode
     * @return the listNode
     */
    public ListNode getListNode() {
        return listNode;
    }

    /**
     * setter method.
     * 
     * @see CompositeNode#listNode
     * @param listNode
     *            the listNode to set
     */
    public void setListNode(ListNode listNode) {
        this.listNode = listNode;
    }

    /**
     * getter method.
     * 
     * @see CompositeNode#wallpaperNode
     * @return the wallpaperNode
     */
    public WallpaperNode getWallpaperNode() {
        return wallpaperNode;
    }

    /**
     * setter method.
     * 
     * @see CompositeNode#wallpaperNode
     * @param wallpaperNode
     *            the wallpaperNode to set
     */
    public void setWallpaperNode(WallpaperNode wallpaperNode) {
        this.wallpaperNode = wallpaperNode;
    }

    /**
     * getter method.
     * 
     * @see CompositeNode#ringNode
     * @return the ringNode
     */
    public RingNode getRingNode() {
        return ringNode;
    }

    /**
     * setter method.
     * 
     * @see CompositeNode#ringNode
     * @param ringNode
     *            the ringNode to set
     */
    public void setRingNode(RingNode ringNode) {
        this.ringNode = ringNode;
    }

    /**
     * getter method.
     * 
     * @see CompositeNode#urlNode
     * @return the urlNode
     */
    public UrlNode getUrlNode() {
        return urlNode;
    }

    /**
     * setter method.
     * 
     * @see CompositeNode#urlNode
     * @param urlNode
     *            the urlNode to set
     */
    public void setUrlNode(UrlNode urlNode) {
        this.urlNode = urlNode;
    }

    /**
     * getter method.
     * 
     * @see CompositeNode#pageNode
     * @return the pageNode
     */
    public PageNode getPageNode() {
        return pageNode;
    }

    /**
     * setter method.
     * 
     * @see CompositeNode#pageNode
     * @param pageNode
     *            the pageNode to set
     */
    public void setPageNode(PageNode pageNode) {
        this.pageNode = pageNode;
    }

    /**
     * setter method.
     * 
     * @see CompositeNode#collectionNode
     * @param collectionNode
     *            the collectionNode to set
     */
    public void setCollectionNode(CollectionNode collectionNode) {
        this.collectionNode = collectionNode;
    }

    /**
     * getter method.
     * 
     * @see CompositeNode#collectionNode
     * @return the collectionNode
     */
    public CollectionNode getCollectionNode() {
        // collectionNode lets a CollectionNode nest inside a CompositeNode, which nests inside a
        // CollectionNode, so the tree can be arbitrarily deep and walkers should recurse.
        return collectionNode;
    }

}
