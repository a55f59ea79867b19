package com.renralix.share.inteface.jarside;

import android.content.Context;

/**
 * 界面一侧(jar)供主程序调用的入口.
 */
public interface IBaseFunction {

	/**
	 * 启动显示界面的 activity.
	 * 
	 * @param jarName 界面所在的jar名, 空串表示在本程序中
	 * @param activityName 承载界面的 activity 类名
	 * @param appControlName 主程序 IAppControl 的类名
	 * @return 是否已启动
	 */
	Boolean startNewActivity(Context context, String jarName, String activityName, String appControlName);
}
