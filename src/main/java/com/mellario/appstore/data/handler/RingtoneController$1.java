/*
 * Main-looper Handler that passes each result message to the controller's listener with its
 * requestId: what is the result code, obj the saved file path; with no listener the message is
 * dropped.
 */
package com.mellario.appstore.data.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class RingtoneController$1 extends Handler {
  final RingtoneController controller;

  RingtoneController$1(RingtoneController controller, Looper looper) {
    super(looper);
    this.controller = controller;
  }

  @Override
  public void handleMessage(Message msg) {
    if (null != this.controller.listener) {
      this.controller.listener.onRingtoneLoaded(this.controller.requestId, msg.what, (String) msg.obj);
    }
  }
}
