/*
 * Shows a full-width popup grid of up to six option entries and reports the tapped entry's id back
 * to the hosting context. The constructor sets up an empty vertical container and the popup's
 * size, focus and key handling. layoutMenu then fills the container from the current item list, so
 * it must run after construction or setItems and before the popup is shown. The context is cast to
 * Activity for the screen width and to OptionMenuListener when an entry is clicked, so it has to
 * be both.
 */
package com.mellario.appstore.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.common.VLog;

import java.util.List;

public class OptionMenu extends PopupWindow implements View.OnClickListener {

    private static final String TAG = OptionMenu.class.getSimpleName();


    private Context context;

    private LinearLayout container;

    private List<OptionMenuItem> items;
    

    public OptionMenu(Context context, List<OptionMenuItem> items) {
        super(context);
        this.context = context;
        container = new LinearLayout(this.context);
        container.setOrientation(LinearLayout.VERTICAL);
        container
                .setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        this.items = items;
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fully transparent background, so only the inflated cells and dividers are visible.
        setBackgroundDrawable(new ColorDrawable(0));
        // Focus lets the popup receive key events, which the container's key listener below
        // depends on.
        setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean hasConsumed = false;
                // Pressing Menu while the popup is open closes it and consumes the key; other keys
                // pass through.
                if (keyCode == KeyEvent.KEYCODE_MENU && isShowing()) {
                    dismiss();
                    hasConsumed = true;
                }
                return hasConsumed;
            }

        });
    }

    public final void layoutMenu() {
        int screenWidth = ((Activity) context).
                getWindowManager().getDefaultDisplay().getWidth();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Rebuilds from scratch, so repeated calls do not stack rows.
        container.removeAllViews();
        // The list must hold at least one item, because with zero items rows is 0 and size / rows
        // throws ArithmeticException. Otherwise at most six entries are shown, in one row for up
        // to three entries and in two rows above that.
        int size = Math.min(items.size(), 6);
        int rows = Math.min((int) Math.ceil(size / 3.0), 2);
        VLog.debug("push", "rows->" + rows + "mList.size()->" + size);
        // Earlier rows get size / rows entries and the last row takes the rest: 5 items give 2
        // then 3, 4 items give 2 and 2, and 6 or more give 3 and 3.
        int itemsPerRow = size / rows;
        for (int i = 1; i <= rows; i++) {

            // A 2-pixel horizontal divider goes above the first row only.
            if (i == 1) {
                View divide = new View(context);
                divide.setBackgroundResource(R.drawable.drop_menu_divide);
                divide.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, 2));
                container.addView(divide);
            }
            int itemsPerRowActual;
            if (i == rows) {
                itemsPerRowActual = size - (i - 1) * itemsPerRow;
            } else {
                itemsPerRowActual = itemsPerRow;
            }
            VLog.debug("push", " itemsPerRowActual->" + itemsPerRowActual);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 1; j <= itemsPerRowActual; j++) {
                LinearLayout ll = (LinearLayout) inflater.inflate(
                        R.layout.drop_menu_item, null);

                // The entry's menu id becomes the cell's view id, which onClick hands to the
                // listener. The index continues after the full earlier rows: in the 2-then-3 case
                // the second row reads indexes 2, 3 and 4.
                ll.setId(items.get((i - 1) * itemsPerRow + j - 1).getId());
                // Cells split the screen width evenly by this row's count, for example 720 / 3 =
                // 240 pixels; the 1-pixel divider added after each cell is extra.
                ll.setLayoutParams(new ViewGroup.LayoutParams(screenWidth / itemsPerRowActual,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                ll.setOnClickListener(this);
                TextView label = (TextView) ll.findViewById(R.id.drop_menu_label);
                label.setText(items.get((i - 1) * itemsPerRow + j - 1).getTitle());
                ImageView iv = (ImageView) ll.findViewById(R.id.drop_menu_icon);
                // getTitle is used as a string resource id for the label, and getResId as a
                // drawable set as the icon's background.
                iv.setBackgroundResource(items.get((i - 1) * itemsPerRow + j - 1).getResId());
                row.addView(ll);

                View divide = new View(context);
                divide.setBackgroundResource(R.drawable.drop_menu_divide_v);
                divide.setLayoutParams(new ViewGroup.LayoutParams(1,
                        ViewGroup.LayoutParams.FILL_PARENT));
                row.addView(divide);
                VLog.debug("push", "j->" + j + "i->" + i);
            }
            container.addView(row);
            // A 1-pixel line separates consecutive rows, so none follows the last row.
            if (i < rows) {
                View divide = new View(context);
                divide.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
                divide.setBackgroundResource(R.drawable.drop_menu_divide_v);
                container.addView(divide);
            }
        }

    }

    /**
     * Does not rebuild the views; call layoutMenu afterwards to show the new items.
     */
    public final void setItems(List<OptionMenuItem> items) {
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        // Closes the popup before notifying, then passes the clicked cell's id, which is the
        // entry's menu id.
        dismiss();
        ((OptionMenuListener) context).onMenuItemSelected(v.getId());
    }

}
