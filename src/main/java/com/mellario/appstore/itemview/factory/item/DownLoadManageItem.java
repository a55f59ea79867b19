/*
 * Renders one row of the download manager list from a DownloadInfo and turns taps into download
 * actions. createView inflates the row and stores an AppListViewHolder as the tag on both the root
 * and the action button, and createViewHolder reads that tag back. setContent fills the holder and
 * calls bindData, which maps the download state to an action label, an icon, and either progress
 * or version text. Taps on the action button go to performDownloadAction with the holder's model
 * and position. Row taps arrive through onItemClick and start a download from the row's tagged
 * holder.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.ImageUtils;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.factory.DoubleContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.AppListViewHolder;

public class DownLoadManageItem extends AbsListItem implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public DownLoadManageItem(Context context, AbsContent itemContent) {
		super(context, itemContent);
	}

	@Override
	protected final AbsViewHolder createViewHolder(View rootView) {
		// Only works on roots built by createView, which stores the holder as the view tag; a root
		// with no tag yields null, and a tag of another type throws a ClassCastException.
		return (AppListViewHolder) rootView.getTag();
	}

	/*
	 * @fuction create appViewHolder class and tag the actionText button with
	 * it
	 */

	@Override
	protected final View createView() {
		View rootView = LinearLayout.inflate(context,
				R.layout.item_download_manage, null);
		AppListViewHolder appListViewHolder = new AppListViewHolder();
		appListViewHolder.headText = (TextView) rootView
				.findViewById(R.id.headText);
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
		// The action button carries the same holder as the root, so either view can be resolved to
		// this row's data.
		appListViewHolder.actionText.setTag(appListViewHolder);
		appListViewHolder.progressBar = (ProgressBar) rootView
				.findViewById(R.id.progressBar);
		appListViewHolder.progressBar.setFocusableInTouchMode(false);
		ItemViewUtils.setNameTextViewStyle(appListViewHolder.nameText,
			appListViewHolder.infoText, appListViewHolder.actionText, appListViewHolder.label);
		rootView.setTag(appListViewHolder);
		return rootView;
	}

	/**
	 * @fuction set ListUi content by DownloadItem
	 * @param itemModel
	 *            is DownloadInfo
	 */

	@Override
	protected void setContent(BaseItemModel itemModel) {
		// The cast requires itemContent to be a DoubleContent. A null or empty head text hides the
		// section header with GONE, so only rows that carry a head text show it.
		String headText = ((DoubleContent) itemContent).getHeadText();
		DownloadInfo downloadItem = (DownloadInfo) itemModel;
		AppListViewHolder appListViewHolder = (AppListViewHolder) this
				.getViewHolder();
		if(!TextUtils.isEmpty(headText)){
			appListViewHolder.headText.setText(headText);
			appListViewHolder.headText.setVisibility(View.VISIBLE);
		}
		else{
			appListViewHolder.headText.setVisibility(View.GONE);	
		}
		
		if (appListViewHolder.thumbView != null) {
			appListViewHolder.thumbView.setVisibility(View.GONE);
		}

		// The holder keeps the model and list position so onClick can run the action for this row
		// later without reading itemContent again.
		appListViewHolder.itemModel = downloadItem;
		appListViewHolder.index = downloadItem.appId;
		appListViewHolder.type = downloadItem.versionCode;
		appListViewHolder.position = itemContent.getPosition();
		appListViewHolder.nameText.setText(AppUtil
				.truncateByWidth(downloadItem.appName));
		// bindData runs after the name is set and before the background, filling the
		// state-dependent label, info text, action button and progress bar.
		bindData(appListViewHolder, downloadItem);
		RelativeLayout contentLayout = (RelativeLayout) getView().findViewById(
				R.id.appListItemContentLayout);
		itemContent.getPosition();
		setBackgroundImage(appListViewHolder, downloadItem, false);
		
		// The row background and icon styling are chosen from the list position; the background
		// goes on the inner content layout, not on the root view.
		ItemViewUtils.applyRowBackground(contentLayout, itemContent.getPosition());
		ItemViewUtils.applyRowImage(appListViewHolder.iconView, itemContent.getPosition());
		// Button clicks land in onClick, which uses this item's holder rather than the clicked
		// view's tag.
		appListViewHolder.actionText.setOnClickListener(this);
	}

	/**
	 * @fuction bind the data to ui
	 * @param holder
	 *            hold AbsViewHolder class
	 * @param itemModel
	 *            is DownloadInfo
	 */

	@Override
	public final void bindData(AbsViewHolder holder, BaseItemModel itemModel) {
		// A missing holder or model leaves the row untouched.
		if (holder == null || itemModel == null) {
			return;
		}

		DownloadInfo downloadInfo = (DownloadInfo) itemModel;
		// Starts from the download label and icon. State 1 and any unlisted state keep both, and
		// state 3 only swaps the label to retry while keeping the download icon.
		int iconResId = R.drawable.ic_state_download;
		int labelResId = R.string.action_download;
		AppListViewHolder appListViewHolder = (AppListViewHolder) holder;
		int state = downloadInfo.state;
		// pick the action label and icon for the download state
		switch (state) {
		case -1:
			labelResId = R.string.state_paused;
			iconResId = R.drawable.ic_state_paused;
			break;
		case 0:
			labelResId = R.string.action_pause;
			iconResId = R.drawable.ic_state_pause;
			break;
		case 1:
			break;
		case 2:
			labelResId = R.string.action_resume;
			iconResId = R.drawable.ic_state_resume;
			break;
		case 3:
			labelResId = R.string.action_retry;
			break;
		case 4:
			labelResId = R.string.action_install;
			iconResId = R.drawable.ic_state_install;
			break;
		case 5:
			// In state 5, a positive position field shows the update-queued label and icon, and
			// otherwise the update action: position 2 gives queued, and 0 gives update.
			if(downloadInfo.position>0){
				labelResId = R.string.state_update_queued;
				iconResId = R.drawable.ic_state_update_queued;
			}else{
				labelResId = R.string.action_update;
				iconResId = R.drawable.ic_state_update;
			}
			break;
		case 6:
			labelResId = R.string.state_installed;
			iconResId = R.drawable.ic_state_open;
			break;
		case 10:
			labelResId = R.string.state_ordered;
			iconResId = R.drawable.ic_state_ordered;
			break;
		default:
			VLog.error("errror!!!");
		}

		// The store's own package in state 6 gets an INVISIBLE button, which keeps its layout
		// space but shows nothing. Every other case shows the chosen label with the icon drawn
		// above the text.
		String ownPackage = context.getPackageName();
		if (ownPackage.equals(downloadInfo.packageName)
				&& state == 6) {
			appListViewHolder.actionText.setVisibility(View.INVISIBLE);
		} else {
			appListViewHolder.actionText.setVisibility(View.VISIBLE);
			appListViewHolder.actionText.setText(labelResId);
			appListViewHolder.actionText
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							ImageUtils.getDrawable(context,
									iconResId), null, null);
		}

		// Index 1 of getCompoundDrawables is the top drawable set just above. The cast assumes the
		// ordered icon is an AnimationDrawable, and starting it animates the button icon.
		if (state == 10) {
			AnimationDrawable animationDrawable = (AnimationDrawable) appListViewHolder.actionText
					.getCompoundDrawables()[1];
			animationDrawable.start();
		}

		// States -1, 2 and 0 show transfer progress. The label reads the formatted progress over
		// the formatted file size, and the bar uses fileSize as its max, so progress 500000 of
		// 2000000 fills a quarter of it.
		if (state == -1 || state == 2
			|| state == 0) {
			appListViewHolder.label.setText(AppUtil
					.formatSize(downloadInfo.progress)
					+ "/"
					+ AppUtil.formatSize(downloadInfo.fileSize));
			appListViewHolder.infoText.setText(AppUtil
					.getProgressText(downloadInfo));
			// The bar is only shown again when it is INVISIBLE, which is how the other branch
			// leaves it after this row displayed a different state.
			if (appListViewHolder.progressBar.getVisibility() == View.INVISIBLE) {
				appListViewHolder.progressBar.setVisibility(View.VISIBLE);
			}
			appListViewHolder.progressBar
					.setMax(downloadInfo.fileSize);
			appListViewHolder.progressBar
					.setProgress(downloadInfo.progress);
		} else {
			// Every other state shows the version prefix plus versionName and the total size, and
			// hides the bar without collapsing it.
			appListViewHolder.label.setText(context
					.getString(R.string.version_prefix)
					+ downloadInfo.versionName);
			appListViewHolder.infoText.setText(AppUtil.formatSize(downloadInfo.fileSize));
			appListViewHolder.progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * @fuction respond the Onclick callback from the listener
	 * 
	 * @param view
	 */

	@Override
	public void onClick(View view) {
		// Reads this item's own holder, so the action follows the data last bound by setContent,
		// whichever view was clicked.
		AppListViewHolder appListViewHolder = (AppListViewHolder) getViewHolder();
		if (appListViewHolder != null) {
			this.performDownloadAction(
					appListViewHolder.itemModel, appListViewHolder.position);
		}

	}

	/**
	 * @fuction respond the onItemClick callback from the listener
	 * 
	 * @param view
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Row clicks use the clicked row's tag, and a null model or type 4 is ignored. Otherwise
		// the download path is built from the activity base path, the row position and the app
		// name before the activity starts the download, so context must be a BaseActivity.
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
