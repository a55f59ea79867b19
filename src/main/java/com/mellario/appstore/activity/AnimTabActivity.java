/*
 * Base activity for horizontally paged tab screens: a MenuBar of tab headers linked to a Screen of
 * content pages, with a sliding indicator and a search-box header. onCreate allocates tabWidths
 * and the TabSpec and calls the subclass initTabs before setContentView. initViews then links the
 * menu bar and screen both ways and registers this activity as the screen's listener, and
 * layoutIndicator sizes the indicator. Subclasses fill tabs and pages through TabSpec. Page
 * changes log an action, move the indicator and stop or start LoadView pages; event-bus events
 * keep the download badge current, and focusing the search field opens the search screen.
 */
package com.mellario.appstore.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.R;
import com.mellario.appstore.activity.search.IPrewordSupport;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.IntentUtils;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.TabTree;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataChangedEvent;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.user.action.log.Logger;
import com.mellario.appstore.widgets.AnimLayout;
import com.mellario.appstore.widgets.LoadView;
import com.mellario.appstore.widgets.MenuBar;
import com.mellario.appstore.widgets.Screen;
import com.mellario.appstore.widgets.Screen.OnBounceBackListener;
import com.mellario.appstore.widgets.Screen.OnScreenChangedListener;
import com.mellario.appstore.widgets.Screen.OnScrollToListener;

import org.apache.commons.lang.StringUtils;

