/*
 * Clickable row with a fixed title; the public constructor builds it, then attaches the caller's
 * listener.
 */
package com.mellario.appstore.activity.setting;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;

public class PrefButton extends Pref {

    /***
     * 建构
     */
    public PrefButton(Activity activity, View.OnClickListener listener) {
        this(activity.getString(R.string.pref_create_shortcut), activity);
        itemView.setOnClickListener(listener);
        // The title's string resource doubles as the view id, so a shared listener can tell this
        // row apart via getId().
        itemView.setId(R.string.pref_create_shortcut);

    }
    
    private PrefButton(String title, Activity activity) {
        // title is set before getView runs, so the inflated label shows it.
        super(activity, title);
        type = Type.BUTTON;
    }

    @Override
    public void getView() {
        itemView = this.inflater.inflate(
                R.layout.item_pref_button, null);
        TextView titleView = (TextView) itemView.findViewById(R.id.pref_button);
        titleView.setText(title);
        titleView.setPadding(padding, 0, 0, 0);
        ItemViewUtils.setNameTextViewStyle(titleView);
    }
}
