/*
 * Settings row showing a name and the chosen option from a list of maps with "text", "explain" and
 * "value" keys. updateDisplay finds the item whose value matches and shows its text. A click
 * passes the row to the activity's onPrefListClick. showDialog builds the choice dialog around a
 * RadioAdapter, whose selections update value, save, and call dismissDialog.
 */
package com.mellario.appstore.widgets.pref;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.activity.PrefActivity;
import com.mellario.appstore.activity.PrefActivity.PrefCallback;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.widgets.NotifyDialog;

import java.util.List;
import java.util.Map;

public class PrefList extends Pref {

    private String summary;
    private List<Map<String, String>> items;
    private String dialogTitle;
    String explain;
    private TextView titleView;
    private TextView valueView;

    private PrefList(final Activity activity) {
        super(activity);
        this.type = Type.LIST;

    }

    /**
     * Not persisted: changes reach only the callback. The name text is empty because no rightTitle
     * is given.
     */
    public PrefList(final Activity activity, final PrefActivity.PrefCallback callback, final List<Map<String, String>> items, final String key, final String value) {
        this(activity, callback, items, key, value, false, null);
    }

    /**
     * Persisted to shared preferences. rightTitle becomes the row's name and the dialog title.
     */
    public PrefList(final Activity activity, final PrefActivity.PrefCallback callback, final List<Map<String, String>> items, final String key, final String value, final String rightTitle) {
        this(activity, callback, items, key, value, true, rightTitle);
    }

    private PrefList(final Activity activity, final PrefActivity.PrefCallback callback, final List<Map<String, String>> items, final String key, final String value, final boolean persist, final String rightTitle) {
        this(activity);
        this.callback = callback;
        this.key = key;
        this.items = items;
        this.value = value;
        this.persist = persist;
        this.dialogTitle = rightTitle;
        this.summary = null;
        // updateDisplay needs a non-empty items list, because it falls back to index 0 when no
        // value matches.
        updateDisplay();
        this.view.setOnClickListener(new PrefList$1(this, this));
    }

    /**
     * Replaces the choices without refreshing the row. Call setPrefListValue afterwards to show
     * matching text.
     */
    public void setList(final List<Map<String, String>> items) {
        this.items = items;
    }

    /**
     * Sets value without saving, so neither shared preferences nor the callback see it.
     */
    public void setPrefListValue(final String value) {
        this.value = value;
        updateDisplay();
    }

    /**
     * Builds a new ListView and adapter on each call. The selector is a transparent ColorDrawable
     * and fading edges are off. Dialog id 14 must match the id dismissDialog closes.
     */
    public final NotifyDialog showDialog() {
        final ListView listView = new ListView(this.activity);
        listView.setSelector(new ColorDrawable(0));
        listView.setFadingEdgeLength(0);
        listView.setCacheColorHint(0);
        final PrefList$RadioAdapter adapter = new PrefList$RadioAdapter(this, this.items, this.inflater);
        listView.setAdapter(adapter);
        final Drawable divider = listView.getResources().getDrawable(R.drawable.list_divider_white);
        listView.setDivider(divider);
        return NotifyDialog.create(this.activity, 14, adapter, listView, this.dialogTitle, true, false, R.drawable.bg_pref);
    }

    public final void dismissDialog() {
        // Any exception from dismissing or removing dialog 14, for example when it was never
        // shown, is swallowed.
        try {
            this.activity.dismissDialog(14);
            this.activity.removeDialog(14);
        } catch (final Exception e) {
        }
    }

    /**
     * Runs from the Pref constructor. The name is stretched and centred vertically, the value gets
     * a right inset, and the arrow image is hidden.
     */
    @Override
    public void getView() {
        this.view = this.inflater.inflate(R.layout.item_pref_list, null);
        this.titleView = ((TextView) this.view.findViewById(R.id.pref_list_title));
        ItemViewUtils.setNameTextViewStyle(this.titleView);
        this.titleView.setPadding(itemPadding, 0, 0, 0);
        ViewGroup.LayoutParams layoutParams = this.titleView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.titleView.setLayoutParams(layoutParams);
        this.titleView.setGravity(Gravity.CENTER_VERTICAL);
        this.valueView = ((TextView) this.view.findViewById(R.id.pref_list_value));
        ItemViewUtils.setNameTextViewStyle(this.valueView);
        this.valueView.setPadding(0, 0, itemPadding, 0);
        ((ImageView) this.view.findViewById(R.id.pref_list_arrow)).setVisibility(View.GONE);
    }

    /**
     * Example: with items valued "a" and "b" and value "b", index 1 is picked and its text becomes
     * title and the shown value. titleView always shows dialogTitle.
     */
    final void updateDisplay() {
        int i = getIndexByList();
        this.title = this.items.get(i).get("text");
        this.titleView.setText(this.dialogTitle);
        this.valueView.setText(this.title);
    }

    /**
     * Linear search for the first item whose "value" equals value. It returns 0 when none matches,
     * including when value is null.
     */
    private int getIndexByList() {
        int i = 0;
        while (true) {
            if (i >= this.items.size()) {
                i = 0;
                break;
            }
            if (this.items.get(i).get("value").equals(this.value)) {
                break;
            }
            i++;
        }
        return i;
    }


}
