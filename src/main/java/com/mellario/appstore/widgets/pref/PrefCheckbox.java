/*
 * Settings row with a title and a CheckBox whose state is stored as "1" or "0".
 */
package com.mellario.appstore.widgets.pref;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.activity.PrefActivity.PrefCallback;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;

/**
 * 参数设置，复选框
 */
public class PrefCheckbox extends Pref {

    public CheckBox checkBox;

    public PrefCheckbox(Activity activity, PrefActivity.PrefCallback callback, String title, String key, boolean checkVal) {
        // key and callback are assigned before setChecked. If checkVal differs from the inflated
        // box's state, the change listener fires and saves immediately.
        this(title, activity);
        this.key = key;
        this.callback = callback;
        this.checkBox.setChecked(checkVal);
    }

    private PrefCheckbox(String title, Activity activity) {
        super(activity, title);
        this.type = Type.CHECKBOX;
        // The whole row toggles the box, not only the box itself.
        this.view.setOnClickListener(new PrefCheckbox$1(this));
    }

    @Override
    public void getView() {
        this.view = this.inflater.inflate(R.layout.item_pref_checkbox, null);
        TextView titleView = ((TextView) this.view.findViewById(R.id.pref_checkbox_title));
        titleView.setText(this.title);
        ItemViewUtils.setNameTextViewStyle(titleView);
        titleView.setPadding(itemPadding, 0, 0, 0);
        this.checkBox = ((CheckBox) this.view.findViewById(R.id.pref_checkbox_checkbox));
        this.checkBox.setOnCheckedChangeListener(new PrefCheckbox$2(this));
    }

    /**
     * Example: a checked box stores "1" under key, then save persists it and notifies the
     * callback.
     */
    public final void saveCheckedState() {
        this.value = (this.checkBox.isChecked() ? "1" : "0");
        save();
    }

}
