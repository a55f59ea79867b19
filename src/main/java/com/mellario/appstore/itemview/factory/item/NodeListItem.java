/*
 * Builds a list row for a NodeModel and opens that node when the row is tapped. createView
 * inflates the layout and keeps an AppViewHolder in the view's tag; setContent puts the node name
 * in the holder, shows the title only when it is not empty, hides the thumbnail and attaches the
 * click listener to the whole row. onClick records a path on the node's condition from the
 * activity's base path, the row position and the node name, then starts the intent built by
 * IntentUtils.categoryIntent.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.util.IntentUtils;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.NodeModel;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.AppViewHolder;

public class NodeListItem extends AbsListItem implements View.OnClickListener {

    /**
     * Passed to setBackgroundImage; it is false in this class, and subclasses can set it because
     * it is protected.
     */
    protected boolean hasDivider = false;

    public NodeListItem(Context context, AbsContent condition) {
        super(context, condition);
    }

    public void onClick(View v) {
        // The holder comes from this item, not from the clicked view's tag, so the click acts on
        // the model this item last bound.
        AppViewHolder h = (AppViewHolder)getViewHolder();
        NodeModel item = (NodeModel)h.itemModel;
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        item.getCondition().setPath(((BaseActivity)context).getBasePath(),
               Integer.toString(h.position), item.nodeName);
        Intent intent = IntentUtils.categoryIntent(context, h.itemModel);
        context.startActivity(intent);
    }

    @Override
    public final void bindData(AbsViewHolder helper, BaseItemModel item) {

    }

    @Override
    protected final AbsViewHolder createViewHolder(View view) {
        return (AppViewHolder)view.getTag();
    }
    
    @Override
    protected View createView() {
        View view = LinearLayout.inflate(context, R.layout.app2layout, null);
        AppViewHolder holder = new AppViewHolder();
        holder.iconView = (ImageView)view.findViewById(R.id.application_item_imgview);
        holder.sizeText = (TextView)view.findViewById(R.id.application_name);
        holder.countText = (TextView)view.findViewById(R.id.application_size);
        ItemViewUtils.setNameTextViewStyle(holder.sizeText);
        ItemViewUtils.setSizeTextViewStyle(holder.countText);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void setContent(BaseItemModel model)
    {
        NodeModel item = (NodeModel)model;
        AppViewHolder h = (AppViewHolder)getViewHolder();
        h.itemModel = item;
        // The position comes from the content object, not from getPosition().
        h.position = itemContent.getPosition();

        h.sizeText.setText(item.nodeName);
        // If the title is empty, countText's visibility and text are left as they were.
        if (h.countText != null && !TextUtils.isEmpty(item.title)) {
            h.countText.setVisibility(View.VISIBLE);
            h.countText.setText(item.title);
        }

        // createView here never assigns thumbView, so this check keeps the call from failing on
        // null.
        if (h.thumbView != null) {
            h.thumbView.setVisibility(View.GONE);
        }

        getPosition();
        this.setBackgroundImage(h, item, hasDivider);

        ItemViewUtils.applyRowBackground(getView(), getPosition());
        ItemViewUtils.applyRowImage(h.iconView, getPosition());

        // The listener is attached on every bind; setting it again only replaces the same
        // listener.
        getView().setOnClickListener(this);
    }
}
