/*
 * Renders an ebook recommendation row from a DownloadInfo, reusing the base item's download-state
 * binding for its action button. createView builds an AppViewHolder and tags both the root and the
 * action button with it. setContent fills in the title, the extra string, an optional
 * recommendation line and the button, then registers this item for clicks on both views. onClick
 * splits on the clicked view: the action button runs performDownloadAction, while any other view
 * marks the item type 1 and passes it to BriefLauncher.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.ImageUtils;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.AppViewHolder;

/**
 * 推荐列表，小说
 * 
 * 
 */
public class EBookItem extends AbsListItem implements View.OnClickListener {

	public EBookItem(Context context, AbsContent itemContent) {
		super(context, itemContent);
	}

	@Override
	protected final AbsViewHolder createViewHolder(View rootView) {
		// Reads back the holder that createView stored as the root's tag.
		return (AppViewHolder) rootView.getTag();
	}

	@Override
	protected final View createView() {
		View rootView = (View) LinearLayout.inflate(context,
				R.layout.item_ebook, null);
		AppViewHolder appViewHolder = new AppViewHolder();
		appViewHolder.iconView = (ImageView) rootView
				.findViewById(R.id.appListItemIcon);
		appViewHolder.thumbView = (ImageView) rootView
				.findViewById(R.id.thumbLogo);
		// the base binder and the adapter write the state into nameText: it is the action button
		appViewHolder.sizeText = (TextView) rootView
				.findViewById(R.id.appListItemName);
		appViewHolder.priceText = (TextView) rootView
				.findViewById(R.id.appListItemPrice);
		appViewHolder.actionText = (TextView) rootView
				.findViewById(R.id.itemActionText);
		appViewHolder.actionText.setTag(appViewHolder);
		appViewHolder.nameText = appViewHolder.actionText;
		appViewHolder.countText = (TextView) rootView
				.findViewById(R.id.appListItemCount);
		// sizeText holds the book title and gets the name style, while the price and action texts
		// get the size style.
		ItemViewUtils.setNameTextViewStyle(appViewHolder.sizeText);
		ItemViewUtils.setSizeTextViewStyle(appViewHolder.priceText);
		ItemViewUtils.setSizeTextViewStyle(appViewHolder.actionText);
		rootView.setTag(appViewHolder);
		return rootView;
	}

	@Override
	protected void setContent(BaseItemModel itemModel) {
		DownloadInfo downloadItem = (DownloadInfo) itemModel;
		AppViewHolder appViewHolder = (AppViewHolder) this.getViewHolder();
		// A null holder skips binding entirely.
		if (appViewHolder == null) {
			return;
		}
		if (appViewHolder.thumbView != null) {
			appViewHolder.thumbView.setVisibility(View.GONE);
		}

		appViewHolder.itemModel = downloadItem;
		appViewHolder.index = downloadItem.appId;
		appViewHolder.type = downloadItem.versionCode;
		appViewHolder.position = itemContent.getPosition();
		appViewHolder.sizeText.setText(AppUtil
				.truncateByWidth(downloadItem.appName));
		// extraString is shown in the price slot as given.
		appViewHolder.priceText.setText(downloadItem.extraString);
		bindData(appViewHolder, downloadItem);
		if (appViewHolder.countText != null) {
			// The recommendation line appears only when the content enables it and the item has
			// non-empty recommend text; otherwise it is collapsed with GONE.
			if (itemContent.isShowRecommend() && !TextUtils.isEmpty(downloadItem.getRecommend())) {
				appViewHolder.countText.setVisibility(View.VISIBLE);
				appViewHolder.countText.setText(downloadItem.getRecommend());
			} else {
				appViewHolder.countText.setVisibility(View.GONE);
			}
		}

		itemContent.getPosition();
		setBackgroundImage(appViewHolder, downloadItem, false);
		ItemViewUtils.applyRowBackground(getView(), itemContent.getPosition());
		ItemViewUtils.applyRowImage(appViewHolder.iconView, itemContent.getPosition());
		// The button and the row root both call onClick. Each carries the holder as its tag, which
		// is how onClick finds the row's data.
		appViewHolder.actionText.setOnClickListener(this);
		getView().setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		AppViewHolder appViewHolder = (AppViewHolder) view.getTag();
		if (appViewHolder == null) {
			return;
		}
		DownloadInfo downloadInfo = (DownloadInfo) appViewHolder.itemModel;
		if (downloadInfo == null) {
			return;
		}
		// A TextView source is the action button. Any other source, such as the row root, sets
		// type 1 and builds the download path from the activity base path, the position and the
		// name before handing the item to BriefLauncher.
		if (view instanceof TextView) {
			performDownloadAction(appViewHolder.itemModel, appViewHolder.position);
		} else {
			downloadInfo.type = 1;
			downloadInfo.getCondition().setPath(
					((BaseActivity) context).getBasePath(),
					Integer.toString(appViewHolder.position), downloadInfo.appName);
			BriefLauncher.launch(context, downloadInfo);
		}

	}

	@Override
	protected final void performDownloadAction(BaseItemModel itemModel, int position) {
		DownloadInfo downloadInfo = (DownloadInfo) itemModel;

		int itemState = downloadInfo.state;

		// States 10 and -1 run no action, and state 6 opens the installed package. Every other
		// state uses the base class action.
		if (itemState == 10 || itemState == -1) {
			// no action in these states
		} else if (itemState == 6) {
			AppUtil.launchPackage(context, downloadInfo.packageName);
		} else {
			super.performDownloadAction(downloadInfo, position);
		}
	}

	@Override
	public final void bindData(AbsViewHolder holder, BaseItemModel itemModel) {
		// State 6 gets the installed label with the install icon above it, and all other states
		// use the base binding. itemModel must be non-null, because it is cast and read before any
		// check.
		int itemState = ((DownloadInfo) itemModel).state;
		if (itemState == 6) {
			((AppViewHolder) holder).actionText.setText(R.string.state_installed);
			((AppViewHolder) holder).actionText
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							ImageUtils.getDrawable(context,
									R.drawable.ic_state_install), null, null);
		} else {
			super.bindData(holder, itemModel);
		}
	}

	@Override
	protected int getDefaultDrawable() {
		return R.drawable.default_ebook;
	}

}
