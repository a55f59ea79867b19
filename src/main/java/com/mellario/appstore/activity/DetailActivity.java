/*
 * Shows the detail page for one app, taken from the launching intent and shared through ItemCache
 * with other screens. onCreate binds the views and starts a product-brief load through
 * BaseController and BriefListener; the result comes back as a DataLoadedEvent on the bus, and
 * onEventMainThread fills the page, then starts the first-comment CommentTask and the
 * recommended-app load. CommentTask works in two phases: its fetch phase is posted as a
 * ThreadServiceEvent, then it re-posts itself with runOnUiThread, with mode set to a result code
 * for the UI phase. A static stack shared by every instance limits how many detail pages stay
 * open. A sliding drawer can show one recommended app and a small grid, and bus events keep the
 * download badge, the icons and the drawer button up to date.
 */
package com.mellario.appstore.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.adapter.CommentAdapter;
import com.mellario.appstore.adapter.PreviewAdapter;
import com.mellario.appstore.adapter.RecommendAdapter;
import com.mellario.appstore.adapter.SliderGridAdapter;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.common.ClickValider;
import com.mellario.appstore.common.Config;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.Install;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.MediaTress;
import com.mellario.appstore.common.ReportHelper;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.CommonUtils;
import com.mellario.appstore.common.util.DisplayUtil;
import com.mellario.appstore.common.util.IntentUtils;
import com.mellario.appstore.common.util.PixValue;
import com.mellario.appstore.common.util.PopupWindowUtil;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.control.AppIconController;
import com.mellario.appstore.data.control.BaseController;
import com.mellario.appstore.data.control.IDataListener;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.CommentCondition;
import com.mellario.appstore.data.entity.CommentInfo;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.PreviewImageCondition;
import com.mellario.appstore.data.entity.ProductBrief;
import com.mellario.appstore.data.entity.RecommendAppsCondition;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.AppRunEvent;
import com.mellario.appstore.eventbus.event.DataChangedEvent;
import com.mellario.appstore.eventbus.event.DataLoadedEvent;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.ImgLoadedEvent;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.networklayer.http.DataException;
import com.mellario.appstore.networklayer.http.NetworkException;
import com.mellario.appstore.user.action.log.Logger;
import com.mellario.appstore.widgets.BottomBar;
import com.mellario.appstore.widgets.CommentDialog;
import com.mellario.appstore.widgets.LoadingView;
import com.mellario.appstore.widgets.Screen;
import com.mellario.appstore.widgets.Screen.OnScreenChangedListener;
import com.mellario.appstore.widgets.SkyGallery;
import com.mellario.appstore.widgets.TipDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 产品详细介绍页面
 */
public class DetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		CommentDialog.OnCommentListener, Screen.OnScreenChangedListener {

	/**
	 * Holds open detail pages in launch order and is shared by every instance: onCreate pushes,
	 * onBackPressed pops and onDestroy removes. onCreate casts every entry to DetailActivity, so
	 * only this class may be pushed.
	 */
	private static final Stack<Activity> activityStack = new Stack<Activity>();

	Screen screen;
	private ClickValider clickValider = null;
	LoadingView loadingView;
	ListView commentListView;
	CommentAdapter commentAdapter;
	private TextView commentButton;
	private ScrollView scrollView;
	private BottomBar bottomBar;
	private GridView recommendGrid;
	GridView drawerGrid;
	ImageView drawerIcon;
	TextView drawerButton;
	SlidingDrawer slidingDrawer;
	ArrayList<DownloadInfo> sliderList;
	DownloadInfo sliderInfo;
	private TextView downloadCountBadge;
	private ImageView iconView;
	private SkyGallery gallery;
	private TextView descriptionText;
	private TextView descriptionFullText;
	private ImageView expandButton;
	private FrameLayout expandContainer;
	private LinearLayout commentLayout;
	private CommentAdapter commentPanelAdapter;
	private AppIconController iconController;
	private PreviewAdapter previewAdapter;
	private RecommendAdapter recommendAdapter;
	private View recommendLayout;
	private TextView retryText;
	/**
	 * Loads the first comment once after the brief arrives; onDestroy clears its activity so a
	 * task still running stops.
	 */
	CommentTask commentTask;
	/**
	 * Loads the full comment list; it is created on the first comment-button click and reused
	 * afterwards with mode reset to 1.
	 */
	CommentTask commentListTask;
	/**
	 * Large-image preview conditions, one per thumbnail; onResume writes them back to Constants
	 * because that slot is static.
	 */
	private PreviewImageCondition[] thumbConditions;

	/**
	 * Makes the not-actionable toast appear at most once per page, however often the user scrolls.
	 */
	boolean hasTouched = false;
	/**
	 * Only the first non-empty name is kept, so a name from the intent is not replaced by the one
	 * in the brief.
	 */
	private boolean nameTextSet = false;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// getInfoFromIntent fails only when there is no package_name extra.
		if (!getInfoFromIntent()) {// no main products
			finish();
			return;
		}

		// A launch for the same appId as the page on top is finished at once. The rest of onCreate
		// still runs for this instance, but it is never pushed on the stack.
		if (activityStack.size() > 0
				&& ((DetailActivity) activityStack.get(activityStack.size() - 1)).downloadInfo.appId == this.downloadInfo.appId) {
			this.finish();
		} else {
			// Starts at size-2 because the top entry's appId already differs here. Each older page
			// for this app is finished, and its onDestroy removes it from the stack.
			for (int i = activityStack.size() - 2; i >= 0; i--) {// 清除之前的相同的Activity页面
				DetailActivity act = (DetailActivity) activityStack.get(i);
				if (this.downloadInfo.appId == act.downloadInfo.appId) {
					act.finish();
				}
			}
			activityStack.push(this);
			// Caps the stack after the push: with four pages, the oldest one (index 0) is finished
			// and leaves the stack through onDestroy.
			if (activityStack.size() > 3) {
				activityStack.get(0).finish();
			}
		}

		clickValider = new ClickValider();
		setContentView(R.layout.de_detail);

		screen = (Screen) findViewById(R.id.de_screen);
		scrollView = (ScrollView) findViewById(R.id.de_scroll_main);
		commentListView = (ListView) findViewById(R.id.de_comment_panel_list);
		downloadCountBadge = (TextView) findViewById(R.id.de_download_nbr);

		iconView = (ImageView) findViewById(R.id.de_icon);

