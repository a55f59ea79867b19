/*
 * Starts a preview image load by wrapping the condition in a LoadPreviewImageRunnable and posting
 * it on the event bus as a ThreadServiceEvent.
 */
package com.mellario.appstore.data.handler;

import com.mellario.appstore.data.entity.PreviewImageCondition;
import com.mellario.appstore.incommon.BusProvider;
import com.mellario.appstore.incommon.event.ThreadServiceEvent;

public class PreviewController {
  public final void loadPreview(PreviewImageCondition condition) {
    Runnable runnable = new PreviewController$LoadPreviewImageRunnable(this, condition);

    BusProvider.get().post(new ThreadServiceEvent(5, runnable));
  }
}
