/*
 * Null-tolerant equality and ordering helpers for arbitrary objects.
 */
package com.mellario.appstore.acache.utils;

/**
 * 基础java方法.
 * 
 */
public class ObjectUtils {

    /**
     * 判断a和b两者是否相等，只处理单侧null场景，双侧null相等，单测null则不等，否则调用equals方法进行比较
     * @param a
     * @param b
     * @return
     */
    public static boolean isEqual(Object a, Object b) {
        return (a == null ? b == null : a.equals(b));
    }
    
    /**
     * 支持null
     * 
     * @param x
     * @param y
     * @return
     */
    public static <V> int compareNullable(V x, V y) {
        
        // null sorts before any non-null value, and two nulls compare equal. A non-null x must
        // implement Comparable for y's type, or the cast throws ClassCastException.
        if (x == null) {
            if (y == null) {
                return 0;
            } else {
                return -1;
            }
        } else {
            if (y == null) {
                return 1;
            } else {
                return ((Comparable<V>) x).compareTo(y);                
            }
        }
    }
     
}
