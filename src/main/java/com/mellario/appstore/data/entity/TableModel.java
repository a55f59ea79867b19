/*
 * Plain data holders for tabbed menus: a MainTab pairs an optional TableModel header with its
 * ChildTab items, and each ChildTab may point back to its parent header.
 */
package com.mellario.appstore.data.entity;

public class TableModel {
	
	// 表头数据成员
	public int tabId;
	public String tabName;
	public int tabType;
	public String tabTitle;
	
	// 菜单类
	public final static class ChildTab {
		public int count;					// 数量
		public int state = 0;				// 标志
		public String label;				// label
		public String extra = null;			// extra参数
		public TableModel parent = null; 	// 所属菜单对象
	}
	
	// main类
	public final static class MainTab {
		public TableModel header;			// 表头，可以为null
		public ChildTab[] children;			// 该tab下面包含的菜单项
	}

}
