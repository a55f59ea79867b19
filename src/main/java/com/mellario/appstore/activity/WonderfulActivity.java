/*
 * Shows a seven-day strip of daily picks in a ViewPager: page 6 is the day the activity was
 * created, and page i is that day plus (i - 6) days. onCreate builds seven identical page views,
 * opens on page 6 and requests its data. PageDataListener fetches a DayWondfulDataBrief through a
 * BaseController and posts a DayWondfulPageLoadEvent. The main-thread handler copies that brief
 * into briefs and into the shown page's widgets, then starts the icon and image loads. Those loads
 * report back through ImgLoadedEvent and DayWondfulImageLoadEvent, whose handlers redraw only when
 * the event matches the page now shown. currentPage and currentView are the shared cursor every
 * handler reads, and onPageSelected moves them before any loading or binding runs.
 */
package com.mellario.appstore.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.Cache;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.common.ActivityStack;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.CommonUtils;
import com.mellario.appstore.common.util.DateUtils;
import com.mellario.appstore.data.control.AppIconController;
import com.mellario.appstore.data.control.BaseController;
import com.mellario.appstore.data.control.DayWondfulImageController;
import com.mellario.appstore.data.control.IDataListener;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.DayWondfulDataBrief;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DayWondfulImageLoadEvent;
import com.mellario.appstore.eventbus.event.DayWondfulPageLoadEvent;
import com.mellario.appstore.eventbus.event.ImgLoadedEvent;
import com.mellario.appstore.eventbus.event.NetStateEvent;
import com.mellario.appstore.networklayer.http.NetworkException;
import com.mellario.appstore.user.action.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日精彩页面，加载每天的数据并回显到ui
 */
public class WonderfulActivity extends AbsActivity {

	private ViewPager pager;
	/**
	 * Holds the seven page views in page order. The adapter serves them by index, and
	 * setCurrentView picks from the same pageView fields.
	 */
	private List<View> pageViews;

	private View pageView0;
	private View pageView1;
	private View pageView2;
	private View pageView3;
	private View pageView4;
	private View pageView5;
	private View pageView6;

	/**
	 * Every findViewById in the handlers goes through this view, so widget fields such as
	 * mainImage or countText point at whichever page was looked up last.
	 */
	private View currentView;
	private ImageView firstImage; // 展示
	private ImageView mainImage; // 推荐应用
	private ImageView topItemImage; // 第二推荐应用
	private ImageView bottomItemImage; // 第三推荐应用

	private ImageView prevArrow; // 上一页
	private ImageView nextArrow; // 下一页
	private TextView countText; // 显示的数量
	private TextView currentDayText; // 当前这一天
	private TextView previousDayText; // 前一天
	private TextView nextDayText; // 后一天
	private TextView monthText; // 第几个月

	private TextView titleText; // 主标题
	private TextView subtitleText; // 副标题
	private FrameLayout loadingOverlay;

	/**
	 * Set by getCurrentPageAppIcon and by the icon-loaded branch of the ImgLoadedEvent handler.
	 * The click listener reads its appName to build the path extra.
	 */
	protected DownloadInfo currentAppInfo; // 每个页面应用的相关信息
	protected ImageCache imageCache; // 缓存
	private final int pageCount = 7; // 7页数据
	/**
	 * Slots stay 0 until a load is requested. onPageSelected treats only 1 as "leave alone"; both
	 * 2 and 3 let a page with no data be requested again.
	 */
	protected int[] pageStates = null; // 页面状态：1加载中，2已加载，3出错
	/**
	 * True once bindCurrentPage has bound that page's date texts and click listeners. This is
	 * independent of whether the page's data has arrived.
	 */
	protected boolean[] pageLoaded = null; // 页面是否加载
	/**
	 * Each brief is filled in place by fillFrom. An id of 0 is read in onPageSelected as "no data
	 * stored yet".
	 */
	DayWondfulDataBrief[] briefs = new DayWondfulDataBrief[pageCount]; // 存放7天的数据

