/*
 * Decides when and how the welcome app-list screen is launched, using one shared instance.
 * showList checks that the requested type matches getShowType and that AppListDataManager holds
 * items. If the client has started it launches at once; otherwise it stores the context and starts
 * a one-second countdown. tickCount is the shared state: zero means no countdown, and
 * launchWhenReady, restartTimer and getAppListFromServer each branch on it. When the countdown
 * expires, the screen is launched only if the top activity is showing, and otherwise showAfterHide
 * is set.
 */
package com.mellario.appstore.welcomeui.host;

import android.content.Context;

import com.renralix.share.activity.AppUtil;
import com.renralix.share.activity.ShareActivity;
import com.renralix.share.inteface.jarside.IBaseFunction;
import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.BshPropertyUtils;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.ActivityStack;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.data.protocol.base.entry.WelcomeListItemResponse;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.plugin.welcomeui.client.base.BaseFunction;

import java.util.Timer;
import java.util.TimerTask;

public final class AppListUIControl {
    private static AppListUIControl instance = new AppListUIControl();
    private boolean homeKeypressed;
    private boolean downpressed;

    private AppListUIControl() {
    }

    public static AppListUIControl getInstance() {
	if (instance == null) {
	    instance = new AppListUIControl();
	}
	return instance;
    }

    public final boolean isDownpressed() {
	return downpressed;
    }

    public final void setDownpressed(boolean downpressed) {
	this.downpressed = downpressed;
    }

    public final boolean isHomeKeypressed() {
	return homeKeypressed;
    }

    public final boolean isShowAfterHide() {
	return showAfterHide;
    }

    public final void setShowAfterHide(boolean showAfterHide) {
	this.showAfterHide = showAfterHide;
    }

    public final void setHomeKeypressed(boolean homeKeypressed) {
	this.homeKeypressed = homeKeypressed;
    }

    /**
     * 显示类型
     */
    public static class ShowType {
    }

    private int showType = 0;

    /** 定时器 */
    Timer refreshTimer;

    /** 是否下次显示(定时器到时间,Activity没有显示状态) */
    boolean showAfterHide;

    /**
     * Counts seconds of the running countdown. A nonzero value means a countdown is running or was
     * stopped midway, and only the timer task resets it to zero, on expiry.
     */
    int tickCount = 0;

    /**
     * Cancels without resetting tickCount, so a later restartTimer resumes the count instead of
     * starting over.
     */
    public final void stopTimer() {
	cancelTimer(refreshTimer);
    }

    public final void restartTimer() {
	// 判断状态，启动定时器
	if (tickCount != 0 && (context != null & (hasListData()))) {
	    startTimer(context);
	}
    }

    /**
     * 配置文件配置显示数据类型
     */
    private int configShowType = 0;

    /** 上下文 */
    private Context context;

    /**
     * 当数据准备好，启动显示
     */
    public final void launchWhenReady() {
	// 判断状态，启动
	if (tickCount == 0 && (context != null & (hasListData()))) {
	    // Reached only when no countdown is pending. The icon download starts on the calling
	    // thread here, while the timer path hands it to the thread service.
	    AppListDataManager.getInstance().startDownloadIcon();
	    launchShowActivity(context);
	}
    }

    /**
     * activity是否正在显示
     * 
     * @return boolean Activity显示状态
     */
    public static boolean isActivityShowing() {
	BaseActivity activity = (BaseActivity) ActivityStack
	    .getLastActivity();
	// Also returns true when the activity stack is empty, so an expired countdown launches the
	// screen then too. The cast requires the top activity to be a BaseActivity.
	return activity == null || activity.isShowing();
    }

    /**
     * 取消定时器
     */
    private static void cancelTimer(Timer timer) {
	try {
	    if (timer != null) {
		timer.cancel();
	    }
	} catch (Exception e) {
	}
    }

    /**
     * 启动定时器，到时间后弹出窗口
     * 
     * @param context
     *            上下文
     */
    private void startTimer(final Context context) {
	/** 取消定时器 */
	cancelTimer(this.refreshTimer);
	/** 定时器 */
	this.refreshTimer = new Timer();
	// Runs every 1000 ms with no initial delay, so the first tick runs at once. With a delay time
	// of 20, the count passes 20 on the 21st tick, about 20 seconds after start.
	this.refreshTimer.schedule(new TimerTask() {
	    @Override
	    public void run() {
		AppListUIControl.this.tickCount++;
		if (AppListUIControl.this.tickCount > AppListDataManager
		    .getInstance().getAppListDelaytime()) {
		    // Reset before launching so launchWhenReady and getAppListFromServer see no pending
		    // countdown. Cancelling from inside the task stops further ticks.
		    AppListUIControl.this.tickCount = 0;
		    cancelTimer(AppListUIControl.this.refreshTimer);
		    if (AppListUIControl.isActivityShowing()) {
			// 图标经网络加载, 须在线程池(HttpThread)中执行
			BusProvider.get().post(new ThreadServiceEvent(new Runnable() {
			    @Override
			    public void run() {
				AppListDataManager.getInstance().startDownloadIcon();
			    }
			}));
			launchShowActivity(context);
		    } else {
			// Marks that the launch was skipped because the top activity was not showing. This
			// class only sets the flag, and isShowAfterHide exposes it.
			AppListUIControl.this.showAfterHide = true;
		    }
		}
	    }
	}, 0, 1000);
    }

