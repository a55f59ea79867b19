package com.mellario.appstore.itemview.holder;

import com.mellario.appstore.data.entity.BaseItemModel;

/**
 * 列表行的视图缓存：行所显示的数据及其位置。
 */
public class AbsViewHolder {
    /** 行所显示的数据 */
    public BaseItemModel itemModel;
    /** 行在列表中的位置 */
    public int position;
    /** 数据的编号（多为appId） */
    public int index;
    /** 数据的类型或版本号 */
    public int type;
}
