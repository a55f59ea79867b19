/*
 * Ringtone screen built on AbsLocalResourceActivity. It supplies that base class with its list
 * view, texts, type code and check-mark drawing, and handles the selection toggles that
 * LocalRingAdapter reports. Preview playback stops when the screen pauses or edit mode begins.
 * Each removed item is reported through Logger.
 */
package com.mellario.appstore.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.adapter.LocalRingAdapter;
import com.mellario.appstore.adapter.RingtoneViewHolder;
import com.mellario.appstore.common.ClickValider;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.RingtonePlayEntity;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.user.action.log.Logger;
import com.mellario.appstore.widgets.AppListView;

/**
 * 
 * @ClassName: LocalRingActivity
 * @Description: 来电铃声管理列表
 */
public final class LocalRingActivity extends AbsLocalResourceActivity
        implements LocalRingAdapter.OnItemCheckedListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Built with 500. It is used only to filter touch-down events in dispatchTouchEvent.
     */
    private final ClickValider clickGuard = new ClickValider(500);

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch-down rejected by the guard is consumed by returning true, so no view receives
        // it. This blocks taps that come too fast.
        if ((ev.getAction() == MotionEvent.ACTION_DOWN)
                && clickGuard.isNotValid()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected final View createListView() {
        // adapter and items are base-class fields. The adapter is also given the list view it is
        // attached to.
        adapter = new LocalRingAdapter(this, items, imageCache);
        ListView listView = new AppListView(this);
        listView.setAdapter(adapter);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        ((LocalRingAdapter) adapter).setListView(listView);
        return listView;
    }

    @Override
    protected final byte getType() {
        // Type code read by the base class.
        return 4;
    }

    @Override
    protected final String getDeleteAllTip() {
        return getString(R.string.confirm_clear_all_ringtone);
    }

    @Override
    protected final String getBottomTip() {
        return getString(R.string.clear_all_ringtone_tip);
    }

    @Override
    protected final int getToolTitle() {
        return R.string.local_ringtone_manage;
    }

    @Override
    protected final String getResName() {
        return getString(R.string.empty_ringtone_list);
    }

    @Override
    protected final BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected final void onPause() {
        RingtonePlayEntity.stopPlaying();
        super.onPause();
    }

    /**
     * Flips the row's selection: a selected item is unchecked and removed, and any other item is
     * checked and added. The bottom tip and the select-all button are then refreshed so they match
     * the new selection. A row with no holder or no model is ignored.
     */
    @Override
    public final void onItemChecked(View view) {
        RingtoneViewHolder holder = (RingtoneViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        DownloadInfo appInfo = (DownloadInfo) holder.itemModel;
        if (appInfo == null) {
            return;
        }
        if (isSelected(appInfo)) {
            updateDrawable(holder.nameText, false);
            removeSelected(appInfo);
        } else {
            updateDrawable(holder.nameText, true);
            addSelected(appInfo);
        }
        updateBottomTip();
        updateSelectAllButton();
    }

    /**
     * Puts the check drawable on the left of the name and clears the other three sides.
     */
    private void updateDrawable(TextView textView, boolean checked) {
        textView.setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(
                        checked ? R.drawable.ringtone_checked
                                : R.drawable.ringtone_unchecked),
                null, null, null);
    }

    /**
     * The base class calls this to redraw a row's check state. The selection set is not changed.
     * Rows with no holder or no name text are skipped.
     */
    @Override
    protected final void setItemChecked(View paramView, boolean paramBoolean) {
        AppViewHolder holder = getViewHolder(paramView);
        if (holder == null || holder.nameText == null) {
            return;
        }
        updateDrawable(holder.nameText, paramBoolean);
    }

    @Override
    protected final void enterEditState() {
        // Playback is stopped before edit mode starts, so a preview does not keep playing while
        // items are being selected.
        RingtonePlayEntity.stopPlaying();
        super.enterEditState();
    }

    @Override
    protected final void onItemRemoved(BaseItemModel item) {
        DownloadInfo appInfo = (DownloadInfo) item;

        // Reports the removed item's appId and fileSize through Logger.
        new Logger(9).setId(appInfo.appId)
                .setAppState(3)
                .setReserve(Integer.valueOf(appInfo.fileSize))
                .setReserve2(Integer.valueOf(0)).report();
    }
}
