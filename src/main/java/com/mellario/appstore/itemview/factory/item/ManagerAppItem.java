/*
 * Builds and binds a row for the download manager list. createView inflates the row and tags it
 * with an AppListViewHolder. setContent binds a DownloadInfo to that holder and calls bindData.
 * bindData maps the download state to an action label and icon, plus either a version and size
 * line or a progress line with a bar. Tapping the action text calls performDownloadAction with the
 * holder's item and position. A list item click opens the detail page for every item type except 3
 * and 4.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.ImageUtils;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.AppListViewHolder;

public class ManagerAppItem extends AbsListItem implements View.OnClickListener, AdapterView.OnItemClickListener {

	public ManagerAppItem(Context context, AbsContent absContent) {
		super(context, absContent);
	}

	@Override
	protected final AbsViewHolder createViewHolder(View view) {
		// Returns the holder that createView stored as the view's tag.
		AppListViewHolder appListViewHolder = (AppListViewHolder) view.getTag();

		return appListViewHolder;
	}

	@Override
	protected final View createView() {
		View view = LinearLayout.inflate(context, R.layout.app_manager_tem, null);

		AppListViewHolder holder = new AppListViewHolder();
		holder.label = (TextView) view.findViewById(R.id.item_label);
		holder.ratingText = (TextView) view.findViewById(R.id.item_ratingText);
		holder.sizeText = (TextView) view.findViewById(R.id.item_sizeText);
		holder.iconView = (ImageView) view.findViewById(R.id.item_iconView);
		holder.thumbView = (ImageView) view.findViewById(R.id.item_thumb);

		holder.nameText = (TextView) view.findViewById(R.id.item_nameText);
		holder.nameText.setTag(holder);
		holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		holder.downloadText = (TextView) view.findViewById(R.id.download_text);

		holder.progressBar.setFocusableInTouchMode(false);

		// All four texts get the current theme's name color.
		ItemViewUtils.setNameTextViewStyle(holder.sizeText, holder.ratingText, holder.nameText, holder.label);

		view.setTag(holder);

		return view;
	}

	@Override
	protected void setContent(BaseItemModel baseItemData) {

		DownloadInfo downloadInfo = (DownloadInfo) baseItemData;

		AppListViewHolder viewHolder = (AppListViewHolder) getViewHolder();

		// The thumb is always hidden in this list.
		if (viewHolder.thumbView != null) {
			viewHolder.thumbView.setVisibility(View.GONE);
		}

		viewHolder.itemModel = downloadInfo;
		viewHolder.index = downloadInfo.appId;
		viewHolder.type = downloadInfo.versionCode;
		// The position is stored on the holder because both click handlers read it from there.
		viewHolder.position = getPosition();

		viewHolder.downloadText.setVisibility(View.GONE);
		viewHolder.sizeText.setText(AppUtil.truncateByWidth(downloadInfo.appName));
		bindData(viewHolder, downloadInfo);
		getPosition();
		setBackgroundImage(viewHolder, downloadInfo, false);
		ItemViewUtils.applyRowBackground(getView(), getPosition());
		ItemViewUtils.applyRowImage(viewHolder.iconView, getPosition());
		// The action text's listener is set on every bind and points at this item.
		viewHolder.nameText.setOnClickListener(this);
	}

	@Override
	public final void bindData(AbsViewHolder absViewHolder, BaseItemModel itemModel) {

		// The defaults are the download label and icon. State 1 and any unlisted value keep both,
		// and state 3 keeps the download icon with the retry label.
		int nameId = R.string.action_download;
		int iconId = R.drawable.ic_state_download;
		if (absViewHolder == null || itemModel == null) {
			return;
		}

		DownloadInfo info = (DownloadInfo) itemModel;
		AppListViewHolder viewHolder = (AppListViewHolder) absViewHolder;

		final int state = info.state;
		switch (state) {
			case -1:
				nameId = R.string.state_paused;
				iconId = R.drawable.ic_state_paused;
				break;
			case 0:
				nameId = R.string.action_pause;
				iconId = R.drawable.ic_state_pause;
				break;
			case 1:
				break;
			case 2:
				nameId = R.string.action_resume;
				iconId = R.drawable.ic_state_resume;
				break;
			case 3:
				nameId = R.string.action_retry;
				break;
			case 4:
				nameId = R.string.action_install;
				iconId = R.drawable.ic_state_install;
				break;
			case 5:
				// In state 5, a positive queue position shows the queued-update label; a position
				// of 0 or less offers the update action.
				if (info.position > 0) {
					nameId = R.string.state_update_queued;
					iconId = R.drawable.ic_state_update_queued;
				} else {
					nameId = R.string.action_update;
					iconId = R.drawable.ic_state_update;
				}
				break;
			case 6:
				nameId = R.string.action_open;
				iconId = R.drawable.ic_state_open;
				break;
			case 10:
				nameId = R.string.state_ordered;
				iconId = R.drawable.ic_state_ordered;
				break;
			default:
				// Unknown states are only logged, and the row still shows the defaults.
				VLog.error("errror!!!");
				break;
		}
		// The store's own package is never offered for removal
		if (context.getPackageName().equals(info.packageName) && state == 6) {
			// INVISIBLE rather than GONE keeps the row's layout in place.
			viewHolder.nameText.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.nameText.setVisibility(View.VISIBLE);
			viewHolder.nameText.setText(nameId);
			viewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, ImageUtils.getDrawable(context, iconId), null, null);
		}

		if (state == 10) {
			// Index 1 is the top compound drawable, set just above from ic_state_ordered. That
			// drawable must be an AnimationDrawable for this cast, and start() runs its frames.
			AnimationDrawable drawable = (AnimationDrawable) (viewHolder.nameText.getCompoundDrawables()[1]);
			drawable.start();
		}

		// States -1, 0 and 2 show progress: the label reads downloaded/total, for example 512 of
		// 2048 bytes, each formatted by AppUtil.formatSize. The bar takes the raw counts as max
		// and progress. All other states show the version text and total size and hide the bar.
		if (!(state == -1 || state == 2 || state == 0)) {
			// A null versionName yields an empty label.
			String downloadVerText = info.versionName == null ? "" : context.getString(R.string.download_download_label) + info.versionName;
			viewHolder.label.setText(downloadVerText);
			viewHolder.ratingText.setText(AppUtil.formatSize(info.fileSize));
			viewHolder.progressBar.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.label.setText(AppUtil.formatSize(info.progress) + "/" + AppUtil.formatSize(info.fileSize));
			viewHolder.ratingText.setText(AppUtil.getProgressText(info));
			if (viewHolder.progressBar.getVisibility() == View.INVISIBLE) {
				viewHolder.progressBar.setVisibility(View.VISIBLE);
			}
			viewHolder.progressBar.setMax(info.fileSize);
			viewHolder.progressBar.setProgress(info.progress);
		}

	}

	@Override
	public void onClick(View arg0) {

		// Uses the holder currently bound to this item, not the clicked view's tag.
		AppListViewHolder viewHolder = (AppListViewHolder) getViewHolder();
		if (viewHolder != null) {
			performDownloadAction(viewHolder.itemModel, viewHolder.position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppListViewHolder appviewHolder = (AppListViewHolder) view.getTag();
		if (appviewHolder != null) {
			DownloadInfo downloadInfo = (DownloadInfo) appviewHolder.itemModel;
			// Types 4 and 3 do not open details. Otherwise the path is built from the activity's
			// base path, the stored row position as text and the app name, and then the detail
			// page opens; context must be a BaseActivity.
			if (downloadInfo != null && downloadInfo.type != 4 && downloadInfo.type != 3) {
				downloadInfo.getCondition().setPath(((BaseActivity) context).getBasePath(), Integer.toString(appviewHolder.position), downloadInfo.appName);
				((BaseActivity) context).openDetail(downloadInfo);
			}
		}
	}
}
