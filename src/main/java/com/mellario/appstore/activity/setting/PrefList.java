/*
 * Row for picking one entry from a list of maps with "text", "value" and optional "explain" keys.
 * The left label shows the dialog title and the right label shows the text of the entry whose
 * value matches the current value. Clicking the row asks the hosting PrefActivity to show the
 * dialog from createDialog, a ListView fed by RadioAdapter. Tapping an entry copies its fields
 * here, refreshes the row, saves and closes the dialog. With the constructor that takes no title,
 * choices reach only the callback and are not stored.
 */
package com.mellario.appstore.activity.setting;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.activity.PrefActivity;
import com.mellario.appstore.activity.PrefActivity.PrefCallback;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.appstore.widgets.NotifyDialog.NotifyDialogKeyListener;

import java.util.List;
import java.util.Map;

public class PrefList extends Pref {
    /**
     * Each map needs a "value"; refreshValue also needs at least one entry, because it falls back
     * to index 0.
     */
    private List<Map<String, String>> items;
    private String dialogTitle;
    
    
    public PrefList(Activity activity, PrefCallback callback,
            List<Map<String, String>> list, String key, String value) {
        // No dialog title and saving turned off, so changes reach only the callback.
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
        // Builds the views through getView first; refreshValue below needs titleView and
        // valueView.
        this(activity);
        this.callback = callback;
        this.key = key;
        this.items = items;
        this.value = value;
        this.saveEnabled = saveEnabled;
        this.dialogTitle = title;
        pendingValue = null;
        // Needs items and value already set, so it must stay after the assignments above.
        refreshValue();
        itemView.setOnClickListener(new ShowListDialog(this, this));
    }

    private PrefList(Activity activity) {
        super(activity);
        type = Type.LIST;
    }

    public void setList(List<Map<String, String>> list) {
        // Does not refresh the row; call setPrefListValue afterwards so the shown text matches the
        // new list.
        items = list;
    }

