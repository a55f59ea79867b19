/*
 * A Condition of type CONDITION_TYPE_NODEAPP_ICON over a list of nodes; its bigIcon field is
 * separate from the inherited isBigIcon, which is the flag getKey passes to
 * DownloadInfo.getItemKey.
 */
package com.mellario.appstore.data.entity;

import java.util.List;

public final class IconCondition extends Condition {
	public boolean bigIcon;
	
	/**
	 * 图标请求条件
	 * 
	 * @param nodes
	 */
	public IconCondition(List<?> nodes, boolean bigIcon) {
		this.bigIcon = bigIcon;
		this.nodes = nodes;
		mType = CONDITION_TYPE_NODEAPP_ICON;
	}
}
