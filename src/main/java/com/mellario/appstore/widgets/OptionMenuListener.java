/*
 * Callback that OptionMenu invokes on its context with the chosen entry's id.
 */
package com.mellario.appstore.widgets;

public interface OptionMenuListener {
    void onMenuItemSelected(int menuId);
}
