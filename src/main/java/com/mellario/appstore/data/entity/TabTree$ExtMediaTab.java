package com.mellario.appstore.data.entity;

/**
 * Points to a child item by tab and item position.
 */
public class TabTree$ExtMediaTab {
    final TabTree tree;
    public int tabPosition;
    public int itemPosition;

    public TabTree$ExtMediaTab(TabTree tree, final int tabPosition, final int itemPosition) {
        this.tree = tree;
        this.tabPosition = tabPosition;
        this.itemPosition = itemPosition;
    }
}
