/*
 * Stores payment status codes per order id in a preferences store, so they outlive the process,
 * returning -1 for unknown ids.
 */
package com.mellario.appstore.payment;

import android.content.SharedPreferences;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Sharedp;

/**
 * Pay status storage in shared preferences.
 */
class PayStatusSharedP implements IPayStatus {

    /**
     * Created once, at class initialisation, from StoreInfo.getContext; setStatus commits each
     * write synchronously.
     */
    private static final SharedPreferences statusPrefs = Sharedp.getPayStatusPreferences(StoreInfo.getContext());

    @Override
    public final void setStatus(String orderId, int status) {
        SharedPreferences.Editor editor = statusPrefs.edit();
        editor.putInt(orderId, status);
        editor.commit();
    }

    @Override
    public final int getStatus(String orderId) {
        return statusPrefs.getInt(orderId, -1);
    }

}
