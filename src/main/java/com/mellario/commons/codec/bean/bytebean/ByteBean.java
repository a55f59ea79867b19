/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.mellario.commons.codec.bean.bytebean;

public interface ByteBean {

}
