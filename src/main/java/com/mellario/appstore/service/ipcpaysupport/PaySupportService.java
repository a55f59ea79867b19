/*
 * Android bound service whose onBind hands every binding client the same PaySupportBinderImpl,
 * which is created once with this service when the service is constructed.
 */
package com.mellario.appstore.service.ipcpaysupport;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PaySupportService extends Service {
    final static String         TAG     = PaySupportService.class.getSimpleName();
    private final PaySupportBinderStub binder = new PaySupportBinderImpl(this);

    @Override
    public IBinder onBind(Intent arg0) {
        Log.d(TAG, "onBind()");
        return this.binder;
    }
}
