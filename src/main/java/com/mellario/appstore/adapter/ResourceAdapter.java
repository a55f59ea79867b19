/*
 * Lists fixed shortcut rows for local resources, one per entry in resIds. A row showing the
 * wallpaper label or the ring label gets the matching count, icon and click target activity. The
 * counts come from LocalResManager and are only read in reload, so they stay 0 until reload has
 * been called at least once.
 */
package com.mellario.appstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.activity.LocalRingActivity;
import com.mellario.appstore.activity.LocalWallpaperActivity;
import com.mellario.appstore.common.LocalResManager;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.itemview.holder.AppViewHolder;

public class ResourceAdapter extends AbsAdapter {

    private int wallpaperCount;
    private int ringCount;

    int[] resIds;
    Context context;

    private void getResCount() {
        // Codes 3 and 4 select the two resource kinds whose list sizes feed the wallpaper and ring
        // labels.
        wallpaperCount = LocalResManager.getItems(3).size();
        ringCount = LocalResManager.getItems(4).size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and ignores convertView, so rows are never recycled.
        AppViewHolder viewHolder = new AppViewHolder();
        View view;
        view = LinearLayout.inflate(context, R.layout.list_item_appskymobi, null);
        viewHolder.iconView = (ImageView) view.findViewById(R.id.appIcon_stub_id);
        viewHolder.sizeText = (TextView) view.findViewById(R.id.appDownloadInfo_id);
        ItemViewUtils.setNameTextViewStyle(viewHolder.sizeText);
        ItemViewUtils.applyRowImage(viewHolder.iconView, position);
        // Rows are told apart by the string resource id stored for that position. An id that
        // matches neither branch keeps the plain inflated layout and does nothing on click.
        if (resIds[position] == R.string.wallpaper_my) {
            // The count is passed as a format argument to the label string.
            viewHolder.sizeText.setText(context.getResources()
                    .getString(resIds[position], wallpaperCount));
            viewHolder.iconView.setBackgroundResource(R.drawable.local_wallpaper);
        } else if (resIds[position] == R.string.ring_my) {
            viewHolder.sizeText.setText(context.getResources()
                    .getString(resIds[position], ringCount));
            viewHolder.iconView.setBackgroundResource(R.drawable.local_ring);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click handler checks the same id again through the captured final position
                // to pick the activity to start.
                if (resIds[position] == R.string.wallpaper_my) {
                    Intent intent = new Intent(context, LocalWallpaperActivity.class);
                    context.startActivity(intent);
                } else if (resIds[position] == R.string.ring_my) {
                    Intent intent = new Intent(context, LocalRingActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        return resIds.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the string resource id itself, boxed as an Integer.
        return resIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public final void reload() {
        // Counts are refreshed before notifying, so the redrawn rows show the new totals.
        getResCount();
        notifyDataSetChanged();
    }

    @Override
    public final void release() {
    }
}
