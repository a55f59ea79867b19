package com.mellario.appstore.acache;

import java.io.Serializable;

/**
 * Eviction ordering used by AbsCache; the entry ranked lowest is removed first.
 */
public interface CachePloy<V> extends Serializable {

    /**
     * 计算回收算法
     * 
     * @param source
     * @param target
     * @return 相对于target，如果source的要优先回收，则返回小于0。
     */
    int compare(CacheEntity<V> source, CacheEntity<V> target);

}
