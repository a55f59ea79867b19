/*
 * Shows one screenshot with a text hint and picks its image source from the display mode setting.
 * When that setting is "0" (cacheDisabled), loadContent fetches the image through ImageController
 * and shows any cached thumbnail in the meantime. Otherwise the constructor shows the thumbnail
 * and full image straight from the ImageCache, and loadContent only returns true. The hint also
 * works as a retry button. Detaching from the window recycles the held bitmaps unless the current
 * key is one of the brief's small thumbnails.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.control.ImageController;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.widgets.mainpage.AbsContentView;

public class AsynImageView extends AbsContentView {

	private CImageView imageView;
	private TextView hintView;

	private ImageCache imageCache = null;
	private Bitmap bitmap, thumbBitmap;
	/**
	 * loadContent requires the full-image condition. thumbCondition may be null, and then no
	 * thumbnail is looked up.
	 */
	private final Condition condition, thumbCondition;
	private final boolean cacheDisabled;
	private String currentSubKey;

	public AsynImageView(Context context, Condition condition, Condition thumbCondition, ImageCache imageCache) {
		super(context);
		this.imageCache = imageCache;
		cacheDisabled = "0".equals(SettingData.displayMode);
		this.condition = condition;
		this.thumbCondition = thumbCondition;
		/* 先从缓存取缩略图 */
		if (thumbCondition != null) {
			// Expects a non-null cache entry for the key. The bitmap inside may be null or already
			// recycled, which the checks below handle.
			thumbBitmap = (Bitmap) this.imageCache.get(thumbCondition.getSubKey()).getData();
		}
		/* 如果缩略图存在则隐藏提示 */
		if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
			hintView.setVisibility(View.GONE);
			imageView.setImageBitmap(thumbBitmap);
		}
		/* 获取大图，大图或缩略图存在则隐藏提示 */
		if (!cacheDisabled) {
			bitmap = (Bitmap) this.imageCache.get(condition.getSubKey()).getData();
			// The failure hint appears only when neither the full image nor the thumbnail can be
			// used. It is made non-clickable, so tapping it does not reload.
			if (!(bitmap != null && !bitmap.isRecycled())
					&& !(thumbBitmap != null && !thumbBitmap.isRecycled())) {
				hintView.setTextColor(Color.argb(100, 0, 0, 0));
				hintView.setText(R.string.slideImage_loadImageFailed);
				hintView.setClickable(false);
			} else {
				hintView.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public final boolean loadContent() {
		if (condition == null) {
			throw new IllegalArgumentException("condition can't be null");
		}
		boolean canNext = true;
		// With the cache enabled, the constructor has already shown what the cache held, so this
		// returns true without loading.
		if (cacheDisabled) {
			if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
				imageView.setBackgroundDrawable(new BitmapDrawable(thumbBitmap));
			}
			new ImageController(imageCache).showIcon(imageView, condition, condition.start);
			currentSubKey = condition.getSubKey();
			// The loaded bitmap is read back from the image view's tag under this id. The method
			// returns false when no usable bitmap is there.
			bitmap = (Bitmap) imageView.getTag(R.id.screenshot_imageview);
			canNext = bitmap != null && !bitmap.isRecycled();
		}
		return canNext;

	}

	@Override
	protected void onDetachedFromWindow() {
		// The tag is cleared first so the view no longer holds a bitmap that may be recycled next.
		imageView.setTag(R.id.screenshot_imageview, null);
		if (!isSmallThumb()) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
			if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
				thumbBitmap.recycle();
				thumbBitmap = null;
			}
		}
		super.onDetachedFromWindow();
	}

	private boolean isSmallThumb() {
		try {
			// Any exception from the lookup counts as not small, and the bitmaps are then
			// recycled.
			return (Constants.currentBrief.thumbSmallKey.contains(currentSubKey));
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected final void requestThreadService() {
		BusProvider.get().post(new ThreadServiceEvent(this));
	}

	@Override
	public final void resetView() {
		super.resetView();
		/* 重置提示 */
		AppUtil.setStrikeThrough(hintView, false);
		hintView.setText(R.string.screenshotcontentview_loadinghint);
	}

	@Override
	protected final View createContentView() {
		View contentView = inflateView(getContext(), R.layout.detail_single_screenshot_view, null);
		imageView = (CImageView) contentView.findViewById(R.id.screenshot_imageview);
		hintView = (TextView) contentView.findViewById(R.id.screenshot_hintview);
		// Tapping the hint resets it to the loading text and starts the load again.
		hintView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新加载
				resetView();
				startLoad();
			}
		});

		return contentView;
	}

	@Override
	protected final View createEmptyView() {
		return null;
	}

	@Override
	public final void showLoadingState() {
		if (cacheDisabled) {
			// Without a cached thumbnail, the hint shows struck-through text. resetView later
			// turns the strike-through off.
			if (thumbBitmap == null) {
				/* 设置图片加载中... */
				hintView.setText(R.string.screenshotcontentview_loadimagetext);
				AppUtil.setStrikeThrough(hintView, true);
			} else {
				hintView.setVisibility(View.GONE);
				imageView.setImageBitmap(thumbBitmap);
			}
		}
	}
	
	@Override
	public final void showCachedImage() {
		super.showCachedImage();
		
		if (cacheDisabled) {
			/* 隐藏提示 */
			hintView.setVisibility(View.GONE);
		}

		// Runs in both modes, so a full image taken from the cache in the constructor is shown
		// here too.
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
