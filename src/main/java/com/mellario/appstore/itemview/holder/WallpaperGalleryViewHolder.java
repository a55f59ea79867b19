/*
 * Caches the single image view of one wallpaper gallery page.
 */
package com.mellario.appstore.itemview.holder;

import android.widget.ImageView;

/**
 * 壁纸画廊中的一页。
 */
public class WallpaperGalleryViewHolder extends AbsViewHolder {
    public ImageView imageView;
}
