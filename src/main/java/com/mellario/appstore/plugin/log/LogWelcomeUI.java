/*
 * Mutable holder of six int settings with plain getters and setters; a Logger carries one through
 * setWelcomeui. The constructor sets item type, show type, list type and list sub type to 1, and
 * list id and list size to 0. The setters accept any int without checking it.
 */
package com.mellario.appstore.plugin.log;

public class LogWelcomeUI {

    private int itemType;

    private int listId;

    private int listSize;

    private int showType;

    private int listType;

    private int listSubType;

    public LogWelcomeUI() {
        super();
        itemType = 1;
        listId = 0;
        listSize = 0;
        showType = 1;
        listType = 1;
        listSubType = 1;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getListID() {
        return listId;
    }

    /**
     * The accessors use the ID spelling while the field is named listId, so callers must go
     * through getListID and setListID.
     */
    public void setListID(int listId) {
        this.listId = listId;
    }

    public int getListSize() {
        return listSize;
    }

    public void setListSize(int listSize) {
        this.listSize = listSize;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public int getListSubType() {
        return listSubType;
    }

    public void setListSubType(int listSubType) {
        this.listSubType = listSubType;
    }

}
