/*
 * Builds and fills the rows of a one-column app list. Each row is made in code as a RelativeLayout
 * holding an icon, a name, a rating bar, a size label, a download button and a recommendation
 * text. A SingleItemHolder is kept as the row's tag, so a recycled row is only refilled with the
 * next item's data. Decoration bitmaps come from the shared ListInfoHolder, which must hold an
 * IListInfo before the first row is built. A tap on the download button passes the item bound to
 * that button to EventCommiter.
 */
package com.mellario.appstore.plugin.welcomeui.client.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renralix.share.inteface.appside.params.IListInfo;
import com.renralix.share.inteface.appside.params.IListItemInfo;
import com.mellario.appstore.adapter.AbsAdapter;
import com.mellario.appstore.plugin.welcomeui.client.ui.EventCommiter;
import com.mellario.appstore.plugin.welcomeui.client.ui.holders.SingleItemHolder;
import com.mellario.appstore.plugin.welcomeui.client.ui.tools.ListInfoHolder;
import com.mellario.appstore.plugin.welcomeui.client.ui.tools.PixValue;
import com.mellario.appstore.plugin.welcomeui.client.ui.tools.UIUtils;
import com.mellario.appstore.plugin.welcomeui.client.ui.widgets.OwnRatingBar;

import java.util.List;

public class WelcomeAdapterSingle extends AbsAdapter {

	// ==============================================================================================//
	// Instance Variables
	// ==============================================================================================//

	private List<IListItemInfo> listInfo = null;

	/**
	 * Used to build every view, and passed to UIUtils, which casts it to Activity.
	 */
	private Context context = null;

	// ==============================================================================================//
	// Public Methods
	// ==============================================================================================//

	public WelcomeAdapterSingle(Context context) {
		// The context must be an Activity, because UIUtils casts it to Activity when it builds the
		// drawables.
		this.context = context;
	}

	/**
	 * @return the listInfo
	 */
	private List<IListItemInfo> getListInfo() {
		return listInfo;
	}

	/**
	 * @param listInfo the listInfo to set
	 */
	public void setListInfo(List<IListItemInfo> listInfo) {
		// The list is stored by reference, not copied, and getCount and getView read it on every
		// call.
		this.listInfo = listInfo;
	}

	/**
	 * @return the context
	 */
	private Context getContext() {
		return context;
	}

	/**
	 * @param context the context to set
	 */
	private void setContext(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows.
		return getListInfo() != null ? getListInfo().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through getItem or getItemId; getView reads listInfo directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A missing list or a position past the end returns null instead of a row.
		if (null == listInfo || listInfo.size() <= position) {
			return null;
		}
		IListItemInfo itemInfo = listInfo.get(position);

		// createView if null
		if (convertView == null) {

			// A new holder and view tree are built only when there is no recycled view to reuse.
			SingleItemHolder holder = new SingleItemHolder();

			// 根布局相对布局
			RelativeLayout root = new RelativeLayout(getContext());
			// Assigning the new root to convertView lets the shared binding code below work on new
			// and recycled rows alike.
			convertView = root;
			// 布局边距
			root
					.setPadding(
							PixValue.toPixels(8),
							0,
							PixValue.toPixels(8),
							PixValue.toPixels(5));

			// ///////////////////////////////////////////////////////////////////////
			// Icon
			// ///////////////////////////////////////////////////////////////////////

			// 增加图标
			// 创建
			ImageView imgIcon = new ImageView(getContext());
			// 布局参数
			RelativeLayout.LayoutParams ivIcon_params
					= new RelativeLayout.LayoutParams(
							PixValue.toPixels(48),// 头像的宽度为48
							PixValue.toPixels(48));// 头像的高度为48
			// 靠上居左
			ivIcon_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			// -1 is RelativeLayout.TRUE, which turns on these parent-alignment rules.
			ivIcon_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			// 图标上边距
			ivIcon_params.topMargin = PixValue.toPixels(8);
			// The id set on the icon is what the RIGHT_OF rules of the name and rating views point
			// to, so it must stay unique among the row's children.
			imgIcon.setLayoutParams(ivIcon_params);
			// 设置ID
			imgIcon.setId(2147422228);
			// 获取圆角头像选择器
			StateListDrawable stld_corner = UIUtils.createBitmapStateDrawable(getContext(),
					ListInfoHolder.getInstance().getListInfo().getCornerNormalBmp(),
					ListInfoHolder.getInstance().getListInfo().getCornerPressedBmp());
			// 设置圆角头像
			if (stld_corner != null) {
				// The selector is null when the context is null, and then the icon gets no corner
				// image.
				imgIcon.setImageDrawable(stld_corner);
			}
			// The icon takes the row's pressed state, so the corner selector switches to its
			// pressed bitmap while the whole row is pressed.
			imgIcon.setDuplicateParentStateEnabled(true);
			// 添加图标
			holder.setImgIcon(imgIcon);
			root.addView(imgIcon);

			// ///////////////////////////////////////////////////////////////////////
			// AppName
			//////////////////////////////////////////////////////////////////////
			// 添加应用名字
			TextView tvName = new TextView(getContext());
			// 布局参数
			RelativeLayout.LayoutParams tvName_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, // width
					RelativeLayout.LayoutParams.WRAP_CONTENT);// height
			// 图标右方
			tvName_params.addRule(RelativeLayout.RIGHT_OF, 2147422228);
			// 下载按钮左方
			tvName_params.addRule(RelativeLayout.LEFT_OF, 2147422232);
			// name距离顶部5像素
			tvName_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);// 靠上边距
			// The name sits between the icon and the download button. The button's id is used here
			// before the button is added, and RelativeLayout resolves the ids when it lays out the
			// row.
			tvName_params.leftMargin = PixValue.toPixels(8);
			tvName_params.topMargin = PixValue.toPixels(5);
			tvName.setSingleLine(true);
			// Together with setSingleLine, a long name stays on one line and ends in an ellipsis.
			tvName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			// 设置字体颜色
			tvName.setTextColor(0xff000000);
			tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// 根据字体大小和方向布局
			tvName.setLayoutParams(tvName_params);
			// 设置ID
			tvName.setId(2147422229);
			holder.setAppName(tvName);
			// 添加名称
			root.addView(tvName);

