/*
 * Base class for response beans; it adds an untyped obj slot that setObj stores and getObj returns
 * unchanged.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;

/**
 * 返回数据基类
 */
public abstract class BaseResponse extends AbsInPacket {

	/** 返回原始数据 */
	private Object obj;

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

}
