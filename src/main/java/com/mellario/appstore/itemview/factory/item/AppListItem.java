/*
 * Renders one row of an app list and handles its taps. createView inflates the row and stores an
 * AppViewHolder as the tag of both the root and the name label; setContent fills in name, size,
 * version or rating, recommend text, icon and row styling, then registers this item as click
 * listener on both views. onClick reads the holder back from the tapped view's tag, so a tap on
 * the label runs the download action, while a tap on the row passes the entry to
 * BriefLauncher.launch.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.CheckUpdateAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.AppViewHolder;

/**
 *UI 应用列表元素处理类
 */
public class AppListItem extends AbsListItem implements View.OnClickListener {
	public AppListItem(Context context, AbsContent condition) {
		super(context, condition);
	}
	
	@Override
	protected final AbsViewHolder createViewHolder(View view){
	    return (AppViewHolder)view.getTag();
	}
	
	@Override
	protected View createView() {
		
	    View mRootView = LinearLayout.inflate(
				context, R.layout.items_app_list, null);

		AppViewHolder viewHolder = new AppViewHolder();
		viewHolder.ratingBar = (RatingBar) mRootView.findViewById(R.id.rating_bar);
		viewHolder.categoryText = (TextView)mRootView.findViewById(R.id.category);
		viewHolder.ratingText = (TextView) mRootView.findViewById(R.id.rating);
		viewHolder.versionText = (TextView) mRootView.findViewById(R.id.versionName);
		viewHolder.sizeText = (TextView) mRootView.findViewById(R.id.size);
		viewHolder.iconView = (ImageView) mRootView.findViewById(R.id.thumb);
		viewHolder.thumbView = (ImageView) mRootView.findViewById(R.id.image_thumb);
		viewHolder.badgeView = (ImageView) mRootView.findViewById(R.id.image_badge);
		viewHolder.nameText = (TextView) mRootView.findViewById(R.id.text_name);
		// Tagging the label as well as the root lets onClick recover the holder from whichever
		// view was tapped.
		viewHolder.nameText.setTag(viewHolder);
		viewHolder.countText = (TextView) mRootView.findViewById(R.id.recommend);
		
		// In this layout sizeText holds the app name and nameText the action label, hence the
		// crossed style calls.
		ItemViewUtils.setNameTextViewStyle(viewHolder.sizeText);
		ItemViewUtils.setSizeTextViewStyle(viewHolder.ratingText);
		ItemViewUtils.setSizeTextViewStyle(viewHolder.nameText);
		
		mRootView.setTag(viewHolder);
		return mRootView;
	}
	
