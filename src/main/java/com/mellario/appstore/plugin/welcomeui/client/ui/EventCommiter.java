/*
 * Process-wide singleton that forwards welcome-screen events to one IEventListener. It wraps each
 * payload in a single-entry map under a fixed key and sends an event code: 0 to go home, 1 to
 * download one apk, 2 to download a list.
 */
package com.mellario.appstore.plugin.welcomeui.client.ui;

import android.content.Context;
import android.util.Log;

import com.renralix.share.inteface.appside.IEventListener;
import com.renralix.share.inteface.appside.params.IListInfo;
import com.renralix.share.inteface.appside.params.IListItemInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件提交类.
 */
public final class EventCommiter {
	/**
	 * Created when the class loads, so getInstance always hands out this same object.
	 */
	private static EventCommiter instance = new EventCommiter();
	private Context context = null;
	/**
	 * Until a listener is set, every commit method does nothing.
	 */
	private IEventListener eventListener = null;

	private EventCommiter() {
	}

	/**
	 * 取得变量.
	 * 
	 * @return static EventCommiter
	 */
	public static EventCommiter getInstance() {
		if (instance == null) {
			instance = new EventCommiter();
		}
		return instance;
	}

	/**
	 * 取得变量.
	 * 
	 * @return context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * 设置变量.
	 * 
	 * @param context
	 *            context
	 */
	public void setContext(final Context context) {
		this.context = context;
	}

	/**
	 * 设置变量.
	 * 
	 * @param eventListener
	 *            eventListener
	 */
	public void setEventListener(final IEventListener eventListener) {
		this.eventListener = eventListener;
	}

	/**
	 * commitGotoHome.
	 */
	public void commitGotoHome() {
		if (this.eventListener != null) {
			Log.i("DEBUG", "commitGotoHome EventType.ET_GOTOHOME");
			Map<String, Object> resultMap = new HashMap<String, Object>(1);
			// The stored context is sent as it is and may be null if setContext was never called.
			resultMap.put("PARAM_MAPKEY_GOTOHOME", getContext());
			eventListener.callback(0, resultMap);
		}
	}

	/**
	 * commitDownloadApk.
	 * 
	 * @param itemInfo
	 *            itemInfo
	 */
	public void commitDownloadApk(final IListItemInfo itemInfo) {
		// A null item is dropped silently, as is a null list in commitDownloadList.
		if ((eventListener != null) && (itemInfo != null)) {
			Log.i("DEBUG", "commitDownloadAPK ");
			Map<String, Object> resultMap = new HashMap<String, Object>(1);
			resultMap.put("PARAM_MAPKEY_APKINFO", itemInfo);
			eventListener.callback(1, resultMap);
		}
	}

	/**
	 * commitDownloadList.
	 * 
	 * @param listInfo
	 *            listInfo
	 */
	public void commitDownloadList(final IListInfo listInfo) {
		if ((eventListener != null) && (listInfo != null)) {
			Log.i("DEBUG", "commitDownloadList ");
			Map<String, Object> resultMap = new HashMap<String, Object>(1);
			resultMap.put("PARAM_MAPKEY_LISTINFO", listInfo);
			eventListener.callback(2, resultMap);
		}
	}
}
