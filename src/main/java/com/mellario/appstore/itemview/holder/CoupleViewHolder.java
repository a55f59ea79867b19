/*
 * Pairs two app row holders so one list row shows two apps.
 */
package com.mellario.appstore.itemview.holder;


/**
 * 一行并排两个应用。
 */
public class CoupleViewHolder extends AbsViewHolder {
    public final AppViewHolder left;
    public final AppViewHolder right;

    /**
     * Both halves are fixed here; each side is filled as its own app row.
     */
    public CoupleViewHolder(AppViewHolder left, AppViewHolder right) {
        this.left = left;
        this.right = right;
    }
}
