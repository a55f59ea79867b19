/*
 * Wraps one inflated dialog row: a styled label that carries the click listener and tag, and a
 * divider that the last row hides. ManagerActivity builds one per dialogItems entry, so clicks
 * reach its onClick with view id R.id.dialog_item and a DialogItemText tag.
 */
package com.mellario.appstore.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;

class ManagerDialogItem
{
    TextView titleView;
    ImageView dividerView;
    View rootView;

    ManagerDialogItem(LayoutInflater inflater)
    {
        rootView = inflater.inflate(R.layout.manager_dialog_item, null);
        titleView = (TextView) rootView.findViewById(R.id.dialog_item);
        ItemViewUtils.setNameTextViewStyle(titleView);
        dividerView = (ImageView) rootView.findViewById(R.id.divider_line);
    }

    public void setVisible(int visibility)
    {
        rootView.setVisibility(visibility);
    }
    
    public void setDividerVisible(int visibility)
    {
        dividerView.setVisibility(visibility);
    }

    public void setText(String text)
    {
        // Null or empty text is ignored, leaving the layout's own label.
        if (!TextUtils.isEmpty(text))
        {
            titleView.setText(text);
        }
    }

    public void setTag(Object tag)
    {
        titleView.setTag(tag);
    }

    public void setOnClickListener(View.OnClickListener l)
    {
        titleView.setOnClickListener(l);
    }
}
