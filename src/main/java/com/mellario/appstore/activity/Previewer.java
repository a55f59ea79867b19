/*
 * Shows a full-screen, circular pager of preview images, starting at the page given by the "pos"
 * extra. Each entry of Constants.previewConditions becomes an AsynImageView paired with the thumb
 * condition at the same index, plus a dot in the indicator. The chosen page loads first and the
 * others after it. The indicator and screen are linked both ways so each follows the other. The
 * small image cache is recycled when the activity is destroyed.
 */
package com.mellario.appstore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.mellario.appstore.Cache;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.PreviewImageCondition;
import com.mellario.appstore.data.entity.TabTree;
import com.mellario.appstore.widgets.AsynImageView;
import com.mellario.appstore.widgets.Indicator;
import com.mellario.appstore.widgets.Screen;
import com.mellario.appstore.widgets.mainpage.AbsContentView;

public class Previewer extends Activity {

	protected ImageCache imageCache;
	private Screen screen;
	private Indicator indicator;
	private final boolean circular = true;// 是否可以循环翻页

	AbsContentView pageViews[] = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (StoreInfo.flag == 0 && TabTree.getInstance().getMainTabCount() == 0) {
			this.finish();
		} else {
			// Holds up to 5 entries, with expiry and folder taken from Cache settings.
			imageCache = new ImageCache(5);
			imageCache.setValidTime(Cache.getImageCacheValidTime());
			imageCache.setCacheDir(StoreInfo.getContext(), Cache.getImageCacheFolder());
			setContentView(R.layout.previewer);
			this.screen = (Screen) findViewById(R.id.previewer_screen);
			this.indicator = (Indicator) findViewById(R.id.previewer_indicator);

			this.indicator.setOnIndicatorChangeListener(screen);
			screen.setIndicator(indicator);
			screen.setCircle(circular);

			final PreviewImageCondition previewConditions[] = Constants.previewConditions;
			final PreviewImageCondition broadDrawConditions[] = Constants.thumbConditions;
			
			final int initPageIndex = getIntent().getIntExtra("pos", 0);
			if(previewConditions == null || previewConditions.length == 0) {

			} else {
				final int pageCount = previewConditions.length;
				try {
					pageViews = new AbsContentView[pageCount];
					for (int i = 0; i < previewConditions.length; i++) {
						// thumbConditions must have at least as many entries as previewConditions.
						// A shorter array throws here, and the catch below logs the error and
						// closes the screen.
						pageViews[i] = new AsynImageView(this,
								previewConditions[i], broadDrawConditions[i], imageCache);
						pageViews[i].setPreviewMode(true);
						ImageView indicatorItemView = new ImageView(this);
						indicatorItemView.setScaleType(ScaleType.CENTER_INSIDE);
						indicatorItemView
								.setImageResource(R.drawable.dotted_indicator);
						indicator.addIndicatorView(indicatorItemView);
					}
					// Wraps the start position into range. For example, pos 7 with 3 images gives
					// page 1, which loads before the others.
					int realInitPos = initPageIndex % previewConditions.length;
					pageViews[realInitPos].loadContent();
					for (int i = 0; i < previewConditions.length; i++) {
						screen.addView(pageViews[i]);
						if (i != realInitPos) {
							pageViews[i].loadContent();
						}
					}
				} catch (Exception e) {
					VLog.error("Previewer", "查看详情页中的图片预览图时发生错误:" + e.getMessage());
					this.finish();
				}
			}
			screen.setCurrent(initPageIndex);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after recycling, so the images are not reused once the activity is gone.
		if (imageCache != null) {
			imageCache.recycleAll();
			imageCache = null;
		}
	}

}
