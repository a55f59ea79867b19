/*
 * Base activity that adds each instance to ActivityStack on create and removes it on destroy, and
 * loads the screen orientation from Config on create. On resume it dismisses any popup through
 * PopupWindowUtil and calls PowerSparer.releaseWakeLock. When the user leaves, it calls
 * PowerSparer.acquireIfBackground. On destroy it unregisters itself from the bus returned by
 * BusProvider.get(), and it routes the back key to onBackPressed. Keyboard helpers fetch the
 * InputMethodManager lazily and cache it in a field.
 */
package com.mellario.appstore.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mellario.appstore.common.ActivityStack;
import com.mellario.appstore.common.Config;
import com.mellario.appstore.common.PowerSparer;
import com.mellario.appstore.common.util.PopupWindowUtil;
import com.mellario.appstore.eventbus.BusProvider;

public abstract class AbsActivity extends Activity {
    // 屏幕方向
    private int orientation;

    // 输入法管理
    private InputMethodManager inputMethodManager;

    protected int getOrientation() {
        return orientation;
    }

    protected void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * 隐藏软键盘
     */
    protected final void hideSoftKeyboard() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        View view = this.getCurrentFocus();
        // Hiding the keyboard needs the window token of a focused view, so with no focused view or
        // an inactive input method nothing happens.
        if (view != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示软键盘
     */
    protected final void showSoftKeyboard(View view) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // A null argument falls back to the current focus, and with no focus at all the call does
        // nothing.
        if (view == null) {
            view = getCurrentFocus();
        }
        if (view != null) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orientation = Config.getOrientation();
        ActivityStack.pushActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PopupWindowUtil.dismissPopup();
        PowerSparer.releaseWakeLock();
        
    }

    @Override
    protected void onDestroy() {
        // The activity is removed from the shared stack before super.onDestroy, so the stack stops
        // referencing it as soon as it is destroyed.
        ActivityStack.removeActivity(this);

        BusProvider.get().unregister(this);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        PowerSparer.acquireIfBackground();
    }

    /**
     * 菜单创建
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A finishing activity gets no menu item but still reports the menu as handled.
        if (isFinishing()) {
            return true;
        }
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so overriding onBackPressed controls back handling, and
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
