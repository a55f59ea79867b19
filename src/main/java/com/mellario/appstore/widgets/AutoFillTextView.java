/*
 * AutoCompleteTextView subclass that adds only the XML-inflation constructor; its enoughToFilter
 * override keeps the parent's threshold check unchanged.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class AutoFillTextView extends AutoCompleteTextView {   

    public AutoFillTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        return super.enoughToFilter();
    }
}
