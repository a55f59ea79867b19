/*
 * Static helpers for the store's Android client. They read install locations and package data,
 * launch, uninstall and find apps, gate downloads on network state and the Wi-Fi-only setting, add
 * launcher shortcuts, format sizes, progress and durations, and style text that marks spans with
 * braces or HTML. Most helpers reach the system through the PackageManager and resources of
 * StoreInfo.getContext(), and several call platform methods by reflection. Two pieces of state are
 * shared: the static currentActivity, read by onDetailMenu and openApps, and the sticky
 * NetStateEvent on BusProvider, read by isDownloadAllowed and shouldUseOfflineMode. Both download
 * starters pass through isDownloadAllowed, getApkIcon builds on loadResourcesFromApk, and
 * launchPackage builds on getLaunchIntent.
 */
package com.mellario.appstore.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.activity.ManagerActivity;
import com.mellario.appstore.activity.WonderfulActivity;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.MDict;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.TabTree;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.NetStateEvent;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.user.action.log.Logger;
import com.mellario.appstore.widgets.MenuBar;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.Character.UnicodeBlock;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppUtil {
	private static final String logTag = AppUtil.class.getSimpleName();

	/**
	 * Static reference read by onDetailMenu, which needs it set before it is called, and by
	 * openApps, which falls back to the application context when it is null.
	 */
	public static BaseActivity currentActivity;

	/**
	 * Shared decode options; RGB_565 stores two bytes per pixel and keeps no alpha channel.
	 */
	private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	static {
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	/**
	 * Private constructor, so the class is only used through its static members.
	 */
	private AppUtil() {
	}

	public static byte getInstallLocation(ApplicationInfo applicationInfo,
			PackageInfo packageInfo) throws IllegalAccessException,
			NoSuchFieldException {
		// Stays -2 only if no branch below assigns it; both branches read the field by reflection
		// and throw if it is absent.
		int installLocation = -2;
		if (Build.VERSION.SDK_INT >= 9) {
			java.lang.reflect.Field f = applicationInfo.getClass().getField(
					"installLocation");
			f.setAccessible(true);
			installLocation = f.getInt(applicationInfo);
		} else {
			java.lang.reflect.Field f = packageInfo.getClass().getField(
					"installLocation");
			f.setAccessible(true);
			installLocation = f.getInt(packageInfo);
		}

		// -1: unspecified, fall back to the system default location
		boolean external;
		if (-1 == installLocation) {
			// Unspecified values defer to the system-wide setting; a failed reflective lookup
			// there yields 0, which is treated as not external.
			external = 2 == getPackageInstallLocation();
		} else {
			// Any other value counts as internal, e.g. installLocation 1 gives external false and
			// a return value of 1.
			external = installLocation == 0 || installLocation == 2;
		}

		// The result is inverted from the boolean: 0 means external and 1 means internal.
		return (byte) (external ? 0 : 1);
	}

	private static int getPackageInstallLocation() {
		int installLocation = 0;
		try {
			Class<?> activityThread = Class.forName("android.app.ActivityThread");
			// getPackageManager is static on ActivityThread, so the class object passed as
			// receiver on the next line is ignored.
			Method getPm = activityThread.getMethod("getPackageManager");
			Object pm = getPm.invoke(activityThread);
			Method getLocation = pm.getClass().getMethod("getInstallLocation");
			Object location = getLocation.invoke(pm);
			installLocation = (Integer) location;
		} catch (Exception e) {
			VLog.error(logTag, "invokeInstallLoc error:" + e.getMessage());
		}
		return installLocation;
	}

	public static String formatSize(int totalMemory) {
		// Takes a byte count. Below one mebibyte it prints whole kibibytes by shifting right 10
		// bits (512000 gives 0.488, so "500KB"); otherwise 3145728 gives 3.0, formatted through
		// MathUtils plus "MB".
		float temp = (float) totalMemory / (1024 * 1024);
		return (temp < 1) ? String.format("%dKB", totalMemory >> 10) : MathUtils.getDecimalFormat().format(temp) + "MB";
	}
	
	public static boolean isInstalledLeaf(BaseItemModel baseItem,
			boolean isCheckInstalled) {
		boolean installed = false;
		// Only leaf items can be cast to DownloadInfo, and installation is checked only when
		// isCheckInstalled is true; every other case returns false.
		if (baseItem.isLeaf()) {
			DownloadInfo leaf = (DownloadInfo) baseItem;
			String packageName = leaf.packageName;

			if (isCheckInstalled && isPackageInstalled(packageName)) {
				installed = true;

			}
		}
		return installed;
	}
	
	public static boolean isDownloadAllowed() {
		// Reads the last sticky network event. Downloading is refused only when the connection is
		// mobile data and the user allows downloads on Wi-Fi only, in which case a toast explains
		// why.
		if(((NetStateEvent) BusProvider.get().getStickyEvent(NetStateEvent.class)).isGprs && SettingData.isOnlyDownloadWithWifi()){
			ToastUtil.showText("\u60a8\u8bbe\u7f6e\u4e86\u53ea\u5728WLAN\u8fde\u63a5\u65f6\u4e0b\u8f7d,\u5f53\u524d\u65e0\u6cd5\u4e0b\u8f7d\u5e94\u7528");
			return false;
		}
		return true;
	}

	public static void addLauncherShortcut(Context context, Class<?> clsz) {
		// Broadcast understood by launchers that accept install-shortcut requests; the launch
		// intent targets clsz as a MAIN/LAUNCHER entry.
		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		Intent.ShortcutIconResource icoResId = Intent.ShortcutIconResource.fromContext(context, R.drawable.launcher_shortcut_icon);
		Intent launchIntent = new Intent(context, clsz);
		launchIntent.setAction("android.intent.action.MAIN");
		launchIntent.addCategory("android.intent.category.LAUNCHER");
		shortcutIntent.putExtra("android.intent.extra.shortcut.NAME",context.getString(R.string.app_name));
		shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",icoResId);
		// Asks the launcher not to add a second icon if one with this name already exists.
		shortcutIntent.putExtra("duplicate", false);

		shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT",launchIntent);
		context.sendBroadcast(shortcutIntent);
	}

	public static void addWonderfulShortcut(Context context) {
		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		Intent.ShortcutIconResource icoResId = Intent.ShortcutIconResource.fromContext(context, R.drawable.shortcut_wonderful);
		Intent launchIntent = new Intent(context, WonderfulActivity.class);
		// Uses a custom action rather than MAIN, so WonderfulActivity can tell it was opened from
		// this shortcut.
		launchIntent.setAction("com.mellario.appstore.DAY.WONDERFUL");
		launchIntent.addCategory("android.intent.category.LAUNCHER");

		shortcutIntent.putExtra("android.intent.extra.shortcut.NAME",context.getString(R.string.wonderful_title));
		shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",icoResId);
		shortcutIntent.putExtra("duplicate", false);

		shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT",launchIntent);
		context.sendBroadcast(shortcutIntent);
	}

	public static View[] createMenuViews(Context context, String... props) {
		int length = props.length;
		// With no names given it returns null rather than an empty array, so callers must check
		// for null.
		if (length <= 0) {
			return null;
		}
		View[] views = new View[length];
		for (int i = 0; i < length; i++) {
			views[i] = ItemViewUtils.createHeadView(context, props[i]);
		}
		// Backgrounds are set over the whole array at once, after every head view exists.
		ItemViewUtils.setMenuBackground(views);
		return views;
	}

	/**
	 * 去除被"{}"包围的关键字.
	 */
	public static String stripBraces(String originStr) {
		// Null or empty input gives "" rather than null; every brace is removed, paired or not.
		String resultString = "";
		if (!TextUtils.isEmpty(originStr)) {
			resultString = originStr.replaceAll("[{}]", "");
		}

		return resultString;
	}

	public static String truncateText(String originStr) {
		String resultString = "";
		if (!TextUtils.isEmpty(originStr)) {
			resultString = originStr;
			// Strings of up to 10 characters pass unchanged; longer ones keep 9, e.g.
			// "abcdefghijk" becomes "abcdefghi...".
			if (resultString.length() > 10) {
				resultString = resultString.substring(0, 9) + "...";
			}
		}
		return resultString;
	}

	public static Bitmap getPackageIcon(PackageManager installedPackageManager,
			String packageName) throws PackageManager.NameNotFoundException {
		Bitmap iconBitmap = null;
		// A null manager or name yields null, while an unknown package throws
		// NameNotFoundException to the caller.
		if (installedPackageManager != null && packageName != null) {
			PackageInfo packageInfo = installedPackageManager.getPackageInfo(
					packageName, 0);
			if (packageInfo != null) {
				// The cast assumes the app icon is a BitmapDrawable.
				iconBitmap = ((BitmapDrawable) packageInfo.applicationInfo.loadIcon(installedPackageManager)).getBitmap();
			}
		}
		return iconBitmap;

	}

	public static String getProgressText(DownloadInfo leafData) {
		String progressText = "";

		// A zero size reports "0%" and avoids dividing by zero below.
		if (leafData.fileSize == 0) {
			progressText = "0%";
		} else if ((leafData.fileSize > 0)
				&& (leafData.fileSize == leafData.progress)) {
			progressText = "100%";
		} else {
			if (Constants.releaseMode) {
				// The 100L forces long arithmetic, so the multiplication does not overflow int;
				// progress 250 of 1000 gives "25%".
				progressText = leafData.progress * 100L / leafData.fileSize + "%";
			} else {
				float progress = (float) leafData.progress / leafData.fileSize * 100;
				// Outside release mode the same values give "25.000%".
				progressText = String.format("%.3f", progress) + "%";
			}
		}
		return progressText;

	}

	public static Resources loadResourcesFromApk(String aSkinPackageName)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		Resources superRes = StoreInfo.getContext().getResources();
		// Builds a fresh AssetManager by reflection and points it at the apk, so resource ids from
		// that apk resolve against its own table.
		Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
		Constructor<?> assetMagCt = assetMagCls.getConstructor((Class[]) null);

		Object assetMag = assetMagCt.newInstance((Object[]) null);
		Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", new Class[] { String.class });
		assetMag_addAssetPathMtd.invoke(assetMag, new Object[] { aSkinPackageName });
		Class<?> resCls = Resources.class;
		Constructor<?> resCt = resCls.getConstructor( new Class[] { assetMag.getClass(), DisplayMetrics.class, Configuration.class });
		// Reuses the app's display metrics and configuration, so density and locale match the
		// running app.
		Resources newRes = (Resources) resCt.newInstance(assetMag, superRes.getDisplayMetrics(), superRes.getConfiguration());
		return newRes;
	}

	public static boolean hasLauncherShortcut(Context context, String appName) {

		// The content URI comes from MDict; any row whose title equals appName counts as an
		// existing shortcut.
		Cursor c = context.getContentResolver().query(Uri.parse(MDict.getLauncherSettingsContentUri()), null, "title=?", new String[] { appName }, null);
		boolean result = false;
		if (c != null) {
			if (c.moveToFirst()) {
				result = true;
			}
			// The cursor is closed on both paths once it is non-null.
			c.close();
		}

		return result;
	}

	public static boolean checkRootAccess(Context context) {
		boolean isRooted = false;
		Process su = null;
		OutputStreamWriter out = null;
		try {

			// 将若能够su 到root
			su = Runtime.getRuntime().exec("su");
			out = new OutputStreamWriter(su.getOutputStream());

			// Lists /data/ as root and then exits; an exit value of 0 from waitFor is taken as
			// proof that su works.
			out.write("ls /data/");
			out.write("\n");
			out.flush();

			out.write("exit\n");
			out.flush();
			int exitValue = su.waitFor();
			if (exitValue == 0) {
				VLog.info(logTag, "Successfully to su ");
				if (null != su) {
					try {
						// Ends the test shell before a new one is opened.
						su.destroy();
					} catch (Exception e) {
					}
				}
				// 重新shell
				StoreApplication app = (StoreApplication) context.getApplicationContext();
				// Opens a second su process and hands it to StoreApplication, which owns it from
				// then on; it is not closed here.
				su = Runtime.getRuntime().exec("su");
				app.setProcess(su);
				isRooted = true;
			}
		} catch (Exception e) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
		// Any exception, including a missing su binary, leaves the result false.
		return isRooted;
	}

	/**
	 * Judge if this package exist
	 * 
	 * @param packageName
	 * @return whether this packageName is exist
	 */
	private static boolean isPackageInstalled(String packageName) {

		try {
			PackageManager packageManager = StoreInfo.getContext().getPackageManager();
			// getApplicationInfo throws NameNotFoundException for an absent package, so the catch
			// is the usual not-installed path.
			if (packageManager.getApplicationInfo(packageName, 0) != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

		return false;
	}

	/**
	 * Get the icon of an apk file.
	 * 
	 * @param skinPkgUri
	 * @return drawable
	 */
	public static Drawable getApkIcon(String skinPkgUri) {
		PackageManager pm = StoreInfo.getContext().getPackageManager();
		// Parses the apk file itself; null means the path is not a readable package.
		PackageInfo packageInfo = pm.getPackageArchiveInfo(skinPkgUri, 0);
		if (null != packageInfo) {
			try {
				Resources resources = loadResourcesFromApk(skinPkgUri);
				// The icon id comes from the apk, so it is looked up in Resources built from that
				// apk, not in this app's resources.
				return resources.getDrawable(packageInfo.applicationInfo.icon);
			} catch (Exception e) {
			}
		}

		return null;
	}

	/**
	 * Read asset file from assets path.
	 * 
	 * @param file
	 * @return bytes of this file
	 */
	public static byte[] readAsset(String file) {
		byte bytes[] = null;
		InputStream in = null;
		int available = 0;
		try {
			in = StoreInfo.getContext().getAssets().open(file);
			// The whole asset is sized by available() and read in one call; empty assets and any
			// failure return null.
			available = in.available();
			if (available > 0) {
				bytes = new byte[available];
				in.read(bytes);
			}
		} catch (Exception e) {
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {

			}
		}
		return bytes;
	}

	public static void setFieldValue(Object target, String fieldName
			, Object fieldValue, Class<?>... clz) {
		Field f = null;
		try {
			if (clz != null && clz.length != 0) {
				// A class in clz chooses where to look; getDeclaredField finds only fields
				// declared on that exact class, so pass the superclass for inherited fields.
				f = clz[0].getDeclaredField(fieldName);
			} else {
				f = target.getClass().getDeclaredField(fieldName);
			}
			f.setAccessible(true);
			if (f != null) {
				// Failures such as a missing field or a wrong value type are swallowed, leaving
				// target unchanged.
				f.set(target, fieldValue);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * @param currentTab
	 *            0 highlights the first tab, any other value the second
	 */
	public static void updateMenuBarStyle(int menuBarIndex, MenuBar menuBar,
			int currentTab) {
		// Acts only when the bar has exactly two tabs; otherwise nothing changes.
		if (menuBar.getChildCount() == 2) {
			View tab0 = menuBar.getChildAt(0);
			View tab1 = menuBar.getChildAt(1);
			TextView tv_tab0 = (TextView) tab0
					.findViewById(R.id.stacktabitem_text);
			TextView tv_tab1 = (TextView) tab1
					.findViewById(R.id.stacktabitem_text);

			// found the right drawable
			int drawableTab0Selected = ManagerActivity.tabIconIds[menuBarIndex][0];
			int drawableTab0UnSelected = ManagerActivity.tabIconIds[menuBarIndex][1];
			int drawableTab1UnSelected = ManagerActivity.tabIconIds[menuBarIndex][2];
			int drawableTab1Selected = ManagerActivity.tabIconIds[menuBarIndex][3];

			// Any value other than 0 takes the second branch, so 1 and 5 give the same style.
			if (currentTab == 0) {
				tab0.setBackgroundResource(R.drawable.btn_tab_selected);
				tab1.setBackgroundResource(R.drawable.btn_tab_unselected_right);

				tv_tab0.setCompoundDrawablesWithIntrinsicBounds(
						drawableTab0UnSelected, 0, 0, 0);
				tv_tab1.setCompoundDrawablesWithIntrinsicBounds(
						drawableTab1UnSelected, 0, 0, 0);
			} else {
				tab0.setBackgroundResource(R.drawable.btn_tab_unselected_left);
				tab1.setBackgroundResource(R.drawable.btn_tab_selected_right);

				tv_tab0.setCompoundDrawablesWithIntrinsicBounds(
						drawableTab0Selected, 0, 0, 0);
				tv_tab1.setCompoundDrawablesWithIntrinsicBounds(
						drawableTab1Selected, 0, 0, 0);
			}

		}

	}

	public static void setStrikeThrough(TextView textView, boolean isOfficial) {

		if (isOfficial) {
			// setFlags replaces the whole flag set, so any earlier paint flag is dropped; official
			// text gets anti-aliasing plus underline, other text anti-aliasing plus device
			// kerning.
			textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
		} else {
			textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		}
	}

	/**
	 * handle download card click
	 * 
	 * @param info
	 * @param activity
	 */
	public static void handleDownloadClick(DownloadInfo info, Activity activity) {
		if (activity == null || info == null) {
			return;
		}

		((BaseActivity) activity).onAppAction(11, info);
	}

	public static boolean shouldUseOfflineMode() {
		// The display-mode setting forces offline mode; otherwise it follows whether the sticky
		// network event reports a connection.
		if (SettingData.isDisplayMode4Thrift()) {
			return true;
		}
		return !((NetStateEvent)BusProvider.get().getStickyEvent(NetStateEvent.class)).isEnabled;
	}

	public static boolean launchPackage(Context context, String packageName) {

		Intent i = getLaunchIntent(packageName);
		// With no launch intent it returns false at once, and the scan below runs only after
		// startActivity has thrown.
		if (null == i) {
			return false;
		}
		try {
			context.startActivity(i);
			return true;
		} catch (Exception e) {
		}

		List<ResolveInfo>  mApps = new ArrayList<ResolveInfo>();
		String mPackage = packageName;

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Scans every launcher activity on the device and starts the first one whose package
		// matches.
		mApps = StoreInfo.getContext().getPackageManager().queryIntentActivities(mainIntent, 1);

		Iterator it = mApps.iterator();
		while (true) {
			if (!it.hasNext())
				return false;
			ResolveInfo info = (ResolveInfo) it.next();
			ActivityInfo activity;
			if (!info.activityInfo.packageName.equals(mPackage))
				continue;
			activity = info.activityInfo;
			ComponentName component = new ComponentName(activity.packageName, activity.name);
			Intent intent = new Intent();
			intent.setComponent(component);
			// NEW_TASK lets this start work from a non-activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
				context.startActivity(intent);
				return true;
			} catch (Exception e) {
				// A matched activity that fails to start shows a toast and stops the scan; running
				// out of entries also returns false.
				ToastUtil.showResourceText(R.string.no_launch_activity);
				return false;
			}
		}
	}

	public static void startDownloadService(DownloadInfo info){
		if(isDownloadAllowed()){
			// Only starts the download service when isDownloadAllowed passes; otherwise its toast
			// is the sole feedback.
			StoreInfo.getContext().startService(DownloadHelper.createDownloadIntent(info));
		}
	}
	
	public static void requestUninstall(Context context, DownloadInfo info) {
		
		// A null item does nothing, neither logging nor opening the uninstall screen.
		if(info == null) {
			return;
		}
		
		Intent intent = new Intent( );
		Uri uri = Uri.parse("package:" + info.packageName);
		intent.setAction(Intent.ACTION_DELETE);
		intent.setData(uri);
		
		// The action is logged before the system uninstall screen opens, so it is recorded whether
		// or not the user confirms.
		new Logger(5)
		.setActionPath(info.getCondition().mPath)
		.setId(info.appId)
		.setTitle(info.appName)
		.setVerCode(info.versionCode)
		.setAppState(1)
		.report();
		
		context.startActivity(intent);
	}

	/** 下载管理的详情菜单: 在当前页面打开全部安装的对话框(3), 同菜单项 detail */
	public static void onDetailMenu() {
		currentActivity.showDialog(3);
	}

	public static void startDownloadTasks() {
		if(isDownloadAllowed()){
			// Same network gate as startDownloadService, but asks the service to start every task.
			StoreInfo.getContext().startService(DownloadHelper.createStartAllIntent());
		}
	}
	
	public static String formatDuration(long duration) {
		// Takes seconds and formats them as m:ss; 125 gives "2:05", and minutes are not wrapped,
		// so 3725 gives "62:05".
		long  second = duration % 60;
		long minute =(duration / 60);
		String durationStr = minute + ":" 
				+ (second < 10 ? ("0" + second) : second);
		return durationStr;
	}

	public enum ParseBitmapType {
		file, stream
	};

	/**
	 * get the launch intent for the specified package.
	 * 
	 * @param packageName
	 * @return intent
	 */
	private static Intent getLaunchIntent(String packageName) {
		// Null covers three cases: no manager, an exception, or a package with no launchable
		// activity.
		PackageManager pm;
		try {
			pm = StoreInfo.getContext().getPackageManager();
			if (pm != null) {
				return pm.getLaunchIntentForPackage(packageName);
			}
		} catch (Exception e) {
		}

		return null;
	}

	/** 两个子tab按钮中, 选中第 index 个(0 或 1) */
	public static void switchTab(View firstTab, View secondTab, int index) {
		if (firstTab != null && secondTab != null) {
			// Any index other than 0 or 1 deselects both tabs.
			firstTab.setSelected(index == 0);
			secondTab.setSelected(index == 1);
		}
	}

	/** 退出提醒中的"应用": 打开管理页(最后一个主Tab)的已安装应用 */
	public static void openApps() {
		// With no current activity the application context is used, which is why NEW_TASK is added
		// below.
		Context context = currentActivity != null ? currentActivity : StoreInfo.getContext();
		Intent intent = IntentUtils.mainTabIntent(context, (byte) TabTree.getInstance().getMainTabCount(), (byte) 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * start installed application
	 * 
	 * @param packageName
	 */
	public static void startMainActivity(String packageName) {
		String activePackageName = "";
		String activityName = "";
		PackageManager pm = StoreInfo.getContext().getPackageManager();
		try {
			// An unknown package throws here and is swallowed, so nothing starts.
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			Intent iFind = new Intent(Intent.ACTION_MAIN, null);
			iFind.addCategory(Intent.CATEGORY_LAUNCHER);
			iFind.setPackage(pi.packageName);
			List<ResolveInfo> list = pm.queryIntentActivities(iFind, 0);

			Iterator<ResolveInfo> iter = list.iterator();
			// Only the first launcher activity found is started; a package without one is silently
			// skipped.
			ResolveInfo ri = iter.hasNext() ? iter.next() : null;
			if (ri != null) {
				activePackageName = ri.activityInfo.packageName;
				activityName = ri.activityInfo.name;
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				ComponentName cn = new ComponentName(activePackageName, activityName);
				i.setComponent(cn);
				StoreInfo.getContext().startActivity(i);
			}

		} catch (PackageManager.NameNotFoundException nfe) {
		}
	}

	public static boolean isLocationValid(byte value) {
		// Accepts only 1 and 2; every other byte is invalid.
		if (value == 2 || value == 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * 应用类型(1, 2)
	 */
	public static boolean isAppType(int type) {
		return type == 1 || type == 2;
	}

	/**
	 * 可下载的类型: 应用(1, 2), 壁纸(3), 铃声(4)
	 */
	public static boolean isSupportedType(int type) {
		return type >= 1 && type <= 4;
	}

	/**
	 * 解析大小文本为字节数, 如 "512", "300K", "1.5M"; 无法解析时为0
	 */
	public static int parseSize(String sizeInfo) {
		if (TextUtils.isEmpty(sizeInfo)) {
			return 0;
		}
		// Case and trailing "B" are ignored, then a K or M suffix sets the multiplier: "300KB"
		// becomes "300K" and 307200, "1.5M" gives 1572864.
		String s = sizeInfo.trim().toUpperCase();
		int unit = 1;
		if (s.endsWith("B")) {
			s = s.substring(0, s.length() - 1);
		}
		if (s.endsWith("K")) {
			unit = 1024;
		} else if (s.endsWith("M")) {
			unit = 1024 * 1024;
		}
		if (unit > 1) {
			s = s.substring(0, s.length() - 1);
		}
		try {
			// Text that will not parse, such as "abc" or a bare "K", gives 0; values beyond int
			// range are clamped by the narrowing cast.
			return (int) (Double.parseDouble(s.trim()) * unit);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void highlightBracedText(TextView v, String text){
		int color = Color.rgb(0xfd, 0x6a, 0x03);
		// Matches each {text} with non-empty text and no nested braces; the displayed text has
		// every brace removed.
		Pattern pattern = Pattern.compile("\\{([^\\{\\}]+)\\}");
		Matcher m = pattern.matcher(text);
		SpannableStringBuilder spannable = new SpannableStringBuilder(text.replaceAll("[{}]", ""));
		int i = 0;
		while(m.find()) {
			// each earlier match removed two brace characters
			int start = m.start(1) - i * 2 - 1;
			int end = start + m.group(1).length();
			// EXCLUSIVE_INCLUSIVE extends the color to text later inserted at the span's end.
			spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			i++;
		}
		v.setText(spannable);
	}
	
	public static void setBracedTextSize(TextView v, String text, int sizeInPixel){
		Pattern pattern = Pattern.compile("\\{([^\\{\\}]+)\\}");
		Matcher m = pattern.matcher(text);
		SpannableStringBuilder spannable = new SpannableStringBuilder(text.replaceAll("[{}]", ""));
		int i = 0;
		while(m.find()) {
			// Same offset rule as highlightBracedText; only the span type differs, and the size is
			// in pixels.
			int start = m.start(1) - i * 2 - 1;
			int end = start + m.group(1).length();
			spannable.setSpan(new AbsoluteSizeSpan(sizeInPixel), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			i++;
		}
		v.setText(spannable);
	}
	
	public static List<Map<String, String>> buildOptionList(int textsId, int valuesId, int explainsId){
		String [] values = null;
		String [] texts = null;
		String [] explains = null;
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		
		if (valuesId != 0) {
			values = StoreInfo.getContext().getResources().getStringArray(valuesId);
		}
		if (textsId != 0) {
			texts = StoreInfo.getContext().getResources().getStringArray(textsId);
		}
		if (explainsId != 0) {
			explains = StoreInfo.getContext().getResources().getStringArray(explainsId);
		}
		
		// The values array sets the list length, and texts and explains are read at the same
		// index, so they need at least as many entries.
		for (int i = 0; i < values.length; i++) {
			Map<String, String> item = new HashMap<String, String>();
			if (values != null) {
				// Each map holds "value", "text" and "explain" only for the arrays whose resource
				// id was non-zero.
				item.put("value", values[i]);
			}
			if (texts != null) {
				item.put("text", texts[i]);
			}
			if (explains != null) {
				item.put("explain", explains[i]);
			}
			
			list.add(item);
		}
		
		return list;
	}

	public static void setListViewNotDown(ListView listView) {
		// Old SDK levels reach setOverScrollMode through reflection and return silently if it is
		// absent or fails.
		if (PhoneInfo.sdkVersion <= 8) {
			try {
				Method method = AbsListView.class.getMethod("setOverScrollMode", new Class[] { Integer.TYPE });
				try {
					method.setAccessible(true);
					method.invoke(listView, new Object[] { Integer.valueOf(2) });
					return;
				} catch (Exception e) {
					return;
				}
			} catch (Exception e) {
				return;
			}
		}

		try {
			// 2 is View.OVER_SCROLL_NEVER, which turns off the over-scroll effect.
			listView.setOverScrollMode(2);
		} catch (Exception e) {
		}
	}

	/**
	 * Display-width budget for truncateByWidth, in single-width units.
	 */
	private static final int MAX_WIDTH = 15;

	public static String truncateByWidth(String str) {
		if (str != null) {
			char[] chars = str.toCharArray();
			int width = 0;
			int i = 0;
			for (; i < chars.length; i++) {
				char c = chars[i];
				// Width is checked before each character is added, so the total can reach 16:
				// eight CJK characters give 14, then 16.
				if (width < MAX_WIDTH) {
					// CJK characters and full-width punctuation count double
					boolean bold = false;
					UnicodeBlock ub = UnicodeBlock.of(c);
					if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
							|| ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
							|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
							|| ub == UnicodeBlock.GENERAL_PUNCTUATION
							|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
							|| ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
						bold = true;
					}
					// Characters from the listed blocks add 2, every other character adds 1.
					width += bold ? 2 : 1;
				} else {
					break;
				}
			}
			// Text longer than the budget is cut where counting stopped and gets "..": a 20-letter
			// ASCII string keeps 15 letters. A null string gives "".
			if (i < chars.length) {
				str = str.substring(0, i) + "..";
			}
		} else {
			str = "";
		}

		return str;
	}

	public static Spanned fromHtmlText(String text) {
		Spanned spanned = null;
		// Null or empty text yields null rather than an empty Spanned.
		if (text != null && text.length() > 0) {
			spanned = Html.fromHtml(text);
		}
		return spanned;
	}

	public static String wrapWithColor(String color, String text) {
		String wrappedText = null;
		if (text != null && text.length() > 0) {
			// The color string is inserted unquoted, ready for fromHtmlText; null or empty text
			// gives null.
			wrappedText = String.format("<font color=%s>%s</font>", color, text);
		}
		return wrappedText;
	}

}
