package com.mellario.appstore.itemview.holder;

import android.widget.ImageView;
import com.mellario.appstore.data.entity.BaseItemModel;

/**
 * 壁纸画廊中的一页。
 */
public class WallpaperGalleryViewHolder extends AbsViewHolder {
    public ImageView imageView;
    /** 该页的壁纸 */
    public BaseItemModel info;
}
