/*
 * Stand-in for the vendor location SDK's client (com.baidu.location), a device service that can't
 * be had: it reports what Android's LocationManager gives - the last known fix of each enabled
 * provider at start, then each new one - with the province and city Android's Geocoder finds for
 * it. Without the location permission Android gives nothing, and nothing is reported. Only the
 * members the app calls, under the vendor jar's one-letter names.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			report(location);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	/** Sets the request options. */
	public void a(LocationClientOption option) {
		this.option = option;
	}

	/** Registers a listener for the fixes. */
	public void b(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** Started and not yet stopped. */
	public boolean b() {
		return started;
	}

	/** Starts: reports the last known fixes, then follows the providers. */
	public void c() {
		started = true;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = new ArrayList<String>();
		providers.add(LocationManager.NETWORK_PROVIDER);
		if (option.gps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		for (String provider : providers) {
			if (!started) {
				break;
			}
			try {
				if (!manager.isProviderEnabled(provider)) {
					continue;
				}
				manager.requestLocationUpdates(provider, 0L, 0f, updates, Looper.getMainLooper());
				Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					report(last);
				}
			} catch (SecurityException e) {
				// 未获准使用位置: 没有结果
			}
		}
	}

	/** Stops following the providers. */
	public void d() {
		started = false;
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
	}

	private void report(Location location) {
		if (!started) {
			return;
		}
		String province = null;
		String city = null;
		if (option.address && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					province = found.get(0).getAdminArea();
					city = found.get(0).getLocality();
				}
			} catch (Exception e) {
				// 地址无从查得: 只报告位置
			}
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
		BDLocation fix = new BDLocation(time, province, city);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.a(fix);
		}
	}
}