		gallery = (SkyGallery) findViewById(R.id.de_gallery);
		gallery.setImageCache(imageCache);
		descriptionText = (TextView) findViewById(R.id.de_description_text);
		descriptionFullText = (TextView) findViewById(R.id.de_full_description_text);
		expandButton = (ImageView) findViewById(R.id.de_expand_btn);
		expandContainer = (FrameLayout) findViewById(R.id.de_description_cover);
		commentLayout = (LinearLayout) findViewById(R.id.de_comment_frame);

		loadingView = (LoadingView) findViewById(R.id.de_comment_loading_view);
		commentButton = (TextView) findViewById(R.id.de_comment_btn);

		recommendGrid = (GridView) findViewById(R.id.de_recommend_list);
		recommendLayout = findViewById(R.id.de_recommend_list_frame);
		retryText = (TextView) findViewById(R.id.de_retry_tv);
		bottomBar = (BottomBar) findViewById(R.id.de_body_main);

		setNameText(AppUtil.truncateByWidth(downloadInfo.appName));
		// Type 2 items get a fixed background instead of an app icon, so no icon load is started
		// for them.
		if (downloadInfo.type == 2) {// 删除运营位
			iconView.setBackgroundResource(R.drawable.de_itemview_delete_icon_bg);
		} else {
			String key = downloadInfo.getItemKey();
			// On a cache miss, the single-item controller loads index 0, which is this app. The
			// ImgLoadedEvent handler then reads the cache again when the event's appId matches.
			if (!setIconFromCache(key, iconView)) {
				if (iconController == null) {
					List<BaseItemModel> list = new ArrayList<BaseItemModel>();
					list.add(downloadInfo);
					iconController = new AppIconController(list, imageCache);
				}
				iconController.loadIcon(0);
			}
		}

		updateDownloadBadge();
		gallery.setCircle(false);
		if (2 == Constants.themeStyle) {
			gallery.setBackgroundColor(0xFF909193);
		}
		retryText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Stays disabled until setBriefData enables it, so the comment list cannot be requested
		// before a brief exists.
		setButtonEnabled(commentButton, false);

		ItemViewUtils.setNameTextViewStyle(
				(TextView) findViewById(R.id.de_short_name),
				(TextView) findViewById(R.id.de_size_text),
				(TextView) findViewById(R.id.de_grade_text), retryText);
		ItemViewUtils
				.setSizeTextViewStyle(
						(TextView) findViewById(R.id.de_recommend_version_text),
						(TextView) findViewById(R.id.de_new_version_text));

		// Only watches for drag moves to show the toast; it never consumes the event.
		scrollView.setOnTouchListener(new ScrollTouchListener(this));
		bottomBar.setInfo(this.downloadInfo);
		this.screen.setOnScreenChangedListener(this);

		// listeners
		findViewById(R.id.de_back_btn).setOnClickListener(this);
		findViewById(R.id.de_download_manager_btn).setOnClickListener(
				DetailActivity.this);
		findViewById(R.id.de_report_button).setOnClickListener(this);
		this.downloadCountBadge.setOnClickListener(this);
		this.expandButton.setOnClickListener(this);
		this.expandContainer.setOnClickListener(this);
		this.commentButton.setOnClickListener(this);
		this.retryText.setOnClickListener(this);

