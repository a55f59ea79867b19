/*
 * Supplies the view lifecycle for market items: validation requires item data, initView reuses the
 * supplied convert view or builds one with createView, and data changes are routed to bindData,
 * leaving view creation and binding to subclasses.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.view.View;

import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;

public abstract class AbsItem extends AbsMarketItem {

    public AbsItem(Context context, AbsContent condition) {
        super(context,condition);
    }

    @Override
    protected void validate() {
        // The exception thrown here is caught and printed by the AbsMarketItem constructor, so
        // construction still goes on.
        if (getCondition().getItemInfo() == null) {
            throw new IllegalArgumentException("itemData is null!");
        }
    }

    @Override
    protected void initView() {
        View convertView = getCondition().getConvertView();
        if (convertView == null) {
            convertView = createView();
        }
        setView(convertView);
    }

    @Override
    public final void onItemChanged(AbsViewHolder holder,BaseItemModel data) {
        bindData(holder, data);
    }

    protected abstract View createView();

    protected abstract void bindData(AbsViewHolder holder, BaseItemModel itemData);
}
