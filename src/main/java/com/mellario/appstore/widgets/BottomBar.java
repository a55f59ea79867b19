/*
 * Drives the app detail bottom bar from a DownloadInfo's numeric state and shows one of three
 * layouts: action buttons, progress, or completed. The bar registers on the event bus when built
 * and unregisters when detached. Download-progress and package events that match the current info
 * redraw it, but only while the hosting BaseActivity is not stopped. Clicks are handled by view id
 * and state, and any click left unhandled falls through to starting the download service. setInfo
 * must come first: every path does nothing or returns early while info is null.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.activity.DetailActivity;
import com.mellario.appstore.common.BeanUtils;
import com.mellario.appstore.common.ClickValider;
import com.mellario.appstore.common.Install;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.FileIOUtils;
import com.mellario.appstore.common.util.PixValue;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.AppRunEvent;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.networklayer.INetState;
import com.mellario.appstore.sqllite.DownloadAppManager;
import com.mellario.appstore.user.action.log.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * APP 详情页 底部 操作按钮区域
 */
public class BottomBar extends FrameLayout implements View.OnClickListener {
	//提防重复点击
	protected ClickValider clickValider = new ClickValider();

	protected View actionLayout;
	protected TextView primaryButton, secondaryButton, tertiaryButton;

	private View progressLayout;
	protected ProgressBar progressBar;
	protected ImageView actionIcon;
	protected TextView progressText;
	private ImageView moreButton;

	private View completedLayout;


	private DownloadInfo info;
	
	/**
	 * Reacts only to events for the same appId. For message code 1000, an "info:err" string, if
	 * present, is toasted before the redraw.
	 */
	public void onEventMainThread(DownloadProcessEvent event) {
		Message msg = event.msg;
		DownloadInfo eventInfo = (DownloadInfo) msg.obj;
		if (eventInfo != null && info != null && info.appId == eventInfo.appId) {
			if (msg.what == 1000) {
				String error = msg.getData().getString("info:err");
				if (error != null) {
					ToastUtil.showText(error);
				}
			}
			refreshIfActive();
		}
	}
	
	public void onEventMainThread(PackageChangeEvent event) {
		String packageName = event.packageName;
		// Event type 0 for this package forces state 6 before redrawing. Type 1 only redraws, and
		// other types are ignored.
		if (event.eventType == 0) {
			if (info != null && info.packageName.equals(packageName)) {
				info.setState(6);
				refreshIfActive();
			}
		} else if (event.eventType == 1 && info != null && packageName.equals(info.packageName)) {
			refreshIfActive();
		}
	}
	
	private void refreshIfActive() {
		// The context must be a BaseActivity or the cast fails. While the activity is stopped,
		// updates are skipped and the bar keeps its old state until the next updateState.
		if (!((BaseActivity) getContext()).isStop()) {
			updateState();
		}
	}
	
