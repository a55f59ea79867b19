/*
 * Base for one settings row. Each subclass inflates its row view in getView, which both
 * constructors call, and then fills in key, value, type and callback. save writes value under key
 * to the app's shared preferences when persist is true, then reports the change to the callback if
 * one is set.
 */
package com.mellario.appstore.widgets.pref;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.activity.PrefActivity.PrefCallback;
import com.mellario.appstore.common.Sharedp;

/**
 * 参数设置抽象类
 */
public abstract class Pref {

    public static int itemHeight;
    public static int itemPadding;
    public Type type;
    public String title;
    public String key;
    public String value;
    public Activity activity;
    public View view;
    public LayoutInflater inflater;
    protected boolean persist = true;
    protected PrefActivity.PrefCallback callback;

    public Pref(final Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        // getView runs before the subclass constructor body. Subclass fields assigned there must
        // not have initializers, because those run afterwards and would overwrite the values.
        getView();
    }

    public Pref(final Activity activity,
                final String title) {
        this.title = title;
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        getView();
    }

    /**
     * 填充View
     */
    public abstract void getView();

    public final void save() {
        if (this.persist) {
            // commit writes synchronously, so the store is updated before the callback below runs.
            final SharedPreferences.Editor editor = Sharedp.getPreferences(StoreInfo.getContext()).edit();
            editor.putString(this.key, this.value);
            editor.commit();
        }
        if (this.callback != null) {
            this.callback.onPrefChanged(this.key, this.value);
        }
    }


}
