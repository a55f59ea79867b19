package com.mellario.appstore.activity.setting;

/**
 * Kind of settings row, set by each subclass constructor.
 */
public enum Type {
	/*** 标题 */
	TITLE, /*** 列表 */
	LIST, /*** 检查 */
	CHECKBOX, /*** 按钮 */
	BUTTON, /*** 标签 */
	LABEL;
}
