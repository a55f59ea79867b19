/*
 * Builds the request for the installed-section app list at path /applist/installedsection, with
 * WelcomeListItemResponse as its response class. getRequestBean copies device fields from
 * PhoneInfo, store fields from StoreInfo and the session id from Constants into a
 * WelcomeListItemRequest. It then picks the action path and user type from current flags. It also
 * reads and rewrites a day counter in shared preferences, so each call both reports and resets the
 * days since the previous call.
 */
package com.mellario.appstore.data.loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.data.loader.entry.WelcomeListItemRequest;
import com.mellario.appstore.data.loader.entry.WelcomeListItemResponse;
import com.mellario.appstore.welcomeui.host.AppListUIControl;

/**
 * 获取开机画面列表详情
 */
public class WelcomeListItemData extends AbsReqData {

	@Override
	public final void parseResponse(byte[] data, AbsInPacket absInPacket) {
	}

	@Override
	public Class<?> getResponseClazz() {
		return WelcomeListItemResponse.class;
	}

	@Override
	public String getProtocolUrl() {
		return "/applist/installedsection";
	}

	/**
	 * 请求参数转换
	 */
	@Override
	public AbsOutPacket getRequestBean() {

		WelcomeListItemRequest request = new WelcomeListItemRequest();
		request.setHsman(PhoneInfo.hsman);
		request.setHstype(PhoneInfo.hstype);
		request.setSkdVersion(PhoneInfo.sdkVersion);
		request.setExtPlat((short) 0);
		request.setScreenHeigh((short) PhoneInfo.screenHeight);
		request.setScreenWidth((short) PhoneInfo.screenWidth);
		request.setDpi(PhoneInfo.dpi);
		request.setRam(PhoneInfo.ram);
		request.setRom(PhoneInfo.rom);
		request.setImei(PhoneInfo.imei);
		request.setImsi(PhoneInfo.imsi);
		request.setLocalCode((short) PhoneInfo.localCode);
		request.setCellID((short) PhoneInfo.cellId);
		request.setMnc(PhoneInfo.mnc);
		request.setMcc(PhoneInfo.mcc);
		request.setOperator((short) PhoneInfo.operator);
		request.setSessionId(Constants.sessionId);
		request.setClientType((short) 0);
		request.setClientVersion(StoreInfo.getVersionCode());
		request.setChannelID(StoreInfo.getChannelId());
		request.setStoreId(StoreInfo.getStoreId());
		request.setNetType((short) PhoneInfo.netType);
		request.setClientMac(PhoneInfo.clientMac);
		request.setNetID(PhoneInfo.netId);
		request.setPackName(StoreInfo.getPackageName());

		// A show type of 1 sends "before"; every other value, including 0, sends "after".
		if (AppListUIControl.getInstance().getShowType() == 1) {
			request.setActionPath("before");
		} else {
			request.setActionPath("after");
		}

		// Flag set sends user type 2, flag cleared sends 1; no other value is produced.
		if (Constants.userTypeFlag) {
			request.setUserType((byte) 2);
		} else {
			request.setUserType((byte) 1);
		}

		int iSpaceTime = 0;
		// 间隔日期
		Context context = StoreInfo.getContext();
		SharedPreferences sp = Sharedp.getSharedPreferences(context);
		// Read before the write below, so it holds the day stored by the previous call, or 0 on
		// first use.
		int iLastTime = sp.getInt("lastEntryTime", 0);
		// Whole days since the epoch in UTC; e.g. 1,700,000,000,000 ms divides to 19675.
		int iTimesNow = (int) (System.currentTimeMillis() / 86400000L);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("lastEntryTime", iTimesNow);
		editor.commit();

		// Zero stays in three cases: on first use, on a second call the same day, and when the
		// clock reads an earlier day. E.g. stored 19672 and now 19675 gives 3.
		if (iLastTime > 0 && iTimesNow - iLastTime > 0) {
			iSpaceTime = iTimesNow - iLastTime;
		}
		request.setSpaceTime(iSpaceTime);

		return request;
	}

}
