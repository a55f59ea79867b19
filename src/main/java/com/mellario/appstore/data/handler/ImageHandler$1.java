/*
 * Runnable that carries one image view, its Condition and its position, and when run asks the
 * ImageHandler to build and send the load message for that view.
 */
package com.mellario.appstore.data.handler;

import android.view.View;

import com.mellario.appstore.data.entity.Condition;

class ImageHandler$1 implements Runnable {
    final ImageHandler handler;
    final View view;
    final Condition condition;
    final int position;

    ImageHandler$1(ImageHandler handler, View view, Condition condition, int position) {
        this.handler = handler;
        this.view = view;
        this.condition = condition;
        this.position = position;
    }

    @Override
    public void run() {
        handler.sendLoadMessage(view, condition, position);
    }
}
