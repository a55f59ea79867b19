/*
 * Lists the APK files that ScanSdcardApk collects into its shared displayList, lets the user tap a
 * row to install it, and lets the user check rows and delete the checked files. The adapter reads
 * displayList directly, and ScanSdcardApk.onScanFinished refreshes it as results arrive. Bulk
 * deletion runs on a worker thread through the static scanTask, which uses SanitySdcardListener to
 * delete files in doInBackground and update the list in onMessage. The task and the sdcardEnabled
 * flag are static, so they outlive the activity. onDestroy detaches the listener, and the next
 * onCreate reattaches one through startScan while a deletion is still running.
 */
package com.mellario.appstore.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.adapter.LocalApkAdapter;
import com.mellario.appstore.common.AsyncTaskRunnable;
import com.mellario.appstore.common.AsyncTaskRunnable.AsyncTaskListener;
import com.mellario.appstore.common.Install;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.ScanSdcardApk;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.PixValue;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.SDCardEvent;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.itemview.holder.LocalViewHolder;
import com.mellario.appstore.widgets.AppListView;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.appstore.widgets.NotifyDialog.NotifyDialogKeyListener;
import com.mellario.appstore.widgets.OptionMenuItem;
import com.mellario.appstore.widgets.Screen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalApkActivity extends BaseActivity implements View.OnClickListener {

    static final String TAG = LocalApkActivity.class.getSimpleName();

    /**
     * Resolved once, when the class is initialised, through the application context; this text
     * confirms removing a single item (dialog 15).
     */
    private static final String confirmInstallMessage = StoreInfo.getContext()
            .getString(R.string.local_apk_confirm_remove);

    /**
     * Confirmation text for dialog 19, the bulk deletion of all checked items.
     */
    private static final String confirmDeleteMessage = StoreInfo.getContext()
            .getString(R.string.local_apk_confirm_delete);

    private ImageView backButton;

    private Screen screen;

    private TextView actionButton;

    private TextView emptyView;

    /**
     * Set to null in onDestroy, so code that can run after destruction has to check it before use.
     */
    AppListView listView;

    /**
     * Shared by every instance of the activity, so a deletion started before the activity is
     * recreated keeps running. Despite the name it runs the file deletion, not the scan. Its idle,
     * running or finished state decides the action button in onCreate.
     */
    static final AsyncTaskRunnable scanTask = new AsyncTaskRunnable();

    /**
     * Starts true, so actions are allowed until an SDCardEvent reports otherwise; the delete,
     * install and per-item delete actions all check it.
     */
    static boolean sdcardEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.get().register(this, SDCardEvent.class);
        setContentView(R.layout.local_apk);
        TextView title = (TextView) findViewById(R.id.head_title);
        title.setText(R.string.local_apk_title);
        ItemViewUtils.setHeadViewColor(title);
        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        screen = (Screen) findViewById(R.id.local_apk_screen);
        screen.setScrollable(false);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent and added to the Screen once its views are wired.
        View content = inflater.inflate(R.layout.local_apk_content, null);
        // locate all views
        actionButton = (TextView) content
                .findViewById(R.id.local_apk_action);
        emptyView = (TextView) content.findViewById(R.id.local_apk_empty);
        listView = (AppListView) content.findViewById(R.id.local_apk_list);
        actionButton.setOnClickListener(this);
        screen.addView(content);

        // The adapter is backed by ScanSdcardApk.displayList itself, so items the scan adds there
        // appear after notifyDataSetChanged.
        final LocalApkAdapter adapter = new LocalApkAdapter(this, ScanSdcardApk.displayList, imageCache);
        listView.setAdapter(adapter);

        // update the action button according to the scan and delete state
        if (ScanSdcardApk.isFinished()) {
            if (scanTask.isIdle() || scanTask.isFinished()) {
                // Moves a finished task back to idle, because startScan only launches a thread
                // when the task is idle.
                scanTask.reset();
                updateActionButton(false, false);
                setEmptyState(adapter.getCount() == 0);
            } else {
                updateActionButton(false, true);
                // Reattaches the listener detached in onDestroy; the running task is not restarted.
                startScan();
            }
        } else {
            updateActionButton(true, false);
        }

        LocalActionListener listener = new LocalActionListener(this);
        listView.setOnItemClickListener(listener);
        adapter.setOnLocalListener(listener);
        // The static field keeps only the most recent activity's callback. Each call refreshes the
        // list, but the button and empty state change only once the scan reports finished.
        ScanSdcardApk.onScanFinished = new Runnable() {
            @Override
            public void run() {
                if (ScanSdcardApk.isFinished()) {
                    updateActionButton(false, false);
                    setEmptyState(adapter.getCount() == 0);
                }
                adapter.notifyDataSetChanged();
            }
        };

        // Started after the callback is installed, so the callback is already in place when the
        // scan reports.
        ScanSdcardApk.start();
    }

    /**
     * Keeps the latest card availability in the static flag that later clicks consult.
     */
    public void onEventMainThread(SDCardEvent event) {
        LocalApkActivity.sdcardEnabled = event.enabled;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listView != null) {
            // On return, for example from the installer, the remembered item is checked against
            // InstalledAppList. If its package is now present, the item is moved to state 6 and
            // the selection is cleared, so this happens only once.
            DownloadInfo selectedInfo = (DownloadInfo) listView.getSelectedItemModel();
            if (selectedInfo != null) {
                Object installedInfo = InstalledAppList.getInstance().getDownloadInfo(selectedInfo.packageName);
                if (installedInfo != null) {
                    // the selected item has been installed meanwhile
                    selectedInfo.setState(6);
                    listView.setSelectedItemModel(null);
                    listView.notifyDataChanged();
                }
            }
        }
    }

    /**
     * When both flags are true, scanning wins the text choice. Busy states remove the icon and
     * disable the button; the idle state shows the delete icon with 10dp padding and enables it.
     */
    public final void updateActionButton(boolean scanning, boolean deleting) {
        if (scanning || deleting) {
            actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            int textId = scanning ? R.string.local_apk_scanning : R.string.local_apk_deleting;
            actionButton.setText(textId);
            actionButton.setEnabled(false);
        } else {
            actionButton.setCompoundDrawablePadding(PixValue.dip.toPixels(10.0F));
            actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_apk, 0, 0, 0);
            actionButton.setText(R.string.local_apk_delete);
            actionButton.setEnabled(true);
        }
    }

    /**
     * Exactly one of the list and the empty text is visible at any time.
     */
    public final void setEmptyState(boolean isEmpty) {
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.local_apk_action:
                // Clicks do nothing while the scan is running; the button is also disabled then.
                if (ScanSdcardApk.isFinished()) {
                    if (!LocalApkActivity.sdcardEnabled) {
                        ToastUtil.showResourceText(R.string.sdcard_unavailable);
                        return;
                    }
                    boolean hasChecked = false;
                    // With an empty list only a toast is shown and no dialog opens.
                    if (listView.getAdapter().getCount() == 0) {
                        ToastUtil.showResourceText(R.string.local_apk_none);
                        return;
                    }
                    if (listView != null && listView.getAdapter() != null) {
                        List<BaseItemModel> list = listView.getAdapter().getAppList();
                        if (list != null) {
                            int size = list.size();
                            // Stops at the first checked item, because only the existence of one
                            // matters here.
                            for (int i = 0; i < size; i++) {
                                if (((DownloadInfo) list.get(i)).resumable) {
                                    hasChecked = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (hasChecked) {
                        // Deletion begins only when the user presses the right button of this
                        // dialog, which calls startScan.
                        showDialog(19);
                    } else {
                        ToastUtil.showResourceText(R.string.local_apk_none_checked);
                    }
                }
                break;
        }
    }

    /**
     * If the task is idle, a new thread runs it, with a listener attached first if none is set. If
     * it is already running, only a missing listener is reattached, so a task kept across activity
     * recreation reports to this activity's list. After a rotation mid-deletion, for example,
     * onDestroy clears the listener and onCreate takes the running branch here.
     */
    public final void startScan() {
        if (scanTask.isIdle()) {
            if (scanTask.isAsyncTaskListenerNULL()) {
                scanTask.setDataListener(new SanitySdcardListener(this, listView));
            }
            // A fresh Thread is made each time, while the Runnable itself is the shared static
            // task.
            Thread thread = new Thread(scanTask);
            thread.start();
        } else if (scanTask.isAsyncTaskListenerNULL()) {
            scanTask.setDataListener(new SanitySdcardListener(this, listView));
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog 15 removes the adapter's selected item and dialog 19 starts the bulk deletion;
        // any other id goes to the base class.
        Dialog dialog = null;
        switch (id) {
            case 15:
                NotifyDialog notifyDialog = NotifyDialog.createWithMessage(this, id,
                        new NotifyDialog.NotifyDialogKeyListener() {

                            @Override
                            public void onClick(View v) {
                                // The dialog is dismissed before acting, so it closes whichever
                                // button was pressed; only the right button acts.
                                dismissDialog(id);
                                if (v.getId() == NotifyDialog.rightButtonId) {
                                    LocalApkAdapter adapter = (LocalApkAdapter) listView
                                            .getAdapter();
                                    if (adapter != null) {
                                        adapter.removeSelectedItem();
                                    }
                                }
                            }

                            @Override
                            public final boolean onKeyPressed(int keyCode) {
                                boolean handled = false;
                                // Only the back key is consumed, by dismissing the dialog; other
                                // keys return false and pass on.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dismissDialog(id);
                                    handled = true;
                                }
                                return handled;
                            }
                        }, confirmInstallMessage);
                dialog = notifyDialog;
                currentDialog = notifyDialog;
                break;
            case 19:
                notifyDialog = NotifyDialog.createWithMessage(this, id,
                        new NotifyDialog.NotifyDialogKeyListener() {

                            @Override
                            public void onClick(View v) {
                                dismissDialog(id);
                                if (v.getId() == NotifyDialog.rightButtonId) {
                                    startScan();
                                }
                            }

                            @Override
                            public final boolean onKeyPressed(int keyCode) {
                                boolean handled = false;
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dismissDialog(id);
                                    handled = true;
                                }
                                return handled;
                            }
                        }, confirmDeleteMessage);
                dialog = notifyDialog;
                currentDialog = notifyDialog;
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        if (listView != null) {
            // release resources
            ((LocalApkAdapter) listView.getAdapter()).release();
            ScanSdcardApk.requestStop();
            listView = null;
            scanTask.setDataListener(null);
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();
        boolean result;
        // Does the same as onMenuAction; this path serves the standard options menu.
        if (menuItemId == R.id.selected_all)
        {
            List<BaseItemModel> list = ScanSdcardApk.displayList;
            // Writes the checked flag on displayList itself, which also backs the adapter, then
            // redraws.
            for (BaseItemModel model : list) {
                ((DownloadInfo) model).resumable = true;
            }
            listView.notifyDataChanged();
            result = true;
        } else if (menuItemId == R.id.unselected_all)
        {
            List<BaseItemModel> list = ScanSdcardApk.displayList;
            for (BaseItemModel model : list) {
                ((DownloadInfo) model).resumable = false;
            }
            listView.notifyDataChanged();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        // The select and unselect entries appear only when the scan is done and more than one item
        // is listed; otherwise only the common menu is inflated.
        if (ScanSdcardApk.isFinished() && ScanSdcardApk.displayList.size() > 1) {
            getMenuInflater().inflate(R.menu.menu_local, menu);
            getMenuInflater().inflate(R.menu.menu, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu, menu);
        }
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        List<OptionMenuItem> menuItems = new ArrayList<OptionMenuItem>();
        // Builds the custom option menu with the two select entries in front of the defaults; in
        // other cases optionMenu is left untouched here.
        if (ScanSdcardApk.isFinished() && ScanSdcardApk.displayList.size() > 1) {
            OptionMenuItem item = new OptionMenuItem();
            item.setId(R.id.selected_all);
            item.setTitle(R.string.local_select_all);
            item.setResId(R.drawable.menu_check_all);
            menuItems.add(item);
            item = new OptionMenuItem();
            item.setId(R.id.unselected_all);
            item.setTitle(R.string.local_unselect_all);
            item.setResId(R.drawable.menu_uncheck_all);
            menuItems.add(item);
            List<OptionMenuItem> defaultMenuItems = getOptionMenuItems();
            menuItems.addAll(defaultMenuItems);
            optionMenu.setItems(menuItems);
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public final void onMenuAction(int id) {
        if (id == R.id.selected_all) {
            List<BaseItemModel> list = ScanSdcardApk.displayList;
            for (BaseItemModel model : list) {
                ((DownloadInfo) model).resumable = true;
            }
            listView.notifyDataChanged();
        } else if (id == R.id.unselected_all) {
            List<BaseItemModel> list = ScanSdcardApk.displayList;
            for (BaseItemModel model : list) {
                ((DownloadInfo) model).resumable = false;
            }
            listView.notifyDataChanged();
        } else {
            super.onMenuAction(id);
        }
    }

    /**
     * One instance handles both the per-row buttons, wired through the adapter, and taps on whole
     * rows.
     */
    static class LocalActionListener implements View.OnClickListener,
            AdapterView.OnItemClickListener
    {
        BaseActivity activity;

        LocalActionListener(BaseActivity act) {
            activity = act;
        }

        @Override
        public void onClick(View v) {
            VLog.debug(LocalApkActivity.TAG, (new StringBuilder())
                    .append("onClick..").append(v.getId()).toString());
            int cmd = v.getId();
            // Relies on the adapter tagging each button view with its row's LocalViewHolder.
            LocalViewHolder holder = (LocalViewHolder) v.getTag();
            DownloadInfo info = (DownloadInfo) holder.itemModel;
            if (cmd == R.id.item_nameText) // delete button clicked
            {
                if (!LocalApkActivity.sdcardEnabled) {
                    ToastUtil.showResourceText(R.string.sdcard_unavailable);
                } else {
                    // Dialog 15 then removes the adapter's selected item when the user confirms.
                    activity.showDialog(15);
                }
            } else if (cmd == R.id.btn_manage) // check button clicked
            {
                // The resumable flag serves as the checked mark. It is toggled here and only this
                // row's icon is updated, without notifying the adapter.
                if (info.resumable) {
                    info.resumable = false;
                    holder.iconView3.setImageResource(R.drawable.ic_unchecked);
                } else {
                    info.resumable = true;
                    holder.iconView3.setImageResource(R.drawable.ic_checked);
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterview, View v, int p, long l) {
            LocalViewHolder holder = (LocalViewHolder) v.getTag();
            if (holder != null) {
                DownloadInfo info = (DownloadInfo) holder.itemModel;
                if (info != null) {
                    // Rows in state 6, the state onResume sets, ignore taps.
                    if (info.getState() == 6) {
                        return;
                    }
                    if (!LocalApkActivity.sdcardEnabled) {
                        ToastUtil.showResourceText(R.string.sdcard_unavailable);
                    } else {
                        ((LocalApkAdapter) adapterview.getAdapter())
                                .setSelectedItem(info);
                        // Any exception from the install is printed and swallowed, so a failing
                        // install does not end the tap handler abnormally.
                        try {
                            (new Install(activity, info)).install();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Performs the deletion for scanTask; deletedItems carries the removed rows from
     * doInBackground to onMessage.
     */
    static final class SanitySdcardListener implements AsyncTaskListener
    {
        List<BaseItemModel> deletedItems;

        LocalApkAdapter adapter;

        LocalApkActivity activity;

        SanitySdcardListener(LocalApkActivity act, AppListView list)
        {
            adapter = (LocalApkAdapter)list.getAdapter();
            activity = act;
        }

        @Override
        public final Object doInBackground()
        {
            if (adapter != null)
            {
                List<BaseItemModel> list = adapter.getAppList();
                // Capacity is preset to the list size, the most that can be deleted.
                deletedItems = new ArrayList<BaseItemModel>(list.size());

                int count = list.size();
                for (int i = 0; i < count; i++)
                {
                    DownloadInfo info = (DownloadInfo)list.get(i);
                    // Only checked rows with a file path are processed.
                    if ((info.resumable) && info.filePath != null)
                    {
                        // The delete result only decides whether the row leaves the list. The
                        // cache update below runs even when the delete fails.
                        boolean deleted = (new File(info.filePath)).delete();
                        DownloadInfo dbInfo = ItemCache.getInstance().getByPackageAndVersion(info.packageName, info.versionCode);
                        // A cached record for the same package and version that is not in state 6
                        // is set to state 8, and the download service is sent an intent built from
                        // it.
                        if(dbInfo != null && dbInfo.state != 6){
                            dbInfo.setState(8);
                            StoreInfo.getContext().startService(DownloadHelper.createDownloadIntent(dbInfo));
                        }
                        if (deleted)
                        {
                            deletedItems.add(info);
                        }
                    }
                }

                // detached meanwhile: drop the deleted items from the list directly
                if (activity == null || adapter == null)
                {
                    // The removed rows are taken straight out of the adapter's list, and the
                    // collection is then cleared so that onMessage does not remove them again.
                    int sz = deletedItems.size();
                    for (int i = 0; i < sz; i++)
                    {
                        list.remove(deletedItems.get(i));
                    }
                    deletedItems.clear();
                }
            }

            return null;
        }

        @Override
        public final void onMessage(Message msg)
        {
            // 1 is the what value that createMessage sets.
            if (msg.what == 1)
            {
                if (adapter != null && deletedItems != null && deletedItems.size() > 0)
                {
                    adapter.removeItems(deletedItems);
                }
                if (activity != null)
                {
                    // With no adapter the argument is false, so the list stays visible.
                    activity.setEmptyState(adapter != null && adapter.getCount() == 0);
                    // Returns the task to idle so the next confirmation can launch a thread, then
                    // re-enables the delete button.
                    LocalApkActivity.scanTask.reset();
                    activity.updateActionButton(false, false);
                }
            }
            // Emptied even when the message is not 1 or the activity is gone, so stale rows are
            // not kept.
            if (deletedItems != null)
            {
                deletedItems.clear();
            }
        }

        @Override
        public final Message createMessage()
        {
            // Taken from the shared Message pool instead of allocated.
            Message msg = Message.obtain();
            msg.what = 1;
            return msg;
        }

        @Override
        public final void onDetach()
        {
            // After detach, doInBackground takes the direct-removal branch and onMessage skips all
            // UI work.
            adapter = null;
            activity = null;
        }

    }
}
