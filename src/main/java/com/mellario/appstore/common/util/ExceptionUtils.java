package com.mellario.appstore.common.util;

/**
 * Exception工具类
 *
 */
public abstract class ExceptionUtils {

}
