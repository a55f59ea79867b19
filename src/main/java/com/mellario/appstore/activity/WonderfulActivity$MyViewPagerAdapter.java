package com.mellario.appstore.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Keeps all seven views in memory; pages are only attached and detached, never rebuilt.
 */
public class WonderfulActivity$MyViewPagerAdapter extends PagerAdapter {
	final WonderfulActivity activity;
	private final List<View> views; // 存放ViewPager中的views

	public WonderfulActivity$MyViewPagerAdapter(WonderfulActivity activity, List<View> views) {
		this.activity = activity;
		this.views = views;
	}

	public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
		arg0.removeView(this.views.get(arg1));
	}

	public int getCount() {
		return this.views.size();
	}

	public Object instantiateItem(ViewGroup arg0, int arg1) {
		// The same view object is both added and returned, which is what isViewFromObject compares
		// against.
		arg0.addView(this.views.get(arg1), 0);
		return views.get(arg1);
	}

	public boolean isViewFromObject(View arg0, Object arg1) {
		return (arg0 == arg1);
	}
}
