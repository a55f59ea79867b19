/*
 * Shows a single banner image as a list item, with no view holder and a bindData that does
 * nothing. createView builds a solid-style CImageView that stretches its image to fill a box sized
 * from the screen width, and tags the view with the item data. setContent fills it with the bitmap
 * cached under the item's key, or with the default banner when no usable bitmap is cached.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellario.appstore.R;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.common.Config;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.widgets.CImageView;

/**
 * 闪动广告窗口, 所以ViewHolder 为空值
 * 
 */
public class HomeGalleryItem extends AbsListItem {
	
	public HomeGalleryItem(Context context, AbsContent itemContent) {
		super(context, itemContent);
	}

	@Override
	protected final AbsViewHolder createViewHolder(View rootView) {
		return null;
	}

	@Override
	protected final View createView() {
		View rootView = new CImageView(context);
		((CImageView) rootView).setStyle(CImageView.Style.solid);
		((CImageView) rootView).setScaleType(ImageView.ScaleType.FIT_XY);
		// The width comes from Config, and getBitmapHeight halves it, so the banner keeps a 2:1
		// aspect ratio.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getBitmapWidth(),
				getBitmapHeight());
		rootView.setLayoutParams(params);
		rootView.setTag(getItemData());
		return rootView;
	}

	@Override
	protected void setContent(BaseItemModel itemModel) {
		CImageView imageView = (CImageView) this.getView();
		this.getPosition();
		Bitmap bitmap = getBitmap();
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public final void bindData(AbsViewHolder holder, BaseItemModel itemModel) {
		return;
	}

	private Bitmap getBitmap() {
		BaseItemModel itemModel = (BaseItemModel) this.getItemData();
		Bitmap bitmap = null;
		String key = null;
		if (itemModel != null) {
			key = itemModel.getItemKey(true);
			ImageCache imageCache = (ImageCache) this.getCondition().itemContext
					.get();
			bitmap = (Bitmap) imageCache.get(key).getData();
			// A missing or recycled cached bitmap sets loadFlag to 0 and falls through to the
			// default banner decoded from resources; a usable one sets loadFlag to 2 and is
			// returned.
			if (bitmap == null || bitmap.isRecycled()) {
				itemModel.loadFlag = 0;
			} else {
				itemModel.loadFlag = 2;
				return bitmap;
			}
		}
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_banner);
		return bitmap;
	}

	@Override
	protected int getDefaultDrawable() {
		return 0;
	}

	private int getBitmapHeight() {
		return getBitmapWidth() / 2;
	}

	private int getBitmapWidth() {
		int orientation = Config.getOrientation();
		float fracSub = 1.0F;
		// Orientation values above portrait divide the width by 2.1, so a width of 1280 gives a
		// 609 by 304 banner. Portrait keeps the full width, for example 720 by 360.
		if (orientation > Configuration.ORIENTATION_PORTRAIT) {// 横屏
			fracSub = 2.1F;
		}
		return (int) (Config.getWidth() / fracSub);
	}	
}
