/*
 * Shows a home list two items per row: row p pairs the appList entries 2p and 2p+1, builds one
 * combined view for them, and binds each half's marks, icon and download state separately. Icons
 * arrive in two steps. bindItemView requests loads for both halves unless the list is flinging.
 * Later, applyItemBitmap or refreshVisibleItems find the on-screen row and copy the cached bitmap
 * into its left or right CoupleViewHolder slot. Download updates search the visible rows for the
 * matching holder and pass it to the parent's dispatchItemEvent.
 */
package com.mellario.appstore.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;

import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.ItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.factory.CoupleItemContent;
import com.mellario.appstore.itemview.factory.ItemContent;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.itemview.holder.CoupleViewHolder;

import java.util.Map;

public class CoupleAdapter extends HomeAdapter
{
	/**
	 * Returns null for every position; row content is read from appList pairs in bindItemView
	 * instead.
	 */
	@Override
	public Object getItem(int position)
	{
		return null;
	}

	public CoupleAdapter(BaseActivity context, ItemModel layout, int numColumn, Map<Integer, BaseItemModel> cache,
			boolean showRecommend, String token, ImageCache mImageCache)
	{
		super(context, layout, numColumn, cache, showRecommend, token, mImageCache);
	}

	@Override
	protected int getItemCount()
	{
		// Counts rows, not models: 7 models give 7 / 2 = 3 rows, so an unpaired last model gets no
		// row.
		return  null == appList ? 0 : appList.size() / 2;
	}

	@Override
	protected final boolean isAppItem(int position)
	{
		// Only the pair's first model decides; row 2 checks the type of appList entry 4.
		return appList.get(position * 2).type == 0 ? true : false;
	}

	@Override
	public final BaseItemModel getModelAt(int position)
	{
		return null;
	}

	@Override
	protected final View bindItemView(View view, int position)
	{
		BaseItemModel model = appList.get(position * 2);
		BaseItemModel model2 = appList.get(position * 2 + 1);

		ItemContent content = new CoupleItemContent(model, model2, view, position);
		content.setShowRecommend(showRecommend);
		// A type-0 model is keyed by its index; any other type must be a DownloadInfo and is keyed
		// by its appId. These ids are the keys into the positions mark map.
		int id1 = model.type == 0 ? model.index : ((DownloadInfo) model).appId;
		int id2 = model2.type == 0 ? model2.index : ((DownloadInfo) model2).appId;
		if (positions != null)
		{
			Integer integer1 = positions.get(id1);
			if (integer1 != null)
			{
				content.setMarkType(integer1);
			}
			Integer integer2 = positions.get(id2);
			if (integer2 != null)
			{
				((CoupleItemContent) content).setMarkType2(integer2);
			}
		}
		resetPendingState(model);
		resetPendingState(model2);

		// The view kind follows only the first model: 21 when it is type 0, otherwise 20.
		View resultView = model.type == 0 ? viewFactory.createView(
				21, content) : viewFactory
				.createView(20, content);
		// Icon loads are skipped while the list is flinging, and also for a half whose loadFlag is
		// 2.
		if (listView.getScrollState() != OnScrollListener.SCROLL_STATE_FLING)
		{
			if (model.loadFlag != 2)
			{
				loadIcon(appList, position * 2);
			}
			if (model2.loadFlag != 2)
			{
				loadIcon(appList, position * 2 + 1);
			}
		}
		return resultView;
	}

	/** 根据位置找到对应的View并绑定图标 */
	@Override
	protected final void applyItemBitmap(int position)
	{
		int headerCount;
		if (listView != null)
		{
			// The model position is turned into a list position; halving it gives the row and the
			// remainder picks the half, e.g. pos 5 is row 2, right slot.
			int pos = toListPosition(position);
			int startPos = listView.getFirstVisiblePosition();
			int endPos = listView.getLastVisiblePosition();
			if (pos / 2 >= startPos && pos / 2 <= endPos)
			{
				headerCount = listView.getHeaderViewsCount();
				// Converts the row back to an item position, then subtracts the first visible
				// position and adds the header count to get the child index.
				int position2 = toItemPosition(pos / 2) - startPos + headerCount;
				View coupleView = listView.getChildAt(position2);
				if (coupleView != null)
				{
					CoupleViewHolder coupleHolder = (CoupleViewHolder) coupleView.getTag();
					if (coupleHolder != null)
					{
						if (pos % 2 == 0)
						{
							bindCover(coupleHolder.left);
						}
						else
						{
							bindCover(coupleHolder.right);
						}
					}
				}
			}
		}
	}

