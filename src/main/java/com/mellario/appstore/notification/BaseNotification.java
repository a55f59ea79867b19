/*
 * Base for the store's status-bar notifications, each of which is itself the Notification object.
 * Each instance takes a sequential id from a shared counter and posts or cancels itself under that
 * id through one static NotificationManager. Subclasses supply the tap target through buildIntent,
 * and showNotification wraps it in a PendingIntent once, then posts.
 */
package com.mellario.appstore.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.util.AndrUtils;

import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("deprecation")
public abstract class BaseNotification extends Notification {

	protected Context context;
	private static NotificationManager notificationManager;
	/**
	 * addAndGet gives ids 1, 2, 3 and so on; after resetState the next instance gets 1 again, so
	 * posting it replaces any notification that already holds that id.
	 */
	private static AtomicInteger idCounter = new AtomicInteger(0);
	private final int id;
	private int selMarketId;
	public static boolean pendingReset;

	private boolean notified;

	public BaseNotification() {
		context = StoreInfo.getContext();
		if (BaseNotification.notificationManager == null) {
			BaseNotification.notificationManager = AndrUtils.getNotificationManager();
		}
		if (deleteIntent == null) {
			deleteIntent = PendingIntent.getBroadcast(context, 0, new Intent("Notification"), 0);
		}
		id = idCounter.addAndGet(1);
	}

	public static void cancelById(int id) {
		// Needs some instance to have been constructed first, because the static manager is only
		// assigned in the constructor.
		BaseNotification.notificationManager.cancel(id);
	}

	public static void resetState() {
		BaseNotification.pendingReset = true;
		BaseNotification.idCounter.set(0);
	}

	public final void cancel() {
		notificationManager.cancel(id);
	}

	public int getId() {
		return id;
	}

	public void setSelMarketId(int selMarketId) {
		this.selMarketId = selMarketId;
	}

	public int getSelMarketId() {
		return selMarketId;
	}

	public final String getString(int resId) {
		return context.getString(resId);
	}

	public final String getStringWithArg(int number) {
		return context.getString(R.string.app_update_dialog_content_minute_6, number);
	}

	public boolean isNotified() {
		return notified;
	}

	protected abstract Intent buildIntent();

	public final void showNotification(CharSequence contentTitle, CharSequence contentText) {
		if (contentIntent == null) {
			Intent intent = buildIntent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Setting the action to the id keeps each notification's PendingIntent distinct; with
			// request code 0 and FLAG_UPDATE_CURRENT, equal intents would share one PendingIntent
			// and overwrite each other's extras.
			intent.setAction(String.valueOf(id));
			contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		notificationManager.notify(id, this);

		pendingReset = false;
		notified = true;
	}
}
