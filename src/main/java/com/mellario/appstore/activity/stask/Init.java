/*
 * Runs one-time startup setup: it picks a theme from the raw style resource and records device,
 * network, screen and memory facts into PhoneInfo. It then initialises SettingData and Constants.
 * A synchronized method and the initialized flag limit this setup to one successful run per
 * process. The MIME type to file extension table in Constants is rebuilt on every call.
 */
package com.mellario.appstore.activity.stask;

import android.content.Context;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AndrUtils;
import com.mellario.appstore.common.util.AppUtil;

import java.io.InputStream;

/**
 * activity 任务
 */
public class Init {
	/**
	 * 初始化状态
	 */
	private static boolean initialized = false;
	public static boolean ready = false;

	/**
	 * 优先初始化方法
	 */
	public static void init() {
		doInit();
	}

	/**
	 * 纯常用的初始化方法
	 */
	private synchronized static void doInit() {
		if (!initialized) {
			final Context context = StoreInfo.getContext();
			// Returns without setting initialized, so a later call retries once the context
			// exists.
			if (context == null)
				return;
			String maincolor = "default";
			try {
				// 读取主题风格设置
				InputStream is = context.getResources().openRawResource(
						R.raw.style);
				// When the resource is empty the name stays "default" and maps to theme 0.
				if (is != null && is.available() > 0) {
					byte[] data = AppUtil.readBytes(is);
					maincolor = new String(data, "utf-8");
				}
				// The whole text is compared exactly, so any other content, including extra
				// whitespace, lands on theme 0; a read failure also gives 0.
				if (maincolor.equals("iphone"))
					Constants.theme = 2;
				else if (maincolor.equals("samsung"))
					Constants.theme = 3;
				else if (maincolor.equals("google"))
					Constants.theme = 1;
				else if (maincolor.equals("red"))
					Constants.theme = 4;
				else
					Constants.theme = 0;
			} catch (Exception ignore) {
				Constants.theme = 0;
			}
			VLog.debug("Init", "主题风格[" + maincolor + "]:" + Constants.theme);

			PhoneInfo.brand = AndrUtils.getBrand(); // 厂商
			PhoneInfo.model = AndrUtils.getModel(); // 手机型号
			PhoneInfo.sdkVersion = AndrUtils.getSdkVersionCode(); // SDK版本

			/****************** 联网状态的信息 ******** related to mobile network ******/
			PhoneInfo.mcc = AndrUtils.getMcc(context);
			PhoneInfo.mnc = AndrUtils.getMnc(context);
			PhoneInfo.lac = AndrUtils.getLac();
			PhoneInfo.cellId = AndrUtils.getCellID();
			PhoneInfo.apn = AndrUtils.getApn(context);
			int IMSI = AndrUtils.getImsi(context);
			int netOptMode = AndrUtils.getNetMode(context);
			PhoneInfo.imsi = "" + IMSI;
			PhoneInfo.netMode = "" + netOptMode;
			// Maps the mode to netType: 1 gives 1, 3 gives 2, and 2 or any other value gives 0.
			switch (netOptMode) {
			case 1:
				PhoneInfo.netType = 1;
				break;
			case 2:
				PhoneInfo.netType = 0;
				break;
			case 3:
				PhoneInfo.netType = 2;
				break;
			default:
				PhoneInfo.netType = 0;
				break;
			}
			PhoneInfo.operator = AndrUtils.getOperator(context); // 网络服务供应商

			/****************** 手机屏幕宽和高信息 ******** in pixels **/
			PhoneInfo.screenWidth = AndrUtils.getScreenWidth(context);
			PhoneInfo.screenHeight = AndrUtils.getScreenHeight(context);
			/****************** 手机屏幕对应的密度 ******** density **/
			float d = AndrUtils.getDensity(context);
			// The density d read above is turned into a bucket after these reads: 0.75 gives 0,
			// 1.0 gives 1, 1.5 gives 2, and anything else, such as 2.0, gives 3, since the float
			// is compared exactly.
			PhoneInfo.ramSize = AndrUtils.getRamSize(); // RAM大小
			PhoneInfo.romSize = AndrUtils.getMemSize(); // ROM大小
			/****************** 手机屏幕密度 *****************/
			if (d == 0.75f)
				PhoneInfo.density = 0;
			else if (d == 1.0f)
				PhoneInfo.density = 1;
			else if (d == 1.5f)
				PhoneInfo.density = 2;
			else
				PhoneInfo.density = 3;

			VLog.info("Init", PhoneInfo.summary());
			SettingData.init();// 检验设置数据的初始化
			Constants.init(); // 检验应用启动的初始化

			// Set only after every step above finished; an exception from any helper leaves it
			// false, so the whole block runs again on the next call.
			initialized = true;
		}
		// Runs on every call, even after setup; clearing first makes repeat calls rebuild the same
		// table.
		Constants.mimeTypes.clear();
		Constants.mimeTypes.put("audio/ogg", ".ogg");
		Constants.mimeTypes.put("audio/m4a", ".m4a");
		Constants.mimeTypes.put("audio/ac3", ".ac3");
		Constants.mimeTypes.put("audio/aac", ".aac");
		Constants.mimeTypes.put("audio/x-mei-aa", ".acp");
		Constants.mimeTypes.put("audio/mp3", ".mp3");
		Constants.mimeTypes.put("application/x-png", ".png");
		Constants.mimeTypes.put("image/png", ".png");
		Constants.mimeTypes.put("application/x-jpg", ".jpg");
		Constants.mimeTypes.put("image/jpeg", ".jpg"); // jpg类型对应多个jpg类似 file.jpeg,
												// file.jpg
		Constants.mimeTypes.put("image/jpeg", ".jpeg");
		Constants.mimeTypes.put("application/vnd.android.package-archive", ".apk");
	}

}
