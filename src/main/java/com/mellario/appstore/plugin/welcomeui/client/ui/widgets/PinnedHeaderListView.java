/*
 * Extends ListView to draw a separate header view pinned over the top rows. The adapter fills the
 * header for the first visible position, and the header slides upward as the next group row
 * arrives. The adapter must implement PinnedHeaderAdapter, and rows are inspected as IListItemInfo
 * to find group rows. onMeasure and onLayout measure and place the header, onScroll recomputes it
 * for the first visible item, and dispatchDraw paints it over the children while pinnedHeaderShown
 * is true.
 */
package com.mellario.appstore.plugin.welcomeui.client.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renralix.share.inteface.appside.params.IListItemInfo;

public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	private View pinnedHeader;

	private boolean pinnedHeaderShown;

	/**
	 * Last first-visible position given to updatePinnedHeader; it is reused when scrolling stops.
	 */
	private int currentPosition;

	private int pinnedHeaderWidth;

	private int pinnedHeaderHeight;

	private PinnedHeaderListView.PinnedHeaderAdapter adapter;

	public PinnedHeaderListView(Context context) {
		super(context);
		// The list listens to its own scrolling. Replacing the scroll listener from outside would
		// stop header updates.
		setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setPinnedHeaderView(View view) {
		pinnedHeader = view;
		// Disable vertical fading when the pinned header is present
		if (pinnedHeader != null) {
			setFadingEdgeLength(0);
		}
		// Forces onMeasure and onLayout to run, so the new header gets measured and placed.
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// A non-null adapter that does not implement PinnedHeaderAdapter makes this cast throw
		// ClassCastException.
		this.adapter = (PinnedHeaderListView.PinnedHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedHeader != null) {
			// The header is never added as a child, so the list measures and lays it out manually
			// here.
			this.measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
			pinnedHeaderWidth = pinnedHeader.getMeasuredWidth();
			pinnedHeaderHeight = pinnedHeader.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pinnedHeader != null) {
			pinnedHeader.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
			int position = getFirstVisiblePosition();
			// Re-evaluates the header after every layout, for example after the data changes.
			updatePinnedHeader(position);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Once scrolling settles, the header is reconfigured for the last position with the alpha
		// flag set to true.
		if (scrollState == SCROLL_STATE_IDLE) {
			adapter.configureHeader(pinnedHeader, currentPosition, true);
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			try {
				PinnedHeaderListView list = (PinnedHeaderListView) view;
				list.updatePinnedHeader(firstVisibleItem);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Chooses one of three states. State 0 hides the header because there are no children. State 1
	 * pins the header at the top because the first row is a group row or the next row is not.
	 * State 2 means the next row is a group row, and the header is pushed up by the first child.
	 */
	private void updatePinnedHeader(int firstVisibleItem) {
		if (pinnedHeader != null) {
			IListItemInfo current = null;
			int state = 0;

			View firstView = getChildAt(0);
			if (firstView != null) {
				if (this.getItemAtPosition(firstVisibleItem) instanceof IListItemInfo) {
					current = (IListItemInfo) this.getItemAtPosition(firstVisibleItem);
				}

				/* 首个item为组信息 */
				if (current != null && current.isGroup()) {
					state = 1;
				} else {
					IListItemInfo next = null;
					if (this.getItemAtPosition(firstVisibleItem + 1) instanceof IListItemInfo) {
						next = (IListItemInfo) this.getItemAtPosition(firstVisibleItem + 1);
					}

					/* 将组信息显示在顶部，将上下项压缩在首项上方 */
					if (next != null && next.isGroup()) {
						state = 2;
					} else {
						state = 1;
					}
				}
			}

			currentPosition = firstVisibleItem;

			switch (state) {
			case 0:
				pinnedHeaderShown = false;
				break;
			case 1:
				adapter.configureHeader(pinnedHeader, firstVisibleItem, false);
				if (pinnedHeader.getTop() != 0) {
					pinnedHeader.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
				}
				pinnedHeaderShown = true;
				break;
			case 2:
				View firstChild = getChildAt(0);
				if (firstChild != null) {
					int bottom = firstChild.getBottom();
					int headerHeight = pinnedHeader.getHeight();
					int y;
					// Example: the first child's bottom is 30 and the header is 50 high, so y =
					// -20. The header then spans -20 to 30, and its bottom meets the incoming
					// group row. Once bottom reaches the header height, y stays 0.
					if (bottom < headerHeight) {
						y = (bottom - headerHeight);
					} else {
						y = 0;
					}
					adapter.configureHeader(pinnedHeader, firstVisibleItem, true);
					// The header is laid out again only when its top actually changes.
					if (pinnedHeader.getTop() != y) {
						pinnedHeader.layout(0, y, pinnedHeaderWidth, pinnedHeaderHeight + y);
					}
					pinnedHeaderShown = true;
				}
				break;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedHeaderShown) {
			// Drawn after the children so that it overlays the top rows.
			drawChild(canvas, pinnedHeader, getDrawingTime());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	public interface PinnedHeaderAdapter {

		/**
		 * Binds the header content for the given position. alpha is true when scrolling is idle or
		 * when the header is being pushed up, and false when it is simply pinned.
		 */
		void configureHeader(View header, int position, boolean alpha);
	}
}