	/**
	 * Computed once when the instance is created. Every page date is an offset from it, for
	 * example page 3 is three days before it.
	 */
	final String baseDate = DateUtils.formatNow("yyyy-MM-dd"); // 当前日期
	private ImageView homeButton;
	/**
	 * One controller per page, created lazily on first use and kept for the activity's lifetime,
	 * so retries reuse it.
	 */
	private AppIconController[] iconControllers = new AppIconController[pageCount];
	private DayWondfulImageController[] imageControllers = new DayWondfulImageController[pageCount];
	int currentPage = 0; // 当前页
	/**
	 * Stays true until page 6 first receives data, and selects the extra entry report in the
	 * page-load handler.
	 */
	private boolean firstLoad = true;
	/**
	 * Shared by the network-error and data-error toasts, so together they show at most one toast
	 * per toastIntervalMillis.
	 */
	private long lastToastTime = 0L; // 上次提示的时间
	private final long toastIntervalMillis = 3000L; // 两次提示的最小间隔
	/**
	 * Static, so the values are shared by every instance and the increments added on each load
	 * accumulate for as long as the process lives.
	 */
	public static int[] pageCounts = { CommonUtils.randomInt(105, 1550), CommonUtils.randomInt(105, 1550),
			CommonUtils.randomInt(105, 1550), CommonUtils.randomInt(105, 1550), CommonUtils.randomInt(105, 1550),
			CommonUtils.randomInt(105, 1550), CommonUtils.randomInt(105, 1550) };
	/**
	 * Indexed by CommonUtils.randomInt(0, 2) in the page-load handler.
	 */
	public static int[] countIncrements = { 50, 100, 500 }; // 当前这个数字在变化所增加的数字

	/**
	 * 页面的path前缀
	 */
	static String getBasePath() {
		// Used as the action path in logPageView and as the prefix of the path extra passed to
		// detail pages.
		return "每日推荐:";
	}

	protected void onCreate(Bundle bundle) {
		ActivityStack.prepare();
		ActivityStack.refresh();
		super.onCreate(bundle);
		setContentView(R.layout.dayputting_layout);

		// The cache must exist before any icon or image load, because the controllers are handed
		// this instance.
		this.imageCache = new ImageCache(16);
		this.imageCache.setValidTime(Cache.getImageCacheValidTime());
		this.imageCache.setCacheDir(StoreInfo.getContext(), Cache.getImageCacheFolder());

		// viewpager
		pager = (ViewPager) findViewById(R.id.viewpager);
		pageViews = new ArrayList<View>();
		LayoutInflater layoutInflater = getLayoutInflater();
		pageView0 = layoutInflater.inflate(R.layout.dayputting_layout_page, null);
		pageView1 = layoutInflater.inflate(R.layout.dayputting_layout_page, null);
		pageView2 = layoutInflater.inflate(R.layout.dayputting_layout_page, null);
		pageView3 = layoutInflater.inflate(R.layout.dayputting_layout_page, null);
		pageView4 = layoutInflater.inflate(R.layout.dayputting_layout_page, null);
		pageView5 = layoutInflater.inflate(R.layout.dayputting_layout_page, null);
		pageView6 = layoutInflater.inflate(R.layout.dayputting_layout_page, null);

		pageViews.add(pageView0);
		pageViews.add(pageView1);
		pageViews.add(pageView2);
		pageViews.add(pageView3);
		pageViews.add(pageView4);
		pageViews.add(pageView5);
		pageViews.add(pageView6);

		MyViewPagerAdapter pagerAdapter = new MyViewPagerAdapter(this, pageViews);
		pager.setAdapter(pagerAdapter);
		// The page-change listener is attached only after this call, so currentView and
		// currentPage are set by hand to match page 6.
		pager.setCurrentItem(6);
		currentView = pageView6;
		currentPage = 6;
		pager.setOnPageChangeListener(new MyOnPageChangeListener(this));
		// Registration comes before any loadPage, so page-load events posted by the requests below
		// reach the handlers.
		BusProvider.get().register(this);
		pageStates = new int[7];
		pageLoaded = new boolean[7];
		this.initBriefs();

		firstLoad = true;

		// Marks page 6 as loading, so selecting it again before the data arrives does not request
		// it a second time.
		pageStates[currentPage] = 1;

		// pageLoaded is a fresh all-false array at this point, so this binds page 6's date texts
		// and click listeners.
		bindCurrentPage();
		this.pageLoaded[currentPage] = true;
		if (StoreInfo.getContext() == null) {
			StoreInfo.init(getApplication());
		}
		if (StoreInfo.getContext() instanceof StoreApplication) {
			((StoreApplication) StoreInfo.getContext()).checkDomain(false);
		}
		// The next-day request that follows uses page index 7 (pageCount). The page-load handler
		// leaves index 7 out of pageStates, and index 7 never equals currentPage, so its result is
		// never stored or shown.
		loadPage(baseDate, currentPage);

		// 预先加载后一天的数据
		loadPage(DateUtils.addDays(baseDate, 1), currentPage + 1);

	}

