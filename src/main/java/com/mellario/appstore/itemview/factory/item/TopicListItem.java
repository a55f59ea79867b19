/*
 * Builds a topic row. It inflates the node layout and keeps the icon, title and subtitle views in
 * an AppViewHolder stored as the view's tag, with the title in sizeText and the subtitle in
 * countText.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.holder.AppViewHolder;

public class TopicListItem extends NodeListItem implements View.OnClickListener {

    public TopicListItem(Context context, AbsContent itemContent) {
        super(context, itemContent);

        // Every topic row asks for a divider below it.
        this.hasDivider = true;
    }

    @Override
    protected final View createView() {
        View view = LinearLayout.inflate(context, R.layout.recommend_app_and_node_row, null);
        AppViewHolder holder = new AppViewHolder();
        holder.iconView = (ImageView) view.findViewById(R.id.node_image);
        holder.sizeText = (TextView) view.findViewById(R.id.node_title);
        holder.countText = (TextView) view.findViewById(R.id.node_sub_title);
        ItemViewUtils.setNameTextViewStyle(holder.sizeText);
        ItemViewUtils.setSizeTextViewStyle(holder.countText);
        // The holder is stored as the tag so that a recycled view can hand back its looked-up
        // children without calling findViewById again.
        view.setTag(holder);

        return view;
    }

}
