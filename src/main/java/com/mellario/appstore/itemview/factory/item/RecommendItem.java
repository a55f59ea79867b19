/*
 * Builds a compact app tile with an icon, a name and a star rating that opens the app's detail
 * page when tapped. createView inflates the layout, stores an AppViewHolder in the view's tag and
 * makes the whole tile clickable. setContent fills the holder when the model is not null. onClick
 * reads the holder back from the tag, records a four-part path on the app's condition, and calls
 * BaseActivity.openDetail.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.factory.RecommendItemContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.AppViewHolder;

public class RecommendItem extends AbsListItem implements View.OnClickListener {

    public RecommendItem(Context context, AbsContent condition) {
        super(context, condition);
    }

    public void onClick(View v) {
        // The clicked view is the tile root, whose tag is the holder set in createView.
        AppViewHolder h = (AppViewHolder)v.getTag();
        DownloadInfo app = (DownloadInfo)h.itemModel;
        // The path has four parts: the activity's base path, a fixed string resource, the holder's
        // position and the app name.
        app.getCondition().setPath(((BaseActivity)context).getBasePath(),
                StoreInfo.getContext().getString(R.string.big2),
                Integer.toString(h.position), app.appName);
        ((BaseActivity)context).openDetail(app);
    }

    @Override
    protected final void bindCondition() {
        // The condition must be a RecommendItemContent, or this cast throws ClassCastException.
        itemContent = (RecommendItemContent)getCondition();
    }

    @Override
    public final void bindData(AbsViewHolder helper, BaseItemModel item) {

    }

    @Override
    protected final AbsViewHolder createViewHolder(View view) {
        return (AppViewHolder)view.getTag();
    }
    
    @Override
    protected final View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_app, null);
        AppViewHolder holder = new AppViewHolder();
        holder.iconView = (ImageView)view.findViewById(R.id.item_app_icon);
        holder.sizeText = (TextView)view.findViewById(R.id.item_app_sizetextview);
        holder.ratingBar = (RatingBar)view.findViewById(R.id.item_app_ratingbar);
        view.setTag(holder);
        view.setOnClickListener(this);

        return view;
    }

    @Override
    protected void setContent(BaseItemModel model)
    {
        // A null model leaves the tile as it was.
        if (model != null) {
            DownloadInfo app = (DownloadInfo)model;
            AppViewHolder h = (AppViewHolder)getViewHolder();
            h.itemModel = model;

            h.sizeText.setText(AppUtil.truncateByWidth(app.appName));
            // The name style is applied on every bind, not once at creation as the other rows do.
            ItemViewUtils.setNameTextViewStyle(h.sizeText);
            // expandModel must not be null here; commentStar is halved, so 7 gives 3.5 stars.
            h.ratingBar.setRating(app.expandModel.commentStar / 2f);
            setBackgroundImage(h, model, getPosition());
        }
    }
}
