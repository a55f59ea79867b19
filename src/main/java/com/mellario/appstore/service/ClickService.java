/*
 * Copies the extras of a push-notification click from the starting Intent into a PushBean and
 * hands it to a new ClickThread, which carries out the click's action away from the calling
 * thread.
 */
package com.mellario.appstore.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mellario.appstore.data.entity.PushBean;

public class ClickService extends Service{

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service is used only through startService.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent carries no extras, so nothing is launched.
		if (intent == null) {
			return;
		}
		PushBean pushBean = new PushBean();
		// Missing numeric extras default to 0 and missing strings and arrays to null. A click
		// intent without displayType therefore takes ClickThread's app branch.
		pushBean.displayType = intent.getByteExtra("displayType", (byte) 0);
		pushBean.id = intent.getIntExtra("id", 0);
		pushBean.appId = intent.getIntExtra("appId", 0);
		pushBean.appVision = intent.getIntExtra("appVision", 0);
		pushBean.title = intent.getStringExtra("title");
		pushBean.appName = intent.getStringExtra("appName");
		pushBean.packageName = intent.getStringExtra("packageName");
		pushBean.visionName = intent.getStringExtra("visionName");
		pushBean.picVision = intent.getByteArrayExtra("picVision");
		pushBean.urlText = intent.getStringExtra("urlText");
		pushBean.urlType = intent.getByteExtra("urlType", (byte) 0);
		pushBean.active = intent.getByteExtra("active", (byte) 0);
		new ClickThread(pushBean).start();
	}

}
