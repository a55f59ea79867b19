/*
 * Started when a push download-complete notification is tapped; passes the path extra to a
 * ClickPushDownLoadedThread.
 */
package com.mellario.appstore.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 点击push下载完成的通知: 打开安装界面(extras packageName, appVision, path)
 */
public class ClickPushDownLoadedService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		new ClickPushDownLoadedThread(intent.getStringExtra("path")).start();
		// Stopping with this startId ends the service without waiting for the thread, unless a
		// newer start arrived.
		stopSelf(startId);
	}
}
