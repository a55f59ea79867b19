/*
 * Snapshot of network flags, all false until set by the poster.
 */
package com.mellario.appstore.eventbus.event;

public final class NetStateEvent {
    //网络生效标志
    public boolean isEnabled = false;

    //WiFi标志
    public boolean isWifi = false;

    //快速网络
    public boolean isFast = false;

    //GPRS网络标志
    public boolean isGprs = false;

    /**
     * True only when isGprs is true and isFast is false; fast GPRS gives false.
     */
    public final boolean is2G() {
        return isGprs && !isFast;
    }
}
