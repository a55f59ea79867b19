/*
 * Holds two string queues, one for "before" entries and one for "after" entries, in a single
 * shared instance created when the class loads. Entries are read first-in, first-out: each take
 * returns the head of its list and removes it.
 */
package com.mellario.appstore.welcomeui.beanshellpoint;

import java.util.ArrayList;
import java.util.List;

public final class BeanshellInfo {
    private static BeanshellInfo Instance = new BeanshellInfo();
    private List<String> beforeInfos = null;
    private List<String> afterInfos = null;

    /**
     * Returns and removes the head entry, or null when the list is null or empty; with entries
     * "a", "b" it returns "a" and leaves only "b".
     */
    private  String getBeforeInfoAndDelete() {
        String temp = null;
        if (this.beforeInfos != null && this.beforeInfos.size() > 0) {
            temp = this.beforeInfos.get(0);
            this.beforeInfos.remove(0);
        }
        return temp;
    }

    /**
     * Gives 0 for a null or empty list, otherwise the list size.
     */
    private int getBeforeInfoSize() {
        return this.beforeInfos != null && this.beforeInfos.size() > 0 ? this.beforeInfos
                .size() : 0;
    }

    private  String getAfterInfoAndDelete() {
        String temp = null;
        if (this.afterInfos != null && this.afterInfos.size() > 0) {
            temp = this.afterInfos.get(0);
            this.afterInfos.remove(0);
        }
        return temp;
    }

    private int getAfterInfoSize() {
        return this.afterInfos != null && this.afterInfos.size() > 0 ? this.afterInfos
                .size() : 0;
    }

    /**
     * Both lists start empty, so the take methods return null and the size methods return 0 at
     * first.
     */
    private BeanshellInfo() {
        beforeInfos = new ArrayList<String>(1);
        afterInfos = new ArrayList<String>(1);
    }

    public static BeanshellInfo getInstance() {
        if (Instance == null) {
            Instance = new BeanshellInfo();
        }
        return Instance;
    }

    public static class BeanshellType {

    }
}
