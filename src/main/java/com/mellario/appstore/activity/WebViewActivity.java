/*
 * Shows a web page named by the intent's "url" extra in a WebView, with a toolbar for close,
 * share, back, forward and reload, a progress bar and the page title. Every link the page follows
 * goes through handleUrl: plain links load in place, while links containing "apk/" are parsed into
 * an app id and optional version and fetched as a product brief on a background controller. That
 * result is posted on the event bus and comes back to onEventMainThread, which starts the download
 * service unless the app is already installed or queued. The downloadInfo and fetching fields are
 * shared between these steps and hold one lookup at a time, and bus registration spans onCreate to
 * onDestroy.
 */
package com.mellario.appstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.control.BaseController;
import com.mellario.appstore.data.control.IDataListener;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.ProductBrief;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataLoadedEvent;
import com.mellario.appstore.networklayer.http.DataException;
import com.mellario.appstore.networklayer.http.NetworkException;
import com.mellario.appstore.widgets.MarqueTextView;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public class WebViewActivity extends Activity {

	WebView webView;

	/**
	 * The app being looked up or downloaded. handleUrl creates it with the parsed id and version,
	 * and onEventMainThread fills in package, size and version from the fetched brief.
	 */
	DownloadInfo downloadInfo;
	InputMethodManager inputMethodManager;
	/**
	 * Appended to the path extra to form the download's origin path; for example a path of "home"
	 * becomes "home:网页".
	 */
	final String pathSuffix = ":网页";

	ImageView backButton = null;
	ImageView forwardButton = null;
	ProgressBar progressBar = null;

	private String url = null;

	public String path;
	Handler progressHandler;
	/**
	 * True from the moment a product lookup starts until onError or the matching DataLoadedEvent
	 * clears it; while it is true, further app links are ignored.
	 */
	boolean fetching = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.web_view_activity);

		fetching = false;

		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setAppCacheEnabled(true);
		// 1048576 bytes is 1 MiB for the application cache.
		webSettings.setAppCacheMaxSize(1048576L);// 1M

		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);// 可放大缩
		webSettings.setUseWideViewPort(true);// 自适应到屏幕大小
		webSettings.setLoadWithOverviewMode(true);
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		int scale = metrics.densityDpi;
		VLog.info("devlog", " scale=" + scale);
		// setInitialScale takes a percentage, so high-density screens start at 94%, medium at 68%
		// and any other density at 80%.
		if (scale == DisplayMetrics.DENSITY_HIGH) {
			webView.setInitialScale(94);
		} else if (scale == DisplayMetrics.DENSITY_MEDIUM) {
			webView.setInitialScale(68);
		} else {
			webView.setInitialScale(80);
		}
		// Serves a cached copy whenever one exists, even a stale one, and only goes to the network
		// otherwise.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				VLog.debug("devlog", "shouldOverrideUrlLoading url=" + url);
				handleUrl(url);
				// Returning true stops the WebView from loading the link itself; handleUrl decides
				// whether to load it or treat it as an app link.
				return true;
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {
			// 更新进度条
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setMax(100);
				progressBar.setProgress(newProgress);
				// History only settles once a load finishes, so the back and forward icons are
				// refreshed at 100% and the progress bar is then hidden through message 1.
				if (newProgress == 100) {
					if (webView != null) {
						if (webView.canGoBack()) {
							backButton
									.setBackgroundResource(R.drawable.bookmark_app_item_ic_return_tab_dark_holo);
						} else {
							backButton
									.setBackgroundResource(R.drawable.bookmark_app_item_ic_return_tab_disabled_holo_dark);
						}
						if (webView.canGoForward()) {
							forwardButton
									.setBackgroundResource(R.drawable.bookmark_app_item_ic_forward_tab_dark_holo);
						} else {
							forwardButton
									.setBackgroundResource(R.drawable.bookmark_app_item_ic_forward_tab_disabled_holo_dark);
						}
					}

					progressHandler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}

			// 更新网页标题
			@Override
			public void onReceivedTitle(WebView view, String title) {

				super.onReceivedTitle(view, title);

				MarqueTextView webview_title_txt = (MarqueTextView) findViewById(R.id.webview_title_txt);
				if (title != null) {
					webview_title_txt.setText(title);
				} else {
					// With no page title, falls back to the "title" extra from the launching
					// intent.
					String t = getIntent().getStringExtra("title");
					
					webview_title_txt.setText(t);
				}
			}
		});

		webView.requestFocus();

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		ImageView back_img = (ImageView) findViewById(R.id.webview_back_img);
		back_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The input method manager is fetched lazily on the first close click and kept in
				// the field for later clicks.
				if (null == inputMethodManager) {
					inputMethodManager = (InputMethodManager) WebViewActivity.this
							.getSystemService(INPUT_METHOD_SERVICE);
				}
				View focus = WebViewActivity.this.getCurrentFocus();
				if (null != focus) {
					if (inputMethodManager.isActive()) {
						inputMethodManager.hideSoftInputFromWindow(
								focus.getWindowToken(), 2);
					}
				}
				finish();
			}
		});

		ImageView webview_share_img = (ImageView) findViewById(R.id.webview_share_img);
		webview_share_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
				// Shares the URL the activity was opened with, not the page currently displayed
				// after navigation.
				share.putExtra(
						Intent.EXTRA_TEXT,
						"我在"
								+ (getString(R.string.app_name))
								+ "里看到一个有趣的东西 "
								+ getIntent().getStringExtra("url")
								+ " 分享给你，去m.appstore.example下载晴空商店。");
				share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				share.setType("text/plain");
				startActivity(Intent.createChooser(share, "分享链接"));
			}

		});

		backButton = (ImageView) findViewById(R.id.webview_return_img);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
				// The icons are recomputed after the navigation call so their enabled and disabled
				// look matches the new history position.
				if (webView != null) {
					if (webView.canGoBack()) {
						backButton
								.setBackgroundResource(R.drawable.bookmark_app_item_ic_return_tab_dark_holo);
					} else {
						backButton
								.setBackgroundResource(R.drawable.bookmark_app_item_ic_return_tab_disabled_holo_dark);
					}
					if (webView.canGoForward()) {
						forwardButton
								.setBackgroundResource(R.drawable.bookmark_app_item_ic_forward_tab_dark_holo);
					} else {
						forwardButton
								.setBackgroundResource(R.drawable.bookmark_app_item_ic_forward_tab_disabled_holo_dark);
					}
				}
			}
		});

		forwardButton = (ImageView) findViewById(R.id.webview_forward_img);
		forwardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoForward()) {
					webView.goForward();
				}
				if (webView != null) {
					if (webView.canGoBack()) {
						backButton
								.setBackgroundResource(R.drawable.bookmark_app_item_ic_return_tab_dark_holo);
					} else {
						backButton
								.setBackgroundResource(R.drawable.bookmark_app_item_ic_return_tab_disabled_holo_dark);
					}
					if (webView.canGoForward()) {
						forwardButton
								.setBackgroundResource(R.drawable.bookmark_app_item_ic_forward_tab_dark_holo);
					} else {
						forwardButton
								.setBackgroundResource(R.drawable.bookmark_app_item_ic_forward_tab_disabled_holo_dark);
					}
				}
			}
		});

		ImageView webview_reload_img = (ImageView) findViewById(R.id.webview_reload_img);
		webview_reload_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				webView.reload();

			}
		});

		// Message 0 shows the progress bar and message 1 hides it; every other value is ignored.
		progressHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						progressBar.setVisibility(View.VISIBLE);
						break;
					case 1:
						progressBar.setVisibility(View.GONE);
						break;
					default:
						break;
					}
				}
				super.handleMessage(msg);
			}
		};

		url = getIntent().getStringExtra("url");

		path = getIntent().getStringExtra("path");

		// These final locals shadow the fields so the anonymous Runnable can capture them.
		final WebView webView = this.webView;

		final String url = this.url;

		if (StringUtils.isBlank(url)) {
			finish();
		}
		runOnUiThread(new Runnable() {
			public void run() {
				// Shows the progress bar before the first load; onProgressChanged hides it again
				// at 100%.
				progressHandler.sendEmptyMessage(0);
				webView.loadUrl(url);
			}
		});
		// Registration lets onEventMainThread receive the DataLoadedEvent posted after a product
		// lookup; onDestroy unregisters it.
		BusProvider.get().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		BusProvider.get().unregister(this);
		downloadInfo = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 获取返回按键，如回退到上一个页面
			// The back key walks back through the page history first and closes the activity only
			// when there is none; it is always reported as handled.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * Decides what a followed link does: empty or null links do nothing, links without "apk/" load
	 * in the WebView, and links with "apk/" start an app lookup.
	 */
	final void handleUrl(String url) {
		if (url != null && url.length() != 0) {
			if (url.contains("apk/")) {// 找到apk/则apk下载
				// Takes everything after the first "apk/"; for ".../apk/123/45" this gives
				// "123/45".
				String appString = url.substring(url.indexOf("apk/") + 4);
				if (appString != null) {
					// Splitting "123/45" gives ["123", "45"]: the first part is the app id and the
					// optional second part is the version.
					String[] ids = appString.split("/");
					if (ids != null && ids.length > 0) {
						String id = ids[0];
						VLog.debug("devlog", " appid =" + id);
						String version = null;
						if (ids.length > 1) {
							version = ids[1];
						}
						// A non-numeric id such as "12a", or a lookup still in flight, makes the
						// link do nothing at all, since the WebView was told not to load it.
						if (id != null && NumberUtils.isDigits(id) && !fetching) {

							int appId = Integer.parseInt(id);
							int versionCode = 0;
							if (version != null) {
								// A missing version stays 0, and a version that is not a number
								// also gives 0.
								versionCode = NumberUtils.toInt(version);
							}
							// If the previous lookup already resolved this same app id to a
							// package, the network is skipped and only the installed and queued
							// checks run.
							if (null != downloadInfo
									&& 0 != downloadInfo.appId
									&& downloadInfo.appId == appId
									&& null != downloadInfo.packageName) {
								// 已经获取到了
								VLog.debug("devlog", "已经获取到了");
								// 判断是否已经安装和在下载中；
								Object installed = InstalledAppList
										.getInstance().getDownloadInfo(
												downloadInfo.packageName);
								if (null != installed) {
									Toast.makeText(this, "应用已经安装",
											Toast.LENGTH_LONG).show();

								} else {
									Object downloadApp = DownloadAppList
											.getInstance().findByPackage2(
													downloadInfo.packageName);
									if (null != downloadApp) {
										Toast.makeText(this, "应用已经在下载队列里",
												Toast.LENGTH_LONG).show();
									}

								}
							} else {
								// 未获取到，请求网络
								DownloadInfo info = new DownloadInfo();
								info.appId = appId;
								info.versionCode = versionCode;
								// The new info replaces the field before the request starts,
								// because load() and the callbacks read the field rather than this
								// local.
								downloadInfo = info;
								fetching = true;
								new BaseController()
										.execute(new IDataListener() {
											// Stays -2 unless onError ran first; a
											// NetworkException changes it to -1.
											int errorCode = -2;

											@Override
											public final Object load()
													throws DataException,
													IllegalAccessException {
												return BeanHelper
														.getBean(
																IDataService.class)
														.getProductBrief(
																downloadInfo);
											}

											@Override
											public final void onSuccess(
													Object obj, boolean isMockData) {
												final ProductBrief data = (ProductBrief) obj;
												final DownloadInfo info = downloadInfo;
												// A cancelled download gets no event, and fetching
												// is then not cleared here.
												if (!info.getCondition()
														.isCanceled) {
													final Message msg = new Message();
													// 10 is the request code that the event handler's
													// switch accepts, and what carries the app id so the
													// handler can match the reply to the current
													// downloadInfo.
													msg.arg1 = 10;
													msg.arg2 = errorCode;
													msg.obj = data;
													msg.what = info.appId;
													
													BusProvider
															.get()
															.post(new DataLoadedEvent(
																	msg.what,
																	msg.obj,
																	msg.arg1,
																	msg.arg2));

												}
											}

											@Override
											public final void onError(
													Throwable t) {
												if (t instanceof NetworkException) {
													errorCode = -1;
												}
												// A toast appears only for network or data failures
												// on a request that was not cancelled, but fetching
												// is cleared for every error so a later link can try
												// again.
												if ((t instanceof NetworkException || t instanceof DataException)
														&& !downloadInfo
																.getCondition()
																.isCanceled) {
													ToastUtil
															.showText("找不到资源");
												}
												fetching = false;
											}
										});

							}
						}
					}
				}
			} else {
				progressHandler.sendEmptyMessage(0);
				webView.loadUrl(url);
			}
		}
	}


	/**
	 * Runs on the main thread for events posted on the bus, which is why it can show toasts
	 * directly.
	 */
	public void onEventMainThread(DataLoadedEvent event) {
		Object data = event.data;
		int requestCode = event.requestCode;
		int resultCode = event.resultCode;
		switch (requestCode) {
		case 10:
			// Ignores replies for any app other than the one currently in downloadInfo, for
			// example a late reply for an earlier link.
			if (event.srcAppid != downloadInfo.appId) {
				break;
			}
			fetching = false;
			if (null != data && data instanceof ProductBrief) {
				ProductBrief appDetail = (ProductBrief) data;

				// These values from the brief overwrite the id and version parsed from the link.
				downloadInfo.packageName = appDetail.appPackageName;
				downloadInfo.fileSize = appDetail.appFileSize;
				downloadInfo.appId = appDetail.appId;
				downloadInfo.versionCode = appDetail.appVersionCode;
				downloadInfo.getCondition().mPath = path + pathSuffix;

				Object installed = InstalledAppList.getInstance()
						.getDownloadInfo(downloadInfo.packageName);
				// The installed check comes before the queue check, so an app that is both
				// installed and queued only reports that it is installed.
				if (null != installed) {
					Toast.makeText(this, "应用已经安装", Toast.LENGTH_LONG).show();
					break;
				}
				Object downloadApp = DownloadAppList.getInstance()
						.findByPackage2(downloadInfo.packageName);
				if (null != downloadApp) {
					Toast.makeText(this, "应用已经在下载队列里", Toast.LENGTH_LONG)
							.show();
					break;
				}
				// 下载申请
				Intent intent = DownloadHelper.createDownloadIntent(downloadInfo);
				StoreInfo.getContext().startService(intent);
				Toast.makeText(this, "已添加到下载队列", Toast.LENGTH_LONG).show();

			}
			break;

		default:
			break;
		}

	}
}
