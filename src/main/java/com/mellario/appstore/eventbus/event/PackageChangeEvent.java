/*
 * Reports a package name with its version code, where the constructor chosen fixes eventType and
 * no other check is made.
 */
package com.mellario.appstore.eventbus.event;

/**
 * App软件安装/卸载状态
 */
public final class PackageChangeEvent {
    public static final int INSTALL = 0;
    public static final int UNINSTALL = 1;
    public int eventType = INSTALL;
    public String packageName;
    public int versionCode;
    public int newVersionCode;

    /**
     * Two arguments mark INSTALL; newVersionCode stays 0 for these events.
     */
    public PackageChangeEvent(final String packageName, final int versionCode) {
        this.eventType = INSTALL;
        this.versionCode = versionCode;
        this.packageName = packageName;
    }

    /**
     * The extra newVersionCode argument alone selects UNINSTALL, so a caller wanting INSTALL must
     * use the two-argument form.
     */
    public PackageChangeEvent(final String packageName, final int versionCode,
            final int newVersionCode) {
        this.eventType = UNINSTALL;
        this.versionCode = versionCode;
        this.packageName = packageName;
        this.newVersionCode = newVersionCode;
    }
}
