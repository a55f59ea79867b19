/*
 * Generic key-value cache type whose only required operation reports its size.
 */
package com.mellario.appstore.acache;

/**
 * 缓存基础接口。此接口只是提供缓存的一些基本方法，不做上限控制、缓存策略等具体实现
 * 
 */
public interface ICache<K, V> {

    public int getSize();

}
