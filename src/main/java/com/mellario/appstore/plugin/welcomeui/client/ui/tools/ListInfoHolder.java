/*
 * Keeps one IListInfo in a process-wide singleton. setListInfo stores it, getListInfo returns it,
 * and it is null until set; the adapter reads its bitmaps when it builds rows.
 */
package com.mellario.appstore.plugin.welcomeui.client.ui.tools;

import com.renralix.share.inteface.appside.params.IListInfo;

/**
 * 缓存列表信息
 */
public final class ListInfoHolder {

	/**
	 * 单例
	 */
	private static ListInfoHolder instance = new ListInfoHolder();

	/**
	 * 当前信息
	 */
	IListInfo listInfo = null;

	/**
	 * 构造方法
	 */
	private ListInfoHolder() {
	}

	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public static ListInfoHolder getInstance() {
		if (instance == null) {
			instance = new ListInfoHolder();
		}
		return instance;
	}

	/**
	 * 获取当前动态信息
	 * 
	 * @return
	 */
	public final IListInfo getListInfo() {
		return listInfo;
	}

	/**
	 * 设置信息
	 * 
	 * @param listInfo
	 */
	public final void setListInfo(IListInfo listInfo) {
		this.listInfo = listInfo;
	}

}
