/*
 * Contract for sending requests, either decoded into an AbsInPacket or returned as raw bytes, with
 * variants that take extra int options.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.BeanCodecSupportTLV;

public interface IDataLoader {
	/**
	 * Interface fields are implicitly static and final, so one codec instance is shared.
	 */
	BeanCodecSupportTLV codec = new BeanCodecSupportTLV ();
	/**
	 * 发出请求
	 * */
	public abstract AbsInPacket sendRequest(AbsReqData req);
	/**
	 * 发出请求
	 *
	 * @param ext:扩展标识
	 * */
	public abstract AbsInPacket sendRequestWithOptions(AbsReqData req,int... ext);
	/**查询全部数据*/
	public abstract byte []  sendRaw(AbsBaseData data);

	/**只获取二进制数据*/
	public abstract byte [] sendRawWithOptions(AbsBaseData data,int...options);

}
