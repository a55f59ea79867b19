/*
 * Pairs an icon and a text label inside one LinearLayout, icon first, horizontal by default; the
 * getters and setters read and write those two child views directly.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuItem extends LinearLayout {
    private ImageView icon;
    private TextView  label;
    

    public Drawable getIcon() {
        return icon.getDrawable();
    }

    
    public CharSequence getLabel() {
        return label.getText();
    }

    
    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    
    public void setLabel(String label) {
        this.label.setText(label);
    }

    /**
     * Protected, so instances come only from subclasses or this package; both children exist
     * before any accessor can run.
     */
    protected MenuItem(Context context) {
        super(context);
        icon = new ImageView(context);
        label = new TextView(context);
        addView(icon);
        addView(label);
    }

}
