/*
 * Static holder for the store's own update settings, kept in the install preferences.
 * loadPreferences copies the stored keys into the static fields. When the stored self version code
 * and define version both equal those of the running app, the stored values are reset to defaults,
 * so values recorded for the version now running are discarded.
 */
package com.mellario.appstore.data.entity;

import android.content.SharedPreferences;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.download.DownloadInfo;

/**
 * market信息
 */
public final class MarketInfo {

	public static int selfVerCode;
	public static int defineVer;
	public static int themeType;
	public static boolean updateMust;
	public static boolean updateSilent;
	public static String selfFeature;

	public static void resetPreferences() {
		// Writes defaults: defineVer becomes the current define version and the other keys become
		// -1, false or null. commit writes synchronously.
		SharedPreferences.Editor edit = Sharedp.getInstallPreferences(StoreInfo.getContext()).edit();
		edit.putInt("defineVer", StoreInfo.getDefineVer());
		edit.putInt("themeType", -1);
		edit.putInt("selfVerCode", -1);
		edit.putBoolean("updatemust", false);
		edit.putBoolean("updatesilent", false);
		edit.putString("selffeature", null);
		edit.commit();
	}

	public static void loadPreferences() {
		SharedPreferences pref = Sharedp.getInstallPreferences(StoreInfo.getContext());
		selfVerCode = pref.getInt("selfVerCode", -1);
		defineVer = pref.getInt("defineVer", StoreInfo.getDefineVer());
		themeType = pref.getInt("themeType", -1);
		updateMust = pref.getBoolean("updatemust", false);
		updateSilent = pref.getBoolean("updatesilent", false);
		selfFeature = pref.getString("selffeature", null);

		if (MarketInfo.selfVerCode == StoreInfo.getVersionCode()
				&& MarketInfo.defineVer == StoreInfo.getDefineVer()) {
			// Only selfVerCode is cleared in memory. The other static fields keep the values just
			// read until the next load.
			resetPreferences();
			MarketInfo.selfVerCode = -1;
		}
	}

	public DownloadInfo downloadInfo;
}