    public void setPrefListValue(String paramString) {
        // Stores the value as given even if no item matches; in that case the row shows the first
        // item's text.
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

    public final NotifyDialog createDialog() {
        /** listview */
        ListView listView = new ListView(PrefList.this.activity);
        // A transparent selector, no fading edge and a zero cache hint keep the list from drawing
        // its own highlight or edge shading over the dialog background.
        listView.setSelector(new ColorDrawable(0));
        listView.setFadingEdgeLength(0);
        listView.setCacheColorHint(0);
        // The adapter also goes to the dialog; it implements NotifyDialogKeyListener, and its
        // onKeyPressed dismisses the dialog.
        RadioAdapter adapter = new RadioAdapter(this, items, this.inflater);
        listView.setAdapter(adapter);
        listView.setDivider(listView.getResources().getDrawable(
                R.drawable.list_divider_white));
        
        // The dialog id 14 here must match the one used in dismissDialog.
        NotifyDialog dialog = NotifyDialog.createCustom(PrefList.this.activity,
                14, adapter, listView, dialogTitle,
                true, false, R.drawable.bg_pref);
        
        return dialog;
    }

    public final void dismissDialog() {
        try {
            // Removing after dismissing discards the managed dialog, so a later showDialog with
            // this id builds it anew. If no dialog with this id was shown, Activity throws and the
            // exception is ignored.
            PrefList.this.activity.dismissDialog(14);
            PrefList.this.activity.removeDialog(14);
        } catch (Exception ignore) {
            //ignore
        }
    }

    final void refreshValue() {
        // Example: with items Off/"0" and On/"1" and value "1", the index is 1, so title becomes
        // "On" and the right label shows "On".
        int index = getIndexByList();
        this.title = (String) this.items.get(index).get("text");
        // The left label always shows the dialog title, while title holds the chosen entry's text.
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
     * Returns the first item whose "value" equals the current value, or 0 when none does or value
     * is null.
     */
    private int getIndexByList() {
        for (int i = 0; i < this.items.size(); i++) {
            if (((String) this.items.get(i).get("value")).equals(this.value)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Opens the dialog through the host, so the activity must be a PrefActivity or the cast fails.
     */
    static class ShowListDialog implements View.OnClickListener {
        final PrefList owner;
        final PrefList list;

        ShowListDialog(PrefList owner, PrefList list) {
            this.owner = owner;
            this.list = list;
        }

        @Override
        public void onClick(View view) {
            ((PrefActivity) owner.activity).showListDialog(list);
        }
    }

    public static class RadioAdapter extends BaseAdapter implements
            NotifyDialogKeyListener {
        LayoutInflater inflater;

        int selectedPosition;

        List<Map<String, String>> items;

        PrefList prefList;

        public RadioAdapter(PrefList prefList,
                List<Map<String, String>> items, LayoutInflater inflater) {
            this.prefList = prefList;
            this.items = items;
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only new rows are inflated and get their views cached in a RadioHolder tag; recycled
            // rows reuse that tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_pref_radio, parent,
                        false);
                TextView titleView = (TextView) convertView
                        .findViewById(R.id.pref_radio_label);
                ItemViewUtils.setNameTextViewStyle(titleView);
                TextView explainView = (TextView) convertView
                        .findViewById(R.id.pref_radio_explain);
                ImageView radioView = (ImageView) convertView
                        .findViewById(R.id.pref_radio_indicator);
                radioView.setClickable(false);
                RadioHolder holder = new RadioHolder();
                holder.titleView = titleView;
                holder.explainView = explainView;
                holder.radioView = radioView;

                convertView.setTag(holder);
            }
            RadioHolder holder = (RadioHolder) convertView
                    .getTag();
            Map<String, String> item = items.get(position);
            holder.titleView.setText(item.get("text"));
            // Rows without an explanation hide it and let the label fill the row height, centred
            // vertically.
            if (TextUtils.isEmpty(item.get("explain"))) {
                holder.explainView.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = holder.titleView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
                holder.titleView.setLayoutParams(layoutParams);
                holder.titleView.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                holder.explainView.setText(item.get("explain"));
            }
            // Records which item this row now shows, because recycled rows change position.
            holder.position = position;
            // Only the entry that matches the current value gets the selected indicator.
            if (item.get("value").equals(prefList.value)) {
                holder.radioView.setBackgroundResource(R.drawable.dialog_setting_selected);
                selectedPosition = position;
            } else {
                holder.radioView.setBackgroundResource(R.drawable.dialog_setting_unselected);
            }

            convertView.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View view) {
            RadioHolder holder = (RadioHolder) view.getTag();
            int selectedPosition = holder.position;
            ViewGroup parent = (ViewGroup) view.getParent();
            // Walks visible children only, and matches the tapped row by its view, so it holds while
            // the list is scrolled.
            int count = parent.getChildCount();

            for (int i = 0; i < count; i++) {
                if (parent.getChildAt(i) == view) {
                    holder.radioView.setBackgroundResource(R.drawable.dialog_setting_selected);
                    // Copies the tapped entry into the PrefList; refreshValue then shows it, and
                    // saveValue persists and reports it.
                    Map<String, String> item = items.get(holder.position);
                    prefList.title = ((String) item.get("text"));
                    prefList.explain = ((String) item.get("explain"));
                    prefList.value = ((String) item.get("value"));
                    prefList.refreshValue();
                    prefList.saveValue();
                } else {
                    ((RadioHolder) parent.getChildAt(i).getTag()).radioView
                            .setBackgroundResource(R.drawable.dialog_setting_unselected);
                }
            }

            // Every tap closes the dialog, even one on the entry that was already selected, and
            // that tap still saves.
            prefList.dismissDialog();
        }

        @Override
        public final boolean onKeyPressed(int keyCode) {
            prefList.dismissDialog();
            return true;
        }
    }

    /**
     * Views of one dialog row plus the index of the item it currently shows.
     */
    static class RadioHolder {
        TextView explainView;
        int position;
        TextView titleView;
        ImageView radioView;
    }
}
