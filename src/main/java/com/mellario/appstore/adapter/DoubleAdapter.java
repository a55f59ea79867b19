/*
 * Binds one model per row, either for a home section or, through the list constructor, for a flat
 * list in list mode. Each row takes its label from the item-type map that setTips or setLabels
 * fills. The view is chosen by the mode and by whether the model is a node, and an icon load is
 * requested when it is allowed.
 */
package com.mellario.appstore.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;

import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.ItemModel;
import com.mellario.appstore.itemview.factory.DoubleContent;
import com.mellario.appstore.itemview.factory.item.DownLoadManageItem;

import java.util.List;
import java.util.Map;

public class DoubleAdapter extends HomeAdapter
{
	private boolean isListMode = false;

	public DoubleAdapter(BaseActivity context, ItemModel layout, int numColumn, Map<Integer, BaseItemModel> cache,
			ImageCache mImageCache)
	{
		super(context, layout, numColumn, cache, false, null, mImageCache);
	}

	public DoubleAdapter(BaseActivity context, List<BaseItemModel> array, ImageCache mImageCache)
	{
		super(context, array, mImageCache);
		isListMode = true;
		// The list constructor fixes list mode at construction and also sets loadState to 2.
		loadState = 2;
	}

	@Override
	protected final View bindItemView(View view, int position)
	{
		BaseItemModel model = appList.get(position);

		resetPendingState(model);

		// Each bound position reads a String from the item-type map; a missing entry gives a null
		// tag.
		String tag = (String) getItemTypes().get(position);

		DoubleContent content = new DoubleContent(model, view, position, tag);
		View resultView = null;
		if (isListMode)
		{
			resultView = viewFactory.createView(24, content);
			// In list mode, itemEventListener must be a DownLoadManageItem, because it is cast to
			// one and installed as the list's click listener on every bind.
			listView.setOnItemClickListener((DownLoadManageItem) itemEventListener);
		}
		else
		{
			resultView = model.isNode() ? viewFactory.createView(11, content)
					: viewFactory.createView(10, content);
		}
		// Type-4 models never load an icon; other models load unless loadFlag is 2 or the list is
		// flinging.
		if (model.loadFlag != 2 && listView.getScrollState() != OnScrollListener.SCROLL_STATE_FLING
				&& model.type != 4)
		{
			loadIcon(appList, toListPosition(position));
		}
		return resultView;
	}

	/** 各位置上方的标题 */
	public final void setTips(Map<Integer, String> tips)
	{
		// Replaces the position labels instead of merging them.
		clearItemTypes();
		addItemTypes(tips);
	}

	public final void setLabels(Map<Integer, String> labels)
	{
		clearItemTypes();
		addItemTypes(labels);
	}

	/** 列表内容变化后重新计算行数 */
	public final void reload()
	{
		itemCount = -1;
	}

	/**
	 * No footer view is added.
	 */
	@Override
	protected final void initFooter(ViewGroup layout)
	{
	}
}
