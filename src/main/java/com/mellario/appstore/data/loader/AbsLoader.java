/*
 * Base for loaders: the constructor looks up the dataLoader and httpService beans by name in the
 * application bean context, for subclasses to use.
 */
package com.mellario.appstore.data.loader;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.common.net.http.IHttpService;

abstract class AbsLoader implements ICode {
    protected IDataLoader dataLoader = null;
    protected IHttpService httpService = null;

    public AbsLoader() {
        dataLoader = (IDataLoader) StoreApplication.getBeanContext().getBean(
                "dataLoader");
        httpService = (IHttpService) StoreApplication.getBeanContext()
                .getBean("httpService");
    }

}
