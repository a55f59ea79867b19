/*
 * Orders cache entries by creation time, oldest first, so earlier-created entries compare as
 * smaller.
 */
package com.mellario.appstore.acache;

public class CachePloyFIFO<T> implements CachePloy<T> {

    @Override
    public final int compare(CacheEntity<T> a, CacheEntity<T> b) {
        final long x = a.createdTime, y = b.createdTime;
        return ((x > y) ? 1 : ((x == y) ? 0 : -1));
    }

}
