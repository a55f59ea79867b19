package com.mellario.appstore.activity;

import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.adapter.SliderGridAdapter;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.CommonUtils;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.download.DownloadInfo;

class DetailActivity$3 implements Runnable {
	final DetailActivity activity;

	DetailActivity$3(DetailActivity theDetailActivity) {
		activity = theDetailActivity;
	}

	@Override
	public void run() {
		// The drawer is built only once; after that, later calls do nothing.
		if (this.activity.slidingDrawer == null) {// 滑动抽屉属性为空(之前没有显示过)
			this.activity.sliderList = this.activity.getRcmdFour();
			boolean done = false;
			if (this.activity.sliderList != null
					&& this.activity.sliderList.size() > 0) {
				// The first pick becomes the featured app and the rest fill the grid, so the grid
				// holds at most three.
				this.activity.sliderInfo = this.activity.sliderList.remove(0);
				done = true;
			}
			if (done) {// 第一次弹出
				this.activity.slidingDrawer = (SlidingDrawer) this.activity.findViewById(R.id.de_slider_main);
				this.activity.drawerIcon = (ImageView) this.activity.findViewById(R.id.de_drawer_icon);
				this.activity.drawerIcon.setOnClickListener(this.activity.clickListener);
				this.activity.drawerButton = (TextView) this.activity.findViewById(R.id.de_drawer_button);
				this.activity.drawerButton.setOnClickListener(this.activity.clickListener);
				this.activity.findViewById(R.id.de_drawer_image_view_more).setOnClickListener(this.activity.clickListener);
				this.activity.findViewById(R.id.de_drawer_close).setOnClickListener(this.activity.clickListener);

				if (this.activity.sliderInfo != null) {
					// An installed app shows state 6; otherwise it takes the state of any download
					// entry.
					if (InstalledAppList.getInstance().getDownloadInfo(this.activity.sliderInfo.packageName) != null) {
						this.activity.sliderInfo.setState(6);
						this.activity.updateSliderButtonText();
					} else {
						DownloadInfo info = DownloadAppList.getInstance().findByPackage2(this.activity.sliderInfo.packageName);
						if (info != null) {
							this.activity.sliderInfo.setState(info.getState());
							this.activity.updateSliderButtonText();
						}
					}

					((TextView) this.activity.findViewById(R.id.de_drawer_name)).setText(this.activity.sliderInfo.appName);
					((TextView) this.activity.findViewById(R.id.de_drawer_rcmd_desc)).setText(this.activity.getString(R.string.de_drawer_rcmd_desc,
									AppUtil.truncateByWidth(this.activity.downloadInfo.appName),
									this.activity.sliderInfo.appName));
					((RatingBar) this.activity.findViewById(R.id.de_drawer_stars_bar)).setRating(CommonUtils.randomInt(40, 50) / 10f);
					((TextView) this.activity.findViewById(R.id.de_drawer_download_nbr_view)).setText(this.activity.getString(R.string.de_drawer_download_nbr_view,
									CommonUtils.randomInt(1100, 9900)));

					this.activity.setIconFromCache(this.activity.sliderInfo.getItemKey(), this.activity.drawerIcon);
					if (this.activity.sliderList != null && this.activity.sliderList.size() > 0) {
						this.activity.drawerGrid = (GridView) this.activity.findViewById(R.id.de_drawer_rcmd_list);
						this.activity.drawerGrid.setAdapter(new SliderGridAdapter(this.activity, this.activity.sliderList, this.activity.imageCache));
					}
				}

				this.activity.slidingDrawer.open();
				this.activity.slidingDrawer.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.de_slider_push_down));
			}
		}
	}
}
