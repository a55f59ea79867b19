/*
 * Common abstract supertype for incoming packets that adds one untagged Object slot to
 * AbsInPacket.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.AbsInPacket;

public abstract class BaseResponse extends AbsInPacket {
	private Object obj;

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}


}
