/*
 * A lazily created singleton, with no locking, that resetInstance discards. loadTabs builds up to
 * five Tab entries from MainTab data, keeping only tabs whose title matches an entry of
 * Constants.mediaTypes ignoring case, each with up to five children. Children whose parent title
 * is "3" and whose count is 3 or 4 are recorded in media slots 1 and 2. The index accessors check
 * against tabCount and return null, 0 or -1 when out of range. isEnabled always returns false.
 */
package com.mellario.appstore.data.entity;

import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;

public class TabTree {

	public static String EMPTY = new String();

	private static TabTree instance = null;

	private int tabCount;
	
	/**
	 * Holds at most five tabs and three media slots; loadTabs enforces both limits.
	 */
	private final Tab[] tabs = new Tab[5];

	private final ExtMediaTab[] mediaTabs = new ExtMediaTab[3];

	private TabTree() {
	}

	public static void resetInstance(){
		instance=null;
	}
	
	public static TabTree getInstance() {
		if (instance == null) {
			instance = new TabTree();
		}
		return instance;
	}

	public static boolean isEnabled() {
		return false;
	}

	/** 路径中默认排序的后缀 **/
	public static String getDefaultSuffix() {
		return "默";
	}


	public final void loadTabs(TableModel.MainTab[] tabs) {
		// A null argument leaves the previously loaded tabs and media slots as they were.
		if (tabs == null) {
			return;
		}

		for (int i = 0; i < 3; i++) {
			mediaTabs[i] = null;
		}

		// Only tabCount is reset. Slots of tabs past the new count keep objects from an earlier
		// load, and the index accessors ignore them.
		tabCount = 0;
		// Only the first five input tabs are examined, even if some are skipped as non-media. With
		// seven input tabs, the last two are never checked.
		int len = Math.min(tabs.length, 5);
		for (int i = 0; i < len; i++) {
			TableModel.MainTab tab = tabs[i];
			String tabType = tab.header.tabTitle;
			boolean matched = false;
			for (int j = 0; j < Constants.mediaTypes.length; j++) {
				if (tabType != null && tabType.equalsIgnoreCase(Constants.mediaTypes[j])) {
					matched = true;
					break;
				}
			}
			if (!matched) {
				continue;
			}
			Tab ct = new Tab(tab.header.tabName, tab.header.tabId);
			int len2 = Math.min(tab.children.length, 5);
			// channels is sized to the number of children kept, which addItem needs because it
			// writes channels[count].
			ct.channels = new String[len2];
			for (int j = 0; j < len2; j++) {
				ct.addItem(tab.children[j].label, tab.children[j].state, tab.children[j].label);
				if("3".equals(tab.children[j].parent.tabTitle)){
					if(tab.children[j].count==3){
						// The position recorded is i, the index in the input array. When earlier
						// input tabs were skipped, i differs from the slot in this.tabs: if input
						// tab 0 is skipped and input tab 1 lands in tabs[0], the recorded position
						// is 1. A later match for the same count overwrites the earlier one, and
						// slot 0 is never set here.
						mediaTabs[1]=new ExtMediaTab(this,i,j);
					}else if(tab.children[j].count==4){
						mediaTabs[2]=new ExtMediaTab(this,i,j);
					}
				}
			}
			this.tabs[tabCount++] = ct;
		}
	}

	

	/**
	 * 获取大条目总数
	 */
	public final int getMainTabCount() {
		return tabCount;
	}

	/**
	 * 获取大条目名称
	 */
	public final String getTabName(int index) {
		return (index < 0 || index >= tabCount) ? null : tabs[index].name;
	}

	/**
	 * 获取大条目code
	 */
	public final int getTabCode(int index) {
		return (index < 0 || index >= tabCount) ? 0 : tabs[index].code;
	}

	/**
	 * 获取大条目频道号
	 */
	public final String[] getTabChannels(int index) {
		return (index < 0 || index >= tabCount) ? null : tabs[index].channels;
	}

	/**
	 * 获取大条目ID
	 */
	public final int[] getTabIds(int index) {
		if (index < 0 || index >= tabCount)
			return null;
		final int len = tabs[index].count;
		// Returns a new array holding only the first count ids, while the channel and description
		// getters return the Tab's own arrays.
		int[] ret = new int[len];
		for (int i = 0; i < len; i++) {
			ret[i] = tabs[index].ids[i];
		}

		return ret;
	}

	/**
	 * 获取大条目描述信息
	 */
	public final String[] getTabDescriptions(int index) {
		return (index < 0 || index >= tabCount) ? null : tabs[index].descriptions;
	}

	/**
	 * 获取子条目个数
	 */
	public final int getTabItemCount(int index) {
		return (index < 0 || index >= tabCount) ? 0 : tabs[index].count;
	}

	public final String getTabNameById(final int id) {
		// Scans every non-null slot of tabs, not only the first tabCount. An id of 0 or less never
		// matches. When the id matches more than once, for example id 12 in two tabs, the match
		// count is logged and null is returned.
		if (tabs == null) {
			return null;
		}
		String result = null;
		int append = 0;
		for (Tab ct : tabs) {
			if (ct != null) {
				for (int i = 0; i < ct.count; i++) {
					if (ct.ids[i] == id && id > 0) {
						result = ct.names[i];
						append++;
					}
				}
			}
		}
		if (append > 1) {
			VLog.debug("可能是部署错误!!!框架频道中出现了重复[" + append + "]的列表id!");
			result = null;
		}
		return result;
	}

	public final boolean hasMediaTab(int index) {
		// Valid indexes are 0 to 2, and a slot counts only once loadTabs has filled it.
		return index >= 0 && index < 3 && mediaTabs[index] != null;
	}

	public final int getMediaTabPosition(int index) {
		return hasMediaTab(index) ? mediaTabs[index].tabPosition : -1;
	}

	public final int getMediaTabItem(int index) {
		return hasMediaTab(index) ? mediaTabs[index].itemPosition : -1;
	}

	public static class Tab {
		String name;
		int code;
		int count;
		String[] channels;
		int[] ids = new int[5];
		String[] names = new String[5];
		String[] descriptions = new String[5];
	
		public Tab(String name, int code) {
			this.name = name;
			this.code = code;
			this.count = 0;
		}
	
		public final Tab addItem(String channel, int id, String name) {
			// Holds at most five entries and returns null once full. channels must already be
			// allocated with room for the next entry.
			if (this.count >= 5) {
				return null;
			}
			this.channels[this.count] = channel;
			this.ids[this.count] = id;
			this.names[this.count] = name;
			this.count ++;
			return this;
		}
	
	}

	/**
	 * Records a media child's input-tab position and child position, plus the tree that created
	 * it.
	 */
	public static class ExtMediaTab {
		final TabTree tree;
		public int tabPosition;
		public int itemPosition;

		public ExtMediaTab(TabTree tree, final int tabPosition, final int itemPosition) {
			this.tree = tree;
			this.tabPosition = tabPosition;
			this.itemPosition = itemPosition;
		}
	}
}
