/*
 * Stand-in for the maker's dollslib service (com.mellario.dollslib), which can't be had: started
 * by LogoActivity when DollsReceiver is enabled, it has no work of its own and stops at once.
 */
package com.mellario.dollslib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DollsService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
