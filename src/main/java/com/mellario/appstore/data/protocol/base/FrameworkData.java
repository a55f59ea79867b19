/*
 * Fetches the store's menu framework and turns it into tab models. getRequestBean sends the
 * caller's session id, device details, store ids and the current framework version, and
 * handleResponse keeps the raw reply bytes on the MenuResponse. The static toMainTabs converts a
 * decoded MenuFrame into MainTab entries, each with a channel header and child tabs linked back to
 * that header.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.entity.TableModel;
import com.mellario.appstore.data.protocol.base.entry.MenuChannel;
import com.mellario.appstore.data.protocol.base.entry.MenuFrame;
import com.mellario.appstore.data.protocol.base.entry.MenuRequest;
import com.mellario.appstore.data.protocol.base.entry.MenuResponse;
import com.mellario.appstore.data.protocol.base.entry.MenuTab;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

public class FrameworkData extends AbsReqData {

	/**
	 * Supplied by the caller and sent as is, rather than taken from getSessionId.
	 */
	private final byte[] sessionId;
	private final String frameworkVersion;

	public FrameworkData(byte[] sessionId, String version) {
		this.sessionId = sessionId;
		this.frameworkVersion = version;
	}

	@Override
	public byte[] getDataFromCache() {
		return null;
	} 
	
	@Override
	public String getProtocolUrl() {
		return "/applist/checkframe";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		MenuRequest menuRequest = new MenuRequest();
		menuRequest.setSessionId(sessionId);
		menuRequest.setRam(PhoneInfo.ramSize);
		menuRequest.setImei(PhoneInfo.imei);
		menuRequest.setImsi(PhoneInfo.imsi);
		menuRequest.setChannelID(StoreInfo.getChannelId());
		menuRequest.setStoreId(StoreInfo.getStoreId());
		menuRequest.setClientVersion(StoreInfo.getVersionCode());
		menuRequest.setFrameworkVersion(frameworkVersion);

		return menuRequest;
	}

	@Override
	public final void handleResponse(byte[] buffer, AbsInPacket paket) {
		((MenuResponse) paket).data = buffer;
	}

	@Override
	public Class<?> getResponseClazz() {
		return MenuResponse.class;
	}
	
	public static TableModel.MainTab[] toMainTabs(MenuFrame frame) {
		// A null frame or a null menu list is logged to standard error and yields null rather than
		// an empty array.
		if (frame == null || frame.getMenus() == null) {
			System.err.println("未获取到任何框架频道!!!");
			return null;
		} else {
			TableModel.MainTab[] tabs = new TableModel.MainTab[frame.getMenus().size()];
			int index = 0;
			for (MenuChannel channel : frame.getMenus()) {
				if (channel == null) {
					continue;
				}
				BMenu menu = new BMenu();
				// Channel fields map onto the header model: id to tabId, icon id to tabType, name
				// to tabName and type to tabTitle.
				menu.model.tabId = channel.getId();
				menu.model.tabType = channel.getIconId();
				menu.model.tabName = channel.getName();
				menu.model.tabTitle = channel.getType();

				System.out.println("--频道ID:"+channel.getId()+",频道名称:"+channel.getName()+",频道类型:"+channel.getType()+",IconId:"+(int) channel.getIconId());
				
				// 子菜单
				TableModel.MainTab mainTab = new TableModel.MainTab();
				// Each child copies id, name, type and URL into state, label, count and extra. Its
				// parent is the channel's header model, the same object later set as
				// mainTab.header.
				mainTab.children = new TableModel.ChildTab[channel.getTabs().size()];
				int childIndex = 0;
				for (MenuTab tab : channel.getTabs()) {
					if (tab != null) {
						TableModel.ChildTab childTab = new TableModel.ChildTab();
						childTab.state = tab.getId();
						childTab.label = tab.getTabName();
						childTab.count = tab.getTabType();
						childTab.extra = tab.getTabUrl();
						childTab.parent = menu.model;
						mainTab.children[childIndex] = childTab;

						System.out.println("------TabID:"+tab.getId()+",Tab名称:"+tab.getTabName()+",Tab类型:"+tab.getTabType()+",tabDefUrl:"+tab.getTabUrl());
						
						childIndex++;
					}
				}

				mainTab.header = menu.model;
				tabs[index] = mainTab;

				index++;
			}

			return tabs;
		}
	}

	// mainTab
	static final class BMenu {
		/**
		 * Holds a fresh TableModel that becomes one channel's header.
		 */
		TableModel model = new TableModel();
	}
}