			// ///////////////////////////////////////////////////////////////////////
			// Level
			// ///////////////////////////////////////////////////////////////////////
			// 增加级别
			OwnRatingBar levelRating = new OwnRatingBar(getContext());
			// 布局参数
			RelativeLayout.LayoutParams ll_params =
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
			// 图标右方
			ll_params.addRule(RelativeLayout.RIGHT_OF, 2147422228);
			// 应用名字左放
			ll_params.addRule(RelativeLayout.ALIGN_LEFT, 2147422229);
			// 应用名字下面
			ll_params.addRule(RelativeLayout.BELOW, 2147422229);
			// 与应用名字的上边距
			ll_params.topMargin = PixValue.toPixels(6);
			levelRating.setLayoutParams(ll_params);
			levelRating.setStarSize(5);
			// This starting level is replaced for every item when the binding code calls
			// holder.setLevel.
			levelRating.setLevel(5);
			levelRating.setStepSize(1);

			// 设置背景图片
			levelRating.setFullBmp(ListInfoHolder.getInstance().getListInfo().getRatingBarFullBmp());
			levelRating.setZeroBmp(ListInfoHolder.getInstance().getListInfo().getRatingBarZeroBmp());
			levelRating.setHalfBmp(ListInfoHolder.getInstance().getListInfo().getRatingBarHalfBmp());
			// 设置ID
			levelRating.setId(2147422230);
			holder.setAppLevel(levelRating);
			// 添加级别图标
			root.addView(levelRating);

			// ///////////////////////////////////////////////////////////////////////
			// Size
			// ///////////////////////////////////////////////////////////////////////

			// 增加应用大小
			TextView tvSize = new TextView(getContext());
			// 布局参数
			RelativeLayout.LayoutParams tvSize_params =
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
			// 级别右方
			tvSize_params.addRule(RelativeLayout.RIGHT_OF, 2147422230);
			// 平行级别
			tvSize_params.addRule(RelativeLayout.ALIGN_BOTTOM, 2147422230);
			// 大小左边距
			tvSize_params.leftMargin = PixValue.toPixels(8);
			// The size label is aligned to the bottom of the rating bar, and bottom gravity keeps
			// its text on that edge.
			tvSize.setGravity(Gravity.BOTTOM);
			// 设置大小
			tvSize.setTextSize(
					TypedValue.COMPLEX_UNIT_SP,
					12);
			tvSize.setTextColor(
					0xffb2b2b2);
			tvSize.setLayoutParams(tvSize_params);
			// 设置ID
			tvSize.setId(2147422231);
			holder.setTxtSize(tvSize);
			// 添加大小
			root.addView(tvSize);

			// ///////////////////////////////////////////////////////////////////////
			// DownloadButton
			// ///////////////////////////////////////////////////////////////////////

