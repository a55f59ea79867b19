package com.mellario.appstore.activity;

import android.support.v4.view.ViewPager;

import com.mellario.appstore.common.util.DateUtils;

public class WonderfulActivity$MyOnPageChangeListener implements
		ViewPager.OnPageChangeListener {

	
	final WonderfulActivity activity;

	public WonderfulActivity$MyOnPageChangeListener(WonderfulActivity activity) {
		this.activity = activity;
	}

	/**
	 * currentPage and currentView must be updated before the loading and binding steps, which all
	 * read them.
	 */
	public void onPageSelected(int position) {
		activity.currentPage = position;
		activity.setCurrentView(position);
	

		// 页面状态1：加载中
		if (activity.pageStates[activity.currentPage] != 1) {
			// An id of 0 means this day has no stored data, so it is requested using offset
			// position - 6 from today.
			if (activity.briefs[activity.currentPage].id == 0) {
				activity.loadPage(DateUtils.addDays(
						activity.baseDate, activity.currentPage - 6),
						activity.currentPage);
				activity.pageStates[activity.currentPage] = 1;
			} else {
				activity.getCurrentPageAppIcon();
				activity.getCurrentPageAppImage();
				activity.logPageView(activity.currentPage);
			}
		}

		// Runs even when loading is pending, so arrows, dates and click listeners appear while
		// data arrives.
		activity.bindCurrentPage();
	}

	public void onPageScrollStateChanged(int paramInt) {

		
	}

	public void onPageScrolled(int paramInt1, float paramFloat,
			int paramInt2) {

		
	}
}
