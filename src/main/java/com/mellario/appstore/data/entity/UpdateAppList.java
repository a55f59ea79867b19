/*
 * Singleton list of available updates that builds on AppList's inherited items. mergeList appends
 * fetched entries, compares each with the installed copy, reorders the whole list by version jump,
 * then sets status and posts a DataChangedEvent code on the event bus. removeItem and clearItems
 * also post code 201. The instance registers itself on the bus when built, so onEventMainThread
 * receives package change events.
 */
package com.mellario.appstore.data.entity;

import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataChangedEvent;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.appstore.notification.UpdateNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UpdateAppList extends AppList {
    private static UpdateAppList instance = null;

    public static UpdateAppList getInstance() {
        if (instance == null) {
            synchronized (UpdateAppList.class) {
                if (instance == null) {
                    instance = new UpdateAppList();
                }
            }
        }
        return instance;
    }

    /**
     * Written under the items lock in mergeList but read without it; volatile makes the latest
     * value visible to other threads. mergeList sets 3 on failure and 2 after a merge.
     */
    private volatile int status = 0;

    public final int getStatus() {
        return status;
    }

    public final int setStatus(int status) {
        this.status = status;
        return status;
    }

    public final void mergeList(List<DownloadInfo> list) {
        mergeList(list, false);
    }

    /**
     * 合并更新列表
     * 
     * @param list
     * @param isFailed
     *            获得更新列表失败
     */
    public final void mergeList(List<DownloadInfo> list, boolean isFailed) {
        // Holding the items lock for the whole merge keeps removeItem, which locks the same list,
        // from running between the clear and the refill.
        synchronized (items) {
            if (isFailed) {
                status = 3;
                // On failure the list is left as it is, and 205 is posted instead of 206.
                UpdateAppList.postDataChanged(205);
            } else {
                // 合并列表
                if (list != null) {
                    // New entries are added to what is already held, with no duplicate check, and
                    // then the combined list is sorted again.
                    items.addAll(list);
                    List<UpdateItemForSort> toSort = new ArrayList<UpdateItemForSort>();
                    for (BaseItemModel item : items) {
                        DownloadInfo info = (DownloadInfo) item;
                        // An app that is not installed keeps a single zero difference and a zero
                        // priority difference, so it sorts like an update with no version jump.
                        int[] dv = new int[] { 0 };
                        int priorityDiff = 0;
                        DownloadInfo ii = InstalledAppList.getInstance().getDownloadInfo(info.packageName);
                        if (ii != null) {
                            priorityDiff = info.priority - ii.priority;
                            String[] spOld = ii.versionName.split("\\.");
                            String[] spNew = info.versionName.split("\\.");
                            // Only the segments both versions have are compared. For example, old
                            // 1.2 and new 1.3.5 give count 2 and dv {0, 1}.
                            int count = spOld.length < spNew.length ? spOld.length : spNew.length;
                            dv = new int[count];
                            for (int j = 0; j < count; j++) {
                                try {
                                    // A non-numeric segment, such as "2b", counts as no change for
                                    // that position, so the merge does not stop.
                                    dv[j] = Integer.parseInt(spNew[j])
                                            - Integer.parseInt(spOld[j]);
                                } catch (Exception e) {
                                    VLog.warn("UpdateAppList", "类型转换错误,oldV=" + ii.versionName + ",newV=" + info.versionName);
                                    dv[j] = 0;
                                }
                            }
                        }
                        UpdateItemForSort ufs = new UpdateItemForSort(info, dv, priorityDiff);
                        toSort.add(ufs);
                    }
                    // The natural order puts the smallest version difference first, so the copy
                    // back walks from the end and leaves the largest jump first in items.
                    Collections.sort(toSort);
                    items.clear();
                    for (int i = toSort.size() - 1; i >= 0; i--) {
                        UpdateItemForSort ufs = toSort.get(i);
                        items.add(ufs.info);
                    }
                }
                // Also reached when list is null, which reports success and posts 206 without
                // changing items.
                status = 2;
                UpdateAppList.postDataChanged(206);
            }
        }
    }

    /**
     * Every change notice goes through the shared event bus, so any subscriber to DataChangedEvent
     * can refresh.
     */
    private static void postDataChanged(int what) {
        // 通知界面变化
        BusProvider.get().post(new DataChangedEvent(what));
    }

    @Override
    public final DownloadInfo removeItem(DownloadInfo entry) {
        DownloadInfo previousEntry = entry;
        // An entry whose appId is -1 is returned as given, and nothing is removed.
        if (entry.appId != -1) {
            synchronized (items) {
                for (BaseItemModel baseItem : items) {
                    DownloadInfo item = (DownloadInfo) baseItem;
                    // Entries match by package name, not appId. Only the first match is removed,
                    // and the loop breaks right after the removal, so the iterator never moves on
                    // over the changed list.
                    if (entry.packageName.equals(item.packageName)) {
                        if (items.remove(item)) {
                            // When an entry is removed, the stored item is returned instead of the
                            // argument.
                            previousEntry = item;
                            // 通知界面变化
                            postDataChanged(201);
                        }
                        break;
                    }
                }
            }
        }
        return previousEntry;
    }

    @Override
    public final void clearItems() {
        super.clearItems();
        UpdateAppList.postDataChanged(201);
    }

    /**
     * Registering on the bus is what delivers PackageChangeEvent to onEventMainThread; the update
     * notification is hooked up only if the setting is on when the singleton is first created.
     */
    private UpdateAppList() {
        BusProvider.get().register(this);
        if (SettingData.notifyUpdates) {
            UpdateNotification.registerEventBus();
        }
    }

    public final void onEventMainThread(PackageChangeEvent event) {
        // For event type 0, 208 is posted only when the singleton exists and holds at least one
        // update.
        if (event.eventType == 0) {
            if (UpdateAppList.instance != null && UpdateAppList.instance.size() > 0) {
                BusProvider.get().post(new DataChangedEvent(208));
            }
        }
    }

    // 这个类是为了按版本升级跨度降序排序的
    static class UpdateItemForSort implements Comparable {
        /**
         * The update entry being ranked; it is copied back into items in sorted order.
         */
        DownloadInfo info;
        int[] versionDiff; // 版本差
        int priority; // 优先级差

        @Override
        public int compareTo(Object another) {
            // Compares the difference arrays position by position, up to the shorter length, and
            // the first unequal position decides: {0,2} against {1,0} returns 0-1 = -1. If all
            // shared positions tie, the priority difference decides.
            UpdateItemForSort his = (UpdateItemForSort) another;
            for (int i = 0; i < versionDiff.length; i++) {
                // 逐级比较大小版本
                if (i < his.versionDiff.length) {
                    if (versionDiff[i] != his.versionDiff[i]) {
                        return versionDiff[i] - his.versionDiff[i];
                    }
                } else {
                    break;
                }
            }
            return priority - his.priority;
        }

        public UpdateItemForSort(DownloadInfo info, int[] versionDiff, int priority) {
            super();
            this.info = info;
            this.versionDiff = versionDiff;
            this.priority = priority;
        }
    }

}
