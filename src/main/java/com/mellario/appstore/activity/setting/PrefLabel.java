/*
 * Clickable row with a title from a string resource and a changeable subtitle, such as a device
 * id; getView wires the views and the public constructor fills them.
 */
package com.mellario.appstore.activity.setting;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;

public class PrefLabel extends Pref {
    
    /***
     * 建构
     */
    public PrefLabel(Activity activity, int titleResId, String deviceId,
            View.OnClickListener listener) {
        this(activity);
        itemView.setOnClickListener(listener);
        // Using the title resource as the view id lets a shared listener tell this row apart via
        // getId().
        itemView.setId(titleResId);
        titleView.setText(titleResId);
        subView.setText(deviceId);
    }
    
    private PrefLabel(Activity activity) {
        // No title is passed here, so getView leaves the label empty until the public constructor
        // sets its text.
        super(activity);
        type = Type.LABEL;
    }

    @Override
    public void getView() {
        itemView = inflater.inflate(R.layout.item_pref_label,
                null);
        titleView = (TextView) itemView.findViewById(R.id.pref_label_title);
        subView = (TextView) itemView.findViewById(R.id.pref_label_subtext);
        ItemViewUtils.setNameTextViewStyle(titleView);
        titleView.setPadding(padding, 0, 0, 0);
        subView.setPadding(padding, 0, 0, 0);
    }

    /** title */
    private TextView titleView;
    /** sub title */
    private TextView subView;

    /***
     * 设置副标题
     * 
     * @param deviceId
     */
    public void setSubText(String deviceId) {
        // 修改选项文本
        subView.setText(deviceId);
    }
}
