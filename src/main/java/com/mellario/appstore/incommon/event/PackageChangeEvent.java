package com.mellario.appstore.incommon.event;

/** 应用包 改变 通知 事件. */
public final class PackageChangeEvent
{
    /** 安装. */
    public static final int INSTALL = 0;
    /** 卸载. */
    public static final int UNINSTALL = 1;

    /** 包名. */
    public String packageName;
    /** 实际 app version code. */
    public int versionCode;
    /** 升级后的 app version code. */
    public int newVersionCode;

    /** 具体事件类型. */
    public int eventType = INSTALL;

    /**
     * @param packageName packageName
     * @param versionCode versionCode
     * @param newVersionCode newVersionCode
     */
    public PackageChangeEvent(String packageName, int versionCode, int newVersionCode)
    {
        // Uses the three-argument form, so this constructor always marks the event as UNINSTALL,
        // even though it also takes newVersionCode.
        this.eventType = UNINSTALL;
        this.versionCode = versionCode;
        this.packageName = packageName;
        this.newVersionCode = newVersionCode;
    }

    /**
     * @param packageName packageName
     * @param versionCode versionCode
     */
    public PackageChangeEvent(String packageName, int versionCode)
    {
        // The two-argument form always marks INSTALL and leaves newVersionCode at 0.
        this.eventType = INSTALL;
        this.versionCode = versionCode;
        this.packageName = packageName;
    }
}
