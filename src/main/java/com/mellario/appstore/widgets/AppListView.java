/*
 * Ties a ListView to an AbsAppListAdapter and decides when the adapter refreshes. Visible items
 * are refreshed when scrolling stops and when the view becomes visible again. The view keeps a
 * two-way link with its adapter and listens to its own scroll events. A refreshable flag gates
 * refresh(); visibility changes also flip that flag and are passed on to an optional listener.
 * Selection, loading and emptiness queries go to the adapter and return defaults when none is set.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.adapter.AbsAppListAdapter;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;

/**
 * 继承ListView，控制item的加载，停止滚动时刷新可见的item
 */
public class AppListView extends ListView implements AbsListView.OnScrollListener, Screen.OnConfigurationChangeListener,
		Screen.OnVisibilityChangeListener {
	/**
	 * Both setAdapter overloads keep this field and the framework's adapter the same object.
	 * getAdapter returns this field rather than the framework's.
	 */
	public AbsAppListAdapter adapter;
	/**
	 * Recorded on each onScroll callback as the latest visible window.
	 */
	protected int firstVisibleItem;
	protected int visibleItemCount;
	private Screen.OnVisibilityChangeListener visibilityChangedListener;
	/** 标识是否允许刷新item，默认true */
	private boolean refreshable = true;
	private int scrollState;

	public AppListView(Context context) {
		this(context, null);
	}

	/**
	 * Only a BaseActivity context gets configuration callbacks; in any other context the view
	 * works but is never registered. The view is its own scroll listener, so a later
	 * setOnScrollListener call would replace it and stop the idle refreshes.
	 */
	public AppListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		/* 非BaseActivity类型,不执行如下代码 */
		if(context instanceof BaseActivity) {
			((BaseActivity) context).registerConfigurationListener(this);
		}
		this.scrollState = OnScrollListener.SCROLL_STATE_IDLE;
		setOnScrollListener(this);
		/* 设置ListView中item之间分割线的颜色 */
		ItemViewUtils.setDivider(this);
		/* 取消ListView边缘的渐隐效果 */
		setFadingEdgeLength(0);
		/* 设置缓存hint颜色(ListView两头的颜色，即缩小或滚动ListView时item方块的颜色) */
		setCacheColorHint(Color.TRANSPARENT);
		AppUtil.setListViewNotDown(this);
	}
	
	/**
	 * 获取adapter
	 * @return
	 */
	@Override
	public AbsAppListAdapter getAdapter() {
		return adapter;
	}
	
	public int getScrollState() {
		return scrollState;
	}

	/**
	 * 获取listview的visible可见监听器
	 * @return
	 */
	public Screen.OnVisibilityChangeListener getOnVisibilityChangedListener() {
		return visibilityChangedListener;
	}

	public boolean isRefreshable() {
		return refreshable;
	}

	/**
	 * Sets the flag directly, unlike onVisibilityChanged, which also refreshes and notifies the
	 * listener.
	 */
	public void setVisible(boolean visible) {
		this.refreshable = visible;
	}

	@Override
	public final void refresh() {
		// Does nothing when no adapter is attached or refreshing is turned off.
		if (adapter != null && refreshable) {
			adapter.refresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
		this.scrollState = scrollState;
		// Only the change to idle triggers a refresh, so items are not refreshed during flings or
		// touch scrolls.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			/* 停止滚动时刷新可见的Item */
			refreshVisibleItems();
		}
	}

	/**
	 * 可见状态变化时调用
	 */
	@Override
	public final void onVisibilityChanged(boolean visible) {
		// A repeat of the current value is ignored, so the listener hears only real changes and
		// showing the view twice refreshes it once.
		if (refreshable != visible) {
			refreshable = visible;
			if (visible) {
				/* 窗口显示后刷新Item数据 */
				refreshVisibleItems();
			}
			if (visibilityChangedListener != null) {
				visibilityChangedListener.onVisibilityChanged(visible);
			}
		}
	}
	
	/**
	 * 刷新数据
	 */
	public final void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置adapter，并把adapter与当前ListView关联
	 * @param adapter
	 */
	public void setAdapter(AbsAppListAdapter adapter) {
		// The previous adapter is detached first so it no longer points at this list. Passing null
		// just clears the link.
		if(this.adapter != null) {
			this.adapter.setListView(null);
		}
		this.adapter = adapter;
		if(this.adapter != null) {
			this.adapter.setListView(this);
		}
		super.setAdapter(adapter);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		if(this.adapter != null) {
			this.adapter.setListView(null);
		}
		// The cast needs an AbsAppListAdapter or null. Any other adapter throws ClassCastException
		// after the old adapter has already been detached.
		this.adapter = (AbsAppListAdapter)adapter;
		if(this.adapter != null) {
			this.adapter.setListView(this);
		}
		super.setAdapter(adapter);
	}
	
	public void setOnVisibilityChangedListener(Screen.OnVisibilityChangeListener listener) {
		visibilityChangedListener = listener;
	}
	
	public final void refreshVisibleItems() {
		if (adapter != null) {
			adapter.refreshVisibleItems();
		}
	}

	public void setSelectedItemModel(BaseItemModel model) {
		if (adapter != null) {
			adapter.setSelectedItem(model);
		}
	}

	public BaseItemModel getSelectedItemModel() {
		return adapter != null ? adapter.getSelectedItem() : null;
	}

	public final boolean isLoading() {
		return adapter == null ? false : adapter.removeSelectedItem();
	}

	/** 列表中没有数据 */
	public final boolean isDataEmpty() {
		// A missing adapter counts as empty.
		return adapter == null || adapter.getCount() == 0;
	}
}
