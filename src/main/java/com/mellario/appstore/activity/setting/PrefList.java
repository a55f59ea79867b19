package com.mellario.appstore.activity.setting;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.activity.PrefActivity.PrefCallback;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.widgets.NotifyDialog;

import java.util.List;
import java.util.Map;

/**
 * Single-choice preference: each item map needs "text" and "value", with optional "explain".
 * Choosing one opens a radio dialog.
 */
public class PrefList extends Pref {
    private List<Map<String, String>> items;
    private String dialogTitle;
    
    
    public PrefList(Activity activity, PrefCallback callback,
            List<Map<String, String>> list, String key, String value) {
        // With no title, saveEnabled is false: choices reach only the callback and are not
        // persisted.
        this(activity, callback, list, key, value, false, null);
    }

    public PrefList(Activity activity, PrefCallback callback,
            List<Map<String, String>> list, String key, String value,
            String title) {
        this(activity, callback, list, key, value, true, title);
    }

    private PrefList(Activity activity, PrefCallback callback,
            List<Map<String, String>> items, String key, String value,
            boolean saveEnabled, String title) {
        this(activity);
        this.callback = callback;
        this.key = key;
        this.items = items;
        this.value = value;
        this.saveEnabled = saveEnabled;
        this.dialogTitle = title;
        // Set after getView(), so this explicit reset takes effect.
        pendingValue = null;
        // items must be non-empty here; refreshValue reads an entry by index.
        refreshValue();
        itemView.setOnClickListener(new PrefList$1(this, this));
    }

    private PrefList(Activity activity) {
        super(activity);
        type = Type.LIST;
    }

    public void setList(List<Map<String, String>> list) {
        items = list;
    }

    /**
     * Does not persist or notify; it only updates the display.
     */
    public void setPrefListValue(String paramString) {
        value = paramString;
        refreshValue();
    }

    /** 还原键值 */
    private String pendingValue;
    /** title */
    private TextView titleView;
    /** value */
    private TextView valueView;
    /** explain */
    String explain;

    /**
     * Builds the radio list dialog, registered under dialog id 14. The adapter is also passed in
     * as the key listener.
     */
    public final NotifyDialog createDialog() {
        /** listview */
        ListView listView = new ListView(PrefList.this.activity);
        listView.setSelector(new ColorDrawable(0));
        listView.setFadingEdgeLength(0);
        listView.setCacheColorHint(0);
        PrefList$RadioAdapter adapter = new PrefList$RadioAdapter(this, items, this.inflater);
        listView.setAdapter(adapter);
        listView.setDivider(listView.getResources().getDrawable(
                R.drawable.list_divider_white));
        
        NotifyDialog dialog = NotifyDialog.createCustom(PrefList.this.activity,
                14, adapter, listView, dialogTitle,
                true, false, R.drawable.bg_pref);
        
        return dialog;
    }

    public final void dismissDialog() {
        try {
            // Both calls can throw if dialog 14 was never shown, which is why the exception is
            // swallowed.
            PrefList.this.activity.dismissDialog(14);
            PrefList.this.activity.removeDialog(14);
        } catch (Exception ignore) {
            //ignore
        }
    }

    /**
     * The list title shows the dialog title; the value view shows the text of the item matching
     * value. This overwrites the title field.
     */
    final void refreshValue() {
        int index = getIndexByList();
        this.title = (String) this.items.get(index).get("text");
        titleView.setText(this.dialogTitle);
        valueView.setText(title);
    }

    @Override
    public void getView() {
        itemView = inflater.inflate(R.layout.item_pref_list,
                null);
        this.titleView = ((TextView) itemView.findViewById(R.id.pref_list_title));
        ItemViewUtils.setNameTextViewStyle(titleView);
        titleView.setPadding(padding, 0, 0, 0);
        ViewGroup.LayoutParams layoutParam = titleView.getLayoutParams();
        layoutParam.height = ViewGroup.LayoutParams.FILL_PARENT;
        titleView.setLayoutParams(layoutParam);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        this.valueView = ((TextView) itemView.findViewById(R.id.pref_list_value));
        ItemViewUtils.setNameTextViewStyle(valueView);
        valueView.setPadding(0, 0, padding, 0);
        ImageView localImageView = (ImageView) itemView
                .findViewById(R.id.pref_list_arrow);
        localImageView.setVisibility(View.GONE);
    }

    /**
     * Falls back to index 0 when no item matches, so an unknown value shows the first item. A
     * missing "value" entry throws.
     */
    private int getIndexByList() {
        for (int i = 0; i < this.items.size(); i++) {
            if (((String) this.items.get(i).get("value")).equals(this.value)) {
                return i;
            }
        }
        return 0;
    }
}
