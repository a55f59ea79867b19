/*
 * Section heading row: a title label that sets no key or value.
 */
package com.mellario.appstore.activity.setting;

import android.app.Activity;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;

public class PrefTitle extends Pref {

    public PrefTitle(Activity activity, String title) {
        super(activity, title);
        type = Type.TITLE;
    }

    @Override
    public void getView() {
        itemView = this.inflater.inflate(R.layout.item_pref_title, null);
        TextView titleView = (TextView) itemView.findViewById(R.id.pref_title);
        titleView.setText(title);
        // Indents the title a third as far as the other rows; for example, a padding of 30 gives
        // 10.
        titleView.setPadding(padding / 3, 0, 0, 0);
        ItemViewUtils.setNameTextViewStyle(titleView);
    }
}
