package com.mellario.appstore.common.util;

/**
 * Runnable that shows a message from the UI thread.
 */
final class ToastUtil$1 implements Runnable {
    final String message;

    ToastUtil$1(String s) {
        message = s;
    }

    @Override
    public final void run() {
        ToastUtil.showToastNow(message);
    }
}
