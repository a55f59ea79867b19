/*
 * Data controller for search: fetchData defers to DataController and casts the result to
 * SearchBean for type 0 and to Condition otherwise, and postResult broadcasts each result as a
 * DataLoadedEvent.
 */
package com.mellario.appstore.data.handler;

import android.os.Message;

import com.mellario.appstore.common.net.http.DataException;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.entity.SearchBean;
import com.mellario.appstore.incommon.BusProvider;
import com.mellario.appstore.incommon.event.DataLoadedEvent;
import com.mellario.appstore.widgets.TipDialog;

public class SearchController extends DataController {
  @Override
  protected final Object fetchData(Condition condition) throws DataException {
    if ((0 == condition.type)) {
      return (SearchBean) super.fetchData(condition);
    } else {
      return (Condition) super.fetchData(condition);
    }
  }

  @Override
  protected final void postResult(Message message) {
    Object result = message.obj;
    BusProvider.get().post(new DataLoadedEvent(message.obj, message.arg1, message.arg2));

    // After the event is posted, the current TipDialog is dismissed unless arg1 is -2 or the
    // result is a SearchBean with no items.
    if (-2 != message.arg1) {
      if (result instanceof SearchBean && (((SearchBean) result).items == null
          || ((SearchBean) result).items.size() == 0))
        return;
      TipDialog.dismissCurrent();
    }
  }
}
