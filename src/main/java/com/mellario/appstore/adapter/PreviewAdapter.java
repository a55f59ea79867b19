/*
 * Shows preview images described by a PreviewImageCondition array in a SkyGallery. getView looks
 * up each image in the cache by the condition's sub key. On a miss it marks the condition as
 * compressed, starts a background load through BaseController and shows a default image. The
 * load's onSuccess posts a PreviewImageLoadedEvent with code 207. The handler resets the flag on
 * the matching condition and redraws the visible child from the cache, or from the default. The
 * compressed flag is shared state that keeps one load running per condition. The constructor
 * registers on the bus and unregisterBus unregisters; release only drops the gallery.
 */
package com.mellario.appstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.common.Config;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.PixValue;
import com.mellario.appstore.data.control.BaseController;
import com.mellario.appstore.data.control.IDataListener;
import com.mellario.appstore.data.entity.PreviewImageCondition;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.PreviewImageLoadedEvent;
import com.mellario.appstore.widgets.CImageView;
import com.mellario.appstore.widgets.SkyGallery;

public class PreviewAdapter extends GalleryAdapter {
	/**
	 * One condition per image; getView and the event handler share each one's compressed flag.
	 */
	private PreviewImageCondition[] conditions = null;
	private SkyGallery gallery = null;
	private final Context context;
	ImageCache imageCache;

	@Override
	public Object getItem(int position) {
		// Null only when the array is null.
		return conditions == null ? null : conditions[position];
	}

	public PreviewAdapter(Context context, PreviewImageCondition[] list,ImageCache imageCache)
	{
		this.conditions = list;
		this.context = context;
		this.imageCache = imageCache;
		BusProvider.get().register(this);
	}

	@Override
	public void setSkyGallery(SkyGallery g) {
		this.gallery = g;
	}
	
	public PreviewImageCondition[] getConditions() {
		return conditions;
	}

	@Override
	public final void release() {
		gallery = null;
	}
	
	public void onEventMainThread(PreviewImageLoadedEvent event) {

		Message msg = event.msg;

		// Events are ignored unless they carry code 207, the array exists and arg1 is a valid
		// index.
		if (msg == null || msg.what != 207 || conditions==null
				|| msg.arg1 >= conditions.length ) {
			return;
		}else{
			// Clearing the flag lets a later getView start a new load if the image is still
			// missing from the cache.
			if(msg.arg1 < conditions.length && conditions[msg.arg1].equals(msg.obj)){
				conditions[msg.arg1].compressed = false;
			}

			if(msg.arg1 < conditions.length){
				int imgPosition = msg.arg1;
				int firstVisiblePos =gallery.getFirstVisiblePosition();
				// Example: first visible position 3 and image 5 give child index 2.
				int childViewPos = imgPosition - firstVisiblePos;
				
				CImageView imageView = (CImageView) gallery.getChildAt(childViewPos);
				if (imageView != null)
				{
				
					String key = conditions[imgPosition].getSubKey();
					Bitmap orgIcon = (Bitmap) imageCache.get(key).getData();
					Bitmap bm = null ;
					// A missing or recycled bitmap falls back to the default preview.
					if (orgIcon != null && !orgIcon.isRecycled()) {
						bm = orgIcon;
					} else {
						bm = getDefaultBitmap();
					}
					imageView.setImageBitmap(bm);
				}
			}
		}



	}
	@Override
	public final void unregisterBus() {
		BusProvider.get().unregister(this);
	}
	
	/**
	 * 开始按照逻辑索引position计算的，不用列表可视位置索引
	 */
	@Override
	public int getCount() {
		return conditions==null?0:conditions.length;
	}


	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// All positions share one view type.
		return 1;
	}
	
	private Bitmap getDefaultBitmap() {
		// Decoded fresh from resources on each call.
		return BitmapFactory.decodeResource(StoreInfo.getContext().getResources(), R.drawable.default_preview);
	}
	
	@Override
	public int getBitmapWidth() {
		int orientation = Config.getOrientation();
		// Example: orientation 1 gives ratio 2.67 and 3 spacings; at width 1080, if 5 dip is 15
		// px, the width is (1080 - 45) / 2.67 = 387 and the height is 387 * 5 / 3 = 645.
		float ratio = 2 * orientation + 0.67f;
		
		int spacingCount = 2 * orientation + 1;
		return (int)((Config.getWidth() -PixValue.dip.toPixels(5.0f) * spacingCount)/ratio);
	}
	
	@Override
	public int getBitmapHeight() {
		// 按照5：3比例
		return getBitmapWidth()*5/3;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CImageView imageView = null;
		// Only new views get the stroke style, FIT_XY scaling and the computed size; recycled
		// views keep the settings they already have.
		if (convertView == null)
		{
			if (convertView == null)
			{
				imageView = new CImageView(context);
				imageView.setBig(true);
				imageView.setStrokeable(true);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setStyle(CImageView.Style.stroke);
				convertView = imageView;
			}
			imageView.setLayoutParams(new Gallery.LayoutParams(getBitmapWidth(), getBitmapHeight()));
		}
		else
		{
			imageView = (CImageView) convertView;
		}
		
		Bitmap bm = null;
		// The modulo maps any gallery position into the array range.
		int imgPosition = position % conditions.length;
		if(imgPosition>=0 && imgPosition<conditions.length) {
			String key = conditions[imgPosition].getSubKey();
			Bitmap orgIcon = (Bitmap) imageCache.get(key).getData();
			bm = orgIcon;
		}

		if (bm == null || bm.isRecycled()) {
			// A true flag means a load has already started for this condition, so no second one is
			// queued.
			if (!conditions[imgPosition].compressed) { // 防止重复压缩
				if(imgPosition>=0 && imgPosition<conditions.length) {
					conditions[imgPosition].compressed = true;
					final PreviewImageCondition condition = conditions[imgPosition];
					new BaseController().execute(new IDataListener<Object>() {
						@Override
						public Object load() throws IllegalAccessException {
							BeanHelper.getBean(IDataService.class).getImageService().loadPreviewImages(condition, imageCache);
							return null;
						}

						@Override
						public void onError(Throwable error) {
							// Only logs the error; the flag stays true.
							VLog.error("Adapter","获取图片预览图出错!" + error.getMessage());
						}

						@Override
						public void onSuccess(Object arg0, boolean arg1) {
							
							Message msg = new Message();
							msg.what = 207;
							// Object obj 为压缩之前原call对象
							msg.obj = condition;
							// start becomes arg1, which the handler uses as the array index.
							msg.arg1 = condition.start;
							PreviewImageLoadedEvent event = new PreviewImageLoadedEvent(msg);
							BusProvider.get().post(event);
						}
						
					});
				}
			}
			// The default shows until the 207 event redraws the child.
			bm = getDefaultBitmap();
		}
		if (bm != null && !bm.isRecycled()) {
			imageView.setImageBitmap(bm);
		}

		return convertView;
	}
}
