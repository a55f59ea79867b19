/*
 * Orders cache entries by creation time, newest first, so later-created entries compare as
 * smaller.
 */
package com.mellario.appstore.acache;

public class CachePloyFILO<T> implements CachePloy<T> {

    @Override
    public final int compare(CacheEntity<T> a, CacheEntity<T> b) {
        final long x = a.createdTime, y = b.createdTime;
        return ((x < y) ? 1 : ((x == y) ? 0 : -1));
    }

}
