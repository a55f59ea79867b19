package com.mellario.appstore.acache.utils;

import java.util.Map;

public class MapUtils {

    /**
     * null 或没有元素时为空
     */
    public static <K, V> boolean isEmpty(Map<K, V> map) {
        return map == null || map.isEmpty();
    }
}
