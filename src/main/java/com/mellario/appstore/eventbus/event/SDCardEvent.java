/*
 * Carries a Context with a mounted flag, stored as enabled, for subscribers to read.
 */
package com.mellario.appstore.eventbus.event;

import android.content.Context;

public class SDCardEvent {

    public Context context;

    public boolean enabled;

    public SDCardEvent(Context context, boolean mounted) {
        this.context = context;
        this.enabled = mounted;
    }

}
