package com.mellario.appstore.widgets.pref;

/**
 * Kind of settings row, set by each subclass constructor.
 */
public enum Type {
    /**
     * 标题
     */
    TITLE,
    /**
     * 列表项
     */
    LIST,
    /**
     * 复选框
     */
    CHECKBOX,
    /**
     * 按钮
     */
    BUTTON,
    /**
     * 标签
     */
    LABEL;

}
