/*
 * Base adapter for resource lists and grids bound to a plain AbsListView held in listView2. It
 * passes no positions map and uses an identity position mapping. getView builds each row through
 * the factory with a fixed viewType and requests its icon unless the item is type 4, already has
 * loadFlag 2, or the list is flinging. Icons are applied straight from the cache with
 * getItemKey(false), with no header offset, fallback key or status icon. Download progress events
 * and item listeners are ignored here, and a gallery helper sizes wallpaper previews.
 */
package com.mellario.appstore.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.AbsLocalResourceActivity;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.itemview.factory.ItemContent;
import com.mellario.appstore.itemview.factory.item.OnItemEventChangeListener;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.itemview.holder.WallpaperGalleryViewHolder;
import com.mellario.appstore.widgets.AppListView;
import com.mellario.appstore.widgets.WallpaperGridView;

import java.util.List;

public abstract class AbsResourceAdapter extends AbsAppListAdapter
    implements IEventAdapter {
	protected int columns;
	protected AbsListView listView2;
	/**
	 * The default of 18 is always replaced by the constructor argument.
	 */
	private int viewType = 18;
	protected boolean wallpaperGallery;
	protected Gallery gallery;
	protected int gallerySelected;
	
	public AbsResourceAdapter(BaseActivity activity, List<BaseItemModel> list, 
			int viewType, ImageCache cache) {
		// With a null positions map, getItemPosition returns -1 for every item.
		super(activity, list, null, cache);
		this.viewType = viewType;
	}
	
	/**
	 * Stores the list in listView2, which every override here reads; the inherited listView field
	 * is not set by this method.
	 */
	public void setListView(AbsListView listView) {
        this.listView2 = listView;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseItemModel itemModel = (BaseItemModel) this.getItem(position);
		ItemContent content = new ItemContent(itemModel, convertView,
				position);
		View target = viewFactory.createView(viewType, content);
		if (itemModel.type != 4) {
		    if (itemModel.loadFlag != 2 && !isScrolling()) {
		        this.loadIcon(appList, position);
		    }
		}
		return target;
	}
	
	@Override
	protected final void loadIcon(final List<BaseItemModel> appList, int position) {
		// Loads whenever listView2 is attached; unlike the parent, the position is not checked
		// against the visible window.
		boolean shouldLoad = (listView2 != null && position < appList.size())
		        || (listView2 != null);
		if (shouldLoad) {
			iconController.loadIcon(position);
		}
	}

	@Override
	public void updateItemIcon(int position) {
		int first, last;
		AppViewHolder holder;
		View view;
		if (listView2 == null) {
			return;
		}

		first = listView2.getFirstVisiblePosition();
		last = listView2.getLastVisiblePosition();
		if (position < first || position > last) {
			return;
		}
		view = this.listView2.getChildAt(position - first);
		if (view == null) {
			return;
		}
		holder = (AppViewHolder) view.getTag();
		if (holder == null) {
			return;
		}
		String key = holder.itemModel.getItemKey(false);
		Bitmap bitmap = (Bitmap) imageCache.get(key).getData();
		if (bitmap != null) {
			holder.iconView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

	@Override
	public int getCount() {
		return appList != null ? appList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return appList == null ? null : (BaseItemModel) appList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position; 
	}
	
	@Override
	protected final int toItemPosition(int position) {
	    return position;
	}

    @Override
    protected final int toListPosition(int position) {
        return position;
    }
	
	@Override
	public void onClick(View view) {
	}
	
	@Override
    public void setOnItemViewChangeListener(OnItemEventChangeListener callback) {
    }
	
	@Override
	public final void refreshVisibleItems() {
	    if (listView2 == null || appList == null || getCount() == 0) {
			return;
		}
		int count = this.listView2.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = this.listView2.getChildAt(i);
			AppViewHolder holder = (AppViewHolder) view.getTag();
			if (holder == null || !(holder instanceof AppViewHolder)
					|| holder.itemModel == null) {
				continue;
			}
			String key = holder.itemModel.getItemKey(false);
			Bitmap bitmap = (Bitmap) imageCache.get(key).getData();
			if (bitmap != null) {
				holder.iconView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else {
				// The data position is the first visible position plus the child index, matching
				// the identity mapping above.
				this.loadIcon(appList, this.listView2.getFirstVisiblePosition() + i);
			}
		}	
	}
	
	/**
	 * Activities that are not AbsLocalResourceActivity fall into the ClassCastException branch and
	 * report false.
	 */
	protected boolean isEditMode() {
        try {
            return ((AbsLocalResourceActivity) activity).isEditState();
        } catch (ClassCastException e) {
            VLog.debug(LocalWallpaperAdapter.class.getSimpleName(), "ClassCastException! the context has no edit mode");
            return false;
        }
    }
	
	/**
	 * Only a fling counts as scrolling, and only for WallpaperGridView or AppListView; any other
	 * list type reports false.
	 */
	protected boolean isScrolling() {
	    if (listView2 instanceof WallpaperGridView) {
	        final WallpaperGridView listView = (WallpaperGridView) listView2;
            boolean scrolling = listView.getScrollState() == OnScrollListener.SCROLL_STATE_FLING;
            return scrolling;
	    } else if (listView2 instanceof AppListView) {
	        AppListView listView = (AppListView) listView2;
	        boolean scrolling = listView.getScrollState() == OnScrollListener.SCROLL_STATE_FLING;
	        return scrolling;
	    }
	    return false;
	}
	
	public AbsListView getListView() {
        return listView2;
    }
	
	@Override
	public void onEventMainThread(DownloadProcessEvent event) {
      //do nothing 
	}
	
	/**
	 * The item is cast to DownloadInfo; the result is false for activities that are not
	 * AbsLocalResourceActivity.
	 */
	protected final boolean isLocalItem(int position) {
	    if (activity instanceof AbsLocalResourceActivity) {
            return ((AbsLocalResourceActivity) activity).isSelected((DownloadInfo)getItem(position));
        }
	    return false;
	}

	public void setIsWallpaperGallery(boolean wallpaperGallery) {
		this.wallpaperGallery = wallpaperGallery;
	}
	
	public void setGallery(Gallery gallery) {
		this.gallery = gallery;
	}

	public void setGallerySelected(int gallerySelected) {
			this.gallerySelected = gallerySelected;
	}
	
	public int getGallerySelected() {
		return gallerySelected;
	}
	/**
	 * Resizes only the first gallery child, to full screen width by three quarters of it. Example:
	 * width 1080 gives 1080 × 810. The gallery must be set first.
	 */
	public final void adjustGalleryItemSize() {
		View view = gallery.getChildAt(0);
		if (view != null) {
			WallpaperGalleryViewHolder holder = (WallpaperGalleryViewHolder) view.getTag();
			if (holder != null) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						PhoneInfo.screenWidth, PhoneInfo.screenWidth * 3 / 4);
				holder.imageView.setLayoutParams(lp);
			}
		}
	}
}
