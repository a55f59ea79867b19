/*
 * Callback for a ringtone load: the request id, the result code and the saved file path.
 */
package com.mellario.appstore.data.handler;

public interface RingtoneController$OnRingtoneLoadedListener {
  void onRingtoneLoaded(int requestId, int result, String filename);
}
