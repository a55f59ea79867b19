/*
 * Adds to AbsBaseData the class a response decodes into.
 */
package com.mellario.appstore.data.loader;

import com.mellario.appstore.common.IServerInterface;

public abstract class AbsReqData extends AbsBaseData implements IServerInterface {

  public abstract Class<?> getResponseClazz();
}
