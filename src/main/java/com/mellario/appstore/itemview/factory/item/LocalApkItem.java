/*
 * Builds and binds a row for a locally held package entry. createView inflates the row and stores
 * a LocalViewHolder as the view's tag. setContent then fills the holder from a DownloadInfo and
 * calls bindData for the version line, the delete action and a status text chosen from the entry's
 * state. Clicks on the manage button and on the delete text both reach onClick. onClick reads the
 * holder from the clicked view's tag and hands its DownloadInfo to the listener taken from the
 * LocalItemContent given at construction.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.adapter.OnClickItemListener;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.factory.LocalItemContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.itemview.holder.LocalViewHolder;

public final class LocalApkItem extends AbsListItem implements View.OnClickListener {

	/**
	 * The lock is static, so it serializes the listener lookup across all rows, while the listener
	 * itself belongs to each instance.
	 */
	private static final byte[] lock = new byte[0];

	private volatile OnClickItemListener listener = null;

	public LocalApkItem(Context context, AbsContent content) {
		super(context, content);
		// Content must be a LocalItemContent or the cast fails. A null content leaves the listener
		// null, so clicks then do nothing.
		if (null == listener && null != content) {
			synchronized (lock) {
				if (null == listener) {
					listener = ((LocalItemContent) content).getListener();
				}
			}
		}
	}

	@Override
	public final View createView() {
		View view = LinearLayout.inflate(context, R.layout.local_item, null);

		LocalViewHolder viewHolder = new LocalViewHolder();
		viewHolder.label = (TextView) view.findViewById(R.id.item_label);
		viewHolder.sizeText2 = (TextView) view.findViewById(R.id.item_ratingText);

		// sizeText2 serves as the status line filled in bindData; each inflated view makes it
		// visible and disabled once.
		viewHolder.sizeText2.setVisibility(View.VISIBLE);
		viewHolder.sizeText2.setEnabled(false);
		viewHolder.sizeText = (TextView) view.findViewById(R.id.item_sizeText);
		viewHolder.iconView = (ImageView) view.findViewById(R.id.item_iconView);
		viewHolder.iconView.setImageDrawable(null);

		viewHolder.nameText = (TextView) view.findViewById(R.id.item_nameText);

		viewHolder.iconView3 = (ImageView) view.findViewById(R.id.btn_manage);
		viewHolder.iconView3.setVisibility(View.VISIBLE);
		viewHolder.iconView3.setOnClickListener(this);
		// Both clickable views carry the holder as their tag, which onClick reads to find the
		// row's current DownloadInfo.
		viewHolder.iconView3.setTag(viewHolder);

		viewHolder.nameText.setOnClickListener(this);
		viewHolder.nameText.setTag(viewHolder);
		// sizeText gets the name color because setContent puts the app name in it; the other three
		// texts get the size color.
		ItemViewUtils.setNameTextViewStyle(viewHolder.sizeText);
		ItemViewUtils.setSizeTextViewStyle(viewHolder.nameText, viewHolder.sizeText2, viewHolder.label);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	protected final void setContent(BaseItemModel baseItemData) {
		DownloadInfo downloadInfo = (DownloadInfo) baseItemData;

		LocalViewHolder holder = (LocalViewHolder) getViewHolder();
		holder.itemModel = downloadInfo;
		// The manage button's image depends on whether the entry is resumable.
		if (downloadInfo.resumable) {
			holder.iconView3.setImageResource(R.drawable.add_normal);
		} else {
			holder.iconView3.setImageResource(R.drawable.add_normal2);
		}

		// The app id and version code are kept on the holder as index and type.
		holder.index = downloadInfo.appId;
		holder.type = downloadInfo.versionCode;

		holder.sizeText.setText(AppUtil.truncateByWidth(downloadInfo.appName));
		bindData(holder, downloadInfo);
		// bindData runs before the background calls. In theme 2, applyRowImage then sets the icon
		// view's image to the alternating line drawable.
		setBackgroundImage(holder, downloadInfo, getPosition());
		ItemViewUtils.applyRowBackground(getView(), getPosition());
		ItemViewUtils.applyRowImage(holder.iconView, getPosition());
	}

	@Override
	public final void onClick(View view) {
		// The tag is the LocalViewHolder set in createView, read here as an AppViewHolder. Nothing
		// happens without a model or a listener.
		AppViewHolder appviewHolder = (AppViewHolder) view.getTag();
		if (appviewHolder != null) {
			DownloadInfo downloadInfo = (DownloadInfo) appviewHolder.itemModel;
			if (downloadInfo != null && listener != null) {
				this.listener.onClickItem(view, downloadInfo);
			}
		}

	}

	@Override
	protected final void bindCondition() {
		itemContent = (LocalItemContent) getCondition();
	}

	@Override
	protected final void validate() {
		// Rejects binding without item data before any view is touched.
		if (getItemData() == null) {
			throw new IllegalArgumentException("参数错误!");
		}
	}

	@Override
	protected final AbsViewHolder createViewHolder(View view) {
		return (LocalViewHolder) view.getTag();
	}

	@Override
	public final void bindData(AbsViewHolder absViewHolder, BaseItemModel itemModel) {

		DownloadInfo info = (DownloadInfo) itemModel;
		LocalViewHolder localViewHolder = (LocalViewHolder) absViewHolder;

		// The action text is always the delete label in grey, with the delete selector drawn above
		// it.
		localViewHolder.nameText.setTextColor(0xff6a6a6a);
		localViewHolder.nameText.setText(R.string.localDelLabel);
		localViewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.del_btn_selector), null, null);
		localViewHolder.label.setText(context.getString(R.string.download_download_label) + info.versionName);

		// State 6 shows the installed text and state 1 a grey, struck-through update label; any
		// other state shows the orange install label.
		if (info.getState() == 6) { // 显示 已安装 状态
			localViewHolder.sizeText2.setTextColor(0xff6a6a6a);
			localViewHolder.sizeText2.setText(R.string.detail_installed_label);
		} else if (info.getState() == 1) { // 显示 可更新 状态
			SpannableString sp = new SpannableString(context.getResources().getString(R.string.update));
			// The grey comes from a span rather than setTextColor, so the view's own text color
			// stays whatever an earlier bind set.
			sp.setSpan(new ForegroundColorSpan(0xff6a6a6a), 0, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			sp.setSpan(new StrikethroughSpan(), 0, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			localViewHolder.sizeText2.setText(sp);
		} else { // 显示 可安装 状态
			localViewHolder.sizeText2.setTextColor(0xfff0820c);
			localViewHolder.sizeText2.setText(R.string.download_install_label);
		}

	}
}
