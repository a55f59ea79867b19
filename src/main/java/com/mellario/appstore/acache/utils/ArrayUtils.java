/*
 * Declares a class with no fields or methods of its own.
 */
package com.mellario.appstore.acache.utils;

public class ArrayUtils {

}