	/**
	 * View holder绑定图片
	 */
	private boolean bindCover(AppViewHolder holder)
	{
		// Returns true when the bitmap was set, and also when there is no holder or model to bind.
		// Callers therefore request a load only for a real model whose icon is not yet cached.
		boolean isApplied = false;
		if (holder != null && holder.itemModel != null)
		{
			String url = holder.itemModel.getItemKey(false);
			Bitmap bitmap = (Bitmap) imageCache.get(url).getData();
			if (bitmap == null)
			{
				bitmap = (Bitmap) imageCache.get(url).getData();
			}
			if (bitmap != null)
			{

				holder.iconView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				isApplied = true;
				// Status icons are refreshed only after the icon itself is applied.
				ItemViewUtils.setStatusIcon(holder, getItemPosition(holder.itemModel));
			}
		}
		else
		{
			isApplied = true;
		}
		return isApplied;
	}

	/**
	 * 更新下载按钮状态
	 */
	@Override
	protected final void updateInstallButton(String pkgName, int progress)
	{
		// The int argument is used as the version in this lookup and as the type to match in
		// findViewHolder.
		DownloadInfo downloadInfo = ItemCache.getInstance().getByPackageAndVersion(pkgName, progress);
		if (downloadInfo == null)
		{
			return;
		}
		int appId = downloadInfo.appId;
		AppViewHolder holder = (AppViewHolder) findViewHolder(appId, progress);
		if (holder != null)
		{
			super.dispatchItemEvent(holder, downloadInfo);
		}
	}

	@Override
	public final void refreshVisibleItems()
	{
		if (listView != null && appList != null)
		{
			if (getCount() == 0)
			{
				return;
			}
			int headerCount = listView.getHeaderViewsCount();

			int count = listView.getChildCount();

			for (int index = 0; index < count; index++)
			{
				CoupleViewHolder holder = getHolder(listView.getChildAt(index));
				if (holder == null)
				{
					continue;
				}
				// Row number of this child in list terms; its left model is appList entry
				// position2 * 2 and its right model is entry position2 * 2 + 1.
				int position2 = index - headerCount + toListPosition(listView.getFirstVisiblePosition());
				if (!bindCover(holder.left))
				{
					loadIcon(appList, position2 * 2);
				}
				if (!bindCover(holder.right))
				{
					loadIcon(appList, position2 * 2 + 1);
				}
			}
		}
	}

	@Override
	protected final AbsViewHolder findViewHolder(int appId, int downloadInfo)
	{
		// An appId of -1 matches nothing. A slot matches only when its index equals appId and its
		// type equals the second argument; the left slot is checked before the right.
		if (appId != -1)
		{
			int count = listView.getChildCount();
			for (int index = 0; index < count; index++)
			{
				CoupleViewHolder holder = getHolder(listView.getChildAt(index));
				if (holder == null)
					continue;
				if (holder.left.index == appId && holder.left.type == downloadInfo)
					return holder.left;
				if (holder.right.index == appId && holder.right.type == downloadInfo)
					return holder.right;
			}
		}
		return null;
	}

	private static CoupleViewHolder getHolder(View view)
	{
		if (view == null)
			return null;
		Object tag = view.getTag();
		// Children whose tag is missing or is not a CoupleViewHolder yield null, and callers skip
		// them.
		return tag != null && (tag instanceof CoupleViewHolder) ? (CoupleViewHolder) tag : null;
	}
}
