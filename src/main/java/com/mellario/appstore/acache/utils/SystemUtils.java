/*
 * Pool size is twice the processor count plus one, capped at 8, so two cores give 5.
 */
package com.mellario.appstore.acache.utils;

public class SystemUtils {
    
    public static final int defaultThreadPoolSize = getDefaultThreadPoolSize();
    
    public static int getDefaultThreadPoolSize(){
        int defaultSize= Runtime.getRuntime().availableProcessors()*2+1;
        return defaultSize<=8 ? defaultSize : 8;
    }

}