    /**
     * 获取显示类型
     * 
     * @return 显示类型
     */
    public final int getShowType() {
	// The property value is the default, and a config value of 1 or 2 from setConfigFileParam
	// overrides it. For example, config 2 yields 2, while config 0 or 3 keeps the property value.
	showType = BshPropertyUtils.getWelcomeUiShowType();
	if (configShowType > 0 && configShowType <= 2) {
	    showType = configShowType;
	}
	VLog.debug("DEBUG", "showType:" + showType);
	return showType;
    }

    /**
     * 设置配置文件中参数
     * 
     * @param type
     *            类型
     */
    public final void setConfigFileParam(int type) {
	configShowType = type;
    }

    /**
     * 获得Welcome UI 的 Jar包名字
     * 
     * @return jar包名字
     */
    private String getJarName() {
	return "";
    }

    /**
     * 获取第一个需要启动Class名字
     * 
     * @return class名字
     */
    private String getBaseClassName() {
	return BaseFunction.class.getName();
    }

    /**
     * 显示应用列表
     * 
     * @param showType
     *            显示类型
     * @param context
     *            上下文
     * @return true:成功 false:失败
     */
    public final Boolean showList(int showType, Context context) {
	Boolean ret = false;
	VLog.info("DEBUG", "showList,showType:" + showType + "," + "curType"
	    + getShowType());
	int type = getShowType();
	// 启动类型与配置文件相符合，并且有数据
	if (showType == type && hasListData()) {
	    if (Constants.clientStarted) {
		ret = launchShowActivity(context);
	    } else {
		// Kept so restartTimer and launchWhenReady can launch later with this context. This path
		// returns false because the launch happens later on the timer thread.
		this.context = context;
		startTimer(context);
	    }
	}
	return ret;
    }

    /**
     * 判断数据是否合适
     * 
     * @return true:数据已经做好 false:数据未做好
     */
    private static Boolean hasListData() {
	Boolean ret = false;
	if (AppListDataManager.getInstance().getAppListSize() > 0) {
	    ret = true;
	}
	VLog.info("DEBUG", "checkListData:" + ret);
	return ret;
    }

    /**
     * 启动Activity
     */
    private Boolean launchShowActivity(Context context) {
	Boolean ret = false;
	String jarName = getJarName();
	String className = getBaseClassName();
	// A non-empty jar name loads the class from that jar; otherwise the class is loaded from the
	// APK. In both branches a null load result leaves ret false and skips recordLog.
	if (!AppUtil.isEmpty(jarName) && !AppUtil.isEmpty(className)) {
	    IBaseFunction baseFunction = (IBaseFunction) AppUtil.LoadJarClass(
		context, jarName, className);
	    if (baseFunction != null) {
		AppListDataManager.getInstance().recordLog(1);
		ret = baseFunction.startNewActivity(context, jarName,
		    ShareActivity.class.getName(), AppControl.class.getName());
	    }
	} else if (!AppUtil.isEmpty(className)) {
	    IBaseFunction baseFunction = (IBaseFunction) AppUtil.LoadAPKClass(
		context, className);
	    if (baseFunction != null) {
		AppListDataManager.getInstance().recordLog(1);
		ret = baseFunction.startNewActivity(context, jarName,
		    ShareActivity.class.getName(), AppControl.class.getName());
	    }
	}
	return ret;
    }

    /**
     * 通过网络更新应用程序列表
     * 
     * @return true:成功 false:失败
     */
    public final Boolean getAppListFromServer() {
	Boolean ret = false;
	// Skipped while a countdown is pending, so the list is not replaced between scheduling and
	// launch. A null response keeps the current list and returns false.
	if (tickCount == 0) {
	    IDataService service = BeanHelper.getBean(IDataService.class);
	    WelcomeListItemResponse response = service.getWelcomeList();
	    if (response != null) {
		// 更新列表信息
		AppListDataManager.getInstance().updateListInfo(response);
		ret = true;
	    } else {
		VLog.info("DEBUG", "welcomelist data response == null");
	    }
	}
	return ret;
    }
}
