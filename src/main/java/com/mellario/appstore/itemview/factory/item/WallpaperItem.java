/*
 * Shows a wallpaper thumbnail cell in a grid. setView reuses or creates the view, then sizes the
 * image for the current orientation. setContent loads the bitmap from the shared ImageCache or
 * from the downloaded file and records the result in loadFlag. onTouch tints the cell on touch
 * down.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mellario.appstore.R;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.common.Config;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.ByteUtils;
import com.mellario.appstore.common.util.ImageUtils;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.AppViewHolder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class WallpaperItem extends AbsListItem implements View.OnTouchListener {

    public WallpaperItem(Context context, AbsContent itemContent) {
        super(context, itemContent);
    }

    @Override
    protected final View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.wallpaper_item, null);
        AppViewHolder holder = new AppViewHolder();
        holder.iconView = (ImageView) view.findViewById(R.id.wallpaper_image_gv);
        holder.thumbView = (ImageView) view.findViewById(R.id.wallpaper_download_gv);
        
        view.setTag(holder);
        return view;
    }

    @Override
    protected void setView(View convertView) {
        // Only a view tagged with an AppViewHolder is reused. Any other view is replaced so that
        // the cast on the next line works.
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof AppViewHolder) {
            super.setView(convertView);
        }
        else {
            super.setView(createView());
        }
        AppViewHolder holder = (AppViewHolder) getView().getTag();
        // In landscape, the width is split into three columns with 8px taken off first. A 1280px
        // width gives a width of 1272 / 3 = 424 and a height of 1272 / 4 = 318.
        if (Config.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            int height = (Config.getWidth() - 8) / 4;
            holder.iconView.getLayoutParams().height = height;
            holder.iconView.getLayoutParams().width = (Config.getWidth() - 8) / 3;
        }
        else {

            // In portrait, the width is split into two columns after taking off 4px. A 720px width
            // gives a width of 716 / 2 = 358 and a height of 716 * 3 / 8 = 268, since integer
            // division drops the half.
            int height = (Config.getWidth() - 4) * 3 / 8;
            holder.iconView.getLayoutParams().height = height;
            holder.iconView.getLayoutParams().width = (Config.getWidth() - 4) / 2;
        }
    }

    @Override
    protected final AbsViewHolder createViewHolder(View view) {
        return (AppViewHolder) view.getTag();
    }

    @Override
    protected void setContent(BaseItemModel itemModel) {
        DownloadInfo downloadInfo = (DownloadInfo) itemModel;
        AppViewHolder viewHolder = (AppViewHolder) getView().getTag();

        viewHolder.itemModel = downloadInfo;
        viewHolder.index = downloadInfo.appId;
        viewHolder.position = itemContent.getPosition();

        // The download indicator view is hidden on every bind.
        viewHolder.thumbView.setVisibility(View.GONE);

        Bitmap bmp = null;
        String key = downloadInfo.getItemKey(false);

        // The cache is looked up with getItemKey(false), and the condition's item context must
        // hold an ImageCache.
        bmp = (Bitmap) ((ImageCache) getCondition().itemContext.get()).get(key).getData();
        if (bmp == null || bmp.isRecycled()) {
            // A recycled bitmap is cleared here, so it is never drawn even when no file is
            // available.
            bmp = null;
            if (downloadInfo.filePath != null) {
                try {
                    // A bitmap decoded from the file is not stored in the cache, so each bind
                    // without a cache hit reads the file again.
                    bmp = ImageUtils.decodeSampledBitmap(ByteUtils.readStreamFully(new FileInputStream(downloadInfo.filePath)));
                } catch (FileNotFoundException e1) {

                }
            }
        }

        if (bmp != null) {
            viewHolder.iconView.setBackgroundDrawable(new BitmapDrawable(bmp));
            // loadFlag is set to 2 when a bitmap is shown and to 0 when the default image is used.
            downloadInfo.loadFlag = 2;
        }
        else {
            viewHolder.iconView.setBackgroundResource(getDefaultDrawable());
            downloadInfo.loadFlag = 0;
        }

    }

    @Override
    protected int getDefaultDrawable() {
        return R.drawable.wallpaper_default;
    }

    @Override
    public final void bindData(AbsViewHolder holder, BaseItemModel itemModel) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            VLog.debug("wp", "action DOWN");
            // Only ACTION_DOWN is consumed, which sets the highlight color. Returning false for
            // other actions leaves them to other handlers, and nothing here clears the color.
            v.setBackgroundColor(v.getResources().getColor(R.color.colorWallpaper));
            return true;
        default:
            return false;
        }
    }

}