			// 下载按钮
			TextView downloadButton = new TextView(getContext());
			// 布局参数
			RelativeLayout.LayoutParams tvDown_params =
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
			// 靠右方
			tvDown_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			// 靠上方
			tvDown_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);// 靠上边距
			// 下载按钮上边距
			tvDown_params.topMargin = PixValue.toPixels(8);
			downloadButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			// 设置字体颜色
			downloadButton.setTextColor(0xffa6a5a6);
			downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					12);
			// 根据字体大小和方向布局
			downloadButton.setLayoutParams(tvDown_params);
			// 设置ID
			downloadButton.setId(2147422232);
			// Being clickable, the button handles its own taps apart from the row.
			downloadButton.setClickable(true);
			downloadButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != v) {
						// The tag is set by setTxtDownItemData during binding, so a recycled row
						// sends the item it currently shows, not the one it was built for.
						IListItemInfo data = (IListItemInfo) v.getTag();
						EventCommiter.getInstance().commitDownloadApk(data);
					}
				}
			});
			// 设置图标
			IListInfo cloneListInfo = ListInfoHolder.getInstance().getListInfo();
			// This read is null-checked; the reads of ListInfoHolder above and below are not.
			if (cloneListInfo != null) {
				Bitmap normalbg = cloneListInfo.getDownNormalBmp();
				Bitmap pressedbg = cloneListInfo.getDownPressBmp();
				// The state drawable goes in the top slot, so the download image is drawn above
				// the button text.
				downloadButton.setCompoundDrawablesWithIntrinsicBounds(
						null,
						UIUtils.createBitmapStateDrawable(getContext(), normalbg, pressedbg),
						null, null);
			}
			// 下载按钮
			holder.setTxtDownButton(downloadButton);
			root.addView(downloadButton);

			// ///////////////////////////////////////////////////////////////////////
			// Recomm
			// ///////////////////////////////////////////////////////////////////////

			// 推荐语
			TextView tvRecomm = new TextView(getContext());
			// 布局参数
			RelativeLayout.LayoutParams tvRecomm_params =
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
			// 平行名字
			tvRecomm_params.addRule(RelativeLayout.ALIGN_LEFT, 2147422229);
			tvRecomm_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			// The text spans from below the download button to the row's bottom edge and lines up
			// with the name on the left.
			tvRecomm_params.addRule(RelativeLayout.BELOW, 2147422232);
			tvRecomm_params.bottomMargin = PixValue.toPixels(5);

			// 设置推荐语的背景图片
			Bitmap recommbg = ListInfoHolder.getInstance().getListInfo().getRecommBGBmp();
			tvRecomm.setBackgroundDrawable(UIUtils.createNinePatchDrawable(getContext(),
					recommbg));
			tvRecomm.setPadding(
					PixValue.toPixels(5),
					PixValue.toPixels(8),
					PixValue.toPixels(5),
					PixValue.toPixels(5));
			tvRecomm.setLayoutParams(tvRecomm_params);
			// 设置ID
			tvRecomm.setId(2147422233);
			// setSingleLine(false) comes before setMaxLines, which it would reset, so the two-line
			// limit and END ellipsis apply.
			tvRecomm.setSingleLine(false);
			// Long recommendation text is cut to two lines that end in an ellipsis.
			tvRecomm.setMaxLines(2);
			tvRecomm.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			// 设置字体颜色
			tvRecomm.setTextColor(0xff000000);
			// 设置字体大小
			tvRecomm.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					14);
			holder.setTxtRecomm(tvRecomm);
			// 添加推荐语
			root.addView(tvRecomm);

			// 设置holder
			root.setTag(holder);

			getContext();
			// 设置背景绘制
			root.setBackgroundDrawable(UIUtils.createDefaultColorStateDrawable());
		}

		// A new row and a recycled one both carry their holder in the tag. A recycled view without
		// one gets a null holder and takes the else branch.
		SingleItemHolder holder = (SingleItemHolder) convertView.getTag();

		// 进行数据的fill
		if (holder != null) {
			// Holder外部变量
			holder.setItemInfo(itemInfo);
			// The holder setters skip a null bitmap or name, so a recycled row keeps the previous
			// item's icon or name when the new item has none.
			holder.setIconImg(itemInfo.getAppIcon());
			holder.setName(itemInfo.getAppName());
			holder.setLevel(itemInfo.getAppLevel());
			// For example, 2048 bytes format as "2.00K" and 1500 bytes as "1.46K".
			holder.setSize(UIUtils.formatFileSize(itemInfo.getAppSize()));

			holder.setTxtDown("下载 ");// 下载标示;
			// The item is stored in the button's tag for the click listener; a null item leaves
			// the old tag in place.
			holder.setTxtDownItemData(itemInfo);
			// An empty recommendation hides the text view (GONE) and removes its space from the
			// row.
			holder.setRecomm(itemInfo.getAppRecommString());

		} else {
			// 生成失败
			convertView = null;
		}
		// This is null when the tag held no holder.
		return convertView;
	}

	/**
	 * 释放列表数据
	 */
	@Override
	public final void release() {
		// After release, getCount returns 0 and getView returns null until a new list is set.
		listInfo = null;
	}
}
