/*
 * Base for log actions; it gives subclasses the shared session id bytes from Constants.
 */
package com.mellario.appstore.plugin.log;

import com.mellario.appstore.common.Constants;

class BaseAction {

    public BaseAction() {
    }
    
    protected byte[] getSessionId() {
        return Constants.getSessionId();
    }

}
