/*
 * Stand-in for the maker's pay SDK (a billing service that can't be had). It answers every payment
 * as not paid: the result message 1000 carries "msg_code=101&error_code=503" (the user left the
 * pay screen). Only a test's own call to answerNextAsPaid() makes the next payment answer paid,
 * with the price the signed order asks for.
 */
package com.mellario.pay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class SkyPayServer {

    private static final SkyPayServer instance = new SkyPayServer();
    private static boolean nextPaid = false;

    private Handler handler;
    private boolean paying = false;

    public static SkyPayServer getInstance() {
        return instance;
    }

    /** For tests only: the next payment answers paid. */
    public static void answerNextAsPaid() {
        nextPaid = true;
    }

    /** 0 when ready, -1 without a handler, 1 while a payment runs. */
    public synchronized int init(Handler handler) {
        if (handler == null) {
            return -1;
        }
        if (paying) {
            return 1;
        }
        this.handler = handler;
        return 0;
    }

    /** 0 when the order was taken, -1 for a missing order, 1 while busy, 2 before init. */
    public synchronized int startActivityAndPay(Activity activity, String orderQuery) {
        if (orderQuery == null || orderQuery.length() == 0) {
            return -1;
        }
        if (handler == null) {
            return 2;
        }
        if (paying) {
            return 1;
        }
        paying = true;
        String result;
        if (nextPaid) {
            nextPaid = false;
            result = "msg_code=100&pay_status=102&pay_price=" + priceOf(orderQuery) + "&error_code=0";
        } else {
            result = "msg_code=101&error_code=503";
        }
        paying = false;
        Message message = handler.obtainMessage(1000, result);
        handler.sendMessage(message);
        return 0;
    }

    private static String priceOf(String orderQuery) {
        for (String pair : orderQuery.split("&")) {
            if (pair.startsWith("price=")) {
                return pair.substring("price=".length());
            }
        }
        return "0";
    }
}
