/*
 * Two-column grid for wallpaper items that keeps its AbsResourceAdapter linked back to itself and
 * tracks the scroll state. Every constructor applies the same background, spacing and transparent
 * selector, and registers the grid as its own scroll listener. setAdapter unlinks the old adapter
 * before linking the new one. Whenever scrolling comes to rest, the adapter's refreshVisibleItems
 * is called, and getScrollState exposes the latest state.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.mellario.appstore.R;
import com.mellario.appstore.adapter.AbsAppListAdapter;
import com.mellario.appstore.adapter.AbsResourceAdapter;

public class WallpaperGridView extends GridView implements AbsListView.OnScrollListener {

	/**
	 * Starts as SCROLL_STATE_IDLE and changes only through onScrollStateChanged.
	 */
	private int scrollState;

	/**
	 * Only stored and returned by this class; nothing here reads it to change drawing.
	 */
	private boolean visible = true;

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * 应用适配器.
	 */
	public AbsResourceAdapter adapter;

	private WallpaperGridView(Context context) {
		super(context);
		setBackgroundResource(R.color.wallpaperBgColor);
		setNumColumns(2);
		// A fully transparent selector hides the press highlight on items.
		setSelector(new ColorDrawable(0x00000000));
		setCacheColorHint(0xffffffff);
		setHorizontalSpacing(4);
		setVerticalSpacing(4);
		scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
		setOnScrollListener(this);
	}

	public WallpaperGridView(Context context, AttributeSet attrs) {
		super(context,attrs);
		setBackgroundResource(R.color.wallpaperBgColor);
		setNumColumns(2);
		setSelector(new ColorDrawable(0x00000000));
		setCacheColorHint(0xffffffff);
		setHorizontalSpacing(4);
		setVerticalSpacing(4);
		scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
		setOnScrollListener(this);
	}

	public WallpaperGridView(Context context, AbsResourceAdapter adapter) {
		this(context);
		setAdapter(adapter);
		adapter.setListView(this);
	}

	/**
	 * <p>
	 * 设置List的Adapter.
	 * </p>
	 * 
	 * @param adapter
	 *            adapter.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// The outgoing adapter is unlinked first so it no longer refers to this grid.
			this.adapter.setListView((AbsListView) null);
		}
		// Any ListAdapter that is not an AbsResourceAdapter fails this cast before
		// super.setAdapter runs; null passes through and simply leaves no adapter linked.
		this.adapter = (AbsResourceAdapter) adapter;
		if (this.adapter != null) {
			this.adapter.setListView(this);
		}

		super.setAdapter(adapter);
	}

	public int getScrollState() {
		return scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// Only the transition to rest triggers a refresh; touch-scroll and fling states just
		// record the new value.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (adapter != null) {
				adapter.refreshVisibleItems();
			}

		}
	}

	/**
	 * <p>
	 * 取得List的Adapter.
	 * </p>
	 * 
	 * @return Adapter.
	 */
	@Override
	public AbsAppListAdapter getAdapter() {
		// Returns the stored AbsResourceAdapter through the AbsAppListAdapter return type, so it
		// is null until an adapter is set.
		return adapter;
	}

	public boolean isVisible() {
		return visible;
	}
}
