/*
 * Caches the icon, text and rating views of one app row, so an adapter can fill a recycled row
 * without looking its views up again; subclasses add views for particular row kinds.
 */
package com.mellario.appstore.itemview.holder;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * 应用行的视图缓存。
 */
public class AppViewHolder extends AbsViewHolder {
    public ImageView iconView;
    public ImageView thumbView;
    public ImageView tagIconView;
    public ImageView badgeView;
    public ImageView checkView;
    public ImageView maskView;
    public TextView nameText;
    public TextView sizeText;
    public TextView countText;
    public TextView priceText;
    public TextView categoryText;
    public TextView downloadText;
    public TextView versionText;
    public TextView ratingText;
    public TextView actionText;
    public RatingBar ratingBar;
}
