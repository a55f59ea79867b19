/*
 * Shows a single app row with an optional heading above it, a star rating, the file size and an
 * action button. createView builds one AppViewHolder, and setContent fills it from a DownloadInfo
 * and the heading text of the DoubleContent. The row's root layout and its button both pass taps
 * to the inherited click handler. performDownloadAction does nothing while a download is running.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.factory.DoubleContent;
import com.mellario.appstore.itemview.holder.AppViewHolder;

public class DoubleAppItem extends AppListItem {

	public DoubleAppItem(Context context, AbsContent content) {
		super(context, content);
	}
	
	@Override
	protected final View createView() {
		View dbView = LinearLayout.inflate(context,
				R.layout.app_doublelist, null);
		AppViewHolder holder = new AppViewHolder();
		
		holder.downloadText = (TextView) dbView
				.findViewById(R.id.tvDownTop);
		holder.ratingBar = (RatingBar) dbView
				.findViewById(R.id.tvApp_rating_bar);
		holder.ratingText = (TextView) dbView
				.findViewById(R.id.tvApp_rating_text);
		holder.sizeText = (TextView) dbView
				.findViewById(R.id.tvApp_size_text);
		holder.iconView = (ImageView) dbView
				.findViewById(R.id.ivAppIcon);
		holder.nameText = (TextView) dbView
				.findViewById(R.id.tvApp_name_text);
		holder.nameText.setTag(holder);
		ItemViewUtils.setNameTextViewStyle(holder.sizeText);
		ItemViewUtils.setSizeTextViewStyle(holder.ratingText);
		ItemViewUtils.setSizeTextViewStyle(holder.nameText);
		ItemViewUtils.setNameTextViewStyle(holder.downloadText);
		dbView.setTag(holder);
		return dbView;
	}

	@Override
	protected void setContent(BaseItemModel item) {
		String topTitle = ((DoubleContent) this.itemContent).getHeadText();
		final AppViewHolder tmpHolder = (AppViewHolder) this.getViewHolder();
		// Without a heading text, the heading view is hidden.
		if (!TextUtils.isEmpty(topTitle)) {
			tmpHolder.downloadText.setText(topTitle);
			tmpHolder.downloadText.setVisibility(View.VISIBLE);
		} else {
			tmpHolder.downloadText.setVisibility(View.GONE);
		}
		
		DownloadInfo entity = (DownloadInfo) item;
		tmpHolder.itemModel = entity;
		tmpHolder.index = entity.appId;
		tmpHolder.type = entity.versionCode;
		// This is a plain row index, unlike the doubled index of the two-cell rows.
		tmpHolder.position = this.itemContent.getPosition();
		tmpHolder.sizeText.setText(AppUtil.truncateByWidth(entity.appName));
		// commentStar is halved without rounding, so 7 gives 3.5 stars; without an expandModel the
		// bar keeps its earlier value.
		if (entity.expandModel != null) {
			tmpHolder.ratingBar.setRating(entity.expandModel.commentStar / 2.0f);
		}
		tmpHolder.ratingText.setText(AppUtil.formatSize(entity.fileSize));
		bindData(tmpHolder, entity);
		
		LinearLayout rootView = (LinearLayout) this.getView().findViewById(R.id.lay_appRootView);
		this.itemContent.getPosition();
		setBackgroundImage(tmpHolder, entity, false);
		ItemViewUtils.applyRowBackground(rootView, this.itemContent.getPosition());
		ItemViewUtils.applyRowImage(tmpHolder.iconView,this.itemContent.getPosition());
		tmpHolder.nameText.setOnClickListener(this);
		rootView.setOnClickListener(this);
		// The root layout carries the holder so a tap anywhere in it reaches the app, and the
		// outer item view is set non-clickable, which leaves taps to the root layout and the
		// button.
		rootView.setTag(tmpHolder);
		this.getView().setClickable(false);
	}
	
	@Override
    protected final void performDownloadAction(BaseItemModel item,
            int holderIndex) {
        DownloadInfo dInfo = (DownloadInfo) item;
        // no action while the download is running
        if (dInfo.state == -1) {
            return;
        }
        // Every other state goes to the inherited action.
        super.performDownloadAction(dInfo, holderIndex);
    }
}
