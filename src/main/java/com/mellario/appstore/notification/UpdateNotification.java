/*
 * Keeps one notification that shows how many app updates exist and, when tapped, opens the main
 * tab screen at the update position. It handles data-changed events from the event bus, and
 * refresh runs the same handler directly. An empty update list unregisters it and cancels the
 * notification, so registerEventBus must be called again for it to resume.
 */
package com.mellario.appstore.notification;

import android.app.Notification;
import android.content.Intent;

import com.mellario.appstore.R;
import com.mellario.appstore.activity.MainTabActivity;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.TabTree;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataChangedEvent;

public class UpdateNotification extends BaseNotification
{
	private static UpdateNotification instance = null;

	private UpdateNotification()
	{
		this.icon = R.drawable.icon_top_small;
		this.flags |= Notification.FLAG_AUTO_CANCEL;
	}

	public static void registerEventBus()
	{
		UpdateNotification.getInstance();
		try
		{
			BusProvider.get().register(instance);
		}
		catch (Exception e)
		{
			String msg = "Catch exception when register eventBus:" + e;
			VLog.debug("UpdateNotification", msg);
		}
	}

	public static UpdateNotification getInstance()
	{
		if (instance == null)
		{
			synchronized (UpdateNotification.class)
			{
				if (instance == null)
				{
					instance = new UpdateNotification();
				}
			}
		}

		return instance;
	}

	@Override
	protected final Intent buildIntent()
	{
		final Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), MainTabActivity.class.getName());
		// The update tab index equals the main tab count, so with 4 main tabs the extra is {4, 0};
		// the index is cast to a byte.
		final int updateIndex = TabTree.getInstance().getMainTabCount();
		byte[] position = { (byte) updateIndex, 0 };
		intent.putExtra("pos", position);

		return intent;
	}

	public final void refresh()
	{
		// Calls the handler directly, so it works even while the instance is unregistered.
		DataChangedEvent dataChangedEvent = new DataChangedEvent(206);
		this.onEventMainThread(dataChangedEvent);
	}

	public void onEventMainThread(DataChangedEvent dataEvent)
	{
		int type = dataEvent.state;
		UpdateAppList updatelist = UpdateAppList.getInstance();
		int number = updatelist.size();

		if (number == 0)
		{
			BusProvider.get().unregister(instance);
			this.cancel();
			return;
		}

		// Only types 206 and 208 refresh the text, and the number field carries the update count.
		if ((type == 206) || (type == 208))
		{
			this.tickerText = getString(R.string.notification_update_ticker_text);
			final String message = getStringWithArg(number);
			this.number = number;

			this.showNotification(message, tickerText);
		}
	}

}
