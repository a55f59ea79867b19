/*
 * Turns the active network reported by ConnectivityManager into a sticky NetStateEvent on the
 * event bus. start registers for connectivity broadcasts and then runs onReceive once, so
 * subscribers get the current state at once and again on every change. Every query rereads the
 * active network, so the fields of one event come from separate reads.
 */
package com.mellario.appstore.networklayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.util.AndrUtils;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.NetStateEvent;

/**
 * 从ConnectivityManager读取网络状态; 启动后每次网络变化都发出粘性的NetStateEvent
 */
public class NetState extends BroadcastReceiver implements INetState {

	public void start() {
		StoreInfo.getContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// onReceive ignores its arguments, so passing nulls here works and publishes the state
		// before the first broadcast arrives.
		onReceive(null, null);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetStateEvent event = new NetStateEvent();
		event.isEnabled = !isUnavailable();
		event.isWifi = isWifi();
		// Fast means Wi-Fi or a mobile subtype outside the 2G list in is3G; isGprs is any
		// connected non-Wi-Fi network, so a connected LTE link gives isFast and isGprs both true.
		event.isFast = event.isWifi || is3G();
		event.isGprs = event.isEnabled && !event.isWifi;
		BusProvider.get().postSticky(event);
	}

	@Override
	public boolean isWifi() {
		NetworkInfo info = AndrUtils.getActiveNetworkType();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	@Override
	public boolean is3G() {
		NetworkInfo info = AndrUtils.getActiveNetworkType();
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE)
			return false;
		// Any subtype not listed here, including ones newer than these constants, counts as 3G or
		// faster.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return false;
		default:
			return true;
		}
	}

	@Override
	public boolean isUniWap() {
		return "uniwap".equals(apn()) || "3gwap".equals(apn());
	}

	@Override
	public boolean isCmwap() {
		return "cmwap".equals(apn());
	}

	@Override
	public boolean isUnavailable() {
		NetworkInfo info = AndrUtils.getActiveNetworkType();
		return info == null || !info.isConnected();
	}

	private static String apn() {
		NetworkInfo info = AndrUtils.getActiveNetworkType();
		// The APN comes from the network's extra info, lowercased so the WAP comparisons ignore
		// case; null when there is no network or no extra info.
		return info == null || info.getExtraInfo() == null ? null : info.getExtraInfo().toLowerCase();
	}
}
