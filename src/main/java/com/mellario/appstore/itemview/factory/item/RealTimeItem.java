/*
 * Builds a ranking row for a DownloadInfo that shows the name, star rating, rank change and file
 * size. createView inflates the layout and keeps a RealTimeViewHolder in the view's tag and also
 * on the action label. setContent fills the holder and picks an up or down icon and color from the
 * sign of extraCount. onClick reads the holder from the clicked view: a TextView runs the download
 * action, and any other view records a path and launches the app through BriefLauncher.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.RealTimeViewHolder;

/**
 * 排行item
 */
public class RealTimeItem extends AbsListItem implements View.OnClickListener {

    public RealTimeItem(Context context, AbsContent condition) {
        super(context, condition);
    }

    public void onClick(View view) {
        // The click relies on the holder tag set in createView; a view without it does nothing.
        RealTimeViewHolder h = (RealTimeViewHolder)view.getTag();
        if (h != null) {
            DownloadInfo item = (DownloadInfo)h.itemModel;
            if (item != null) {
                // The action label is a TextView, so a tap on it starts a download instead of
                // opening the app.
                if (view instanceof TextView) {
                    performDownloadAction(h.itemModel, h.position);
                } else {
                    // The context must be a BaseActivity; the path is the base path, the row
                    // position and the app name.
                    item.getCondition().setPath(((BaseActivity)context).getBasePath(),
                            Integer.toString(h.position), item.appName);
                    BriefLauncher.launch(context, item);
                }
            }
        }
    }

    @Override
    protected final AbsViewHolder createViewHolder(View view) {
        return (RealTimeViewHolder)view.getTag();
    }

    @Override
    public final View createView() {
        View view = LinearLayout.inflate(context, R.layout.generallylistview, null);
        RealTimeViewHolder holder = new RealTimeViewHolder();
        holder.ratingBar = (RatingBar)view.findViewById(R.id.application_ratingbar);
        holder.sizeText = (TextView)view.findViewById(R.id.application_name);
        holder.iconView = (ImageView)view.findViewById(R.id.application_item_imgview);
        holder.timeText = (TextView)view.findViewById(R.id.application_runks_text);
        holder.statusIcon = (ImageView)view.findViewById(R.id.application_runks_img);
        holder.nameText = (TextView)view.findViewById(R.id.item_nameText);
        holder.ratingText =(TextView)view.findViewById(R.id.wallpaper_mode_title);
        holder.nameText.setOnClickListener(this);
        holder.nameText.setTag(holder);
        ItemViewUtils.setNameTextViewStyle(holder.sizeText);
        ItemViewUtils.setSizeTextViewStyle(holder.ratingText);
        ItemViewUtils.setSizeTextViewStyle(holder.nameText);
        view.setTag(holder);
        return view;
    }
    
    @Override
    protected void setContent(BaseItemModel model)
    {
        DownloadInfo app = (DownloadInfo)model;
        RealTimeViewHolder holder = (RealTimeViewHolder)getViewHolder();
        holder.itemModel = app;
        // index holds the app id and type holds the version code.
        holder.index = app.appId;
        holder.type = app.versionCode;

        holder.sizeText.setText(AppUtil.truncateByWidth(app.appName));
        Integer number =app.extraCount;
        // The rating is set only when expandModel exists; commentStar is halved, so 8 gives 4.0
        // stars.
        if (app.expandModel != null)
            holder.ratingBar.setRating(app.expandModel.commentStar / 2f);
        // Only a positive extraCount counts as up; zero takes the down branch and shows 0.
        if (app.extraCount > 0) {            
            holder.statusIcon.setBackgroundResource(R.drawable.icon_status_up);
            holder.timeText.setTextColor(ItemViewUtils.getColor(R.color.runks_text_icon_status_up));
       } else {
            holder.statusIcon.setBackgroundResource(R.drawable.icon_status_down);
            // The down branch shows the size of the change, so an extraCount of -3 is displayed as
            // 3.
            number=0-app.extraCount;
            holder.timeText.setTextColor(ItemViewUtils.getColor(R.color.runks_text_icon_status_down));
        }

        holder.timeText.setText(Integer.toString(number));
        holder.ratingText.setText(AppUtil.formatSize(app.fileSize));

        bindData(holder, app);
        this.setBackgroundImage(holder, model, getPosition());

        ItemViewUtils.applyRowBackground(getView(), getPosition());
        ItemViewUtils.applyRowImage(holder.iconView, getPosition());
    }
}
