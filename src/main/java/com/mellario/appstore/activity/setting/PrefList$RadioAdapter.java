package com.mellario.appstore.activity.setting;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.widgets.NotifyDialog.NotifyDialogKeyListener;

import java.util.List;
import java.util.Map;

/**
 * Radio-style adapter for the choice dialog. It also closes the dialog on a key press.
 */
public class PrefList$RadioAdapter extends BaseAdapter implements
        NotifyDialogKeyListener {
    LayoutInflater inflater;

    int selectedPosition;

    List<Map<String, String>> items;

    PrefList prefList;

    public PrefList$RadioAdapter(PrefList prefList,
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
        // Views are recycled through the holder. The title height changes made for items without
        // an explanation stay on reused views.
        if (convertView == null) {
            convertView = inflater.inflate(2130903114, parent,
                    false);
            TextView titleView = (TextView) convertView
                    .findViewById(2131493214);
            ItemViewUtils.setNameTextViewStyle(titleView);
            TextView explainView = (TextView) convertView
                    .findViewById(2131493215);
            ImageView radioView = (ImageView) convertView
                    .findViewById(2131493216);
            radioView.setClickable(false);
            PrefList$RadioHolder holder = new PrefList$RadioHolder();
            holder.titleView = titleView;
            holder.explainView = explainView;
            holder.radioView = radioView;

            convertView.setTag(holder);
        }
        PrefList$RadioHolder holder = (PrefList$RadioHolder) convertView
                .getTag();
        Map<String, String> item = items.get(position);
        holder.titleView.setText(item.get("text"));
        if (TextUtils.isEmpty(item.get("explain"))) {
            holder.explainView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = holder.titleView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
            holder.titleView.setLayoutParams(layoutParams);
            holder.titleView.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            holder.explainView.setText(item.get("explain"));
        }
        holder.position = position;
        // Marks the item whose value equals the current value. Every item needs a non-null
        // "value".
        if (item.get("value").equals(prefList.value)) {
            holder.radioView.setBackgroundResource(2130837830);
            // Only updated for items that have been bound, so it reflects the last matching row
            // that was drawn.
            selectedPosition = position;
        } else {
            holder.radioView.setBackgroundResource(2130837832);
        }

        // The whole row handles the tap and reads its position from the holder tag.
        convertView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        PrefList$RadioHolder holder = (PrefList$RadioHolder) view.getTag();
        int selectedPosition = holder.position;
        ViewGroup parent = (ViewGroup) view.getParent();
        // Walks visible children only, and matches the tapped row by its view, so it holds while
        // the list is scrolled.
        int count = parent.getChildCount();

        for (int i = 0; i < count; i++) {
            if (parent.getChildAt(i) == view) {
                holder.radioView.setBackgroundResource(2130837830);
                Map<String, String> item = items.get(holder.position);
                // Copy the choice into the pref, refresh the row, then save and notify, in that
                // order, so the callback sees the new value.
                prefList.title = ((String) item.get("text"));
                prefList.explain = ((String) item.get("explain"));
                prefList.value = ((String) item.get("value"));
                prefList.refreshValue();
                prefList.saveValue();
            } else {
                ((PrefList$RadioHolder) parent.getChildAt(i).getTag()).radioView
                        .setBackgroundResource(2130837832);
            }
        }

        prefList.dismissDialog();
    }

    @Override
    public final boolean onKeyPressed(int keyCode) {
        // Any key closes the dialog and the event is consumed.
        prefList.dismissDialog();
        return true;
    }
}
