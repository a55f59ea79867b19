/*
 * Started service that rebuilds a single-item PushBean from the extras of its start intent. It
 * hands the bean to ClickThread, which does the click handling away from the main thread. The
 * extra keys, including "appVision", "visionName" and "picVision", must match what the sender puts
 * in.
 */
package com.mellario.appstore.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class ClickService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service only works when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The intent can be null when the system restarts the service; nothing is done in that
		// case.
		if (intent == null) {
			return;
		}
		PushBean pb = new PushBean();
		pb.displayType = intent.getByteExtra("displayType", (byte) 0);
		pb.id = intent.getIntExtra("id", 0);
		List<PushViewItem> pis = new ArrayList<PushViewItem>();
		PushViewItem pi = new PushViewItem();
		pi.appId = intent.getIntExtra("appId", 0);
		pi.versionCode = intent.getIntExtra("appVision", 0);
		pi.title = intent.getStringExtra("title");
		pi.appName = intent.getStringExtra("appName");
		pi.packageName = intent.getStringExtra("packageName");
		pi.versionName = intent.getStringExtra("visionName");
		pi.picVersion = intent.getStringExtra("picVision");
		pi.urlText = intent.getStringExtra("urlText");
		pi.urlType = intent.getByteExtra("urlType", (byte) 0);
		pi.active = intent.getByteExtra("active", (byte) 0);
		// When the extra is missing, the default is 2056 * 1024 = 2,105,344 bytes.
		pi.fileSize = intent.getIntExtra("fileSize", 2056 * 1024);
		pi.installLevel = intent.getIntExtra("installLevel", 0);
		// ClickThread reads only element 0, so exactly one item is added.
		pis.add(pi);
		pb.setPush(pis);
		ClickThread ct = new ClickThread(pb);
		ct.start();
	}
}
