/*
 * Orders cache entries by use count in ascending order, so the least-used entry compares smallest.
 */
package com.mellario.appstore.acache;

public class CachePloyLFU<T> implements CachePloy<T> {

    @Override
    public final int compare(CacheEntity<T> a, CacheEntity<T> b) {
        final long x = a.useCount, y = b.useCount;
        return ((x > y) ? 1 : ((x == y) ? 0 : -1));
    }

}
