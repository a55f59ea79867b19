/*
 * Wrapper that places the list of apps to check under tag 600 inside CheckAppsUpdateRequest's tag
 * 4200; the list starts null, not empty, until setCheckApps is called.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 查询软件更新版本请求包
 */
public class CheckAppsUpdateRequestItems {
	
	@TLVAttribute(tag = 600)
	ArrayList<CheckAppsUpdateRequestItem> checkApps = null;

	public ArrayList<CheckAppsUpdateRequestItem> getCheckApps() {
		return checkApps;
	}

	public void setCheckApps(ArrayList<CheckAppsUpdateRequestItem> checkApps) {
		this.checkApps = checkApps;
	}
	
}
