/*
 * Serves wallpaper items both to a grid and to a full-size gallery. The inherited wallpaperGallery
 * flag selects view type 1 and item view 22 for the gallery; otherwise the parent builds the grid
 * view. loadGalleryItem fetches one bitmap on the thread service through the event bus and then
 * posts an ImgLoadedEvent. updateItemIcon redraws the whole gallery while its activity is alive,
 * and otherwise lets the parent update a single grid icon.
 */
package com.mellario.appstore.adapter;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.activity.WallpaperDetailActivity;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ImgLoadedEvent;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.itemview.factory.ItemContent;

import java.util.List;

/**
 * 在线壁纸：列表中为网格项，详情页中为画廊页（大图）。
 */
public class WallpaperAdapter extends AbsResourceAdapter {

	/** 以画廊显示本列表的详情页 */
	private WallpaperDetailActivity galleryActivity;

	public WallpaperAdapter(BaseActivity activity, List<BaseItemModel> list, int categoryId, String title,
			ImageCache imageCache) {
		super(activity, list, 18, imageCache);
	}

	@Override
	public int getItemViewType(int position) {
		// Both types are declared so a list recycles grid and gallery views separately; the type
		// depends only on the flag, not on the position.
		return wallpaperGallery ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (wallpaperGallery) {
			BaseItemModel item = (BaseItemModel) getItem(position);
			// convertView travels inside ItemContent so the factory can reuse a recycled gallery
			// view.
			return viewFactory.createView(22, new ItemContent(item, convertView, position));
		}
		return super.getView(position, convertView, parent);
	}

	public void setGalleryActivity(WallpaperDetailActivity activity) {
		galleryActivity = activity;
	}

	/** 回到详情页时按屏幕宽度重排并重绘画廊 */
	public void resumeGallery() {
		// Does nothing while gallery is null.
		if (gallery != null) {
			adjustGalleryItemSize();
			notifyDataSetChanged();
		}
	}

	/** 载入画廊中第position张壁纸的图片: 壁纸接口(/mis/wallpaper)的原图, 在线程池上取, 取到后重绘画廊 */
	public void loadGalleryItem(final int position) {
		// Positions outside 0 to getCount()-1 are ignored, so callers may pass a neighbouring
		// index without checking bounds.
		if (position >= 0 && position < getCount()) {
			final BaseItemModel item = (BaseItemModel) getItem(position);
			BusProvider.get().post(new ThreadServiceEvent(new Runnable() {
				public void run() {
					try {
						BeanHelper.getBean(IDataService.class).getImageService().getItemBitmap(item, imageCache);
						// The message carries the position as arg1, 1 as arg2 and the item as obj,
						// and is posted only if getItemBitmap returned without throwing.
						BusProvider.get().post(new ImgLoadedEvent(Message.obtain(null, ImgLoadedEvent.ICON_LOADED, position, 1, item)));
					} catch (Exception e) {
						// A failure is only logged; no event is posted, so the gallery keeps its
						// current picture.
						VLog.warn("WallpaperAdapter", e.getMessage());
					}
				}
			}));
		}
	}

	@Override
	public void updateItemIcon(int position) {
		// 画廊中的图片载入后重绘画廊，网格中的由父类更新
		if (wallpaperGallery && galleryActivity != null && !galleryActivity.isFinishing()) {
			notifyDataSetChanged();
		} else {
			super.updateItemIcon(position);
		}
	}
}
