/*
 * Adds to the base request contract the class of the response packet that a request expects.
 */
package com.mellario.appstore.data.protocol.base;

public abstract class AbsReqData extends AbsBaseData implements IServerInterface {

    public abstract Class<?> getResponseClazz();
}
