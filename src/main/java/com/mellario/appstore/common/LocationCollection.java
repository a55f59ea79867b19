/*
 * Keeps one eagerly created location client, which is configured and given a listener at
 * construction, and lets callers start and stop it. The listener saves a reported province and
 * city into SettingData and stops the client once both are non-empty.
 */
package com.mellario.appstore.common;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mellario.appstore.StoreInfo;

/**
 * 异步获取地理位置.
 */

public class LocationCollection {
	protected static final LocationCollection instance = new LocationCollection();
	private LocationClient client = null;

	protected LocationCollection() {
		client = new LocationClient(StoreInfo.getContext());
		LocationClientOption option = new LocationClientOption();
		option.a();
		option.a("bd09ll");
		option.c();
		option.b();
		option.d();
		client.a(option);
		client.b(new MarketLocationListener());
	}

	public static LocationCollection getInstance() {
		return LocationCollection.instance;
	}

	/**
	 * 开始获取位置信息．
	 */
	public void start() {
		// start() calls c() only while b() returns false, and stop() calls d() only while b()
		// returns true.
		if (null != client && !client.b()) {
			client.c();
		}
	}

	/**
	 * 结束获取地理位置．
	 */
	public final void stop() {
		if (null != client && client.b()) {
			client.d();
		}
	}

	private class MarketLocationListener implements BDLocationListener {

		@Override
		public final void a(BDLocation location) {
			if (location != null) {
				// Receive Location
				String time = location.a();
				String province = location.f();
				String city = location.g();

				VLog.verbose("Location", "MarketLocationListener::Time=" + time + ", province=" + province + ",city=" + city);

				// A result missing either value is logged and ignored, and the client is left
				// running for the next report.
				if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
					stop();
					VLog.verbose("Location", "MarketLocationListener::stop()");

					SettingData.setLocationProvince(province);
					SettingData.setLocationCity(city);
				}
			}
		}

		@Override
		public final void a() {
		}
	}
}
