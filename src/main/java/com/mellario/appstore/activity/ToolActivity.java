/*
 * Runs one of several tool screens chosen by the "position" extra: a local APK list with bulk
 * selection and deletion (tab 0), a two-page pager of apps that can move between phone and SD card
 * (tab 1), a feedback form (tab 5), a shared-items list (tab 3) and the user's own feedback list
 * fetched by contact (tab 6). Long-running work goes through static LoadTask objects that outlive
 * the activity. Each screen reattaches a listener to a task that is already running instead of
 * starting it again. onResume re-sorts the app the user just acted on, and onDestroy detaches
 * every static listener.
 */
package com.mellario.appstore.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.lib.log.report.ErrorReporter;
import com.base.lib.util.AppLogger;
import com.base.lib.util.TaskExecutor;
import com.release_ua.appstore.R;
import com.mellario.appstore.AppContext;
import com.mellario.appstore.StoreController;
import com.mellario.appstore.adapter.LocalApkAdapter;
import com.mellario.appstore.adapter.MovableAppAdapter;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.DisplayUtils;
import com.mellario.appstore.common.FormatUtils;
import com.mellario.appstore.common.LoadTask;
import com.mellario.appstore.common.LocalApkManager;
import com.mellario.appstore.common.NetworkUtils;
import com.mellario.appstore.common.TaskListener;
import com.mellario.appstore.common.ToastUtils;
import com.mellario.appstore.data.bean.FeedbackRequest;
import com.mellario.appstore.data.bean.ItemInfo;
import com.mellario.appstore.data.bean.PluginManager;
import com.mellario.appstore.data.bean.RecordInfo;
import com.mellario.appstore.data.bean.RequestCondition;
import com.mellario.appstore.data.bean.SettingsHolder;
import com.mellario.appstore.download.DownloadTask;
import com.mellario.appstore.receiver.StoreActionReciver;
import com.mellario.appstore.widgets.AppListView;
import com.mellario.appstore.widgets.ConfirmDialog;
import com.mellario.appstore.widgets.LoadingDialog;
import com.mellario.appstore.widgets.MenuItemInfo;
import com.mellario.appstore.widgets.Screen;
import com.mellario.appstore.widgets.TabPagerListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolActivity extends BaseActivity implements View.OnClickListener, StoreController, TabPagerListener {
	static final String TAG = ToolActivity.class.getSimpleName();

	/**
	 * All user-facing strings are resolved once, when the class is initialized, so
	 * AppContext.getInstance() must already return a usable instance before ToolActivity is first
	 * loaded.
	 */
	private static final String submitFeedbackLabel = AppContext.getInstance()
			.getString(R.string.tool_submit_feedback);
	private static final String fdcontInvalidMessage = AppContext.getInstance()
			.getString(R.string.tool_fdcont_invlidate);
	private static final String connectNullMessage = AppContext.getInstance()
			.getString(R.string.tool_connect_null);
	private static final String connectContentInvalidMessage = AppContext.getInstance()
			.getString(R.string.tool_connect_cont_invt);
	private static final String connectInvalidMessage = AppContext.getInstance()
			.getString(R.string.tool_connect_invt);
	private static final String mailInvalidMessage = AppContext.getInstance()
			.getString(R.string.tool_mail_invt);
	private static final String feedSubmitLabel = AppContext.getInstance().getString(
			R.string.tool_submit_feed);
	private static final String feedbackNullMessage = AppContext.getInstance().getString(
			R.string.tool_feedback_null);
	private static final String movableNullMessage = AppContext.getInstance().getString(
			R.string.tool_movble_null);

	private static final String phoneTitle = AppContext.getInstance().getString(
			R.string.tool_phone);
	private static final String sdcardTitle = AppContext.getInstance().getString(
			R.string.tool_sdcard);

	static final String deleteSelectedLabel = AppContext.getInstance().getString(
			R.string.delete_selected);
	private static final String deleteLocalApkLabel = AppContext.getInstance()
			.getString(R.string.tool_delete_localapk);
	private static final String scanSdcardLabel = AppContext.getInstance().getString(
			R.string.tool_scan_sdcard);

	static final String sdcardUnusedMessage = AppContext.getInstance().getString(
			R.string.tool_sdcard_unused);
	static final String noApkMessage = AppContext.getInstance().getString(
			R.string.tool_no_apk);
	static final String noApkSelectedMessage = AppContext.getInstance().getString(
			R.string.tool_no_apk_selected);
	static final String feedbackSuccessMessage = AppContext.getInstance().getString(
			R.string.tool_feedback_success);

	private static final String deleteApkLabel = AppContext.getInstance().getString(
			R.string.tool_delete_apk);
	private static final String deleteApksLabel = AppContext.getInstance().getString(
			R.string.tool_delete_apks);

	/**
	 * Static, so the shared-items list survives across activity instances; 50 is only the initial
	 * capacity, not a limit.
	 */
	public static final List<RecordInfo> sharedItems;
	static {
		sharedItems = new ArrayList<RecordInfo>(50);
	}

	/**
	 * Shared by every instance. A scan started by one activity keeps running after it is
	 * destroyed, and a later instance picks up its state in onCreateLocalApkLists and
	 * loadLocalApks.
	 */
	static final LoadTask localApkTask = new LoadTask();

	/**
	 * Index into ManagerActivity.toolItems; onCreate, onResume, the menu callbacks and
	 * onLoadingChanged all branch on it.
	 */
	int currentTab;

	ImageView backButton;
	ImageView docButton;

	EditText feedbackContent;
	EditText feedbackContact;

	TextView clearButton;
	TextView callButton;

	Screen screen;

	TabPager pager;

	AppListView sdcardAppList;
	AppListView phoneAppList;

	public AppListView localAppList;
	public TextView noApkView; // 没有找到破解版应用时显示

	/**
	 * Static like localApkTask, so a fetch still in flight is reused by refreshFeedbackList rather
	 * than started twice.
	 */
	final static LoadTask connectTask = new LoadTask();
	public ConnectTaskListener connectListener = null;
	/**
	 * Set only from the "connect" extra in tab 6; refreshFeedbackList reads it as the contact to
	 * query.
	 */
	String connectText; // 可能是QQ，手机，邮箱

	FeedbackListAdapter feedbackAdapter;
	private ListView feedbackListView;

	/**
	 * Starts at 0, so the first submit always passes the 30-second gap check in onClick.
	 */
	private long lastFeedbackTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A status of 0 closes the activity before any layout is set, so every view field stays
		// null and onDestroy skips all of its cleanup blocks.
		if (SettingsHolder.getInstance().getStatus() == 0) {
			finish();
			return;
		}

		setContentView(R.layout.tool_tab);

		currentTab = getIntent().getIntExtra("position", 0);
		// The same index that picks the screen below also picks the title, so "position" must be a
		// valid index into ManagerActivity.toolItems.
		String toolLabel = ManagerActivity.toolItems.get(currentTab).title;
		TextView titleView = (TextView) findViewById(R.id.tool_title);

		FormatUtils.fitTitleSize(titleView);
		titleView.setText(toolLabel);

		backButton = (ImageView) findViewById(R.id.back_more);
		backButton.setOnClickListener(this);
		screen = (Screen) findViewById(R.id.tool_content);
		screen.setSwitchAnimation(false); // 切换效果

		switch (currentTab) {
		case 0:
			StoreActionReciver.controller = this;
			screen.addView(onCreateLocalApkLists());
			break;
		case 1:
			StoreActionReciver.controller = this;
			pager = new TabPager(this, 2, phoneTitle, sdcardTitle);
			pager.listener = this;
			screen.addView(pager.getView());
			// The movable-apps task is static and may already be finished, running or idle. When
			// finished, the tabs are built at once. Otherwise a loading page is shown, the thread
			// starts only when the task is idle, and a listener is attached only if none is set,
			// so a rerun of onCreate never starts the scan twice.
			if (PluginManager.movableAppsTask.isDone()) {
				updateTabs(true);
			} else {
				pager.setPages(new View[] { createLoadingView() });
				if (PluginManager.movableAppsTask.isIdle()) {
					if (PluginManager.movableAppsTask.hasNoListener()) {
						PluginManager.movableAppsTask.setListener(new MovableAppsLoadListener(this, (byte) 0));
					}
					new Thread(PluginManager.movableAppsTask).start();
				} else if (PluginManager.movableAppsTask.hasNoListener()) {
					PluginManager.movableAppsTask.setListener(new MovableAppsLoadListener(this, (byte) 0));
				}
			}
			break;

		case 5:
			docButton = (ImageView) findViewById(R.id.doc_more);
			docButton.setVisibility(View.VISIBLE);
			docButton.setOnClickListener(this);
			View layout = getLayoutInflater().inflate(R.layout.feedback, null);

			feedbackContent = (EditText) layout
					.findViewById(R.id.feedback_content);

			// 默认显示键盘
			feedbackContent.requestFocus();
			// The keyboard is shown 1000 ms later from a timer, because focus alone does not bring
			// it up while the window is still being laid out.
			new Timer().schedule(new ShowKeyboardTask(this), 1000);

			feedbackContact = (EditText) layout
					.findViewById(R.id.feedback_id);
			callButton = (TextView) layout
					.findViewById(R.id.feedback_call);
			FormatUtils.fitTextSizes(new TextView[] { callButton });
			callButton.setOnClickListener(this);

			// A contact saved by an earlier submit or list lookup pre-fills the field.
			String connectText = NetworkUtils.getContact();
			if (!TextUtils.isEmpty(connectText)) {
				feedbackContact.setText(connectText);
			}

			TextView submitButton = (TextView) layout
					.findViewById(R.id.feedback_submit);
			submitButton.setOnClickListener(this);

			screen.addView(layout);

			break;
		case 3:
			// The shared list is filled lazily on first use and kept in the static list
			// afterwards.
			if (sharedItems.size() == 0) {
				FormatUtils.loadSharedItems();
			}
			showFeedbackList(sharedItems, true);
			break;

		case 6:
			this.connectText = this.getIntent().getStringExtra("connect");
			AppLogger.info(TAG, "获取我的反馈列表..填写的联系方式aaaa:" + this.connectText);
			refreshFeedbackList();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the ListView and adapter only on the first call with data. Later calls swap the data
	 * into the existing adapter and re-add the same view, so the theme background is applied only
	 * once. An empty or null list shows the empty message instead.
	 */
	final void showFeedbackList(List<RecordInfo> adapterList, boolean isEdit) {
		screen.removeAllViews();
		if (adapterList == null || adapterList.size() == 0) {
			screen.addView(createMessageView(feedbackNullMessage));
		} else {
			if (feedbackAdapter == null) {
				ListView listView = new ListView(this);
				feedbackListView = listView;
				listView.setSelector(new ColorDrawable(
						Color.TRANSPARENT));
				listView.setFadingEdgeLength(0);
				listView.setCacheColorHint(0x00000000);
				listView.setDividerHeight(0);
				feedbackAdapter = new FeedbackListAdapter(this, adapterList,
						isEdit);
				listView.setAdapter(feedbackAdapter);

				// Theme 2 gets a tiled drawable, theme 3 black, and every other value a light
				// grey.
				switch (Constants.theme) {
				case 2:
					screen.setBackgroundResource(R.drawable.repeat_set_bg);
					break;
				case 3:
					screen.setBackgroundColor(Color.BLACK);
					break;
				default:
					screen.setBackgroundColor(0xffe6e6e6);
					break;
				}

				screen.addView(listView);
			} else {
				feedbackAdapter.setData(adapterList);
				screen.addView(feedbackListView);
			}
		}
	}

	/**
	 * After the user returns from a move, re-checks where the selected app now lives and moves its
	 * task between PluginManager's two lists. Returns true only on tab 1 with a pager, which tells
	 * onResume the local-APK branch is not needed.
	 */
	private boolean refreshApps() {
		boolean loaded = false;

		if (currentTab == 1 && pager != null) {
			PackageManager pm = AppContext.getInstance().getApplicationContext()
					.getPackageManager();
			if (sdcardAppList != null) {
				DownloadTask task = (DownloadTask) sdcardAppList.getSelectedItem();
				if (task != null) {
					try {
						ApplicationInfo appInfo = pm.getApplicationInfo(
								task.packageName, 0);
						// The app is now on external storage, so it leaves the SD-card list and
						// goes to the head of the phone list.
						if ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
							PluginManager.sdcardMovableApps.remove(task);
							PluginManager.phoneMovableApps.add(0, task);
						}
					} catch (PackageManager.NameNotFoundException e) {
						ErrorReporter.reportWithMessage(e, "file not find");
						if (!sdcardAppList.isPending()) {
							PluginManager.phoneMovableApps.remove(task);
						}
					}
				}
				// The selection is cleared either way, so the same item is not processed again on
				// the next resume.
				sdcardAppList.setSelectedItem((ItemInfo) null);

			}

			if (phoneAppList != null) {
				DownloadTask task = (DownloadTask) phoneAppList.getSelectedItem();
				if (task != null) {
					// phone list
					try {
						ApplicationInfo appInfo = pm.getApplicationInfo(
								task.packageName, 0);
						// The app is now on internal storage. Its movability is recomputed and
						// stored in installLocation; a failed check counts as result 1.
						if ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0) {
							byte result;
							try {
								PackageInfo packageInfo = pm.getPackageInfo(
										task.packageName, 0);
								result = FormatUtils.checkMovable(appInfo,
										packageInfo);
							} catch (Exception e) {
								ErrorReporter.report(e);
								result = 1;
							}
							task.installLocation = result;

							// 删除phone列表
							PluginManager.phoneMovableApps.remove(task);

							// Result 0 puts the task at the head of the SD-card list, and any
							// other result appends it. For example, a checkMovable result of 0
							// makes the app the first row on the SD-card page.
							if (result == 0) {
								PluginManager.sdcardMovableApps.add(0, task);
							} else {
								PluginManager.sdcardMovableApps.add(task);
							}
						}
					} catch (PackageManager.NameNotFoundException e) {
						ErrorReporter.reportWithMessage(e, "file not find");
						if (!phoneAppList.isPending()) {
							PluginManager.sdcardMovableApps.remove(task);
						}
					}
				}
				// This list is refreshed before its selection is cleared; the SD-card list is
				// refreshed after both lists have been edited so it shows the final contents.
				phoneAppList.refresh();
				phoneAppList.setSelectedItem((ItemInfo) null);
			}
			if (sdcardAppList != null) {
				sdcardAppList.refresh();
			}

			loaded = true;
		}

		return loaded;
	}

	// 打开系统的应用详情页面
	void showInstalledAppDetails(String packageName) {
		// First tries the explicit Settings component with both package extras. Any failure falls
		// back to the public APPLICATION_DETAILS_SETTINGS action with a "package:" URI. A second
		// failure is only reported, so the call never throws.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
			intent.putExtra("pkg", packageName);
			startActivity(intent);
		} catch (Exception e) {
			ErrorReporter.report(e);
			try {
				Uri uri = Uri.fromParts("package", packageName, null);
				startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri));
			} catch (Exception e1) {
				ErrorReporter.report(e1);
			}
		}
	}

	/**
	 * Page 0 shows the SD-card list and page 1 the phone list. Each list view is created lazily
	 * and bound to the matching static PluginManager list. When the SD card is not ready, or a
	 * list is empty, a message view takes that page instead.
	 */
	void updateTabs(boolean sdcardReady) {
		// sdcard list
		if (!sdcardReady) {
			pager.setPage(createMessageView(sdcardUnusedMessage), 0);
		} else if (PluginManager.sdcardMovableApps.size() == 0) {
			pager.setPage(createMessageView(movableNullMessage), 0);
		} else {
			if (sdcardAppList == null) {
				sdcardAppList = new AppListView(this);
				MovableAppAdapter adapter = new MovableAppAdapter(this,
						PluginManager.sdcardMovableApps, R.drawable.move_sdcard);
				sdcardAppList.setAdapter(adapter);
				MovableItemClickListener itemClickListener = new MovableItemClickListener(this,
						sdcardAppList);
				adapter.setItemListener(itemClickListener);
				sdcardAppList.setOnItemClickListener(itemClickListener);
			}
			// The page is replaced only when the list is not already there, so repeated updates
			// keep the existing view and its scroll position.
			if (sdcardAppList != pager.getPage(0)) {
				pager.setPage(sdcardAppList, 0);
			}
		}

		// phone list
		if (!sdcardReady) {
			pager.setPage(createMessageView(sdcardUnusedMessage), 1);
		} else {
			if (PluginManager.phoneMovableApps.size() <= 0) {
				pager.setPage(createMessageView(movableNullMessage), 1);
			} else {
				if (this.phoneAppList == null) {
					phoneAppList = new AppListView(this);
					MovableAppAdapter adapter = new MovableAppAdapter(this,
							PluginManager.phoneMovableApps, R.drawable.move_phone);
					phoneAppList.setAdapter(adapter);
					MovableItemClickListener itemClickListener = new MovableItemClickListener(this,
							phoneAppList);
					adapter.setItemListener(itemClickListener);
					phoneAppList.setOnItemClickListener(itemClickListener);
				}
				if (phoneAppList != pager.getPage(1)) {
					pager.setPage(phoneAppList, 1);
				}
			}
		}
	}

	@Override
	public final void onLoadingChanged(boolean sdcardReady) {
		switch (currentTab) {
		case 1:
			updateTabs(sdcardReady);
			break;
		default:
			break;
		}
	}

	/**
	 * The count is passed on to rewrite the tab titles, and the pages are rebuilt as if the SD
	 * card were ready.
	 */
	@Override
	public final void onDataChanged(int index, int count) {
		if (pager != null) {
			FormatUtils.updateTabTitles(pager.tabViews, pager.tabTitles, count);
			updateTabs(true);
		}
	}

	private static boolean isNumeric(String str) {
		// The pattern must match the whole string, because matches() is used. For example,
		// "123456" passes and "12ab" fails.
		Pattern pattern = Pattern.compile("[0-9]+(.[0-9]+)?");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	private static boolean isEmail(String str) {
		Pattern pattern = Pattern
				.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		Matcher isMail = pattern.matcher(str);
		if (!isMail.find()) {
			return false;
		}
		return true;
	}

	/**
	 * Scans the adapter's items and returns true at the first one marked selected. It returns
	 * false when there is no list, no adapter or no items. Every item is cast to DownloadTask.
	 */
	public final boolean hasSelectedApks() {
		List<ItemInfo> items;
		DownloadTask item;
		if (localAppList != null && localAppList.getListAdapter() != null) {
			items = localAppList.getListAdapter().getItems();
			if (items != null) {
				int itemCount = items.size();
				for (int i = 0; i < itemCount; i++) {
					item = (DownloadTask) items.get(i);
					if (item.selected) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The local-APK check runs only when refreshApps did nothing. On tab 0, an APK whose
		// package now appears in installedApps gets state 6, and its selection is cleared so it is
		// not handled twice.
		if (!refreshApps()) {
			if (currentTab == 0
					&& localAppList != null) {
				DownloadTask info = (DownloadTask) localAppList
						.getSelectedItem();
				if (info != null && PluginManager.installedApps.get(info.packageName) != null) {
					info.setState(6);
					localAppList.setSelectedItem((ItemInfo) null);
					localAppList.refresh();
				}
			}
		}
	}

	/**
	 * With no contact, only the empty message is shown. A new fetch starts only when the task is
	 * idle, done or failed. While it is still running, only a listener is reattached, so a
	 * recreated activity receives the result already in progress.
	 */
	final void refreshFeedbackList() {
		if (TextUtils.isEmpty(connectText)) {
			screen.removeAllViews();
			screen.addView(createMessageView(feedbackNullMessage));
		} else if (this.connectTask.isIdle() || this.connectTask.isDone() || this.connectTask.isFailed()) {
			screen.removeAllViews();
			screen.addView(createLoadingView());
			// The condition object is reused across fetches. Only its contact is updated, so
			// requestType 200 is set once, when the condition is first created.
			RequestCondition condition = connectTask.getCondition();
			if (condition == null) {
				FeedbackRequest request = new FeedbackRequest();
				condition = request;
				request.contact = connectText;
				request.requestType = 200;
				connectTask.setCondition(condition);
			} else {
				((FeedbackRequest) condition).contact = connectText;
			}
			AppLogger.debug(TAG, "反馈 condition mConnect:" + ((FeedbackRequest) condition).contact);
			if (connectTask.hasNoListener()) {
				connectListener = new ConnectTaskListener(this, connectTask);
				connectTask.setListener(connectListener);
			}
			TaskExecutor.execute(connectTask);
		} else if (connectTask.hasNoListener()) {
			connectListener = new ConnectTaskListener(this, connectTask);
			connectTask.setListener(connectListener);
		}
	}

	final void showErrorView() {
		screen.removeAllViews();
		View view = LayoutInflater.from(this).inflate(R.layout.error, null);
		// The view is given the layout resource id so that onClick recognises a tap on it and
		// retries the feedback fetch.
		view.setId(R.layout.error);
		view.setOnClickListener(this);
		screen.addView(view);
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		if (id == R.id.back_more) {
			// The feedback field exists only on tab 5; elsewhere there is no keyboard to hide.
			if (feedbackContent != null) {
				InputMethodManager inputManager = (InputMethodManager) this
						.getSystemService(INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(
						feedbackContent.getWindowToken(), 0);
			}
			finish();
		} else if (id == R.id.doc_more) { // 我的反馈列表
			// Contact checks, in order: empty, then a trimmed length of 4 or less, then neither
			// numeric nor email-like. For example, "1234" fails on length before the format check
			// is reached.
			String connectText = feedbackContact.getText().toString();
			if (TextUtils.isEmpty(connectText)) {
				ToastUtils.show(connectNullMessage);
			} else {
				if (connectText.trim().length() <= 4) {
					ToastUtils.show(connectInvalidMessage);
				} else if (!isNumeric(connectText)
						&& !isEmail(connectText)) {
					ToastUtils.show(mailInvalidMessage);
				} else {
					Intent intent = ManagerActivity.createIntent(this, 6);
					// The "connect" extra is what tab 6 of onCreate reads into connectText. The
					// contact is saved first, so it also pre-fills the form next time.
					intent.putExtra("connect", connectText);
					NetworkUtils.saveContact(connectText);
					startActivity(intent);
				}
			}
		} else if (id == R.layout.error) { // error
			refreshFeedbackList();
		} else if (id == R.id.feedback_call) { // 发起客服联系
			Uri smsUri = Uri.parse("tel:000-00000000");
			Intent intent = new Intent(Intent.ACTION_DIAL, smsUri);
			startActivity(intent);
		} else if (id == R.id.feedback_submit) { // 提交反馈
			// 反馈提交间隔必须大于30秒
			if (System.currentTimeMillis() - lastFeedbackTime < 30000) {
				ToastUtils.show(feedSubmitLabel);
				return;
			}

			String connectText = feedbackContact.getText().toString();
			AppLogger.info(TAG, "提交反馈时填写的联系方式:" + connectText);
			String content = feedbackContent.getText().toString();

			boolean connectInvalidate = TextUtils.isEmpty(connectText);
			boolean contentInvalidate = TextUtils.isEmpty(content);
			// Content counts as invalid outside 2 to 500 trimmed characters. For example, " a "
			// trims to length 1 and is rejected.
			if (!contentInvalidate) {
				int length = content.trim().length();
				if (length < 2 || length > 500) {
					contentInvalidate = true;
				}
			}
			if (!connectInvalidate
					&& connectText.trim().length() <= 4) {
				connectInvalidate = true;
			}
			// Both errors together show one combined message. Otherwise the contact error is
			// reported before the content error, and the format check runs only when both lengths
			// pass.
			if (contentInvalidate && connectInvalidate) {
				ToastUtils.show(connectContentInvalidMessage);
			} else if (connectInvalidate) {
				ToastUtils.show(connectInvalidMessage);
			} else if (contentInvalidate) {
				ToastUtils.show(fdcontInvalidMessage);
			} else {
				if (!isNumeric(connectText) && !isEmail(connectText)) {
					ToastUtils.show(mailInvalidMessage);
				} else {
					FeedbackRequest mRequest = new FeedbackRequest();
					mRequest.content = content;
					mRequest.contact = connectText;
					// Each submit gets a fresh task; unlike connectTask it is not static. Its
					// listener receives the handler to report the result back.
					LoadTask feedbackTask = new LoadTask();
					feedbackTask.setCondition(mRequest);
					feedbackTask.setListener(new FeedbackSubmitListener(this,
							feedbackTask, handler));
					NetworkUtils.saveContact(connectText);
					lastFeedbackTime = System.currentTimeMillis();
					LoadingDialog.show(this, submitFeedbackLabel, null);
					TaskExecutor.execute(feedbackTask);
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// 删除某个本地apk
		case 15: {
			ConfirmDialog dialog = ConfirmDialog
					.create(this, id, new DeleteApkDialogListener(this, id),
							deleteApkLabel);
			currentDialog = dialog;
			return dialog;
		}
			// 删除选定的本地apk
		case 19: {
			ConfirmDialog dialog = ConfirmDialog
					.create(this, id,
							new DeleteApksDialogListener(this, id),
							deleteApksLabel);
			currentDialog = dialog;
			return dialog;
		}
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Builds the local-APK screen and sets the clear button from the SD card and the static scan
	 * task. Idle or done shows the delete-selected label and either the list or the empty view;
	 * any other state disables the button; no SD card shows a disabled scan label.
	 */
	private View onCreateLocalApkLists() {
		View view = getLayoutInflater().inflate(R.layout.apk_clear, null);

		clearButton = (TextView) view
				.findViewById(R.id.clear_btn);
		noApkView = (TextView) view
				.findViewById(R.id.no_apk);

		LocalApkAdapter localAdapter = new LocalApkAdapter(this,
				LocalApkManager.apks);
		localAppList = (AppListView) view
				.findViewById(R.id.clear_list);
		localAppList.setAdapter(localAdapter);

		if (LocalApkManager.isSdcardReady()) {
			if (localApkTask.isIdle()) {
				clearButton.setCompoundDrawablePadding(DisplayUtils.dip.toPx(10.0F));
				clearButton.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.manager_local_btn, 0, 0, 0);
				clearButton.setText(deleteSelectedLabel);
				if (localAdapter.getCount() == 0) {
					localAppList.setVisibility(View.GONE);
					noApkView.setVisibility(View.VISIBLE);
				} else {
					noApkView.setVisibility(View.GONE);
					localAppList.setVisibility(View.VISIBLE);
				}
			} else if (localApkTask.isDone()) {
				clearButton.setCompoundDrawablePadding(DisplayUtils.dip.toPx(10.0F));
				clearButton.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.manager_local_btn, 0, 0, 0);
				// A finished scan is reset here so that loadLocalApks can start it again later.
				localApkTask.reset();
				clearButton.setText(deleteSelectedLabel);
				if (localAdapter.getCount() == 0) {
					localAppList.setVisibility(View.GONE);
					noApkView.setVisibility(View.VISIBLE);
				} else {
					noApkView.setVisibility(View.GONE);
					localAppList.setVisibility(View.VISIBLE);
				}
			} else {
				clearButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				clearButton.setText(deleteLocalApkLabel);
				clearButton.setEnabled(false);
			}
		} else {
			clearButton.setText(scanSdcardLabel);
			clearButton.setEnabled(false);
		}

		clearButton.setOnClickListener(new ClearButtonClickListener(this));

		LocalApkItemClickListener itemClickListener = new LocalApkItemClickListener(this);
		localAppList.setOnItemClickListener(itemClickListener);
		localAdapter.setItemListener(itemClickListener);

		// The change listener is stored in a static field on LocalApkManager, which is why
		// onDestroy must call release on it.
		LocalApkManager.prepare();
		LocalApkManager.listener = new LocalApkChangeListener(this, localAdapter);

		return view;
	}

	/**
	 * Same pattern as the movable-apps scan: the thread starts only from idle, and a listener is
	 * attached only when none is set, so calls made while a scan is running just rejoin it.
	 */
	public final void loadLocalApks() {
		if (localApkTask.isIdle()) {
			if (localApkTask.hasNoListener()) {
				localApkTask.setListener(new LocalApkLoadListener(this,
						this.localAppList));
			}
			new Thread(localApkTask).start();
		} else if (localApkTask.hasNoListener()) {
			localApkTask.setListener(new LocalApkLoadListener(this,
					this.localAppList));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Every static task loses its listener here so that the shared tasks stop calling back
		// into this destroyed activity.
		if (pager != null) {
			pager.destroy();
			pager = null;
		}
		if (sdcardAppList != null) {
			((MovableAppAdapter) sdcardAppList.getListAdapter()).release();
			sdcardAppList = null;
			PluginManager.movableAppsTask.setListener((TaskListener) null);
		}

		if (phoneAppList != null) {
			((MovableAppAdapter) phoneAppList.getListAdapter()).release();
			phoneAppList = null;

			PluginManager.movableAppsTask.setListener((TaskListener) null);
			StoreActionReciver.controller = null;
		}

		if (localAppList != null) {
			((LocalApkAdapter) localAppList.getListAdapter()).release();
			LocalApkManager.release();
			localAppList = null;
			localApkTask.setListener((TaskListener) null);
			StoreActionReciver.controller = null;
		}

		// backButton is set on every tab that got past the status check, so this block runs for
		// any screen that was actually built, and always clears the connectTask listener.
		if (backButton != null) {
			feedbackAdapter = null;
			backButton = null;
			connectTask.setListener((TaskListener) null);
		}
	}

	@Override
	public final void onMenuItemSelected(int menuId) {
		// 全选,反选
		if (currentTab == 0) {
			if (menuId == R.id.selected_all) {
				Iterator<ItemInfo> itr = LocalApkManager.apks
						.iterator();
				while (itr.hasNext()) {
					((DownloadTask) itr.next()).selected = true;
				}
				localAppList.refresh();
				return;
			} else if (menuId == R.id.unselected_all) {
				Iterator<ItemInfo> itr = LocalApkManager.apks
						.iterator();
				while (itr.hasNext()) {
					((DownloadTask) itr.next()).selected = false;
				}
				localAppList.refresh();
				return;
			}
		}
		super.onMenuItemSelected(menuId);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		List<MenuItemInfo> adapter = new ArrayList<MenuItemInfo>();
		// 全选，反选
		if (currentTab == 0) {
			// The custom items are placed only when the SD card is ready and there are at least
			// two APKs; otherwise the panel keeps whatever items it already had.
			if (LocalApkManager.isSdcardReady()
					&& LocalApkManager.apks.size() > 1) {
				MenuItemInfo info = new MenuItemInfo();
				info.setItemId(R.id.selected_all);
				info.setTitleRes(R.string.local_select_all);
				info.setIconRes(R.drawable.menu_check_all);
				adapter.add(info);

				info = new MenuItemInfo();
				info.setItemId(R.id.unselected_all);
				info.setTitleRes(R.string.local_unselect_all);
				info.setIconRes(R.drawable.menu_uncheck_all);
				adapter.add(info);

				adapter.addAll(getBaseMenuItems());
				menuPanel.setItems(adapter);
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean retval = false;
		// On tab 0 the menu is rebuilt from scratch on every prepare and always shown. The local
		// select items are added above the common menu only under the same two-APK rule.
		if (currentTab == 0) {
			menu.clear();
			if (LocalApkManager.isSdcardReady()
					&& LocalApkManager.apks.size() > 1) {
				this.getMenuInflater().inflate(R.menu.menu_local, menu);
				this.getMenuInflater().inflate(R.menu.menu, menu);
			} else {
				this.getMenuInflater().inflate(R.menu.menu, menu);
			}
			retval = true;
		} else {
			retval = super.onPrepareOptionsMenu(menu);
		}

		return retval;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 全选,反选
		if (currentTab == 0) {
			int itemId = item.getItemId();
			if (itemId == R.id.selected_all) {
				Iterator<ItemInfo> itr = LocalApkManager.apks
						.iterator();
				while (itr.hasNext()) {
					((DownloadTask) itr.next()).selected = true;
				}
				localAppList.refresh(); // 更新列表
				return true;
			} else if (itemId == R.id.unselected_all) {
				Iterator<ItemInfo> itr = LocalApkManager.apks
						.iterator();
				while (itr.hasNext()) {
					((DownloadTask) itr.next()).selected = false;
				}
				localAppList.refresh();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Created as a field initializer, so it exists before onCreate and can be passed to
	 * FeedbackSubmitListener on the first submit.
	 */
	Handler handler = new ToolHandler(this);
}
