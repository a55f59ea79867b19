/*
 * Clickable settings row showing a title with a line of text beneath it.
 */
package com.mellario.appstore.widgets.pref;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;

public class PrefLabel extends Pref {

    private TextView titleView;

    private TextView subTextView;

    private PrefLabel(final Activity activity) {
        super(activity);
        this.type = Type.LABEL;
    }

    /**
     * id serves as the row view's id and, through setText(int), as a string resource for the
     * title. The click listener receives the row view, whose id tells labels apart.
     */
    public PrefLabel(final Activity activity, final int id, final String text, final View.OnClickListener onClickListener) {
        this(activity);
        this.view.setOnClickListener(onClickListener);
        this.view.setId(id);
        this.titleView.setText(id);
        this.subTextView.setText(text);
    }

    @Override
    public void getView() {
        this.view = this.inflater.inflate(R.layout.item_pref_label, null);
        this.titleView = (TextView) this.view.findViewById(R.id.pref_label_title);
        this.subTextView = (TextView) this.view.findViewById(R.id.pref_label_subtext);
        ItemViewUtils.setNameTextViewStyle(this.titleView);
        this.titleView.setPadding(itemPadding, 0, 0, 0);
        this.subTextView.setPadding(itemPadding, 0, 0, 0);
    }

    /**
     * Replaces only the lower text. The title stays as set at construction.
     */
    public void setSubText(final String subText) {
        this.subTextView.setText(subText);
    }

}
