/*
 * Request operations the network layer calls: an image GET, a ranged GET, a POST that returns the
 * response or its bytes, and length lookups from response headers. Failures are reported through
 * DataException or its NetworkException subtype.
 */
package com.mellario.appstore.networklayer.http;

import com.mellario.commons.codec.bean.AbsOutPacket;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * http操作接口
 * 
 */
public interface IHttpService extends IHttp {

	public int getContentLength(String url) throws DataException;

	/**
	 * 下载图片
	 * 
	 * @param paramString
	 *            图片的url
	 * @param int1
	 *            图片的大小
	 */
	public HttpResponse execute(String paramString, int int1)
			throws DataException;

	/**
	 * get方式
	 */
	public HttpResponse execute(String string, Get byGet)
			throws DataException;

	/**
	 * 请求的数据返回值转换成byte[],如报错则抛出DataException
	 */
	public byte[] postBytes(String string, AbsOutPacket inPacket)
			throws DataException;

	/**
	 * 请求的数据返回值转换成byte[],如cmwap下有错且是第一次请求,那么重新调一次
	 * 
	 * @throws DataException
	 */
	public byte[] sendRequest(String string, AbsOutPacket inPacket,
			boolean... isFirst) throws DataException, IOException;

	/**
	 * Returns the total size after "/" in the Content-Range header, or 0 when that header is
	 * absent.
	 */
	public int getContentLength(String string, Get byGet)
			throws DataException;

	/**
	 * post方式
	 */
	public HttpResponse execute(String string, AbsOutPacket outPacket)
			throws DataException;
}
