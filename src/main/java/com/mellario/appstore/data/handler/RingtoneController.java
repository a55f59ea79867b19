/*
 * Starts one ringtone download for a DownloadInfo and sends its result to a listener tagged with
 * requestId. load posts a LoadRingtoneRunnable on the event bus; the runnable reports through the
 * main-looper handler, which calls the listener.
 */
package com.mellario.appstore.data.handler;

import android.os.Handler;
import android.os.Looper;

import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.incommon.BusProvider;
import com.mellario.appstore.incommon.event.ThreadServiceEvent;

public class RingtoneController {

  final Handler handler = new RingtoneController$1(this, Looper.getMainLooper());
  /**
   * Can be replaced, or set to null, with setListener before the result arrives; a null listener
   * drops the result.
   */
  RingtoneController$OnRingtoneLoadedListener listener = null;

  final int requestId;

  private final DownloadInfo downloadInfo;

  public RingtoneController(DownloadInfo downloadInfo, RingtoneController$OnRingtoneLoadedListener listener,
      int requestId) {
    super();
    this.downloadInfo = downloadInfo;
    this.listener = listener;
    this.requestId = requestId;
  }

  public void setListener(RingtoneController$OnRingtoneLoadedListener listener) {
    this.listener = listener;
  }

  public final void load() {
    Runnable runnable = new RingtoneController$LoadRingtoneRunnable(this, downloadInfo);
    BusProvider.get().post(new ThreadServiceEvent(runnable));
  }

}
