/*
 * Marker interface that declares no methods or constants of its own.
 */
package com.mellario.appstore.acache;

public interface ISerializeCache {

}
