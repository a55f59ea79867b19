/*
 * Shared helper for log actions that gives access to the session id of the running application.
 */
package com.mellario.appstore.user.action.log;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;

class BaseAction {

    public BaseAction() {
        super();
    }

    protected byte[] getSessionId() {
        // Assumes the context from StoreInfo is a StoreApplication; any other type fails the cast.
        return ((StoreApplication) StoreInfo.getContext()).getSessionId();
    }

}
