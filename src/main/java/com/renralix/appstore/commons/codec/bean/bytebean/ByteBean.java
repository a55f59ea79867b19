package com.renralix.appstore.commons.codec.bean.bytebean;

/**
 * Marker interface with no members.
 */
public interface ByteBean {

}
