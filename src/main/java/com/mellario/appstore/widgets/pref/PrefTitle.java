/*
 * Section heading row showing only its title, indented by a third of itemPadding.
 */
package com.mellario.appstore.widgets.pref;

import android.app.Activity;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;

public class PrefTitle extends Pref {

    public PrefTitle(final Activity activity, final String title) {
        super(activity, title);
        this.type = Type.TITLE;
    }
    /**
     * Called from the Pref constructor after title is assigned, so the heading text is already
     * available here.
     */
    @Override
    public void getView() {
        this.view = this.inflater.inflate(R.layout.item_pref_title, null);
        TextView titleView = (TextView) this.view.findViewById(R.id.pref_title);
        titleView.setText(title);
        titleView.setPadding(itemPadding / 3, 0, 0, 0);
        // 改变Item字体
        ItemViewUtils.setNameTextViewStyle(titleView);
    }
}
