/*
 * Holds a market item's context, condition, model, position and view, and fixes the construction
 * order for subclasses: bindCondition, then argument checks and validate, then initView, then
 * setContent with the model. Failures from the checks or from validate are printed and swallowed,
 * so initView and setContent still run.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.view.View;

import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.itemview.factory.AbsContent;

/**
 * 
 * 元素展示
 * 
 */
public abstract class AbsMarketItem implements IMarketItem {

    /**
     * 列表更新改变的实体
     */
    private BaseItemModel itemData = null;
    protected Context context = null;
    private int position = -1;
    private final AbsContent condition;
    private View view = null;

    public AbsMarketItem(Context context, AbsContent condition) {
        this.context = context;
        this.condition = condition;
        
        itemData = condition.getItemInfo();
        this.position = condition.getPosition();
        // Called before validate and initView, so subclass state derived from the condition exists
        // when the view is built; subclass field initializers have not yet run at this point.
        bindCondition();
        try {
            if (this.condition == null
                    || this.position == -1) {
                throw new IllegalArgumentException("item arguments error");
            }
            
            validate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
        setContent(itemData);
    }
    
    protected BaseItemModel getItemData() {
        return itemData;
    }

    protected int getPosition() {
        return position;
    }

    protected AbsContent getCondition() {
        return condition;
    }

    protected void setView(View view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    protected abstract void validate();

    protected abstract void initView();

    protected abstract void bindCondition();

    protected abstract void setContent(BaseItemModel itemData);
}
