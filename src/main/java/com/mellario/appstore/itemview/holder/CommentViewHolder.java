/*
 * Caches the views of one comment row together with the CommentInfo it shows, so data and views
 * stay paired when the row is reused.
 */
package com.mellario.appstore.itemview.holder;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import com.mellario.appstore.data.entity.CommentInfo;

/**
 * 评论行。
 */
public class CommentViewHolder extends AbsViewHolder {
    public View rootView;
    public CommentInfo comment;
    public TextView userNameText;
    public TextView contentText;
    public TextView dateText;
    public TextView likeText;
    public TextView replyText;
    public RatingBar ratingBar;
}
