/*
 * Lets the host open an activity by class name, passing the welcome layout class, the jar name and
 * the control name along as intent extras.
 */
package com.mellario.appstore.plugin.welcomeui.client.base;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renralix.share.inteface.jarside.IBaseFunction;
import com.mellario.appstore.plugin.welcomeui.client.ui.WelcomeLayout;

/**
 * Jar对主程序可用的函数集合.
 */
public final class BaseFunction implements IBaseFunction {
	@Override
	public final Boolean startNewActivity(final Context cont, final String jarName, final String activityName,
			final String appControlName) {
		Boolean ret = false;

		// Returns false without doing anything when the context is null or the activity name is
		// empty, and also when the class cannot be loaded.
		if (cont != null && activityName != null && activityName.length() > 0) {
			Class<?> cls = null;
			try {
				cls = Class.forName(activityName);
			} catch (ClassNotFoundException e) {
				Log.e("ERROR", "startNewActivity ClassNotFoundException:" + activityName);
				return ret;
			}

			Intent intent = new Intent(cont, cls);
			// 传递布局类名、jar名和控制名
			intent.putExtra("RELATIVELAYOUT_INTENT_CLASSNAME", WelcomeLayout.getRelativeClassName());
			intent.putExtra("RELATIVELAYOUT_INTENT_JARNAME", jarName);
			intent.putExtra("RELATIVELAYOUT_INTENT_APPCONTROLNAME", appControlName);

			cont.startActivity(intent);
			ret = true;
		}

		return ret;
	}
}