		// Registered before loadProductBrief, so the DataLoadedEvent that load posts reaches
		// onEventMainThread.
		BusProvider.get().register(this);
		loadProductBrief();
	}

	/**
	 * Reuses the cached DownloadInfo that matches package and version, so its state is shared with
	 * other screens. Otherwise it builds one with appId defaulting to -1 and versionCode to 0 and
	 * caches it. Both push flags are cleared, and cdn_url is copied on every open.
	 */
	private boolean getInfoFromIntent() {
		Intent intent = getIntent();
		this.actionPath = intent.getStringExtra("path");
		String packageName = intent.getStringExtra("package_name");
		int appId = intent.getIntExtra("appid", -1);
		int versionCode = intent.getIntExtra("version_code", 0);
		if (packageName != null) {
			downloadInfo = ItemCache.getInstance().getByPackageAndVersion(
					packageName, versionCode);
			if (downloadInfo == null) {
				downloadInfo = new DownloadInfo();
				downloadInfo.packageName = packageName;
				downloadInfo.appId = appId;
				downloadInfo.versionCode = versionCode;
				ItemCache.getInstance().addInfo(downloadInfo);
			}
			downloadInfo.silentPush = false;
			downloadInfo.fromPush = false;
			downloadInfo.cdnUrl = intent.getStringExtra("cdn_url");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs on first open and again from the network-error view's click. It shows a progress tip
	 * that dismissTipDialog removes when the brief event arrives, and it logs the visit with
	 * Logger(2).
	 */
	private void loadProductBrief() {
		TipDialog.showDefaultTip(this, null);// progress dialog
		// Clears the cancel flag a back press may have left set, or BriefListener would drop
		// the result.
		downloadInfo.getCondition().isCanceled = false;
		new Logger(2)
				.setActionPath(downloadInfo.getCondition().mPath)
				.setId(downloadInfo.appId).setTitle(downloadInfo.appName)
				.setVerCode(downloadInfo.versionCode).report();

		// 初始化软件详情
		BaseController controller = new BaseController();
		controller.execute(new BriefListener(this));
	}

	/**
	 * A null or empty name is ignored and leaves the flag unset, so a later call can still fill
	 * both name views.
	 */
	private void setNameText(String name) {
		if (!nameTextSet && !TextUtils.isEmpty(name)) {
			((TextView) findViewById(R.id.de_full_name)).setText(name);
			((TextView) findViewById(R.id.de_short_name)).setText(name);
			nameTextSet = true;
		}
	}

	/**
	 * 设置按钮状态
	 */
	private void setButtonEnabled(TextView button, boolean enable) {
		// Besides enabling the button, it sets the text to full white or the alpha white, so the
		// disabled state also looks different.
		button.setEnabled(enable);
		button.setTextColor(getResources()
				.getColor(
						enable ? R.color.common_white : R.color.common_white_alpha));
	}

	/**
	 * 判断客户端是否可操作
	 */
	protected final boolean isAppActionable() {
		// States 6 and 5 count as actionable; for any other state ScrollTouchListener shows a
		// one-time toast on scroll.
		return downloadInfo.state == 6
				|| downloadInfo.state == 5;
	}

	@Override
	public void onClick(View v) {
		// ClickValider drops clicks it considers invalid before any case runs.
		if (clickValider.isNotValid()) {
			return;
		}

		int id = v.getId();
		switch (id) {
		case R.id.de_back_btn:
			onBackPressed();
			break;
		case R.id.de_comment_btn:
			// The list view's tag stays null until CommentTask mode 201 sets it to 0. Until then
			// every click reloads the list; after that the click only switches to screen 1.
			if (commentListView.getTag() == null) {
				TipDialog.showDefaultTip(this, null);// progress dialog
				if (commentListTask == null) {
					commentListTask = new CommentTask(this, 1, this);
				} else {
					// The same list task is reused: its mode is set back to 1 so run() loads the full
					// list again.
					commentListTask.mode = 1;
				}
				BusProvider.get().post(new ThreadServiceEvent(commentListTask));
			} else {
				screen.setCurrent(1);
			}
			break;
		case R.id.de_report_button:// 举报点击事件
			// The string resource id serves as the dialog id; onCreateDialog matches it to build
			// the report dialog.
			showDialog(R.string.reportType);
			break;
		case R.id.de_retry_tv:
			// Puts the panel into loading state 1 before the request, so the retry text is hidden
			// while it runs.
			setPanelState(1);
			loadRecommendApps();
			break;
		case R.id.de_download_nbr:
		case R.id.de_download_manager_btn:
			// Opens the download manager at tab index 0 and passes this page's action path along.
			startActivity(IntentUtils.downloadManagerIntent(this)
					.putExtra("index", 0)
					.putExtra("path", actionPath));
			break;
		case R.id.de_description_cover:
		case R.id.de_expand_btn:
			// The short and full description views are never visible together; the expand icon
			// shows which one is showing.
			if (View.GONE == descriptionFullText.getVisibility()) {
				descriptionText.setVisibility(View.GONE);
				descriptionFullText.setVisibility(View.VISIBLE);
				expandButton.setImageResource(R.drawable.de_collapse_btn);
			} else {
				descriptionText.setVisibility(View.VISIBLE);
				descriptionFullText.setVisibility(View.GONE);
				expandButton.setImageResource(R.drawable.de_expand_btn);
			}
			break;
		case R.id.de_comment_configuration:
			// This error view appears after a network failure while loading the brief; hiding it
			// before reloading stops a second tap.
			v.setVisibility(View.GONE);
			loadProductBrief();
			break;
		}
	}

	/**
	 * Can be called from any thread, because the drawer is built inside SliderShower on the UI
	 * thread.
	 */
	public final void showRecommendSlider() {
		runOnUiThread(new SliderShower(this));
	}

	/**
	 * 加载推荐应用
	 */
	private void loadRecommendApps() {
		recommendLayout.setVisibility(View.VISIBLE);
		// Builds a new condition on each call, so a retry is never blocked by the canceled flag of
		// an earlier request.
		RecommendAppsCondition condition = new RecommendAppsCondition(
				downloadInfo.appId, downloadInfo.versionCode);
		condition.isCanceled = false;
		BaseController controller = new BaseController();
		controller.execute(new RecommendListener(this, condition));
	}

	/**
	 * 设置软件详情界面基本数据
	 */
	private void setBriefData(ProductBrief brief) {
		// A null brief leaves the page as it is, with the comment button still disabled.
		if (brief != null) {
			setNameText(brief.appName);
			((RatingBar) findViewById(R.id.de_stars_bar))
					.setRating(brief.appCommentStars / 2f);
			((TextView) findViewById(R.id.de_size_text)).setText(brief
					.getAppSize());
			((TextView) findViewById(R.id.de_grade_text)).setText(getResources()
					.getString(R.string.de_grade_text,
							Integer.valueOf(brief.appDownloadTimes)));
			((TextView) findViewById(R.id.de_recommend_version_text))
					.setText(brief.appVersionName);

			setButtonEnabled(commentButton, true);

			// buildPreviewConditions also publishes the conditions to Constants for Previewer
			// before the adapter is made.
			previewAdapter = new PreviewAdapter(this,
					buildPreviewConditions(brief), imageCache);
			gallery.setAdapter(previewAdapter);
			updateGalleryDiscipline();
			gallery.setCircle(false);
			gallery.setOnItemClickListener(this);

			descriptionText.setText(brief.appDescrible);
			descriptionFullText.setText(brief.appDescrible);
			adjustDescriptionExpand(brief);
		}
	}

	private void updateGalleryDiscipline() {
		// Counts more previews than twice Config.getOrientation() as overflow. For example, if it
		// returns 2, a fifth preview turns discipline off.
		boolean overflow = previewAdapter.getCount() > Config.getOrientation() * 2;
		gallery.setDiscipline(false == overflow);
	}

	/**
	 * 依据描述文本宽度, 决定是否显示全屏放大
	 */
	private void adjustDescriptionExpand(ProductBrief brief) {
		// Measures the whole description as one line and compares it with about two lines of
		// screen width. Example: width 480 and paddings of 10 each give edgeLen 40 and a bound of
		// 920, so text 1000 px wide shows the expand button. A null bounds rect changes nothing.
		if (brief != null) {
			Rect rect = DisplayUtil.getTextBounds(brief.appDescrible,
					descriptionText.getPaint());
			if (rect != null) {// 计算正常显示描述的宽度
				int edgeLen = (descriptionText.getPaddingLeft() + descriptionText
						.getPaddingRight()) * 2;
				int bound = Config.getWidth() * 2 - edgeLen;
				if (rect.width() > bound) {
					expandButton.setVisibility(View.VISIBLE);
					descriptionText.setVisibility(View.VISIBLE);
					descriptionFullText.setVisibility(View.GONE);
				} else {
					expandButton.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Hidden at zero. Otherwise the text and animation change only when the badge is hidden or its
	 * number differs; this needs the badge text to be numeric whenever it is visible, because it
	 * is parsed with Integer.valueOf.
	 */
	private void updateDownloadBadge() {
		int number = DownloadAppList.getInstance().getDownloadingWithoutPushNum();
		if (number == 0) {
			downloadCountBadge.setVisibility(View.GONE);
		} else if ((View.GONE == this.downloadCountBadge.getVisibility())
				|| (number != Integer.valueOf(
						this.downloadCountBadge.getText().toString())
						.intValue())) {
			downloadCountBadge.setText(Integer.toString(number));
			downloadCountBadge.setVisibility(View.VISIBLE);
			this.downloadCountBadge.setAnimation(AnimationUtils.loadAnimation(
					this, R.anim.home_badget_disappear));
		}
	}

	private void updateRecommendColumns() {
		if (recommendAdapter != null) {
			// Uses half the capped count as the column count: 5 items with maxColumns 8 give 2
			// columns, and a single item gives 0.
			recommendGrid.setNumColumns(Math.min(recommendAdapter.getCount(),
					Constants.maxColumns) / 2);
		}
	}

	/**
	 * Returns null when fewer than four recommendations are loaded. Otherwise it starts at a
	 * random position and walks around the list once, keeping models in state 1 until it has four.
	 * The result may be shorter than four or empty. Example: count 6 and start 4 visit
	 * 4,5,0,1,2,3.
	 */
	final ArrayList<DownloadInfo> getRcmdFour() {
		if (recommendAdapter != null && recommendAdapter.getCount() >= 4) {
			int count = recommendAdapter.getCount();
			int pos = CommonUtils.randomInt(0, count - 1);
			int start = pos;
			ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>(4);
			do {
				DownloadInfo info = (DownloadInfo) recommendAdapter.getModel(pos);
				if (info != null
						&& 1 == info.state) {
					list.add(info);
					if (list.size() == 4) {
						break;
					}
				}
				pos++;
				if (pos == count) {
					pos = 0;
				}
			} while (start != pos);
			return list;
		} else {
			return null;
		}
	}

	/**
	 * One shared listener serves every clickable drawer view and passes each view id to
	 * SliderClickListener.
	 */
	final View.OnClickListener clickListener = new SliderClickListener(this);

	/**
	 * Acts on the drawer app's state. State 1 caches the model if needed and starts a download.
	 * States 2 and 3 reset both the drawer model and the download-list entry to -1 before
	 * restarting. State 4 installs the cached entry and logs any exception. State 6 launches the
	 * app and posts an AppRunEvent.
	 */
	protected final void performSliderAction() {
		switch (sliderInfo.state) {
		case 1:
			DownloadInfo tmp = ItemCache.getInstance().getByPackageAndVersion(
					sliderInfo.packageName, sliderInfo.versionCode);
			if (tmp == null) {
				ItemCache.getInstance().addInfo(sliderInfo);
			}
			startService(DownloadHelper.createDownloadIntent(sliderInfo));
			break;
		case 2:
		case 3:
			sliderInfo.setState(-1);
			DownloadInfo origin = DownloadAppList.getInstance().findByPackage2(
					sliderInfo.packageName);
			if (origin != null) {
				origin.setState(-1);
			}
			startService(DownloadHelper.createDownloadIntent(sliderInfo));
			break;
		case 4: {
			try {
				DownloadInfo target = ItemCache.getInstance()
						.getByPackageAndVersion(sliderInfo.packageName,
								sliderInfo.versionCode);
				if (target != null) {
					Install install = new Install(DetailActivity.this, target);
					install.install();
				}
			} catch (Exception e) {
				VLog.error("Install", "安装失败," + e.getMessage());
			}
			break;
		}
		case 6: {
			AppUtil.launchPackage(StoreInfo.getContext(), sliderInfo.packageName);
			Message msg = new Message();
			msg.obj = sliderInfo;
			BusProvider.get().post(new AppRunEvent(msg));
			break;
		}
		default:
			break;
		}
	}

	/**
	 * States not listed here leave the button text unchanged.
	 */
	final void updateSliderButtonText() {
		switch (sliderInfo.state) {
		case -1:
		case 0:
			drawerButton.setText(R.string.state_downloading);
			break;
		case 1:
			drawerButton.setText(R.string.action_get);
			break;
		case 2:
			drawerButton.setText(R.string.action_resume);
			break;
		case 3:
			drawerButton.setText(R.string.action_retry);
			break;
		case 4:
			drawerButton.setText(R.string.action_install);
			break;
		case 6:
			drawerButton.setText(R.string.state_installed);
			break;
		case 10:
			drawerButton.setText(R.string.state_ordered);
			break;
		default:
			break;
		}
	}

	private boolean isSliderShowing() {
		return slidingDrawer != null && slidingDrawer.isOpened();
	}

	/**
	 * Returns true when the drawer was open and a close was scheduled. The close runs 200 ms after
	 * the animation ends, on the UI thread through SliderCloser.
	 */
	final boolean closeSlider() {
		boolean result = false;
		if (isSliderShowing()) {
			Animation animation = AnimationUtils.loadAnimation(
					DetailActivity.this, R.anim.de_slider_push_up);
			animation.setFillAfter(true);
			slidingDrawer.setAnimation(animation);

			Timer timer = new Timer();
			// The close is scheduled after the push-up animation plus 200 ms, for example 500 ms
			// for a 300 ms animation. It runs on a Timer thread, so SliderCloser moves the close
			// onto the UI thread.
			timer.schedule(new SliderCloser(this), 200L + animation.getDuration());// 加上200毫秒的延时
			result = true;
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any comment audio playing through MediaTress while the page is not in the
		// foreground.
		MediaTress.attach().stopAll();
	}

	@Override
	protected final void onRefreshView() {
		// Popups are closed before the refresh because layout-dependent values are recomputed
		// below.
		if (!isFinishing()) {
			PopupWindowUtil.dismissPopup();
		}

		super.onRefreshView();

		RecommendAdapter adapter = ((RecommendAdapter) recommendGrid
				.getAdapter());
		if (adapter != null) {
			adapter.refreshWindow();
		}

		updateGalleryDiscipline();
		updateRecommendColumns();
		// Constants.currentBrief is written on every brief load, so it holds the brief most
		// recently loaded by any detail page.
		adjustDescriptionExpand(Constants.currentBrief);
	}

	/**
	 * 回到页面时, 取下载列表中该应用的状态
	 */
	private void refreshState() {
		// Copies the download-list state for this package into the page's model; a package missing
		// from the list keeps its current state.
		DownloadInfo info = DownloadAppList.getInstance().findByPackage2(downloadInfo.packageName);
		if (info != null) {
			downloadInfo.setState(info.getState());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshState();
		if (bottomBar != null) {
			bottomBar.updateState();
		}
		if (previewAdapter != null) {
			// Previewer reads the conditions from Constants, and another detail page may have
			// overwritten them, so they are published again on each resume.
			this.gallery.resume();
			// preview缓冲数据
			Constants.previewConditions = previewAdapter.getConditions();
		}
		if (recommendAdapter != null) {
			// Grid child i shows adapter position getFirstVisiblePosition()+i; icons are set again
			// from the cache for children that have a holder.
			for (int i = recommendGrid.getChildCount() - 1; i >= 0; i--) {
				View view = recommendGrid.getChildAt(i);
				AppViewHolder holder = (AppViewHolder) view.getTag();
				if (holder != null) {
					DownloadInfo model = (DownloadInfo) recommendGrid
							.getAdapter().getItem(
									recommendGrid.getFirstVisiblePosition() + i);
					if (model != null) {
						setIconFromCache(model.getItemKey(), holder.iconView);
					}
				}
			}
		}
		Constants.thumbConditions = thumbConditions;
	}

	@Override
	public void onBackPressed() {
		// Back closes one layer per press, in this order: popup, then drawer, then the comment
		// screen, and only then the page.
		if (isFinishing()) {
			return;
		}
		if (!PopupWindowUtil.dismissPopup()) {
			if (!closeSlider()) {
				if (1 == screen.getCurrent() && screen != null) {
					// 评论页面按返回回到详情页
					screen.setCurrent(0);
				} else {
					// Setting the canceled flag makes BriefListener drop a brief that arrives
					// later. pop() removes the top entry, which is this page when it is the newest
					// one.
					this.downloadInfo.getCondition().isCanceled = true;
					if (!activityStack.isEmpty()) {
						activityStack.pop();
					}
					finish();
				}
			}
		}
	}

	private void dismissTipDialog() {
		if (!isFinishing()) {
			TipDialog.dismissTip();// dismiss progress dialog
		}
	}

	/**
	 * Request code -1 is the brief posted by BriefListener. It is filtered by srcAppid, so a brief
	 * for another open page is ignored. Code 3 carries a list of recommended models or an error
	 * code.
	 */
	public void onEventMainThread(DataLoadedEvent event) {
		Object data = event.data;
		int type = event.requestCode;
		int errorCode = event.resultCode;

		switch (type) {
		case -1: {
			if (event.srcAppid == downloadInfo.appId) {
				dismissTipDialog();
				if (data != null && data instanceof ProductBrief) {
					Constants.currentBrief = (ProductBrief) data;
					setBriefData((ProductBrief) data);
					// The first comment is loaded only once, after a 200 ms delay through
					// CommentStarter.
					if ((loadingView != null) && (commentTask == null)) {
						loadingView.setVisibility(View.VISIBLE);
						commentTask = new CommentTask(this, 0, this);
						new Timer().schedule(new CommentStarter(this), 200L);
					}
					loadRecommendApps();
					break;
				} else if (-1 == errorCode) {// 网络异常
					// Result code -1 marks a network failure; this view then offers a tap that
					// calls loadProductBrief again.
					View view = findViewById(R.id.de_comment_configuration);
					view.setVisibility(View.VISIBLE);
					view.setOnClickListener(this);
				}
			}
			break;
		}
		case 3: {
			dismissTipDialog();
			if (data != null && data instanceof List<?>) {
				setPanelState(2);

				@SuppressWarnings("unchecked")
				List<BaseItemModel> list = (List<BaseItemModel>) data;
				// The adapter is created once; when one already exists, it is set again without
				// the newly arrived list.
				if (recommendAdapter == null) {
					recommendAdapter = new RecommendAdapter(DetailActivity.this,
							list, imageCache);
				}
				recommendGrid.setAdapter(recommendAdapter);
				updateRecommendColumns();
			} else {
				// Without a list, -1 shows the retry text (state 4) and -2 shows the
				// no-recommendation message (state 3).
				if (-1 == errorCode) {
					setPanelState(4);
				} else if (-2 == errorCode) {
					setPanelState(3);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * For what 202, the icon is taken from the cache for whichever view shows that appId: the page
	 * icon, the featured drawer icon, or a drawer grid cell. Any other what only clears the
	 * model's loadFlag.
	 */
	public void onEventMainThread(ImgLoadedEvent event) {
		Message msg = event.msg;
		Object obj = msg.obj;
		if (obj instanceof DownloadInfo) {
			DownloadInfo info = (DownloadInfo) obj;

			if (msg.what == 202) {
				int appId = info.appId;
				if (appId == downloadInfo.appId) {
					setIconFromCache(downloadInfo.getItemKey(), iconView);
				} else if (isSliderShowing()) {
					if (appId == sliderInfo.appId) {
						setIconFromCache(sliderInfo.getItemKey(), drawerIcon);
					} else {
						int count = sliderList.size();
						for (int i = count - 1; i >= 0; i--) {
							DownloadInfo model = sliderList.get(i);
							if (appId == model.appId) {
								// Grid child index i is taken as list position i, so this needs
								// every drawer grid item to be laid out at once.
								View rcmdView = drawerGrid.getChildAt(i);
								ImageView imgView = (ImageView) rcmdView
										.findViewById(R.id.de_drawer_rcmd_icon);
								setIconFromCache(model.getItemKey(), imgView);
								break;
							}
						}
					}
				}
			} else {
				info.loadFlag = 0;
			}
		}
	}

	/**
	 * 设置图片
	 */
	boolean setIconFromCache(String key, ImageView view) {
		// Returns true only when the cache holds a bitmap that is not recycled. The bitmap is set
		// as the background, not as the image.
		Bitmap bitmap = (Bitmap) imageCache.get(key).getData();
		boolean isSet = false;
		if (bitmap != null && !bitmap.isRecycled()) {
			view.setBackgroundDrawable(new BitmapDrawable(bitmap));
			isSet = true;
		}
		return isSet;
	}

	public void onEventMainThread(PackageChangeEvent event) {// 包变化
		if (isSliderShowing()) {
			// Any package event for the drawer app's package sets the drawer app to state 6, shown
			// as installed.
			if (sliderInfo != null && sliderInfo.packageName.equals(event.packageName)) {
				sliderInfo.setState(6);// 已安装
				updateSliderButtonText();
			}
		}
	}

	public void onEventMainThread(DataChangedEvent event) {
		int currentState = event.state;
		// Only state 201 changes the badge; other data changes are ignored here.
		if (currentState == 201) {
			updateDownloadBadge();
		}
	}

	public void onEventMainThread(DownloadProcessEvent event) {
		updateDownloadBadge();// 刷新下载红点
		// 抽屉
		if (isSliderShowing()) {
			Message msg = event.msg;
			DownloadInfo info = (DownloadInfo) msg.obj;
			if (info != null && sliderInfo != null && sliderInfo.appId == info.appId) {
				// For what 1000, the error text in the info:err extra is shown as a toast when it
				// exists. The state is copied afterwards in every case.
				if (msg.what == 1000) {// 下载失败
					String pauseError = msg.getData().getString("info:err");
					if (pauseError != null) {
						ToastUtil.showText(pauseError);
					}
				}
				sliderInfo.setState(info.getState());
				updateSliderButtonText();
			}
		}
	}

	/**
	 * Rebuilds the comment panel: each comment view is added with 3 dp margins, followed by a
	 * divider as high as one dp in pixels.
	 */
	void showCommentList(List<CommentInfo> data) {
		commentPanelAdapter = new CommentAdapter(DetailActivity.this, data,
				imageCache);
		commentLayout.removeAllViews();
		int margin = PixValue.dip.toPixels(1.0F);// 1dp
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		commentLayout.setLayoutParams(new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) params));
		params.bottomMargin = 3 * margin;
		params.rightMargin = 3 * margin;
		params.topMargin = 3 * margin;
		params.leftMargin = 3 * margin;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, margin);
		int size = commentPanelAdapter.getCount();
		for (int i = 0; i < size; i++) {
			View view = commentPanelAdapter.createItemView(i, null, commentLayout);
			commentLayout.addView(view, params);
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setBackgroundResource(R.drawable.common_horizontal_rule);// 画分割线
			commentLayout.addView(imageView, layoutParams);
		}
	}

	public final void setCommentCount(int count) {
		TextView textView = (TextView) findViewById(R.id.de_review_header);
		textView.setText(getString(R.string.de_review_header, count));
	}

	/**
	 * 提交评论完成
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void onCommentSubmitted(Object data) {
		// A new comment goes to the front of the full list only if that list has been loaded. The
		// count is incremented whether or not the list exists.
		if (commentAdapter != null) {
			CommentInfo comment = (CommentInfo) data;
			((List<CommentInfo>) commentAdapter.getData()).add(0, comment);
			commentAdapter.notifyDataSetChanged();
			commentListView.setSelection(0);
		}
		setCommentCount(++this.downloadInfo.expandModel.commentCount);
		bottomBar.updateState();// 已评论: 底部评论按钮不可再点
		if (commentPanelAdapter == null) {
			// Before any panel exists, the first submitted comment builds the panel from a
			// one-item list.
			showCommentList(Arrays.asList((CommentInfo) data));
		} else {
			((List<CommentInfo>) commentPanelAdapter.getData()).add(0, (CommentInfo) data);
		}
	}

	@Override
	public final void onScreenChanged(int old, int cur) {
		// Going back to screen 0 stops audio in the full list; going to the comment screen stops
		// audio in the panel.
		if (cur == 0) {
			if (old != 0) {
				commentAdapter.stopMedia();
			}
		} else if (commentPanelAdapter != null) {
			commentPanelAdapter.stopMedia();
		}
	}

	/**
	 * 预览view的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null parent marks a single tap passed in by the gallery. In offline mode, a cell
		// carrying a de_icon tag does not open Previewer; otherwise Previewer opens at the tapped
		// position.
		if (parent == null) {// 单击预览view
			View convertView = gallery
					.getChildAt(position - gallery.getFirstVisiblePosition());
			if (!AppUtil.shouldUseOfflineMode() || convertView == null
					|| convertView.getTag(R.id.de_icon) == null) {
				Intent preview = new Intent(this, Previewer.class);
				preview.putExtra("pos", position);
				startActivity(preview);
			}
		}
	}

	/**
	 * Called from CommentTask's mode-1 phase before it moves to the UI thread, so the adapter is
	 * created and loaded there.
	 */
	protected boolean getCommentData() {
		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter(DetailActivity.this,
					new CommentCondition(downloadInfo.appId, 0), imageCache);
		}
		return commentAdapter.loadData();
	}

	/**
	 * 生成预览view的condition
	 */
	private PreviewImageCondition[] buildPreviewConditions(ProductBrief brief) {
		// Returns null when the brief has no small thumbnail keys. Each condition shares the whole
		// key list and differs only in start. Large keys fall back to small ones when missing or
		// when their count differs: 5 small and 3 large keys make both arrays use the small list.
		PreviewImageCondition[] conditions = null;

		List<String> small = brief.thumbSmallKey;
		if (small != null && small.size() != 0) {
			int count = small.size();
			conditions = new PreviewImageCondition[count];
			thumbConditions = new PreviewImageCondition[count];
			List<String> large = brief.thumbKey;
			if (large == null || large.size() != count) {
				large = small;
			}
			for (int i = 0; i < count; i++) {
				conditions[i] = new PreviewImageCondition(small, this.downloadInfo.appId,
						this.downloadInfo.versionCode);
				conditions[i].start = i;
				thumbConditions[i] = new PreviewImageCondition(large, this.downloadInfo.appId, this.downloadInfo.versionCode);
				thumbConditions[i].start = i;
			}

			// 保存到Constants, 向Previewer传递
			Constants.previewConditions = conditions;
			Constants.thumbConditions = thumbConditions;

		}
		return conditions;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The report dialog is keyed by the reportType string id that onClick passes to
		// showDialog; comment_dialog builds the comment dialog.
		if (id == R.string.reportType) {// 举报识别码
			return new ReportHelper(this, downloadInfo).createDialog();
		} else if (id == R.layout.comment_dialog) {// 评论对话框
			return new CommentDialog(this, downloadInfo, id);
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops media in both comment adapters, then releases the preview and recommend adapters
		// so they stop receiving updates.
		if (commentAdapter != null) {
			commentAdapter.stopMedia();
		}
		if (commentPanelAdapter != null) {
			commentPanelAdapter.stopMedia();
		}
		if (previewAdapter != null) {
			previewAdapter.unregisterBus();
			previewAdapter = null;
		}
		if (recommendAdapter != null) {// 推荐应用适配器
			recommendAdapter.destroy();
			recommendAdapter = null;
		}

		iconController = null;

		if (activityStack != null) {
			activityStack.remove(this);
		}
		// MediaTress listeners are cleared only after the last detail page has left the stack.
		if (activityStack != null && activityStack.size() == 0
				&& MediaTress.attach() != null) {
			MediaTress.clearListener();// 清空mediatress
		}
		// Nulling activity makes a CommentTask that is still running skip its remaining steps,
		// since run checks it before doing work and before moving to the UI thread.
		if (commentTask != null) {
			commentTask.activity = null;
		}
		if (commentListTask != null) {
			commentListTask.activity = null;
		}

		try {
			// Exceptions from releasing the drawer adapter are ignored, so the rest of the
			// teardown is not affected.
			if (drawerGrid != null && drawerGrid.getAdapter() != null) {
				SliderGridAdapter adapter = (SliderGridAdapter) drawerGrid
						.getAdapter();
				adapter.release();
			}
		} catch (Exception ignore) {
		}
	}

	// 1: 加载中, 2: 加载完成, 3: 没有推荐, 4: 加载失败
	void setPanelState(int state) {
		switch (state) {
		case 2:
			recommendLayout.setVisibility(View.GONE);
			retryText.setVisibility(View.GONE);
			break;
		case 1:
			retryText.setVisibility(View.GONE);
			recommendLayout.setVisibility(View.VISIBLE);
			break;
		case 4:
			retryText.setVisibility(View.VISIBLE);
			recommendLayout.setVisibility(View.GONE);
			break;
		case 3:
			// State 3 removes the underline, changes the text and makes the retry text
			// unclickable; nothing here restores it, so it stays a message afterwards.
			retryText.getPaint().setFlags(Paint.LINEAR_TEXT_FLAG);
			retryText.setText(R.string.de_recommend_no_message);
			retryText.setClickable(false);
			retryText.setVisibility(View.VISIBLE);
			recommendLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the brief for the activity's DownloadInfo and posts it with the appId as its source
	 * id. errorCode starts at -2 and becomes -1 after a NetworkException, and that value is posted
	 * as the result code.
	 */
	static class BriefListener implements IDataListener {
		final DetailActivity activity;
		int errorCode = -2;

		BriefListener(DetailActivity theDetailActivity) {
			activity = theDetailActivity;
		}

		@Override
		public final Object load() throws DataException, IllegalAccessException {
			IDataService service = BeanHelper.getBean(IDataService.class);
			return service.getProductBrief(activity.downloadInfo);
		}

		@Override
		public final void onSuccess(Object data, boolean fromCache) {
			ProductBrief brief = (ProductBrief) data;
			// Nothing is posted after back has set the canceled flag; loadProductBrief clears the
			// flag again before a new request.
			if (!activity.downloadInfo.getCondition().isCanceled) {
				Message msg = new Message();
				msg.arg1 = -1;
				msg.arg2 = errorCode;
				msg.obj = brief;
				msg.what = activity.downloadInfo.appId;
				BusProvider.get().post(
						new DataLoadedEvent(msg.what, msg.obj, msg.arg1, msg.arg2));
			}
		}

		@Override
		public final void onError(Throwable cause) {
			if (cause instanceof NetworkException) {
				errorCode = -1;
			}
			// Only network and data errors are toasted, and not once the page has been canceled.
			if ((cause instanceof NetworkException || cause instanceof DataException)
					&& !activity.downloadInfo.getCondition().isCanceled) {
				ToastUtil.showText(cause.getMessage());
			}
		}
	}

	/**
	 * Shows a delayed toast on the first drag while the app is not actionable, then sets
	 * hasTouched so it never repeats.
	 */
	static class ScrollTouchListener implements View.OnTouchListener {
		final DetailActivity activity;

		ScrollTouchListener(DetailActivity theDetailActivity) {
			activity = theDetailActivity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (MotionEvent.ACTION_MOVE == event.getAction()) {
				if (!activity.hasTouched) {
					if (!activity.isAppActionable()) {
						ToastUtil.showDelayedToast(activity);
						activity.hasTouched = true;
					}
				}
			}
			// Returns false so the ScrollView still scrolls normally.
			return false;
		}
	}

	/**
	 * Builds and opens the drawer only the first time, while slidingDrawer is still null. If
	 * getRcmdFour returns null or an empty list, nothing is shown and a later call tries again.
	 */
	static class SliderShower implements Runnable {
		final DetailActivity activity;

		SliderShower(DetailActivity theDetailActivity) {
			activity = theDetailActivity;
		}

		@Override
		public void run() {
			if (this.activity.slidingDrawer == null) {// 滑动抽屉属性为空(之前没有显示过)
				this.activity.sliderList = this.activity.getRcmdFour();
				boolean done = false;
				if (this.activity.sliderList != null
						&& this.activity.sliderList.size() > 0) {
					// The first picked app becomes the featured one; up to three others stay in
					// sliderList for the grid.
					this.activity.sliderInfo = this.activity.sliderList.remove(0);
					done = true;
				}
				if (done) {// 第一次弹出
					this.activity.slidingDrawer = (SlidingDrawer) this.activity.findViewById(R.id.de_slider_main);
					this.activity.drawerIcon = (ImageView) this.activity.findViewById(R.id.de_drawer_icon);
					this.activity.drawerIcon.setOnClickListener(this.activity.clickListener);
					this.activity.drawerButton = (TextView) this.activity.findViewById(R.id.de_drawer_button);
					this.activity.drawerButton.setOnClickListener(this.activity.clickListener);
					this.activity.findViewById(R.id.de_drawer_image_view_more).setOnClickListener(this.activity.clickListener);
					this.activity.findViewById(R.id.de_drawer_close).setOnClickListener(this.activity.clickListener);

					if (this.activity.sliderInfo != null) {
						// An installed package is marked as state 6. Otherwise the state is copied
						// from the download list when the package is found there.
						if (InstalledAppList.getInstance().getDownloadInfo(this.activity.sliderInfo.packageName) != null) {
							this.activity.sliderInfo.setState(6);
							this.activity.updateSliderButtonText();
						} else {
							DownloadInfo info = DownloadAppList.getInstance().findByPackage2(this.activity.sliderInfo.packageName);
							if (info != null) {
								this.activity.sliderInfo.setState(info.getState());
								this.activity.updateSliderButtonText();
							}
						}

						((TextView) this.activity.findViewById(R.id.de_drawer_name)).setText(this.activity.sliderInfo.appName);
						((TextView) this.activity.findViewById(R.id.de_drawer_rcmd_desc)).setText(this.activity.getString(R.string.de_drawer_rcmd_desc,
										AppUtil.truncateByWidth(this.activity.downloadInfo.appName),
										this.activity.sliderInfo.appName));
						((RatingBar) this.activity.findViewById(R.id.de_drawer_stars_bar)).setRating(CommonUtils.randomInt(40, 50) / 10f);
						((TextView) this.activity.findViewById(R.id.de_drawer_download_nbr_view)).setText(this.activity.getString(R.string.de_drawer_download_nbr_view,
										CommonUtils.randomInt(1100, 9900)));

						this.activity.setIconFromCache(this.activity.sliderInfo.getItemKey(), this.activity.drawerIcon);
						if (this.activity.sliderList != null && this.activity.sliderList.size() > 0) {
							this.activity.drawerGrid = (GridView) this.activity.findViewById(R.id.de_drawer_rcmd_list);
							this.activity.drawerGrid.setAdapter(new SliderGridAdapter(this.activity, this.activity.sliderList, this.activity.imageCache));
						}
					}

					this.activity.slidingDrawer.open();
					this.activity.slidingDrawer.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.de_slider_push_down));
				}
			}
		}
	}

	/**
	 * Runs on a Timer thread and only hands the first-comment task to the bus as a
	 * ThreadServiceEvent.
	 */
	static class CommentStarter extends TimerTask {
		final DetailActivity activity;

		CommentStarter(DetailActivity theDetailActivity) {
			activity = theDetailActivity;
		}

		@Override
		public void run() {
			BusProvider.get().post(new ThreadServiceEvent(activity.commentTask));
		}
	}

	/**
	 * Fetches recommendations for one condition. A null list sets errorCode to -2, which onSuccess
	 * posts as the result code; the DataLoadedEvent handler shows the no-recommendation state for
	 * -2 with no list.
	 */
	static class RecommendListener implements IDataListener {
		final DetailActivity activity;
		final RecommendAppsCondition condition;
		int errorCode = 0;// 没有错误

		RecommendListener(DetailActivity theDetailActivity,
				RecommendAppsCondition paramRecommendAppsCondition) {
			activity = theDetailActivity;
			condition = paramRecommendAppsCondition;
		}

		@Override
		public final Object load() throws IllegalAccessException {
			IDataService service = BeanHelper.getBean(IDataService.class);
			List<DownloadInfo> list = service.getRecommendApps(condition);
			if (list == null) {
				errorCode = -2;// 未知错误
			}
			return list;
		}

		@Override
		public final void onSuccess(Object data, boolean fromCache) {
			@SuppressWarnings("unchecked")
			List<DownloadInfo> list = (List<DownloadInfo>) data;
			// A canceled condition posts nothing; loadRecommendApps always starts with the flag
			// cleared.
			if (!condition.isCanceled) {
				Message message = new Message();
				message.what = 0;
				message.arg1 = condition.mType;
				message.arg2 = errorCode;
				message.obj = list;
				BusProvider.get().post(
						new DataLoadedEvent(message.what, message.obj, message.arg1,
								message.arg2));
			}
		}

		@Override
		public final void onError(Throwable cause) {
			if (cause instanceof NetworkException) {
				errorCode = -1;// 网络错误
			} else {
				errorCode = -2;// 未知错误
			}
			if ((cause instanceof NetworkException || cause instanceof DataException)
					&& !condition.isCanceled) {
				ToastUtil.showText(cause.getMessage());
			}
			// Shows the retry text directly instead of going through the bus.
			activity.setPanelState(4);
		}
	}

	static class SliderClickListener implements View.OnClickListener {
		final DetailActivity activity;

		SliderClickListener(DetailActivity theDetailActivity) {
			activity = theDetailActivity;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Both the close and the more views only close the drawer.
			case R.id.de_drawer_close:
			case R.id.de_drawer_image_view_more:
				this.activity.closeSlider();
				break;
			case R.id.de_drawer_icon:
				// Sets the recommended app's action path before opening its detail page through
				// BriefLauncher.
				this.activity.sliderInfo.getCondition().setPath(activity.getBasePath(),
						"求带走",
						this.activity.sliderInfo.appName);
				BriefLauncher.launch(activity, activity.sliderInfo);
				break;
			case R.id.de_drawer_button:
				this.activity.performSliderAction();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Timer tasks run off the UI thread, so this one only posts SliderCloseRunnable back to the
	 * activity.
	 */
	static class SliderCloser extends TimerTask {
		final DetailActivity activity;

		SliderCloser(DetailActivity theDetailActivity) {
			activity = theDetailActivity;
		}

		@Override
		public void run() {
			this.activity.runOnUiThread(new SliderCloseRunnable(this));
		}
	}

	static class SliderCloseRunnable implements Runnable {
		final SliderCloser owner;

		SliderCloseRunnable(SliderCloser theSliderCloser) {
			owner = theSliderCloser;
		}

		@Override
		public void run() {
			owner.activity.slidingDrawer.close();
		}
	}

	/**
	 * One runnable used in two phases. Mode 0 fetches a single comment and mode 1 loads the full
	 * list; each then replaces mode with a result (200 or 400, 201 or 401) and posts itself to the
	 * UI thread. Every run, including the UI phase, first waits up to 100 ms on its own monitor.
	 */
	static class CommentTask implements Runnable {
		List<CommentInfo> comments;
		final DetailActivity outer;
		// 0: 加载首条评论, 1: 加载评论列表; 其余为回到UI线程后的结果
		int mode;
		/**
		 * Cleared by onDestroy; run does nothing when it is null and skips the UI step if it
		 * becomes null during the fetch.
		 */
		DetailActivity activity;

		CommentTask(DetailActivity theDetailActivity, int mode, DetailActivity activity) {
			this.outer = theDetailActivity;
			this.mode = mode;
			this.activity = activity;
		}

		@Override
		public void run() {
			if (activity != null) {
				synchronized (this) {
					try {
						this.wait(100L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (0 == mode) {
					try {
						IDataService service = BeanHelper.getBean(IDataService.class);
						CommentCondition condition = new CommentCondition(this.activity.downloadInfo.appId, 1);
						// Exceptions from the fetch are swallowed and leave comments null, which
						// then leads to mode 400.
						comments = service.getComments(condition);
					} catch (Exception e) {
					}
					// A null or empty result gives 400, which shows the no-comments message in the
					// loading view.
					mode = (comments != null && comments.size() != 0) ? 200 : 400;
					if (activity != null) {
						activity.runOnUiThread(this);
					}
				} else if (1 == mode) {
					// A failed load gives 401, which only dismisses the progress tip.
					mode = !(this.activity.getCommentData()) ? 401
							: 201;
					if (activity != null) {
						activity.runOnUiThread(this);
					}
				} else if (200 == mode) {
					if (activity.loadingView != null) {
						activity.loadingView.showState(1);
					}
					activity.showCommentList(comments);
				} else if (201 == mode) {
					if (!(this.activity.isFinishing())) {
						TipDialog.dismissTip();// dismiss progress dialog
					}

					this.activity.commentListView
							.setAdapter(this.activity.commentAdapter);
					int count = this.activity.commentAdapter.getCount();
					// The larger count wins: a stored 3 with 5 loaded comments becomes 5, but a
					// stored 7 stays 7.
					if (this.activity.downloadInfo.expandModel.commentCount < count) {// 以api实际的评论总数据为准
						this.activity.downloadInfo.expandModel.commentCount = count;
						this.activity.setCommentCount(count);
					}

					// The tag tells the next comment-button click that the list has loaded, so it
					// only switches to screen 1.
					activity.commentListView.setTag(Integer.valueOf(0));
					activity.screen.setCurrent(1);
				} else if (400 == mode) {
					activity.loadingView.showStateWithMessages(
							1,
							new String[] { activity
									.getString(R.string.de_comment_none) });
				} else {
					if (!(this.activity.isFinishing())) {
						TipDialog.dismissTip();// dismiss progress dialog
					}
				}
			}
		}
	}
}