public abstract class AnimTabActivity extends BaseActivity
		implements
			OnBounceBackListener,
			OnScreenChangedListener,
			OnScrollToListener {
	protected Screen screen;
	private AnimLayout animLayout;
	private View indicatorView;
	/**
	 * Package-private so TabSpec can add tab views to it.
	 */
	MenuBar menuBar;
	/**
	 * Lazily filled from IPrewordSupport whenever it is blank.
	 */
	String preword;// 主页中文本框显示的默认预置搜索词

	/** 指示器距离屏幕边界各外边距由以下部分组成：6dip + 7dip = 13dip */
	private int indicatorMargin = 6 + 7;// dip
	protected LinearLayout tabContainer;
	/** 各tab的宽度 */
	protected int[] tabWidths = null;
	private TabSpec tabSpec = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ten slots are allocated, but nothing in this class reads or writes them.
		tabWidths = new int[10];
		tabSpec = new TabSpec(this);
		// initTabs runs before setContentView and initViews, so screen and menuBar are still null
		// inside it.
		initTabs();
		setContentView(R.layout.anim_tab);
		initViews();
		layoutIndicator(true);
		// Events arrive through the two onEventMainThread overloads below.
		BusProvider.get().register(this, DataChangedEvent.class);
		BusProvider.get().register(this, DownloadProcessEvent.class);
	}

	protected abstract void initTabs();

	@Override
	protected void onRefreshTabs() {
		super.onRefreshTabs();
		layoutIndicator(true);
	}

	public TabSpec getTabSpec() {
		return tabSpec;
	}

	@Override
	public void onScreenChanged(int page, int to) {
		if (animLayout != null) {

			// The channel is the text after the last colon of actionPath, e.g. "Home:Games" gives
			// "Games"; a missing colon or one at index 0 leaves it empty.
			String channel = "";
			if (StringUtils.isNotBlank(actionPath)) {
				int index = actionPath.lastIndexOf(":");
				if (index > 0) {
					channel = actionPath.substring(index + 1);
				}
			}
			new Logger(1).setActionPath("行为:" + actionPath).setId(to).setTitle(channel).report();

			// Slides the indicator to the left edge of the destination tab.
			animLayout.animateTo(menuBar.getTabAt(to).getLeft());// 指示条

			View currentScreen = screen.getChildAt(page);
			View nextScreen = screen.getChildAt(to);
			/* 离开的屏幕与到达的不同时，才停止其加载 */
			if (page != to) {
				if (currentScreen != null && currentScreen instanceof LoadView) {
					((LoadView) currentScreen).stop();
				}
			}
			if (nextScreen != null && nextScreen instanceof LoadView) {
				((LoadView) nextScreen).start();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 清除搜索框焦点
		if (searchEdit != null) {
			searchEdit.clearFocus();
			updateSearchHint(searchEdit, false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (screen != null) {
			screen.removeOnScreenChangedListener(this);
			screen.setOnBounceBackListener(null);
			screen.setOnScrollToListener(null);
		}
	}

	/* 获取当前屏幕树状目录 */
	protected String getCurrentPath(int position) {
		int mainPage = MainTabActivity.currentTab;
		int step = TabTree.getInstance().getMainTabCount();

		String path = null;
		/* 防止数组越界 */
		if (mainPage < step) {
			final StringBuilder sb = new StringBuilder();
			sb.append(TabTree.getInstance().getTabName(mainPage));
			sb.append(":");
			String[] channels = TabTree.getInstance().getTabChannels(mainPage);

			// Clamps a position past the end, e.g. position 5 with 3 channels becomes 2.
			if (position >= channels.length) {
				position = channels.length - 1;
			}
			sb.append(channels[position]);
			sb.append("_");
			TabTree.getInstance();
			TabTree.getDefaultSuffix();
			// The path has the form tabName + ":" + channel + "_默".
			sb.append("默");

			path = sb.toString();

			VLog.debug("AnimTabActivity", "current path:" + path);
		} else {
			path = TabTree.EMPTY;

			VLog.debug("AnimTabActivity", "current path:" + path);
		}
		return path;
	}

	/**
	 * 分页动画
	 */
	@Override
	public final void onBounceBack(int lastX) {
		// Only a Google-style menu bar follows the page drag.
		if (animLayout != null && menuBar.isGoogleStyle()) {
			// Half the gap between the screen position and the menu bar scroll, e.g. lastX 300 and
			// scrollX 100 give 100, which counts as moving left.
			int deltaX = lastX - menuBar.getScrollX();
			deltaX = Math.round((float) deltaX / 2);

			int currentTabPosition = getCurrentTab();
			// 滑动方向
			boolean isToLeft = deltaX > 0;
			// Nearest page index, e.g. lastX 1000 on a 720-pixel screen gives round(1.39) = 1.
			final int page = Math.round(lastX * 1.0f / PhoneInfo.screenWidth);
			final ViewGroup decorView = ((ViewGroup) getWindow().getDecorView());
			final Rect tempRect = new Rect();
			if (isToLeft) {
				final View prevTabView = menuBar.getChildAt(currentTabPosition - 1);
				if (prevTabView != null) {
					// tempRect starts empty, so after the offset its left and right both hold the
					// title's left edge in window coordinates.
					decorView.offsetDescendantRectToMyCoords(prevTabView.findViewById(R.id.title_text), tempRect);
					// The neighbouring tab is shifted only while its title is still on screen and
					// the drag has not passed to another page.
					if (tempRect.left >= 0 && page == currentTabPosition) {
						prevTabView.offsetLeftAndRight(-deltaX);
					}
				}
			} else {
				final View nextTabView = menuBar.getChildAt(currentTabPosition + 1);
				if (nextTabView != null) {
					decorView.offsetDescendantRectToMyCoords(nextTabView.findViewById(R.id.title_text), tempRect);
					if (tempRect.right <= PhoneInfo.screenWidth && page == currentTabPosition) {
						nextTabView.offsetLeftAndRight(deltaX);
					}
				}
			}

			// The menu bar always scrolls by deltaX, whether or not a neighbouring tab was
			// shifted.
			menuBar.scrollBy(deltaX, 0);
		}
	}

	@Override
	public void onScrollToEnd() {
	}

	protected int getCurrentTab() {
		return screen.getCurrent();
	}

	protected int getTabCount() {
		int tabCount = menuBar.getCount();
		// Never returns 0, which keeps the division in layoutIndicator safe on an empty menu bar.
		return tabCount == 0 ? 1 : tabCount;
	}

	/**
	 * 设置指示器视图
	 * 
	 * @param requestLayout
	 *            为true时请求重新布局指示器
	 */
	protected void layoutIndicator(boolean requestLayout) {
		if (indicatorView != null) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
			int unitWidth = menuBar.getUnitWidth();
			// 如果屏幕只有一个类别
			if (getTabCount() == 1) {
				// 去掉指示器
				indicatorView.setVisibility(View.GONE);
			} else {
				// 26 is twice indicatorMargin; only the left margin is applied here.
				params.width = unitWidth - 26;
				params.leftMargin = indicatorMargin;
				indicatorView.setLayoutParams(params);

				// e.g. a unit width of 240 with 3 tabs gives a bounce space of 80.
				int bounce = unitWidth / getTabCount();
				screen.setBounceSpace(bounce);
			}
			if (requestLayout) {
				indicatorView.requestLayout();
			}
		}
	}

	/** 在指定容器中放入一个新的加载视图 */
	protected final void addLoadView(FrameLayout layout) {
		if (layout != null) {
			// Clears the container so it holds only the new LoadView, which then gets id 1.
			layout.removeAllViews();
			LoadView loadView = new LoadView(this, true);
			layout.addView(loadView);
			loadView.setId(1);
		}
	}

	protected void initViews() {
		screen = (Screen) findViewById(R.id.screen);
		menuBar = (MenuBar) findViewById(R.id.menu_bar);
		indicatorView = findViewById(R.id.tab_indicator);
		animLayout = (AnimLayout) findViewById(R.id.anim_layout);

		// Two-way link: tab taps drive the screen, and the screen knows the menu bar.
		menuBar.setOnIndicatorChangeListener(screen);
		screen.setMenuBar(menuBar);

		// Theme styles 2 and 3 turn off swiping between pages and hide the indicator.
		switch (Constants.themeStyle) {
			case 2 :
			case 3 :
				/* 关闭屏幕滚动功能 */
				screen.setScrollable(false);
				/* 隐藏指示器 */
				indicatorView.setVisibility(View.GONE);
				break;
			default :
				break;
		}

		screen.addOnScreenChangedListener(this);
		screen.setOnBounceBackListener(this);
		screen.setOnScrollToListener(this);

		ItemViewUtils.setMenuBarStyle(menuBar);

		// 隐藏标题栏并初始化搜索框
		try {
			tabContainer = (LinearLayout) findViewById(R.id.head_layout);
			tabContainer.setVisibility(View.GONE);
			initSearchBox();
		} catch (Exception e) {
			e.printStackTrace();
			// 部分布局文件中没有以下组件
		}
	}

	/** 事件总线：数据变化 */
	public void onEventMainThread(DataChangedEvent event) {
		// Only state 201 updates the badge.
		if (event.state == 201) {
			updateDownloadBadge();
		}
	}

	/** 事件总线：下载过程中的进度 */
	public void onEventMainThread(DownloadProcessEvent event) {
		updateDownloadBadge();
	}

	/** 更新下载角标 */
	private void updateDownloadBadge() {
		int num = DownloadAppList.getInstance().getDownloadingWithoutPushNum();
		final TextView badge = (TextView) findViewById(R.id.download_badge);
		if (badge != null) {
			if (num == 0) {
				badge.setVisibility(View.GONE);
			} else {
				// The text is reset and the animation replayed only when the badge was hidden or
				// the number changed, e.g. "2" shown and num 3 updates it, while "2" shown and num
				// 2 does nothing.
				if (View.GONE == badge.getVisibility() || num != Integer.valueOf(badge.getText().toString()).intValue()) {
					badge.setText(Integer.toString(num));
					badge.setVisibility(View.VISIBLE);
					badge.setAnimation(AnimationUtils.loadAnimation(this, R.anim.badge_in));
				}
			}
		}
	}

	protected void setCurrentTab(int toScreen) {
		screen.setCurrent(toScreen);
	}

	/**
	 * 获得制定的index的view
	 */
	protected final ViewGroup getTabView(int tabViewIndex) {
		// Tab views are found by a tag equal to their boxed Integer index, so tab views must be
		// tagged that way.
		return (ViewGroup) menuBar.findViewWithTag(tabViewIndex);
	}

	/**
	 * Builder returned by getTabSpec; its private constructor means only the activity creates it.
	 */
	public static class TabSpec {
		final AnimTabActivity activity;

		private TabSpec(AnimTabActivity activity) {
			this.activity = activity;
		}

		/** 最好调用此方法来设置内容视图，所有视图的Tag应根据Tab索引来设置 */
		public final TabSpec addContentViews(View... contentViews) {
			if (contentViews == null || contentViews.length == 0) {
				throw new IllegalArgumentException("content view must not be null or size 0");
			}

			int tabCount = activity.getTabCount();
			// Call addTabViews first: with no tabs, getTabCount returns 1 and only the first
			// content view is added. Extra views beyond the tab count are dropped, e.g. 5 views
			// with 3 tabs add the first 3, and null entries are skipped.
			int viewCount = tabCount == 0 ? contentViews.length : Math.min(contentViews.length, tabCount);

			for (int i = 0; i < viewCount; i++) {
				if (contentViews[i] != null) {
					activity.screen.addView(contentViews[i]);
				}
			}

			return this;
		}

		/** 最好调用此方法来设置视图，所有视图的Tag应根据Tab索引来设置 */
		public final TabSpec addTabViews(View... tabViews) {
			if (tabViews == null || tabViews.length == 0) {
				throw new IllegalArgumentException("Tab view must not be null or size 0");
			}

			int viewCount = tabViews.length;
			// Every tab view is added in order, with no null check.
			for (int i = 0; i < viewCount; i++) {
				activity.menuBar.addTabView(tabViews[i]);
			}

			return this;
		}
	}

	EditText searchEdit = null;

	private void updateSearchHint(EditText searchEdit, boolean focus) {
		if (StringUtils.isBlank(preword)) {
			preword = BeanHelper.getBean(IPrewordSupport.class).getPreword();
		}

		ImageView iconOfSearch = (ImageView) findViewById(R.id.search_icon);
		// When unfocused, the icon shows and the hint gets a prefixed sentence; when focused, the
		// icon hides and the hint is the bare preword.
		if (!focus) {
			iconOfSearch.setVisibility(View.VISIBLE);
			if (null != searchEdit && StringUtils.isNotBlank(preword)) {
				searchEdit.setHint("      大家都在搜 \"" + preword + "\"");
			}
		} else {
			iconOfSearch.setVisibility(View.GONE);
			if (StringUtils.isNotBlank(preword)) {
				searchEdit.setHint(preword);
			}
		}
	}

	protected void initSearchBox() {
		// Fetched again every time the search box is set up.
		preword = BeanHelper.getBean(IPrewordSupport.class).getPreword();
		/* 显示搜索框 */
		RelativeLayout searchBox = (RelativeLayout) findViewById(R.id.search_box);
		searchBox.setVisibility(View.VISIBLE);
		updateDownloadBadge();

		final ImageView downloadBtn = (ImageView) findViewById(R.id.download_button);
		if (downloadBtn != null) {
			downloadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the download manager at index 0 and passes on the current actionPath.
					Intent intent = IntentUtils.downloadManagerIntent(AnimTabActivity.this).putExtra("index", 0).putExtra("path", AnimTabActivity.this.actionPath);
					startActivity(intent);
				}
			});
		}

		searchEdit = (EditText) findViewById(R.id.search_edit);
		if (searchEdit != null) {
			/* 不弹出输入法 */
			searchEdit.setInputType(InputType.TYPE_NULL);
			updateSearchHint(searchEdit, false);
			searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					updateSearchHint(searchEdit, hasFocus);
					if (hasFocus) {
						Intent intent = IntentUtils.searchIntent(AnimTabActivity.this).putExtra("path", AnimTabActivity.this.actionPath)
								.putExtra("preword", AnimTabActivity.this.preword);
						startActivity(intent);
					}
				}
			});
		}
	}
}
