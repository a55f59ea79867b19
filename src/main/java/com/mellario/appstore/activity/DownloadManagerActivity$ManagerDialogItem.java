package com.mellario.appstore.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;

/**
 * A single row of the long-press dialog, built from the more_dialog_item layout. The text, tag and
 * click listener all go on the name view, and the DialogItemText tag is read back in onClick.
 */
class DownloadManagerActivity$ManagerDialogItem {
    ImageView dividerView;

    TextView nameView;

    View view;

    DownloadManagerActivity$ManagerDialogItem(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.more_dialog_item, null);
        nameView = (TextView) view.findViewById(R.id.dialog_title);
        ItemViewUtils.setNameTextViewStyle(nameView);

        dividerView = (ImageView) view.findViewById(R.id.title_divider);
    }

    public void setVisible(int visibility) {
        view.setVisibility(visibility);
    }

    public void setDividerVisible(int visibility) {
        dividerView.setVisibility(visibility);
    }

    public void setText(String text) {
        // An empty text leaves the layout's text unchanged.
        if (!TextUtils.isEmpty(text)) {
            nameView.setText(text);
        }
    }

    public void setTag(Object tag) {
        nameView.setTag(tag);
    }

    public void setOnClickListener(android.view.View.OnClickListener listener) {
        nameView.setOnClickListener(listener);
    }
}
