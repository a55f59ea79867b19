/*
 * Orders cache entries by last access time in ascending order, so the least recently accessed
 * compares smallest.
 */
package com.mellario.appstore.acache;

public class CachePloyLRU<T> implements CachePloy<T> {

    @Override
    public final int compare(CacheEntity<T> a, CacheEntity<T> b) {
        final long x = a.lastAccessTime, y = b.lastAccessTime;
        return ((x > y) ? 1 : ((x == y) ? 0 : -1));
    }

}
