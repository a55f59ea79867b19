/*
 * Renders one row of an app list from a DownloadInfo and lets the user open the app from it.
 * createView inflates the row and tags both the root and the action button with an
 * AppListViewHolder. setContent fills that holder, hides the head text, calls bindData for the
 * label and button, and loads the icon from the image cache through its own setBackgroundImage. A
 * button tap reaches performDownloadAction, which opens the package in states 5 and 6 and only
 * logs otherwise. A row tap arrives through onItemClick and hands the item to the activity to
 * start a download.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.ImageUtils;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.AppListViewHolder;
import com.mellario.appstore.itemview.holder.AppViewHolder;

public final class InstallAppListItem extends AbsListItem implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public InstallAppListItem(Context context, AbsContent itemContent) {
		super(context, itemContent);
	}

	@Override
	protected final AbsViewHolder createViewHolder(View rootView) {
		// Reads back the holder that createView stored as the root's tag.
		return (AppListViewHolder) rootView.getTag();
	}

	/*
	 * @fuction create appViewHolder class and tag the actionText button with
	 * it
	 */

	@Override
	protected final View createView() {
		View rootView = LinearLayout.inflate(context,
				R.layout.item_install_app, null);
		AppListViewHolder appListViewHolder = new AppListViewHolder();
		appListViewHolder.label = (TextView) rootView
				.findViewById(R.id.itemLabel);
		appListViewHolder.infoText = (TextView) rootView
				.findViewById(R.id.itemText);
		appListViewHolder.nameText = (TextView) rootView
				.findViewById(R.id.appListItemName);
		appListViewHolder.iconView = (ImageView) rootView
				.findViewById(R.id.appListItemIcon);
		appListViewHolder.thumbView = (ImageView) rootView
				.findViewById(R.id.thumbLogo);
		appListViewHolder.actionText = (TextView) rootView
				.findViewById(R.id.itemActionText);
		appListViewHolder.actionText.setTag(appListViewHolder);
		appListViewHolder.progressBar = (ProgressBar) rootView
				.findViewById(R.id.progressBar);
		appListViewHolder.headText = (TextView) rootView
				.findViewById(R.id.headText);
		appListViewHolder.progressBar.setFocusableInTouchMode(false);
		ItemViewUtils.setNameTextViewStyle(appListViewHolder.nameText,
				appListViewHolder.infoText, appListViewHolder.actionText, appListViewHolder.label);
		rootView.setTag(appListViewHolder);
		return rootView;
	}

	@Override
	protected final void setContent(BaseItemModel itemModel) {
		DownloadInfo downloadItem = (DownloadInfo) itemModel;
		AppListViewHolder appListViewHolder = (AppListViewHolder) this
				.getViewHolder();

		if (appListViewHolder.thumbView != null) {
			appListViewHolder.thumbView.setVisibility(View.GONE);
		}

		appListViewHolder.itemModel = downloadItem;
		appListViewHolder.index = downloadItem.appId;
		appListViewHolder.type = downloadItem.versionCode;
		appListViewHolder.position = getPosition();
		// The head text is always hidden in this list.
		appListViewHolder.headText.setVisibility(View.GONE);
		appListViewHolder.nameText.setText(AppUtil
				.truncateByWidth(downloadItem.appName));
		bindData(appListViewHolder, downloadItem);
		// Passing the position as an int selects this class's cache-backed icon loader rather than
		// the boolean overload that the other items in this package call.
		setBackgroundImage(appListViewHolder, downloadItem, getPosition());
		ItemViewUtils.applyRowBackground(getView(), getPosition());
		ItemViewUtils.applyRowImage(appListViewHolder.iconView, getPosition());
		appListViewHolder.actionText.setOnClickListener(this);
	}

	@Override
	protected final void setBackgroundImage(AbsViewHolder holder,
			BaseItemModel itemModel, int position) {
		// Looks up the icon bitmap in the image cache held by the item condition, using the item
		// key built with false; the position argument is not used.
		String id = itemModel.getItemKey(false);
		ImageCache imageCache = (ImageCache) this.getCondition().itemContext
				.get();
		Bitmap bitmap = (Bitmap) imageCache.get(id).getData();
		// Without a usable bitmap, the icon shows the default drawable and loadFlag becomes 0.
		// With one, the bitmap becomes the icon background and loadFlag becomes 2.
		if (bitmap == null || bitmap.isRecycled()
				|| !(holder instanceof AppViewHolder)) {
			((AppViewHolder) holder).iconView
					.setBackgroundResource(getDefaultDrawable());
			itemModel.loadFlag = 0;
			return;
		}

		AppViewHolder appViewHolder = (AppViewHolder) holder;
		appViewHolder.iconView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		itemModel.loadFlag = 2;
	}

	@Override
	protected final void bindData(AbsViewHolder holder, BaseItemModel itemModel) {
		if (holder == null || itemModel == null) {
			return;
		}

		DownloadInfo downloadInfo = (DownloadInfo) itemModel;
		int iconResId;
		int labelResId;
		
		// States 5 and 6 both map to the open label and icon, and every other state shows the
		// download action.
		switch (downloadInfo.state) {
		case 5:
		case 6:
			labelResId = R.string.action_open;
			iconResId = R.drawable.ic_state_open;
			break;
		default:
			labelResId = R.string.action_download;
			iconResId = R.drawable.ic_state_download;
			break;
		}

		String ownPackage = StoreInfo.getContext().getPackageName();
		// The store's own package always gets a hidden button, whatever its state, and the button
		// keeps its layout space.
		if (ownPackage.equals(downloadInfo.packageName)) {
			((AppListViewHolder) holder).actionText.setVisibility(View.INVISIBLE);
		} else {
			((AppListViewHolder) holder).actionText.setVisibility(View.VISIBLE);
			((AppListViewHolder) holder).actionText.setText(labelResId);
			((AppListViewHolder) holder).actionText
					.setCompoundDrawablesWithIntrinsicBounds(null,
							ImageUtils.getDrawable(context,
									iconResId), null, null);
		}

		// The version label is set only when versionName is non-null, so a null leaves whatever
		// text the label already had. The size text and a collapsed progress bar follow in every
		// case.
		if (downloadInfo.versionName != null) {
			((AppListViewHolder) holder).label.setText(context
					.getString(R.string.version_prefix).concat(downloadInfo.versionName));
		}
		((AppListViewHolder) holder).infoText.setText(AppUtil
				.formatSize(downloadInfo.fileSize));
		((AppListViewHolder) holder).progressBar.setVisibility(View.GONE);
	}

	@Override
	public final void onClick(View view) {
		// Uses this item's own holder, so the action follows the data last bound by setContent.
		AppListViewHolder appListViewHolder = (AppListViewHolder) getViewHolder();
		
		if (appListViewHolder != null) {
			this.performDownloadAction(
					appListViewHolder.itemModel, appListViewHolder.position);
		}
	}

	@Override
	protected final void performDownloadAction(BaseItemModel itemModel, int position) {

		DownloadInfo downloadInfo = (DownloadInfo) itemModel;
		// The download path is set from the activity base path, the position and the app name
		// before the state is checked, so it is updated even when no app is launched.
		downloadInfo.getCondition().setPath(
				((BaseActivity) context).getBasePath(),
				Integer.toString(position), downloadInfo.appName);
		// Only states 5 and 6 open the package; any other state is logged as abnormal and nothing
		// else happens.
		if (downloadInfo.state == 6
				|| downloadInfo.state == 5) {
			AppUtil.launchPackage(context, downloadInfo.packageName);
		} else {
			VLog.error("ERROR",
					"intalled list the state is abnormal:" + downloadInfo.state);
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Row clicks ignore a null model or type 4. Otherwise the path is set, and the context,
		// which must be a BaseActivity, starts the download.
		AppListViewHolder appListViewHolder = (AppListViewHolder) view.getTag();
		if (appListViewHolder != null) {
			DownloadInfo downloadInfo = (DownloadInfo) appListViewHolder.itemModel;
			if (downloadInfo == null || downloadInfo.type == 4) {
				return;
			}
			downloadInfo.getCondition().setPath(
					((BaseActivity) context).getBasePath(),
					Integer.toString(appListViewHolder.position), downloadInfo.appName);
			((BaseActivity) context).startDownload(downloadInfo);
		}
	}
}
