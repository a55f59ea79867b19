/*
 * Groups a typed, identified list of CompositeNode entries with a description, and each field is
 * bound to a TLV tag. CompositeNode can itself hold a CollectionNode under tag 1620, so the two
 * classes nest into a recursive tree.
 */
package com.mellario.appstore.data.protocol.base.entry.list;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 集合节点.
 */
public class CollectionNode {
    /**
     * 集合类型.
     */
    @TLVAttribute(tag = 1624, description = "集合类型, 8：市场banner")
    private int type;

    /**
     * 列表ID.
     */
    @TLVAttribute(tag = 1500, description = "列表ID")
    private int nodeId;

    /**
     * 列表项.
     */
    @TLVAttribute(tag = 1625, description = "列表项")
    private ArrayList<CompositeNode> nodeList;

    /**
     * 集合描述,分类下面的描述.
     */
    @TLVAttribute(tag = 1609, description = "集合描述 ,分类下面的描述")
    private String description;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it affect this
     * node; it is null until setNodeList is called.
     */
    public ArrayList<CompositeNode> getNodeList() {
        return nodeList;
    }

    public void setNodeList(ArrayList<CompositeNode> nodeList) {
        this.nodeList = nodeList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
