/*
 * Comment list adapter on DynamicAdapter: each row binds a CommentInfo from data with factory view
 * type 13. The first createItemView call records the parent as parentView, and as listView when it
 * is an AbsListView; both are kept afterward. stopMedia halts playback through MediaTress.
 */
package com.mellario.appstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.common.MediaTress;
import com.mellario.appstore.common.MediaTress.MediaListener;
import com.mellario.appstore.data.entity.CommentInfo;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.itemview.factory.CommentContent;

import java.util.List;

public class CommentAdapter extends DynamicAdapter {

	AbsListView listView;
	ViewGroup parentView;

	/**
	 * Builds from a query condition, passing false to the parent constructor.
	 */
	public CommentAdapter(Context context, Condition data, ImageCache cache) {
		super(context, data, cache, false);
	}

	/**
	 * Builds from an existing comment list with no condition.
	 */
	public CommentAdapter(Context context, List<CommentInfo> dataList, ImageCache imgCache) {
		super(context, dataList, null, imgCache);
	}

	@Override
	public final View createItemView(int position, View convertView, ViewGroup parent) {
		if (listView == null) {
			Object objGroup = parent;
			if (objGroup instanceof AbsListView) {
				listView = (AbsListView) objGroup;
			}
		}

		if (parentView == null) {
			parentView = parent;
		}

		CommentContent content = new CommentContent((CommentInfo) data.get(position),
				convertView, position);
		View target = viewFactory.createView(13, content);
		return target;
	}

	public final void stopMedia() {
		// Playback is stopped through MediaTress, attached with no listeners.
		MediaTress.attach((MediaListener[]) null).stop();
	}
	
}
