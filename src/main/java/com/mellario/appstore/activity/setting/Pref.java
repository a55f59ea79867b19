/*
 * Base of one settings row. The constructor calls the subclass's getView to inflate the row, so
 * view fields are assigned before any subclass constructor body runs. Subclasses then fill key,
 * value and callback, and saveValue persists the value and reports the change.
 */
package com.mellario.appstore.activity.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.activity.PrefActivity.PrefCallback;
import com.mellario.appstore.common.Sharedp;

public abstract class Pref {
    /**
     * Read inside getView during construction, so it must be set before any row is built.
     */
    public static int padding;
    public static int spacing;
    protected PrefCallback callback;
    public Activity activity;
    public String key;
    /**
     * When false, saveValue skips storage and only notifies the callback.
     */
    protected boolean saveEnabled = true;
    public String title;
    public Type type;
    public String value;
    public LayoutInflater inflater;
    public View itemView;

    public Pref(Activity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        // This runs before subclass field initializers, so subclass view fields must have no
        // initializer or they would be reset to null after this returns.
        getView();
    }
    
    public Pref(Activity activity, String title) {
        this.title = title;
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        getView();
    }
    
    abstract public void getView();
    
    public final void saveValue() {
        if (saveEnabled) {
            SharedPreferences prefs = Sharedp.getDefaultPreferences(
                    StoreInfo.getContext());
            // 保存值
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
        // 使用callback通知返回值的变化
        if (callback != null) {
            callback.onPrefChanged(key, value);
        }
    }
}
