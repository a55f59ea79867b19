/*
 * Settings row holding a single button labelled with the title.
 */
package com.mellario.appstore.widgets.pref;

import android.app.Activity;
import android.widget.Button;

import com.mellario.appstore.R;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;

/**
 * 参数设置，按钮
 */
public class PrefButton extends Pref {

    /**
     * The title goes through super, which inflates the row with it.
     */
    protected PrefButton(final Activity activity, final String title) {
        super(activity, title);
    }

    /**
     * Runs inside the Pref constructor after title is assigned, so the label is available. No type
     * or click listener is set for this row.
     */
    @Override
    public void getView() {
        this.view = this.inflater.inflate(R.layout.item_pref_button, null);
        Button button = (Button) this.view.findViewById(R.id.pref_button);
        button.setText(this.title);
        // 改变Item字体
        ItemViewUtils.setNameTextViewStyle(button);
    }
}