	public BottomBar(Context context) {
		this(context, null);
	}
	public BottomBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public BottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.detail_bottombar,this);
		
		// A 5 dp base padding shifted down 2 px: the top gets 2 extra pixels and the bottom 2
		// fewer.
		int padding = PixValue.dip.toPixels(5.0F);
		setPadding(padding, padding + 2, padding, padding - 2);
		//operate button
		actionLayout = findViewById(R.id.action_layout);
		primaryButton = (TextView) findViewById(R.id.option_button0);
		secondaryButton = (TextView) findViewById(R.id.option_button1);
		tertiaryButton = (TextView) findViewById(R.id.option_button2);
		primaryButton.setOnClickListener(this);
		secondaryButton.setOnClickListener(this);
		tertiaryButton.setOnClickListener(this);
		
		//progress
		progressLayout = findViewById(R.id.progress_layout);
		actionIcon = (ImageView) findViewById(R.id.action_button);
		progressBar = (ProgressBar) findViewById(R.id.down_progress_bar);
		progressText = (TextView) findViewById(R.id.down_progress_text);
		moreButton  = (ImageView) findViewById(R.id.three_point_button);
		ItemViewUtils.setNameTextViewStyle(progressText);
		moreButton.setOnClickListener(this);
		actionIcon.setOnClickListener(this);
		//completed layout
		completedLayout = findViewById(R.id.completed_layout);
		
		// Registered for the view's lifetime; onDetachedFromWindow is the only place it is
		// unregistered.
		BusProvider.get().register(this);
	}
	
	@Override
	protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
		// Children added without params fill the whole bar, so the stacked layouts overlap and
		// only visibility decides which one shows.
		return new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}
	

	@Override
	protected void onDetachedFromWindow() {
		BusProvider.get().unregister(this);
		super.onDetachedFromWindow();
	}
	
	public DownloadInfo getInfo() {
		return info;
	}

	public void setInfo(DownloadInfo info) {
		this.info = info;
	}
	
	private void showActionLayout() {
        actionLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        completedLayout.setVisibility(View.GONE);
    }
	
	/**
	 * States 10, 4, 1, 5, 6 and the group -1, 0, 2, 3 each show exactly one of the three layouts.
	 * Any other state leaves the views unchanged.
	 */
	public final void updateState() {
		if (info != null) {
			switch (info.state) {
			case 10:
				completedLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				actionLayout.setVisibility(View.GONE);
				break;
			case 4:
				showActionLayout();
				primaryButton.setText(R.string.app_download_operation_install);
				setButtonEnabled(primaryButton, true);
				// If the file is missing, the secondary text stays as it was.
				if (FileIOUtils.isFileExists(info.filePath)) {
					secondaryButton.setText(R.string.app_download_operation_delFile);
				}
				break;
			case 1:
				showActionLayout();
				updateToggleButton();
				secondaryButton.setText(R.string.app_download_operation_addDownList);
				tertiaryButton.setText(R.string.app_download_operation_appShare);
				break;
			case 5:
				showActionLayout();
				updatePrimaryButton();
				secondaryButton.setText(R.string.app_download_operation_delDownList);
				break;
			case 6:
				showActionLayout();
				updatePrimaryButton();
				secondaryButton.setText(R.string.app_download_operation_run);
				// The secondary button is disabled when the package is the store's own, as
				// reported by StoreInfo.
				setButtonEnabled(secondaryButton, !info.packageName.equals(StoreInfo.getPackageName()));
				break;
			case -1:
			case 0:
			case 2:
			case 3:
				progressLayout.setVisibility(View.VISIBLE);
				actionLayout.setVisibility(View.GONE);
				completedLayout.setVisibility(View.GONE);
				if (info.state == -1) {
					actionIcon.setImageResource(R.drawable.down_buttion_new);
				} else if (info.state == 0) {
					//等待下载状态才显示下载等待状态
					actionIcon.setImageResource(R.drawable.item_down_icon_wait);
				} else {
					actionIcon.setImageResource(R.drawable.down_buttion_pause);
				}
				// A zero size or zero progress shows 0% without changing the bar's maximum.
				// Otherwise the file size becomes the maximum, so progress is counted in the same
				// units.
				if (info.fileSize == 0 || info.progress == 0) {
					progressBar.setProgress(0);
					progressText.setText("0%");
				} else {
					progressBar.setMax(info.fileSize);
					progressBar.setProgress(info.progress);
					progressText.setText(AppUtil.getProgressText(info));
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void updateToggleButton() {
		if (info.updateOrdered) {
			primaryButton.setText(R.string.app_download_operation_cancelOrder);
			setButtonEnabled(primaryButton, true);
		} else {
			primaryButton.setText(R.string.app_download_operation_orderUpdate);
			// An update order is offered only off Wi-Fi, while cancelling an existing order is
			// always allowed.
			setButtonEnabled(primaryButton, !BeanHelper.getBean(INetState.class).isWifi());
		}
	}
	
	private void updatePrimaryButton() {
		primaryButton.setText(R.string.app_download_operation_download);
		// Enabled unless info.commented is set.
		setButtonEnabled(primaryButton, !info.commented);
	}
	
	private static void setButtonEnabled(TextView button, boolean enabled) {
		// Disabling only blocks clicks and greys the text. The listener stays attached, so passing
		// true restores the button.
		button.setClickable(enabled);
		button.setTextColor(enabled ? Color.WHITE : Color.GRAY);
	}
	
	public final void disableToggleButton() {
		setButtonEnabled(primaryButton, false);
    }
	
	private boolean installOrLaunch() {
		// Returns whether the click was used up. States 4 and 6 always count as handled, even when
		// the file is missing or install throws. Any other state returns false, so onClick goes on
		// to start the download service.
		switch (info.state) {
		case 4:
			if (FileIOUtils.isFileExists(info.filePath)) {
				try {
					new Install((BaseActivity)getContext(), info).install();
				} catch (Exception e) {
					VLog.error("Install", "安装失败," + e.getMessage());
				}
			}
			return true;
		case 6:
			//主动运行应用
			AppUtil.launchPackage(StoreInfo.getContext(), info.packageName);
			//发送消息
			Message msg = new Message();
			msg.obj = info;
			BusProvider.get().post(new AppRunEvent(msg));
			return true;
		default:
			if (getContext() instanceof DetailActivity) {
				((DetailActivity) getContext()).showRecommendSlider();
			}
			return false;
		}
   }
	
	private void logAction(int appState) {
		// Reports a log entry for this app with the given state code. onClick passes 9 after
		// ordering and 10 after cancelling.
		new Logger(3).setActionPath(info.getCondition().mPath).setId(info.appId).setTitle(info.appName)
				.setVerCode(info.versionCode).setAppState(appState).report();
	}
	
	@Override
	public void onClick(View v) {
		// The click is ignored when there is no info or when ClickValider rejects a repeated
		// click.
		if (info == null || clickValider.isNotValid()) {
			return;
		}
		boolean handled = false;
		// Captured before any state change below, so a refused download can restore it.
		final int clickState = info.getState();
		switch (v.getId()) {
		case R.id.option_button0:
			switch (info.state) {
			case 1:
				// Toggling the order saves or removes the stored entry and the in-memory list
				// entry to match, then logs the action.
				info.updateOrdered = !info.updateOrdered;
				updateToggleButton();
				ToastUtil.showResourceText(info.updateOrdered ? R.string.app_download_result_ordersuccess :
					R.string.app_download_result_cancelOrder);
				if (info.updateOrdered) {
					BeanHelper.getBean(DownloadAppManager.class).saveApp(BeanUtils.toDownloadAppEntry(info));
					//add task to list
					DownloadAppList.getInstance().addDownloadInfo(info, true);
					logAction(9);
				} else {
					BeanHelper.getBean(DownloadAppManager.class).removeByVersion(info.packageName, info.versionName, info.versionCode);
					DownloadAppList.getInstance().removeDownloadInfo(info);
					logAction(10);
				}
				handled = true;
				break;
			case 4:
				((BaseActivity)getContext()).onAppAction(1, info);
				handled = true;
				break;
			case 5:
			case 6:
				((BaseActivity)getContext()).onAppAction(21, info);
				handled = true;
				break;
			default:
				break;
			}
			break;
		case R.id.option_button1:
			handled = installOrLaunch();
			break;
		case R.id.option_button2:
			((BaseActivity)getContext()).shareApp(info.appName);
			handled = true;
			break;
		case R.id.action_button:
			// Only state 0 is marked handled here. States -1 and 1 move to 2, and states 2 and 3
			// move to -1; these and any other state fall through to the download service.
			switch (info.state) {
			case -1:
			case 1:
				info.setState(2);
				break;
			case 0:
				handled = true;
				break;
			case 2:
			case 3:
				info.setState(-1);
				break;
			default:
				break;
			}
			break;

		case R.id.three_point_button:
			((BaseActivity)getContext()).onAppAction(26, info);
			// Returns right away, so the menu click never reaches the download service.
			return;
		default:
			break;
		}
		/* 上面未处理的点击，启动下载服务 */
		if (!handled) {
			// Read after the switch, so it sees any state the action button just set. Example: a
			// click in state 3 sets -1, which counts as a download click. If AppUtil refuses
			// downloads and no update is ordered, the state goes back to 3 and the bar redraws
			// without starting the service.
			final int state = info.getState();
			boolean isClickDown = false;
			if (state == 1 
					|| state == 5 
					|| state == -1) {
				isClickDown = true;
			}
			
			//不允许下载时只刷新状态
			if (!info.updateOrdered && isClickDown && !AppUtil.isDownloadAllowed()) {
				info.setState(clickState);
				updateState();
				return;
			}
			
			// The suffix is added only once; the endsWith check stops repeated clicks from
			// appending it again.
			if(!StringUtils.endsWith(info.getCondition().mPath, ":详情")) {
				Condition condition = info.getCondition();
				condition.mPath = condition.mPath + ":详情";
			}
			VLog.debug("jdoe", "BottomBar packageName="+info.packageName);
			// The service receives the whole request through the intent built from the info.
			Intent intent = DownloadHelper.createDownloadIntent(info);
			getContext().startService(intent);
		}
	}

}
