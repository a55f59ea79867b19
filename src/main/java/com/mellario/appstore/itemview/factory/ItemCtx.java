/*
 * Wraps one object; get casts it to the caller's target type, throwing ClassCastException on a
 * mismatch.
 */
package com.mellario.appstore.itemview.factory;

/**
 * 用于创建一个引用
 */
public final class ItemCtx {
    private final Object value ;
    
    public ItemCtx(final Object value){
        this.value = value;
    }
    
    @SuppressWarnings("unchecked")
    public final <T> T get(){
        return (T)this.value;
    }

}
