/*
 * Shows one wallpaper as a full-width gallery image. setView reuses a recycled view only if it
 * carries a WallpaperGalleryViewHolder. createView sizes the image to the screen width at a 4:3
 * aspect. setContent loads the bitmap through the shared ImageCache, falling back to the
 * downloaded file and then to the full-image cache key. The click, download and bind hooks are
 * empty here.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.R;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.common.util.ByteUtils;
import com.mellario.appstore.common.util.ImageUtils;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.WallpaperGalleryViewHolder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class WallpaperGalleryItem extends AbsListItem implements View.OnClickListener {

    public WallpaperGalleryItem(Context context, AbsContent itemContent) {
        super(context, itemContent);

    }

    @Override
    protected void setView(View convertView) {
        // A view recycled from another row type would carry a different tag and fail the casts in
        // createViewHolder and setContent, so such a view is replaced with a new one.
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof WallpaperGalleryViewHolder) {

            super.setView(convertView);
        } else {
            super.setView(createView());
        }
    }

    @Override
    protected final AbsViewHolder createViewHolder(View view) {
        return (WallpaperGalleryViewHolder) view.getTag();
    }

    @Override
    protected final View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.wallpaper_gallery_item, null);
        WallpaperGalleryViewHolder holder = new WallpaperGalleryViewHolder();
        holder.imageView = (ImageView) view.findViewById(R.id.wallpaper_image_gallery);
        // The height is three quarters of the screen width. For example, a width of 1080 gives a
        // height of 810, and FIT_XY stretches the bitmap to fill that box.
        holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(PhoneInfo.screenWidth, PhoneInfo.screenWidth * 3 / 4));
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void setContent(BaseItemModel itemModel) {
        DownloadInfo downloadInfo = (DownloadInfo) itemModel;

        WallpaperGalleryViewHolder viewHolder = (WallpaperGalleryViewHolder) getViewHolder();
        if (viewHolder != null) {
            viewHolder.itemModel = downloadInfo;
            Bitmap bmp = null;
            
            // The cache is first checked with getItemKey(true), the thumbnail key.
            String thumbUrl = downloadInfo.getItemKey(true);   
            // The condition's item context must hold an ImageCache for this cast to work.
            ImageCache cache = (ImageCache) getCondition().itemContext.get();
            bmp = (Bitmap) cache.get(thumbUrl).getData();
            // A recycled bitmap counts as missing, because drawing it would fail.
            if (bmp == null || bmp.isRecycled()) {
                if (downloadInfo.filePath != null) {
                        try {
                            // When the file exists, it is decoded and the result is stored under
                            // the thumbnail key, so the next bind finds it in the cache. A missing
                            // file leaves bmp null.
                            bmp = ImageUtils.decodeBitmapSafe(ByteUtils.readStreamFully(new FileInputStream(downloadInfo.filePath)));
                        } catch (FileNotFoundException e1) {
                        }

                    if (bmp != null) {
                        cache.put(thumbUrl, bmp);
                    }
                } else {
                    // Without a local file, the cache entry under getItemKey(false) is tried
                    // instead, and nothing is stored.
                    String key = downloadInfo.getItemKey(false);
                    bmp = (Bitmap) cache.get(key).getData();
                }
            }
            if (bmp != null && !bmp.isRecycled()) {
                viewHolder.imageView.setBackgroundDrawable(new BitmapDrawable(bmp));
            } else {
                // Rows with no usable bitmap show wallpaper_default.
                viewHolder.imageView.setBackgroundResource(getDefaultDrawable());
            }
        }
    }

    @Override
    protected int getDefaultDrawable() {
        return R.drawable.wallpaper_default;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected final void performDownloadAction(BaseItemModel itemModel, int vid) {

    }

    @Override
    public final void bindData(AbsViewHolder holder, BaseItemModel itemModel) {

    }
}
