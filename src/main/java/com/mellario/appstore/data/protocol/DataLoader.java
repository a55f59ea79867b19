/*
 * Loads and decodes protocol responses for request objects. requestWithParams first tries the
 * request's cached bytes, then sends its request packet through the injected HTTP service, decodes
 * the reply into the response class and accepts it only if its response code is in the allowed
 * list. encodeWithParams follows the same path but returns raw bytes and reads the code from
 * offset 8 itself. decodeBytes and decodeString decode given bytes or bytes fetched by GET.
 * setHttpService must be called before any network path, because the field starts as null.
 */
package com.mellario.appstore.data.protocol;

import com.mellario.appstore.common.MDict;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.protocol.base.AbsBaseData;
import com.mellario.appstore.data.protocol.base.AbsReqData;
import com.mellario.appstore.data.protocol.base.ReadBuffer;
import com.mellario.appstore.networklayer.http.DataException;
import com.mellario.appstore.networklayer.http.Get;
import com.mellario.appstore.networklayer.http.IHttpService;
import com.mellario.appstore.networklayer.http.NetworkException;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;
import com.mellario.commons.codec.bean.CodecUtils;
import com.mellario.commons.codec.bean.TLVException;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class DataLoader implements IDataLoader {
	
	private IHttpService httpService = null;
	
	// 构造
	public DataLoader() {
		VLog.debug("ProtocolParse", "DataLoader Construct..");
	}
	
	public void setHttpService(IHttpService httpService) {
		this.httpService = httpService;
	}
	
	// 解析data
	@Override
	public final <T> T decodeBytes(final byte[] data, final Class<T> clazz) {
		T obj = null;
		try {
			// Any failure, including the cast when clazz is not an AbsInPacket type, is logged and
			// gives null instead of an exception.
			obj = CodecUtils.decode(data, CodecUtils.CODEC, clazz);
			((AbsInPacket)obj).data = data;
		} catch (Exception e) {
			VLog.error("ProtocolParse", "解析失败[" + clazz + "]!" + e.getMessage());
			obj = null;
		}
		return obj;
	}
	
	// 请求URL并解析返回内容
	@Override
	public final <T> T decodeString(final String str, final Class<T> clazz) {
		T obj = null;
		try {
			// Reads the whole response body with GET and hands it to decodeBytes; network errors
			// are logged and also give null.
			HttpResponse res = httpService.execute(str, new Get());
			byte[] data = EntityUtils.toByteArray(res.getEntity());
			obj = decodeBytes(data, clazz);
		} catch (Exception e) {
			VLog.error("ProtocolParse", "解析失败[" + str + "][" + clazz + "]!" + e.getMessage());
		}
		return obj;
	}

	// 获取网络数据.
	@Override
	@SneakyThrows
	public final AbsInPacket requestWithParams(final AbsReqData reqData, final int... respCodes) {
		// 容错性.
		if (reqData == null || reqData.getResponseClazz() == null) {
			// @SneakyThrows lets this checked exception leave the method without a throws clause.
			throw new IllegalAccessException("参数不能为空!");
		}
		VLog.debug("ProtocolParse", "线程Id:" + Thread.currentThread().getId());
		byte[] data = null;
		AbsInPacket resBean = null;
		// 从缓存中获取
		try {
			// Cached bytes that fail to decode, or decode to null, fall through to a network
			// request; status 1 marks a cache hit.
			data = reqData.getDataFromCache();
			if (data != null) {
				VLog.debug("ProtocolParse", "直接从缓存中获取了数据,并解析为response对象!");
				resBean = (AbsInPacket) CodecUtils.decode(data, CodecUtils.CODEC,
						reqData.getResponseClazz());
				if (resBean != null) {
					reqData.status = 1;
					resBean.data = data;
					return resBean;
				}
			}
		} catch (Exception e) {
			VLog.warn("缓存中的数据解析出错了!" + e.getMessage());
		}

		// 从网络中获取.
		int resCode = -1;
		try {
			long time = System.currentTimeMillis();
			// Reached when there was no cache, the cached bytes decoded to null, or decoding them
			// threw.
			AbsOutPacket reqBean = reqData.getRequestBean(); 
			if (reqBean == null)
				throw new IllegalAccessException("request&response Bean不能为空!");
			// The base address comes from the adr.protocol entry in MDict and is passed to the
			// request's buildUrl.
			data = httpService.sendRequest(reqData.buildUrl(MDict.getValue("adr.protocol"))
					,reqBean);
			VLog.debug("ProtocolParse", "协议[" + reqData.getProtocolUrl() + "]获取数据花费:"
						+ (System.currentTimeMillis() - time) + " ms");
			// A null body leaves resBean null, which the check below turns into a RuntimeException
			// with code -1.
			if (data != null) 
				resBean = (AbsInPacket) CodecUtils.decode(data, CodecUtils.CODEC, reqData.getResponseClazz());
			// 返回码判断.
			if (resBean == null || !isCodeAccepted(reqBean.getClass().getName(), resBean.getRespCode(), respCodes)) {
				resCode = resBean != null ? resBean.getRespCode() : -1;
				throw new RuntimeException("返回错误码:" + resCode);
			}
			resBean.data = data;
			// handleResponse gets the raw bytes and the decoded packet only after the code check
			// passes, and never on a cache hit.
			reqData.handleResponse(data, resBean);
			VLog.info("ProtocolParse", "成功返回数据[" + reqData.getResponseClazz() + "],字节数:" + data.length);
			return resBean;
		} catch (TLVException e) {
			// Only TLV decode errors are wrapped again; every other exception, including the
			// response-code RuntimeException, is passed up unchanged.
			throw new Exception("TLV解码错误," + e.getMessage());
		}
	}

	/**
	 * 根据请求Data获取数据
	 * @param reqData
	 * @return AbsInPacket
	 */
	@Override
	public final AbsInPacket request(final AbsReqData reqData) {
		// Accepts only response code 2000; any other code throws.
		return requestWithParams(reqData, 2000);
	}
	
	/**
	 * 根据请求Out网络包数据
	 * @param absReqData
	 * @return byte[]
	 */
	@Override
	public final byte[] encode(AbsBaseData absReqData) {
		// Same single accepted code, 2000, as request.
		return encodeWithParams(absReqData, 2000);
	}
	/**
	 * 兼容
	 * @param absReqData
	 * @param respCodes
	 */
	@Override
	@SneakyThrows
	public final byte[] encodeWithParams(AbsBaseData absReqData, final int... respCodes) {
		// 容错性.
		if (absReqData == null) {
			throw new IllegalAccessException("参数不能为空!");
		}
		VLog.debug("ProtocolParse", "线程Id:" + Thread.currentThread().getId());
		byte[] resData = null;
		// 从缓存中获取
		try {
			resData = absReqData.getDataFromCache();
			if (resData != null) {
				VLog.info("ProtocolParse", "(兼容)从缓存中获取到数据!");
				// Cached bytes are returned without any length or response-code check.
				absReqData.status = 1;
				return resData;
			} 
		} catch (Exception e) {
			// Unlike requestWithParams, a cache error here is passed up to the caller instead of
			// falling through to the network.
			throw e;
		}
		// 从网络中获取.
		int resCode = -1;
		try {
			String url = absReqData.buildUrl(MDict.getValue("adr.protocol"));
			long time = System.currentTimeMillis();
			AbsOutPacket outPacket = absReqData.getRequestBean(); 
			if (outPacket == null)
				throw new IllegalAccessException("requestBean不能为空!");
			resData = httpService.sendRequest(url ,outPacket);
			VLog.debug("ProtocolParse", "协议[" + absReqData.getProtocolUrl() + "]获取数据花费:"
						+ (System.currentTimeMillis() - time) + " ms");
			VLog.info("ProtocolParse", "(兼容)返回的字节数:" + resData.length);
			// Replies shorter than 12 bytes are rejected, because the code is read as an int at
			// offset 8 and needs bytes 8 to 11.
			if (resData == null || resData.length < 12) {
				throw new DataException("小于12个字节!");
			} 
			resCode = ReadBuffer.readInt(resData,8);
			VLog.info("ProtocolParse", "(兼容)解析出来的respCode:" + resCode);
			// 返回码判断.
			if (resData == null || !isCodeAccepted(outPacket.getClass().getName(), resCode, respCodes)) {
				throw new RuntimeException("返回错误码:" + resCode);
			}
			// Passes null as the packet, since this path never decodes one.
			absReqData.handleResponse(resData, null);
		} catch(NetworkException e) {
			throw e;
		} catch(DataException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}
		return resData;
	}
	
	// 判断服务器返回码
	private static boolean isCodeAccepted(final String request, final int resp, final int[] respCodes) {
		// No codes means any code is accepted. With respCodes {2000}, only 2000 passes; a call
		// with no code arguments accepts everything.
		if (respCodes == null || respCodes.length == 0)
			return true;
		// The joined list is used only in the verbose log line.
		StringBuilder sb = new StringBuilder("");
		for (int code : respCodes) {
			sb.append(code).append(",");
		}
		VLog.verbose("ProtocolParse", "[" + StringUtils.substringAfterLast(request, ".")
				+ "]请求成功的返回码应是:" + sb.toString());
		boolean result = false;
		for (int code : respCodes) {
			if (code == resp) {
				result = true;
				break;
			}
		}
		return result;
	}

}
