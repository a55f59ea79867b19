/*
 * Package-private callback that reports a loaded ringtone's path with its index and type.
 */
package com.mellario.appstore.itemview.factory.item;

interface OnRingtoneLoadedListener {
    public void onRingtoneLoaded(int index, int type, String path);
}
