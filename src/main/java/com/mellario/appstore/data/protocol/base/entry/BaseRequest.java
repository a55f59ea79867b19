/*
 * Common abstract supertype for outgoing packets, adding nothing to AbsOutPacket.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.AbsOutPacket;

public abstract class BaseRequest extends AbsOutPacket {

}
