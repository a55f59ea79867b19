/*
 * Starts the app through LogoActivity twice against the StoreServer, once with the coarse-location
 * permission denied and once with it granted, and checks whether the province and city from the
 * geocoded last-known position reach SettingData. The Geocoding shadow answers with one fixed
 * address. The location manager shadow is given an enabled network provider with a recent
 * position, so only the permission differs between the two starts.
 */
package com.mellario.appstore.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.activity.LogoActivity;
import com.mellario.appstore.data.entity.TabTree;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowStatFs;

import stubs.store.StoreServer;

/** The start collects province and city from the device's location once the user has accepted, not before. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoreApplication.class, shadows = LocationCollectionTest.Geocoding.class)
public class LocationCollectionTest {

	/** The device's geocoder: one address for every position. */
	@Implements(Geocoder.class)
	public static class Geocoding {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// The coordinates and max are ignored: every lookup yields this single address with
			// province 浙江省 and city 杭州市.
			Address address = new Address(Locale.CHINA);
			address.setAdminArea("浙江省");
			address.setLocality("杭州市");
			return Collections.singletonList(address);
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs before the application is created for a test, so the server property set here is
		// already in place when StoreApplication starts.
		StoreServer.start(0);
		System.setProperty(StoreApplication.SERVER_PROPERTY, StoreServer.url());
	}

	@AfterClass
	public static void stopServer() {
		StoreServer.stop();
	}

	/** Starts the app from its launcher until the splash has handled the store's frame. */
	private static void start() throws InterruptedException {
		// Clears the tab tree so the tab count below reflects only this start, not an earlier
		// start in the same test.
		TabTree.resetInstance();
		Robolectric.buildActivity(LogoActivity.class).setup();
		// Polls up to 200 times at 50 ms, about 10 s, idling the main looper each round so the
		// splash's posted work runs.
		for (int i = 0; i < 200 && TabTree.getInstance().getMainTabCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(TabTree.getInstance().getMainTabCount() > 0);
	}

	@Test
	public void collectedOnlyOnceAccepted() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Gives the data directory free space for the start; the three numbers are block counts
		// for total, free and available.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(30.27);
		fix.setLongitude(120.15);
		fix.setTime(System.currentTimeMillis());
		ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE));
		device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		device.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		start();
		assertNull(SettingData.getLocationProvince());
		assertNull(SettingData.getLocationCity());

		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		start();
		assertEquals("浙江省", SettingData.getLocationProvince());
		assertEquals("杭州市", SettingData.getLocationCity());
	}
}
