/*
 * Lays out two apps side by side in one list row, each with an icon, name, size and an action
 * button whose label follows the download state. bindCondition reads the second app from the
 * CoupleItemContent, and createView builds two identical cells under one CoupleViewHolder.
 * setContent binds the left cell to the row's own item and the right cell to the second app. A tap
 * on a button runs the download action for that cell, and a tap on a cell container opens a brief
 * view of its app. CoupleNodeItem reuses this structure by overriding createAppView,
 * bindAppHolder, bindData and onClick.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.factory.CoupleItemContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.itemview.holder.CoupleViewHolder;

public class CoupleAppItem extends AbsListItem implements View.OnClickListener{

	/**
	 * The right-hand app of the row; the left one is the item passed to setContent.
	 */
	protected BaseItemModel secondItemModel;

	public CoupleAppItem(Context context, AbsContent content) {
		super(context, content);
	}

	@Override
	protected final void bindCondition() {
		// The superclass binding runs first because itemContent is read right after it.
		super.bindCondition();
		this.secondItemModel = ((CoupleItemContent) this.itemContent)
				.getItemInfo2();
	}

	@Override
	protected final AbsViewHolder createViewHolder(View view) {
		// Returns the pair holder that createView stored on the row view.
		return (CoupleViewHolder) view.getTag();
	}

	@Override
	protected final View createView() {
		final View coupleView = LinearLayout.inflate(context,
				R.layout.app_couplelist, null);

		final View leftView = createAppView();
		final View rightView = createAppView();

		final LinearLayout lLayout = (LinearLayout) coupleView
				.findViewById(R.id.couple_left);
		final LinearLayout rLayout = (LinearLayout) coupleView
				.findViewById(R.id.couple_right);
		lLayout.addView(leftView);
		rLayout.addView(rightView);
		// Each cell's AppViewHolder is its own tag, and the row's tag pairs the two so setContent
		// can bind both sides.
		coupleView.setTag(new CoupleViewHolder((AppViewHolder) leftView
				.getTag(), (AppViewHolder) rightView.getTag()));
		return coupleView;
	}

	/**
	 * Subclasses override this to change the cell layout; createView expects the returned view to
	 * carry its AppViewHolder as its tag.
	 */
	protected View createAppView() {
		final View self = LinearLayout.inflate(context,
				R.layout.app_list_small, null);
		final AppViewHolder holder = new AppViewHolder();

		holder.ratingText = (TextView) self
				.findViewById(R.id.tvApp_rating_text);
		holder.sizeText = (TextView) self.findViewById(R.id.tvApp_size_text);
		holder.iconView = (ImageView) self.findViewById(R.id.ivAppIcon);
		holder.thumbView = (ImageView) self.findViewById(R.id.ivAppThumb);
		holder.nameText = (TextView) self.findViewById(R.id.tvApp_name_text);
		// The action button carries its holder so onClick can find the cell's app.
		holder.nameText.setTag(holder);
		holder.countText = (TextView) self.findViewById(R.id.tvApp_Count_text);
		
		ItemViewUtils.setNameTextViewStyle(holder.sizeText);
		ItemViewUtils.setSizeTextViewStyle(holder.ratingText);
		ItemViewUtils.setSizeTextViewStyle(holder.nameText);
		self.setTag(holder);
		return self;
	}

	@Override
	protected void setContent(BaseItemModel item) {
		final CoupleViewHolder holder = (CoupleViewHolder) this.getViewHolder();
		bindAppHolder(holder.left, item, 0);
		bindAppHolder(holder.right, secondItemModel, 1);
		// The cell containers take clicks too; onClick tells them apart from the button by their
		// view type.
		this.getView().findViewById(R.id.couple_left).setOnClickListener(this);
		this.getView().findViewById(R.id.couple_right).setOnClickListener(this);
	}

	protected void bindAppHolder(AppViewHolder holder, BaseItemModel item,
			int position) {
		// A missing holder or item, or an item that is not a DownloadInfo, leaves that cell
		// unbound.
		if (holder == null || item == null || !(item instanceof DownloadInfo)) {
			return;
		}
		DownloadInfo entity = (DownloadInfo) item;
		if (holder.thumbView != null) {
			holder.thumbView.setVisibility(View.GONE);
		}
		
		holder.itemModel = entity;
		holder.index = entity.appId;
		holder.type = entity.versionCode;
		// This is a flat index across both columns, so the right cell of row 3 gets 3 * 2 + 1 = 7.
		holder.position = this.itemContent.getPosition() * 2 + position;
		// sizeText shows the truncated app name here, and ratingText shows the formatted file
		// size.
		holder.sizeText.setText(AppUtil.truncateByWidth(entity.appName));
		holder.ratingText.setText(AppUtil.formatSize(entity.fileSize));
		bindData(holder, entity);
		if (holder.countText != null) {
			// The recommend line appears only when the content asks for it and the app has a
			// recommend text; otherwise it is hidden.
			if (this.itemContent.isShowRecommend() && !TextUtils.isEmpty(entity.getRecommend())) {
				holder.countText.setVisibility(View.VISIBLE);
				holder.countText.setText(entity.getRecommend());
			} else {
				holder.countText.setVisibility(View.GONE);
			}
		}
		// The left cell uses the content's first mark type and the right cell its second.
		int markType = position == 0 ? this.itemContent.getMarkType()
				: ((CoupleItemContent) this.itemContent).getMarkType2();
		this.setBackgroundImage(holder, entity, markType);
		ItemViewUtils.applyRowBackground(getView(),itemContent.getPosition());
		ItemViewUtils.applyRowImage(holder.iconView,itemContent.getPosition());
		holder.nameText.setOnClickListener(this);
	}

	@Override
	protected final void setBackgroundImage(AbsViewHolder tmpHolder,
			final BaseItemModel item, int markType) {
		// The icon is looked up by the item's key in the ImageCache held by the condition's
		// itemContext.
		final String key = item.getItemKey(false);
		Bitmap realBmp = (Bitmap) ((ImageCache) this.getCondition().itemContext
				.get()).get(key).getData();
		// A recycled bitmap is treated as missing, so the default drawable is shown instead.
		if (realBmp != null && !realBmp.isRecycled()) {
			if (tmpHolder instanceof AppViewHolder) {
				((AppViewHolder) tmpHolder).iconView
						.setBackgroundDrawable(new BitmapDrawable(realBmp));
			}
			// Any failure while applying the status mark is swallowed, so the icon still shows.
			try {
				ItemViewUtils.setStatusIcon(tmpHolder, markType);
			} catch (Exception e) {
			}
			// icon taken from the cache
			item.loadFlag = 2;
		} else {
			((AppViewHolder) tmpHolder).iconView
					.setBackgroundResource(this.getDefaultDrawable());
			// default icon shown
			item.loadFlag = 0;
		}
	}

	@Override
	protected void bindData(AbsViewHolder holder, BaseItemModel item) {
		if (holder == null || item == null) {
			return;
		}
		final DownloadInfo info = (DownloadInfo) item;
		final int state = info.state;
		// The state code picks the button label, and codes without a case, such as 1, keep
		// unknown_download. Code 6 uses app_newver_update when the entry's package is this store's
		// own.
		int string = R.string.unknown_download;
		switch (state) {
		case -1:
			string = R.string.downladoing;
			break;
		case 0:
			string = R.string.action_pause;
			break;
		case 2:
			string = R.string.action_resume;
			break;
		case 3:
			string = R.string.action_retry;
			break;
		case 4:
			string = R.string.action_install;
			break;
		case 5:
			string = R.string.action_update;
			break;
		case 6:
			if (info.packageName.equals(StoreInfo.getPackageName())) {
				string = R.string.app_newver_update;
			} else {
				string = R.string.update;
			}
			break;
		case 10:
			string = R.string.state_order_update;
			break;
		default:
			break;
		}

		final AppViewHolder appHolder = (AppViewHolder) holder;
		// while downloading the button shows the progress instead of a label
		if(state == -1){
			appHolder.nameText.setText(AppUtil.getProgressText(info));
		}else{
			appHolder.nameText.setText(string);
		}
	}

	@Override
	public void onClick(View v) {
		// A TextView tap comes from the action button tagged in createAppView; any other view is a
		// cell container whose first child holds the AppViewHolder.
		if (v instanceof TextView) {
			final AppViewHolder holder = (AppViewHolder)v.getTag();
			this.performDownloadAction(holder.itemModel,
					holder.position);
		}else{
			final LinearLayout itemLayout = (LinearLayout) v;
			final AppViewHolder appHolder = (AppViewHolder) itemLayout
					.getChildAt(0).getTag();
			if (appHolder == null || appHolder.itemModel == null) {
				return;
			}

			final DownloadInfo entity = (DownloadInfo) appHolder.itemModel;
			// Before launching, the entry's path is set from the activity's base path, the flat
			// position and the app name; context must be a BaseActivity for this cast.
			entity.getCondition().setPath(((BaseActivity) context).getBasePath(), Integer
					.toString(appHolder.position), entity.appName);
			BriefLauncher.launch(context,entity);
		}

	}

}