	@Override
	protected void setContent(BaseItemModel data) {
	    DownloadInfo d = (DownloadInfo) data;
	    AppViewHolder holder = (AppViewHolder)getViewHolder();
        if(holder==null){
            return;
        }
        
        if (holder.thumbView != null) {
            holder.thumbView.setVisibility(View.GONE);
        }
        
        if (holder.badgeView != null) {
            holder.badgeView.setVisibility(View.GONE);
        }
        
        // index and type hold appId and versionCode here; position is read again in onClick to
        // build the path.
        holder.itemModel = d;
        holder.index = d.appId;
        holder.type = d.versionCode;
        holder.position = itemContent.getPosition();
        holder.sizeText.setText(AppUtil.truncateByWidth(d.appName));
        // Starts with the formatted file size; it is extended below when position is positive.
        StringBuilder builder = new StringBuilder(String.valueOf(AppUtil.formatSize(d.fileSize)));
        SpannableString content = new SpannableString(builder);
        
        if(d.position > 0){
            // With a partial position the text becomes file size, a space, then position; if the
            // first part is 5 characters, the strikethrough covers 0 to 5 and the colour span
            // covers 6 to the end.
            int index = builder.length();
            builder.append(" ").append(AppUtil.formatSize(d.position));
            content = new SpannableString(builder);
            content.setSpan(new StrikethroughSpan(), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new ForegroundColorSpan(-13917185), 
                    index + 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Builds old-new version text; when both versionName values match, version codes are
            // appended, e.g. old 2.1 code 21 and new 2.1 code 22 give 2.1(21)- followed by 2.1(22)
            // wrapped in #2BA3FF. The old entry is sought among installed apps first, then in the
            // update-check list; with neither, only the new name appears.
            StringBuilder versionBuilder = new StringBuilder(d.versionName);
            StringBuilder mVersionName = new StringBuilder("");
            DownloadInfo oldDownloadInfo = InstalledAppList.getInstance().getDownloadInfo(d.packageName);
            if(oldDownloadInfo == null){
                oldDownloadInfo = CheckUpdateAppList.getInstance().findByPackage(d.packageName);
            }
            
            if(oldDownloadInfo != null){
                VLog.debug("ViewItem", "updateApplist::oldVersion="+oldDownloadInfo.versionName+", newVersion="+d.versionName);
                mVersionName.append(oldDownloadInfo.versionName);
                if(d.versionName.equals(oldDownloadInfo.versionName)){
                    versionBuilder.append("(" + d.versionCode + ")");
                    mVersionName.append("(" + oldDownloadInfo.versionCode + ")");
                }
                mVersionName.append("-").append(AppUtil.wrapWithColor("#2BA3FF", versionBuilder.toString()));
            }else{
                mVersionName = versionBuilder;
            }
            
            holder.categoryText.setText(AppUtil.fromHtmlText(mVersionName.toString()));
            holder.categoryText.setVisibility(View.VISIBLE);
            holder.ratingBar.setVisibility(View.INVISIBLE);
            // The size comparison is shown only for state 5; the rating bar is hidden in this
            // branch.
            if(d.state == 5){
              holder.versionText.setText(content);
              holder.versionText.setVisibility(View.VISIBLE);
            }else{
                holder.versionText.setVisibility(View.INVISIBLE);
            }
            holder.ratingText.setVisibility(View.INVISIBLE);
        } else{
            // commentStar is halved for the bar, so 7 shows 3.5 stars; without expandModel, the
            // rating bar and category keep their previous visibility.
            if(d.expandModel!=null){
                holder.ratingBar.setRating(d.expandModel.commentStar/2.0f);
                holder.ratingBar.setVisibility(View.VISIBLE);
                holder.categoryText.setVisibility(View.INVISIBLE);
            }
            holder.ratingText.setText(content);
            holder.ratingText.setVisibility(View.VISIBLE);
            holder.versionText.setVisibility(View.INVISIBLE);
        }
        
        // The state label and icon come from AbsListItem.bindData before the icon background is
        // set.
        bindData(holder, d);
        if (holder.countText != null) {
            // The recommend line shows only when the content enables it and the entry has
            // non-empty text.
            if ((itemContent.isShowRecommend()) && (!TextUtils.isEmpty(d.getRecommend()))) {
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(d.getRecommend());
            } else {
                holder.countText.setVisibility(View.GONE);
            }
        }
        itemContent.getPosition();
        
        setBackgroundImage(holder, d, false);
        
        // Row background and icon styling are chosen from the row position.
        ItemViewUtils.applyRowBackground(getView(), itemContent.getPosition());
        ItemViewUtils.applyRowImage(holder.iconView, itemContent.getPosition());
        
        holder.nameText.setOnClickListener(this);
        getView().setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		AppViewHolder holder = (AppViewHolder) v.getTag();
		if (holder == null) {
			return;
		}
		DownloadInfo data = (DownloadInfo)holder.itemModel;
		if (data == null) {
			return;
		}
		
        if (v instanceof TextView) {
			this.performDownloadAction(holder.itemModel,
			        holder.position);
		} else {
			data.getCondition().setPath(((BaseActivity)context).getBasePath(), Integer.toString(holder.position), data.appName);
            BriefLauncher.launch(context, data);
		}
	}
	
	@Override
	protected void performDownloadAction(BaseItemModel data, int position) {
		// Taps are ignored while state is -1.
		if (((DownloadInfo) data).state != -1) {
			super.performDownloadAction(data, position);
		}
	}
	
}
