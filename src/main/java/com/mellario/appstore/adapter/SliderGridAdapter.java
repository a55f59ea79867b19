/*
 * Shows a grid of recommended apps from a fixed list. Each cell shows the app name and its cached
 * icon, and stores the model as the view tag. The adapter itself handles clicks: it writes a
 * navigation path made of the activity's base path, a fixed section label, the item's list index
 * and the app name into the model's condition, then launches the app's detail screen.
 */
package com.mellario.appstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.download.DownloadInfo;

import java.util.List;

public class SliderGridAdapter extends AbsAdapter implements View.OnClickListener {
    private final Context context;
    private final List<DownloadInfo> items;

    /**
     * 图片缓存
     */
    ImageCache imageCache;

    public SliderGridAdapter(Context context, List<DownloadInfo> appList,
            ImageCache imageCache) {
        this.context = context;
        this.items = appList;
        this.imageCache = imageCache;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadInfo model = (DownloadInfo) getItem(position);
        // A new cell is inflated on every call, and convertView is not reused.
        View view = LinearLayout.inflate(context, R.layout.appstore_recommendation_item, null);
        TextView nameView = (TextView) view.findViewById(R.id.app_title);
        nameView.setText(model.appName);

        ImageView iconView = (ImageView) view.findViewById(R.id.appstore_item_image);
        // Icons come only from the cache. A missing or recycled bitmap leaves the layout's default
        // background.
        Bitmap bmp = (Bitmap) imageCache.get(model.getItemKey()).getData();
        if (bmp != null && !bmp.isRecycled()) {
            iconView.setBackgroundDrawable(new BitmapDrawable(bmp));
        }
        view.setTag(model);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // getView sets the model as the tag, so the click recovers the item without a position.
        DownloadInfo model = (DownloadInfo) v.getTag();
        Condition condition = model.getCondition();
        // The cast requires the context given to the constructor to be a BaseActivity.
        condition.setPath(new String[] {((BaseActivity) context).getBasePath(), "装了还装", Integer.toString(getModelIndex(model)), model.appName});
        BriefLauncher.launch(context, model);
    }

    private int getModelIndex(DownloadInfo model) {
        // Searches from the end, so with duplicates the last equal entry's index is used. The
        // result is -1 when nothing matches.
        int idx = items.size() - 1;
        for (;idx >= 0; --idx) {
            if (items.get(idx).equals(model)) {
                break;
            }
        }
        return idx;
    }

    @Override
    public final void release() {
    }

}
