/*
 * Fetches the menu framework through the inherited dataLoader in two ways. checkFrameWork uses
 * MenusData(false), so getDataFromCache yields nothing, and the fresh reply only refreshes the
 * cache. getFrameWork allows the cache and parses the reply into main tabs. Both methods log any
 * exception and swallow it, so callers get no error signal.
 */
package com.mellario.appstore.data.loader;

import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.TableModel$MainTab;
import com.mellario.appstore.data.loader.entry.MenuResponse;

/**
 * 框架菜单数据加载
 */
class MenuInfosLoader extends AbsLoader {

	public MenuInfosLoader() {
	}

	final void checkFrameWork() {
		try {
			VLog.debug("MenuInfosLoader", "检查菜单框架..");
			MenusData menusData = new MenusData(false);
			MenusData.updateCache(dataLoader.loadData(menusData, 2000, 6000));
		} catch (Exception e) {
			VLog.error("MenuInfosLoader", "检查菜单框架时出现错误!", e);
		}
	}

	/**
	 * 获取框架菜单列表
	 */
	TableModel$MainTab[] getFrameWork() {//可能为空数据
		TableModel$MainTab[] tabs = null;
		try {
			MenusData menusData = new MenusData(true);
			MenuResponse response = menusData.parseMenuResponse(dataLoader.loadData(
					menusData, 2000, 6000));
			// When the reply code is 6000, tabs stays null. Callers must also expect null after an
			// exception.
			if (response.getRespCode() == 6000) {
			} else {
				tabs = (TableModel$MainTab[]) response.getObj();
			}
		} catch (Exception e) {
			VLog.error("MenuInfosLoader", "获取框架菜单时出现错误!", e);
		}
		return tabs;
	}
}