	/**
	 * 通过IDataService得到指定日期的数据
	 * 
	 * @param dateString
	 * @param pageIndex
	 */
	final void loadPage(final String dateString, final int pageIndex) {
		// Each call builds a new controller and listener. The result does not come back as a
		// return value but later, as a DayWondfulPageLoadEvent on the bus.
		new BaseController().execute(new PageDataListener(this, dateString, pageIndex));
	}

	/**
	 * Unregistering stops further events from reaching this instance. recycleAll frees the cached
	 * bitmaps, which is why the display paths check isRecycled before drawing.
	 */
	protected void onDestroy() {
		super.onDestroy();
		this.briefs = null;
		this.imageControllers = null;
		this.iconControllers = null;
		BusProvider.get().unregister(this);
		if (imageCache != null) {
			imageCache.recycleAll();
		}
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * 设置briefs
	 */
	private void initBriefs() {
		// The brief objects must exist before any event arrives, because the page-load handler
		// fills them in place rather than replacing them.
		for (int i = 0; i < pageCount; i++) {
			DayWondfulDataBrief brief = new DayWondfulDataBrief();
			this.briefs[i] = brief;
		}
	}

	/**
	 * 设置显示的图片
	 * 
	 * @param bitmap
	 */
	private void showBitmap(Bitmap bitmap) {
		// 图标状态4：已显示
		if (briefs[currentPage].iconState != 4) {
			// The iconState 4 guard stops the same icon from being set again, since this runs on
			// every page selection and on every icon-loaded event.
			mainImage = (ImageView) currentView.findViewById(R.id.mainImage);
			mainImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
			briefs[currentPage].iconState = 4;
		}
	}

	/**
	 * 绑定对应view
	 */
	final void bindCurrentPage() {
		// Runs at most once per page: later selections only move currentView and leave the already
		// bound widgets as they are.
		if (this.pageLoaded[currentPage] == false) {
			nextArrow = (ImageView) currentView.findViewById(R.id.nextArrow);
			prevArrow = (ImageView) currentView.findViewById(R.id.prevArrow);
			nextDayText = (TextView) currentView.findViewById(R.id.nextDayText);
			previousDayText = (TextView) currentView.findViewById(R.id.previousDayText);
			currentDayText = (TextView) currentView.findViewById(R.id.currentDayText);
			monthText = (TextView) currentView.findViewById(R.id.monthText);

			// Example: currentPage 4 gives an offset of 4 - 6 = -2, so two days before baseDate.
			// substring(8, 10) takes the two day-of-month digits of the yyyy-MM-dd string.
			String date = DateUtils.addDays(baseDate, currentPage - (pageCount - 1));
			String prevDate = DateUtils.addDays(date, -1);
			String nextDate = DateUtils.addDays(date, 1);

			// The newest page (6) has no next day, so its next arrow and text are hidden. The
			// oldest page (0), handled below, hides the previous ones instead.
			if (currentPage == pageCount - 1) {
				nextArrow.setVisibility(View.GONE);
				nextDayText.setVisibility(View.GONE);
				previousDayText.setText(prevDate.substring(8, 10));
				monthText.setText(DateUtils.getMonthText(date));
				currentDayText.setText(date.substring(8, 10));
			} else {
				if (currentPage == 0) {
					previousDayText.setVisibility(View.GONE);
					prevArrow.setVisibility(View.GONE);
					monthText.setText(DateUtils.getMonthText(date));
					currentDayText.setText(date.substring(8, 10));
					nextDayText.setText(nextDate.substring(8, 10));
				} else {
					monthText.setText(DateUtils.getMonthText(date));
					currentDayText.setText(date.substring(8, 10));
					previousDayText.setText(prevDate.substring(8, 10));
					nextDayText.setText(nextDate.substring(8, 10));
				}
			}

			// All five views share one listener class that dispatches on the clicked view's id.
			homeButton = (ImageView) currentView.findViewById(R.id.homeButton);
			homeButton.setOnClickListener(new MyOnClickImageListener(this));
			firstImage = (ImageView) currentView.findViewById(R.id.firstImage);
			firstImage.setOnClickListener(new MyOnClickImageListener(this));
			mainImage = (ImageView) currentView.findViewById(R.id.mainImage);
			mainImage.setOnClickListener(new MyOnClickImageListener(this));
			topItemImage = (ImageView) currentView.findViewById(R.id.topItemImage);
			topItemImage.setOnClickListener(new MyOnClickImageListener(this));
			bottomItemImage = (ImageView) currentView.findViewById(R.id.bottomItemImage);
			bottomItemImage.setOnClickListener(new MyOnClickImageListener(this));
			this.pageLoaded[currentPage] = true;
		}
	}

	/**
	 * 通过viewpager里的当前页，得到对应的view
	 * 
	 * @param position
	 */
	final void setCurrentView(int position) {
		// Positions outside 0 to 6 leave currentView unchanged.
		switch (position) {
		case 0:
			this.currentView = pageView0;
			break;
		case 1:
			this.currentView = pageView1;
			break;
		case 2:
			this.currentView = pageView2;
			break;
		case 3:
			this.currentView = pageView3;
			break;
		case 4:
			this.currentView = pageView4;
			break;
		case 5:
			this.currentView = pageView5;
			break;
		case 6:
			this.currentView = pageView6;
			break;
		}
	}

	/**
	 * 显示当前页应用的图标，缓存中没有时开始加载
	 */
	final void getCurrentPageAppIcon() {
		// Looks up the shared DownloadInfo by package and version. If none exists, a new one is
		// built from the brief and registered, so the icon-loaded handler can find it later.
		currentAppInfo = ItemCache
				.getInstance()
				.getByPackageAndVersion(briefs[currentPage].packageName, briefs[currentPage].versionCode);
		if (currentAppInfo == null) {
			currentAppInfo = new DownloadInfo();
			currentAppInfo.packageName = briefs[currentPage].packageName;
			currentAppInfo.appId = briefs[currentPage].id;
			currentAppInfo.versionCode = briefs[currentPage].versionCode;
			ItemCache.getInstance().addInfo(currentAppInfo);
		}
		String key = currentAppInfo.getItemKey();
		Bitmap bitmap = (Bitmap) this.imageCache.get(key).getData();
		// A usable cached bitmap is drawn at once. Otherwise a load starts, unless iconState 1
		// shows one is already running for this page.
		if (bitmap != null && !bitmap.isRecycled()) {
			showBitmap(bitmap);
		} else if (briefs[currentPage].iconState != 1) {
			// 图标状态1：加载中
			List<BaseItemModel> itemList = new ArrayList<BaseItemModel>();
			itemList.add(currentAppInfo);
			// The controller is built with the item list from the first call only. Later retries
			// call loadIcon(0) on that same list.
			if (iconControllers[currentPage] == null) {
				iconControllers[currentPage] = new AppIconController(itemList, imageCache);
			}
			iconControllers[currentPage].loadIcon(0);
			// Stays 1 until the ImgLoadedEvent handler sets it to 2 on success or to 0 on failure.
			// A 0 lets the next call here start another load.
			briefs[currentPage].iconState = 1;
		}

	}

	/**
	 * 加载当前页的图片
	 */
	final void getCurrentPageAppImage() {
		// Unlike the icon path, imageLoadState is not set here; that state is changed elsewhere.
		if (briefs[currentPage].imageLoadState != 1) {
			// The controller keeps a reference to this brief object, which stays valid because
			// fillFrom updates the brief in place.
			if (imageControllers[currentPage] == null) {
				imageControllers[currentPage] = new DayWondfulImageController(briefs[currentPage], currentPage, imageCache);
			}
			imageControllers[currentPage].loadImages();
		}
	}

	/**
	 * 页面数据加载后，回显数据到ui
	 * 
	 * @param dayWondfulPageLoadEvent
	 */
	public void onEventMainThread(DayWondfulPageLoadEvent dayWondfulPageLoadEvent) {
		Object obj = dayWondfulPageLoadEvent.data;
		int resultCode = dayWondfulPageLoadEvent.requestCode;
		int AppState = dayWondfulPageLoadEvent.resultCode;
		// onSuccess passes 8 and loadState along with pageIndex. This switch handles only the
		// value 8, and resultCode carries loadState, so -1 and -2 mean failure.
		switch (resultCode) {
		case 8: // 每日精彩页面加载
			// Results for a page other than the one shown are not stored, and even an error is
			// recorded as 2. Because that brief's id stays 0, onPageSelected requests the page
			// again when it is shown.
			if (dayWondfulPageLoadEvent.pageIndex != currentPage) {
				if (dayWondfulPageLoadEvent.pageIndex != pageCount) {
					this.pageStates[dayWondfulPageLoadEvent.pageIndex] = 2;
				}
			} else {
				if (-1 == AppState) {
					// 网络错误
					pageStates[currentPage] = 3;

					hideLoading();
					// Example: a second error 1500 ms after the first shows no toast, while one
					// 3000 ms or more later does.
					if (System.currentTimeMillis() - lastToastTime >= toastIntervalMillis) {
						lastToastTime = System.currentTimeMillis();
						Toast.makeText(this, "网络没有连接", Toast.LENGTH_LONG).show();
					}
				} else if (-2 == AppState) {
					// 数据错误
					pageStates[currentPage] = 3;
					hideLoading();

					if (System.currentTimeMillis() - lastToastTime >= toastIntervalMillis) {
						lastToastTime = System.currentTimeMillis();
						// The latest sticky network event decides between the "no pick for this
						// day" message and the "network not available" message.
						NetStateEvent mCurrentNetStateEvent = getNewestNet();
						if (mCurrentNetStateEvent.isEnabled) {
							Toast.makeText(this, "小编很懒，没有准备该日精彩", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(this, getString(R.string.network_not_available_html), Toast.LENGTH_LONG).show();
							VLog.info("jdoe", " not connent");
						}
					}
				} else if (obj instanceof DayWondfulDataBrief) {
					// Copies into the existing brief, so the per-page controllers that already
					// hold this object see the new fields.
					briefs[currentPage].fillFrom((DayWondfulDataBrief) obj);
					titleText = (TextView) currentView.findViewById(R.id.titleText);
					subtitleText = (TextView) currentView.findViewById(R.id.subtitleText);
					countText = (TextView) currentView.findViewById(R.id.countText);
					// Example: a stored count of 1200 plus the increment 500 shows 1700. Any total
					// above 9999 shows "9999+".
					int randomCountIncreaseIndex = CommonUtils.randomInt(0, 2);
					pageCounts[currentPage] = pageCounts[currentPage] + countIncrements[randomCountIncreaseIndex];
					if (pageCounts[currentPage] > 9999) {
						countText.setText("9999+");
					} else {
						countText.setText(Integer.toString(pageCounts[currentPage]));
					}
					titleText.setText(briefs[currentPage].title);
					subtitleText.setText(briefs[currentPage].subtitle);
					pageStates[dayWondfulPageLoadEvent.pageIndex] = 2;
					// The icon path fills currentAppInfo, which the click listener needs, so it
					// runs before the image load.
					getCurrentPageAppIcon();
					getCurrentPageAppImage();
					// Only the very first data arrival on page 6 logs with argument 0 plus a
					// separate entry report. Every later arrival logs with the page index.
					if (firstLoad && currentPage == 6) {
						firstLoad = false;
						this.logPageView(0);
						new Logger(6).setTitle("每日推荐").setEntryType(3)
								.setVerCode(StoreInfo.getVersionCode()).report();
					} else {
						this.logPageView(currentPage);
					}
				}
			}
			break;
		}
	}

	/**
	 * 通过图片控制获取图片后，回显到ui的实现
	 * 
	 * @param imgLoadedEvent
	 */
	public void onEventMainThread(ImgLoadedEvent imgLoadedEvent) {
		Message msg = imgLoadedEvent.msg;
		// AppIcon Update
		if (msg.obj instanceof DownloadInfo) {
			// Finds the page whose brief id matches the loaded item's appId. The first match wins.
			int appId = ((DownloadInfo) msg.obj).appId;
			int index = -1;

			int pos = 0;
			for (DayWondfulDataBrief brief : briefs) {
				if (brief.id == appId) {
					index = pos;
					break;
				}
				pos++;
			}

			// Icons for items that belong to no page are ignored.
			if (index == -1) {
				return;
			}

			// 202 marks a finished icon. The bitmap is drawn only if that page is the one shown;
			// otherwise it waits in the cache for getCurrentPageAppIcon.
			if (msg.what == 202) {
				// 图标加载完成
				briefs[index].iconState = 2;
				if (index == currentPage) {
					currentAppInfo = ItemCache
							.getInstance()
							.getByPackageAndVersion(briefs[currentPage].packageName, briefs[currentPage].versionCode);
					// If ItemCache no longer holds the entry, nothing is drawn, although iconState
					// is already 2.
					if (currentAppInfo == null) {
						return;
					}
					String key = currentAppInfo.getItemKey();
					Bitmap bitmap = (Bitmap) this.imageCache.get(key).getData();
					if (bitmap != null && !bitmap.isRecycled()) {
						showBitmap(bitmap);
					}
				}
			} else {
				// Any other code resets the state to 0, so the next getCurrentPageAppIcon starts a
				// new load.
				briefs[index].iconState = 0;
			}
		}
	}

	/**
	 * 隐藏加载层
	 */
	private void hideLoading() {
		// Looked up on each call because every page view has its own overlay.
		loadingOverlay = (FrameLayout) currentView.findViewById(R.id.loadingOverlay);
		loadingOverlay.setVisibility(View.GONE);
	}

	/**
	 * 图片加载后的UI回显
	 * 
	 * @param dayWondfulImageLoadEvent
	 */
	public void onEventMainThread(DayWondfulImageLoadEvent dayWondfulImageLoadEvent) {
		Message msg = dayWondfulImageLoadEvent.msg;
		// arg1 is the page index the image controller was built with. Events for pages not shown
		// are dropped, and their images stay only in the cache.
		if (msg != null && msg.arg1 == currentPage) {
			switch (msg.what) {
			// What 2 only hides the overlay. What 1 reports one finished image, and arg2 chooses
			// among first (0), top (1) and bottom (any other value).
			case 2:
				hideLoading();
				break;
			case 1: // 一张图片加载完成，arg2为图片类型
				if (msg.arg2 == 0) {
					String key = DayWondfulImageController.cacheKey(briefs[currentPage].firstImageUrl);
					Bitmap bitmap = (Bitmap) this.imageCache.get(key).getData();
					firstImage = (ImageView) currentView.findViewById(R.id.firstImage);
					if (bitmap != null && !bitmap.isRecycled()) {
						firstImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
					// Only the first image hides the overlay; the top and bottom images draw
					// without touching it.
					hideLoading();
				} else if (msg.arg2 == 1) {
					String key = DayWondfulImageController.cacheKey(briefs[currentPage].secondImageUrl);
					Bitmap bitmap = (Bitmap) this.imageCache.get(key).getData();
					topItemImage = (ImageView) currentView.findViewById(R.id.topItemImage);
					if (bitmap != null && !bitmap.isRecycled()) {
						topItemImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
				} else {
					String key = DayWondfulImageController.cacheKey(briefs[currentPage].thirdImageUrl);
					Bitmap bitmap = (Bitmap) this.imageCache.get(key).getData();
					bottomItemImage = (ImageView) currentView.findViewById(R.id.bottomItemImage);
					if (bitmap != null && !bitmap.isRecycled()) {
						bottomItemImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
				}
				break;
			}
		}
	}

	/**
	 * 日志上报
	 */
	void logPageView(int AppState) {
		// Only an argument of 0 takes the first branch, which reports state 0 and baseDate.
		// Otherwise the argument only picks the branch, and the report uses pageCount -
		// currentPage and the page's date, for example page 4 gives state 3 and the date two days
		// before baseDate.
		if (0 == AppState) {
			new Logger(17).setActionPath(getBasePath()).setId(briefs[currentPage].id)
					.setAppState(AppState).setReserve(baseDate).setVerCode(briefs[currentPage].versionCode).report();

		}
		else {
			new Logger(17).setActionPath(getBasePath()).setId(briefs[currentPage].id)
					.setAppState(pageCount - currentPage).setReserve(DateUtils.addDays(baseDate, currentPage - (pageCount - 1)))
					.setVerCode(briefs[currentPage].versionCode).report();
		}
	}

	/**
	 * 利用事件总线的黏性广播获取获取网络情况
	 */
	protected NetStateEvent getNewestNet() {
		// Returns the last sticky NetStateEvent posted on the bus rather than querying the
		// network.
		NetStateEvent mCurrentNetStateEvent = (NetStateEvent) BusProvider.get().getStickyEvent(NetStateEvent.class);
		return mCurrentNetStateEvent;
	}

	/**
	 * Returns true without adding any items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu paramMenu) {
		return true;
	}

	/**
	 * 加载data并设置好数据的的类（尤其是让之回显到ui中）
	 * 
	 * 
	 */
	static class PageDataListener implements IDataListener {

		/**
		 * The listener keeps the activity only for the lifetime of one request. The date and page
		 * index travel unchanged into the posted event.
		 */
		final WonderfulActivity activity;
		final String dateString;
		final int pageIndex;

		/**
		 * Set by onError before onSuccess runs, then passed as the event's result code; stays 0 on
		 * success.
		 */
		int loadState;

		PageDataListener(WonderfulActivity activity, String dateString,
				int pageIndex) {
			this.activity = activity;
			this.dateString = dateString;
			this.pageIndex = pageIndex;
			this.loadState = 0;
		}

		/**
		 * 通过DataService取得每日精彩数据
		 */
		public Object load() throws IllegalAccessException {
			// Looks up the data service through BeanHelper on each call and asks it for the brief
			// of the given date string.
			IDataService dataService = BeanHelper.getBean(IDataService.class);
			DayWondfulDataBrief dayWondfulDataBrief = dataService
					.getDayWondfulBrief(dateString);
			return dayWondfulDataBrief;
		}

		/**
		 * 当取得数据后，将数据包装至事件中，发出通知供订阅者接收
		 */
		public void onSuccess(Object obj, boolean isCancel) {
			// The Message only groups the values and is never sent. The event gets pageIndex, the
			// brief, the 8 that the handler's switch expects, and loadState.
			DayWondfulDataBrief dayWondfulDataBrief = (DayWondfulDataBrief) obj;

			Message msg = new Message();
			msg.arg1 = 8;
			msg.arg2 = loadState;
			msg.obj = dayWondfulDataBrief;
			msg.what = pageIndex;
			BusProvider.get().post(new DayWondfulPageLoadEvent(msg.what, msg.obj, msg.arg1,
					msg.arg2));
		}

		/**
		 * 在发生异常后记录操作状态，之后以便加入到事件中发送
		 */
		public void onError(Throwable throwable) {
			// NetworkException maps to -1 (network error). Every other throwable maps to -2, which
			// the handler treats as a data error.
			if (throwable instanceof NetworkException) {
				loadState = -1; // 网络错误
			} else {
				loadState = -2; // 数据错误
			}
		}
	}

	static class MyOnClickImageListener implements
			View.OnClickListener {


		final WonderfulActivity activity;

		MyOnClickImageListener(WonderfulActivity activity) {
			this.activity = activity;
		}

		/**
		 * For the app targets, the path extra is built from currentAppInfo.appName, so
		 * currentAppInfo must already be set by getCurrentPageAppIcon for this page's data.
		 */
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			// Every branch finishes this activity. With no context, StoreInfo is initialised and
			// the store's own package is launched; otherwise a non-empty ActivityStack leads to
			// MainTabActivity and an empty one to LogoActivity.
			case R.id.homeButton: // 主页按钮
				if (StoreInfo.getContext() == null) {
					StoreInfo.init(activity.getApplication());
					StoreInfo.flag = 2;
					AppUtil.launchPackage(StoreInfo.getContext(), StoreInfo.getPackageName());
				} else {
					StoreInfo.flag = 2;
					if (ActivityStack.size() > 0) {
						Intent intent1 = new Intent(activity, MainTabActivity.class);
						activity.startActivity(intent1);
					} else {
						Intent intent2 = new Intent(activity, LogoActivity.class);
						activity.startActivity(intent2);
					}
				}
				activity.finish();
				break;

			// Falls through, so the showcase image and the main image open the same detail page.
			case R.id.firstImage: // 展示图片

			case R.id.mainImage: // 推荐应用
				DayWondfulDataBrief brief1 = activity.briefs[activity.currentPage];

				// An id above 0 means the page's data has arrived. Taps on pages still loading or
				// failed do nothing.
				if (brief1.id > 0) {
					if (StoreInfo.getContext() == null) {
						StoreInfo.init(activity.getApplication());
					}
					StoreInfo.flag = 2;
					String path1 = WonderfulActivity.getBasePath() + activity.currentAppInfo.appName;
					activity.currentAppInfo.getCondition().setPath(path1);

					Intent intent = new Intent(activity, DetailActivity.class);
					intent.putExtra("package_name", brief1.packageName);
					intent.putExtra("appid", brief1.id);
					intent.putExtra("version_code", brief1.versionCode);
					intent.putExtra("path", path1);
					activity.startActivity(intent);
				}
				break;

			case R.id.topItemImage: // 第二推荐

				DayWondfulDataBrief brief2 = activity.briefs[activity.currentPage];
				// 链接类型2：分类
				if (brief2.linkType == 2) {
					if (brief2.itemId > 0) {
						if (StoreInfo.getContext() == null) {
							StoreInfo.init(activity.getApplication());
						}
						StoreInfo.flag = 2;
						Intent intent = new Intent(activity, CategoryActivity.class);
						intent.putExtra("tabname", brief2.title);
						intent.putExtra("itemid", brief2.itemId);
						intent.putExtra("path", WonderfulActivity.getBasePath());
						intent.putExtra("recommed", "");
						activity.startActivity(intent);
					}
				} else {
					if (brief2.itemId > 0) {
						if (StoreInfo.getContext() == null) {
							StoreInfo.init(activity.getApplication());
						}
						StoreInfo.flag = 2;
						String path2 = WonderfulActivity.getBasePath() + activity.currentAppInfo.appName;
						activity.currentAppInfo.getCondition().setPath(path2);

						Intent intent = new Intent(activity, DetailActivity.class);
						intent.putExtra("package_name", (String) null);
						intent.putExtra("appid", brief2.itemId);
						intent.putExtra("version_code", -1);
						intent.putExtra("path", path2);
						activity.startActivity(intent);
					}
				}
				break;

			case R.id.bottomItemImage: // 第三个推荐

				DayWondfulDataBrief brief3 = activity.briefs[activity.currentPage];

				// thirdLinkType 2 opens a category named by the brief's subtitle. Otherwise
				// thirdId opens a detail page the same way as the top item does.
				if (brief3.thirdLinkType == 2) {
					if (brief3.thirdId > 0) {
						if (StoreInfo.getContext() == null) {
							StoreInfo.init(activity.getApplication());
						}
						StoreInfo.flag = 2;
						Intent intent = new Intent(activity, CategoryActivity.class);
						intent.putExtra("tabname", brief3.subtitle);
						intent.putExtra("itemid", brief3.thirdId);
						intent.putExtra("path", WonderfulActivity.getBasePath());
						intent.putExtra("recommed", "");
						activity.startActivity(intent);
					}
				} else if (brief3.thirdId > 0) {
					if (StoreInfo.getContext() == null) {
						StoreInfo.init(activity.getApplication());
					}
					StoreInfo.flag = 2;
					String path3 = WonderfulActivity.getBasePath() + activity.currentAppInfo.appName;
					activity.currentAppInfo.getCondition().setPath(path3);

					Intent intent = new Intent(activity, DetailActivity.class);
					intent.putExtra("package_name", (String) null);
					intent.putExtra("appid", brief3.thirdId);
					intent.putExtra("version_code", -1);
					intent.putExtra("path", path3);
					activity.startActivity(intent);
				}

				break;
			}
		};

	
	}

	public static class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

	
		final WonderfulActivity activity;

		public MyOnPageChangeListener(WonderfulActivity activity) {
			this.activity = activity;
		}

		/**
		 * currentPage and currentView move first, because every step below reads them.
		 */
		public void onPageSelected(int position) {
			activity.currentPage = position;
			activity.setCurrentView(position);
	

			// 页面状态1：加载中
			if (activity.pageStates[activity.currentPage] != 1) {
				if (activity.briefs[activity.currentPage].id == 0) {
					activity.loadPage(DateUtils.addDays(
							activity.baseDate, activity.currentPage - 6),
							activity.currentPage);
					activity.pageStates[activity.currentPage] = 1;
				} else {
					activity.getCurrentPageAppIcon();
					activity.getCurrentPageAppImage();
					activity.logPageView(activity.currentPage);
				}
			}

			// Binding runs after the load request; the data only arrives later as an event on the
			// main thread.
			activity.bindCurrentPage();
		}

		public void onPageScrollStateChanged(int state) {

		
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		
		}
	}

	/**
	 * Serves the fixed list of seven views, so a page destroyed by the pager is later re-added as
	 * the same view object with its widgets intact.
	 */
	public static class MyViewPagerAdapter extends PagerAdapter {
		final WonderfulActivity activity;
		private final List<View> views; // 存放ViewPager中的views

		public MyViewPagerAdapter(WonderfulActivity activity, List<View> views) {
			this.activity = activity;
			this.views = views;
		}

		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			arg0.removeView(this.views.get(arg1));
		}

		public int getCount() {
			return this.views.size();
		}

		public Object instantiateItem(ViewGroup arg0, int arg1) {
			// Inserts at child index 0 and returns the view itself as the page key, which
			// isViewFromObject then matches by identity.
			arg0.addView(this.views.get(arg1), 0);
			return views.get(arg1);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}
	}
}
