/*
 * Adapter for the radio-style choice list in a PrefList dialog, and that dialog's key listener.
 * Each item is a map with "text", an optional "explain" and "value", and the row whose value
 * equals the PrefList's value gets the selected indicator. A click marks the row, copies its text,
 * explanation and value into the PrefList, redisplays and saves it, and closes the dialog. Any
 * dialog key also closes it.
 */
package com.mellario.appstore.widgets.pref;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.appstore.widgets.NotifyDialog.NotifyDialogKeyListener;

import java.util.List;
import java.util.Map;

public class PrefList$RadioAdapter extends BaseAdapter implements NotifyDialog.NotifyDialogKeyListener {

    /**
     * Set by getView to the most recently bound row whose value matched.
     */
    int selectedPosition;

    List<Map<String, String>> items;

    LayoutInflater inflater;

    PrefList prefList;

    public PrefList$RadioAdapter(final PrefList prefList, final List<Map<String, String>> items, final LayoutInflater inflater) {
        this.prefList = prefList;
        this.items = items;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(final int index) {
        return this.items.get(index);
    }

    @Override
    public long getItemId(final int id) {
        return (long) id;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        // Rows are inflated once and cached with a RadioHolder tag. Recycled views reuse the
        // holder and only rebind their content below.
        if (view == null) {
            view = this.inflater.inflate(R.layout.item_pref_radio, parent, false);
            TextView labelView = ((TextView) view.findViewById(R.id.pref_radio_label));
            ItemViewUtils.setNameTextViewStyle(labelView);
            TextView explainView = ((TextView) view.findViewById(R.id.pref_radio_explain));

            ImageView indicatorView = ((ImageView) view.findViewById(R.id.pref_radio_indicator));
            indicatorView.setClickable(false);
            PrefList$RadioHolder holder = new PrefList$RadioHolder();
            holder.label = labelView;
            holder.explain = explainView;
            holder.indicator = indicatorView;
            view.setTag(holder);
        }
        PrefList$RadioHolder holder = (PrefList$RadioHolder) view.getTag();
        Map<String, String> map = this.items.get(position);
        holder.label.setText(map.get("text"));


        // 设置描述
        if (TextUtils.isEmpty(map.get("explain"))) {
            holder.explain.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = holder.label.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.label.setLayoutParams(layoutParams);
            holder.label.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            holder.explain.setText(map.get("explain"));
        }

        holder.position = position;
        // Every item needs a non-null "value", because equals is called on it.
        if (map.get("value").equals(this.prefList.value)) {
            holder.indicator.setBackgroundResource(R.drawable.dialog_setting_selected);
            this.selectedPosition = position;
        } else {
            holder.indicator.setBackgroundResource(R.drawable.dialog_setting_unselected);
        }

        // The adapter is every row's click listener. onClick finds the row's data through the
        // holder tag.
        view.setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View clickedView) {
        // Compares adapter positions across the parent's visible children, all of which carry
        // RadioHolder tags. For example, clicking position 3 marks the child whose holder position
        // is 3 (the clicked row itself) and clears the others.
        PrefList$RadioHolder holder = (PrefList$RadioHolder) clickedView.getTag();
        int selected = holder.position;
        ViewGroup viewGroup = (ViewGroup) clickedView.getParent();
        int childCount = viewGroup.getChildCount();
        int position = 0;
        while (position < childCount) {
            // Each visible child's adapter position is compared with the clicked row's position.
            if (((PrefList$RadioHolder) viewGroup.getChildAt(position).getTag()).position == selected) {
                holder.indicator.setBackgroundResource(R.drawable.dialog_setting_selected);
                // The PrefList takes the chosen item's fields, redisplays, and saves, which
                // persists the value when allowed and notifies its callback.
                Map<String, String> item = this.items.get(holder.position);
                prefList.title = item.get("text");
                prefList.explain = item.get("explain");
                prefList.value = item.get("value");
                prefList.updateDisplay();
                prefList.save();
            } else {
                ((PrefList$RadioHolder)
                        viewGroup.getChildAt(position).getTag()).indicator.setBackgroundResource(R.drawable.dialog_setting_unselected);
            }
            ++position;
        }
        // Every click closes the dialog, even on the already selected row, which is saved again.
        prefList.dismissDialog();
    }

    /**
     * Any key closes the dialog and is reported as consumed.
     */
    @Override
    public final boolean onDialogKey(final int keyCode) {
        prefList.dismissDialog();
        return true;
    }
}
