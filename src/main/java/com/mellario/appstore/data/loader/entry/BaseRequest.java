package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.AbsOutPacket;

/**
 * Base Request
 */
public abstract class BaseRequest extends AbsOutPacket {

}
