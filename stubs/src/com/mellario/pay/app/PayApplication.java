/*
 * Stand-in for the maker's pay SDK (a billing service that can't be had): PaymentImpl creates it
 * once before the first payment. It keeps the context the SDK was started with; nothing else.
 */
package com.mellario.pay.app;

import android.content.Context;

public class PayApplication {

    private Context context;

    public void applicationOnCreat(Context context) {
        this.context = context;
    }
}
