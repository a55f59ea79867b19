/*
 * Checkbox row that stores "1" or "0". Tapping anywhere on the row toggles the box, and every
 * checked-state change runs saveChecked, which sets value and calls saveValue to persist it and
 * notify the callback.
 */
package com.mellario.appstore.activity.setting;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.activity.PrefActivity.PrefCallback;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;

public class PrefCheckbox extends Pref {

    /***
     * 建构
     * 
     * @param activity
     * @param callback
     * @param title
     * @param key
     * @param value
     */
    public PrefCheckbox(Activity activity, PrefCallback callback,
            String title, String key, boolean value) {
        this(title, activity);
        this.key = key;
        this.callback = callback;
        // This runs after key and callback are set; if it changes the box's state, the listener
        // fires at once and saves and notifies with the initial value.
        checkBox.setChecked(value);
    }
    /**
     * Assigned by getView during the super constructor; it has no initializer, so that assignment
     * survives.
     */
    public CheckBox checkBox;
    private PrefCheckbox(String title, Activity activity) {
        super(activity, title);
        type = Type.CHECKBOX;
        // Clicks on the whole row flip the state, not just clicks on the box; the resulting change
        // event does the saving.
        itemView.setOnClickListener(new ToggleOnRowClick(this));
    }

    @Override
    public void getView() {
        itemView = inflater.inflate(R.layout.item_pref_checkbox, null);
        TextView titleView = (TextView) itemView.findViewById(R.id.pref_checkbox_title);
        titleView.setText(title);
        ItemViewUtils.setNameTextViewStyle(titleView);
        titleView.setPadding(padding, 0, 0, 0);
        checkBox = (CheckBox) itemView.findViewById(R.id.pref_checkbox_checkbox);
        checkBox.setOnCheckedChangeListener(new SaveOnCheckedChange(this));
    }

    
    /**
     * Maps checked to "1" and unchecked to "0" before persisting.
     */
    public final void saveChecked() {
        if (checkBox.isChecked()) {
            value = "1";
        } else {
            value = "0";
        }

        saveValue();
    }

    static class ToggleOnRowClick implements View.OnClickListener {
        final PrefCheckbox checkbox;

        ToggleOnRowClick(PrefCheckbox checkbox) {
            this.checkbox = checkbox;
        }

        @Override
        public void onClick(View item) {
            // Looks the box up again by id inside itemView; this is the same view that getView
            // stored in checkBox.
            CheckBox box = (CheckBox) checkbox.itemView.findViewById(R.id.pref_checkbox_checkbox);
            box.setChecked(!box.isChecked());
        }
    }

    static class SaveOnCheckedChange implements android.widget.CompoundButton.OnCheckedChangeListener {
        final PrefCheckbox checkbox;

        SaveOnCheckedChange(PrefCheckbox checkbox) {
            this.checkbox = checkbox;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            checkbox.saveChecked();
        }
    }
}
