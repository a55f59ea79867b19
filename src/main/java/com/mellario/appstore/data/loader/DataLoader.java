/*
 * Sends request objects to the server and checks the reply in one of two forms:
 * sendRequestWithOptions returns a decoded packet, and sendRawWithOptions returns the raw bytes.
 * Both first try obj.getDataFromCache. On a miss, they build the request bean, post it to a URL
 * built from Constants.baseUrl, and check the response code against the caller's list. Finally
 * they call obj.parseResponse, where request classes can cache or act on the result.
 * setHttpService must be called before any network request. sendRequest and sendRaw make the same
 * calls with 2000 as the only accepted code.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.renralix.appstore.commons.codec.bean.CodecUtils;
import com.renralix.appstore.commons.codec.bean.TLVException;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.net.http.DataException;
import com.mellario.appstore.common.net.http.IHttpService;
import com.mellario.appstore.common.net.http.NetworkException;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;

public class DataLoader implements IDataLoader{
	/**
	 * Set through setHttpService; any request that misses the cache needs it.
	 */
	private IHttpService httpService = null;

	/**
	 * 设置HTTP传输客户端
	 * 
	 * @param httpService
	 */
	public void setHttpService(IHttpService httpService) {
		this.httpService = httpService;
	}
	@Override
	@SneakyThrows
	public final AbsInPacket sendRequestWithOptions(AbsReqData obj,
			int... expectedRespCodes) {
		AbsInPacket response = null;
		try {
			if (obj == null || obj.getResponseClazz() == null) {
				throw new IllegalAccessException("参数不能为空!");
			}
			long threadId = Thread.currentThread().getId();
			VLog.debug("DataLoader", "线程Id:" + threadId);

			// 1.尝试从缓存中获取数据
			try {
				byte[] responseData = obj.getDataFromCache();
				if (responseData != null) {
					VLog.debug("DataLoader", "直接从缓存中获取了数据,并解析为response对象!");
					// A cache entry that fails to decode, or decodes to null, is logged, and the
					// request falls back to the network.
					response = CodecUtils.decode(responseData, codec,
							obj.getResponseClazz());
					// 1.1如果缓存中获取解析数据没有异常,则立即返回
					if (response != null) {
						// requestState 1 marks a reply served from cache, and parseResponse is not
						// called for it.
						obj.requestState = 1;
						return response;
					}
				}
			} catch (Exception ex) {
				VLog.warn("缓存中的数据解析出错了!" + ex.getMessage());
			}
			// 2.从网络获取数据
			long start = System.currentTimeMillis();
			AbsOutPacket request = obj.getRequestBean();
			if (request == null) {
				throw new IllegalAccessException("request&response Bean不能为空!");
			}
			byte[] responseData = httpService.postBytesWithRetry(
					obj.buildUrl(Constants.baseUrl, -1),request);
			VLog.debug("DataLoader",
					"协议[" + obj.getProtocolUrl() + "]获取数据花费:"
							+ (System.currentTimeMillis() - start) + " ms");
			if (responseData != null) {
				response = CodecUtils.decode(responseData, codec,
						obj.getResponseClazz());

			}

			// A missing body or an unlisted code becomes a RuntimeException; the reported code is
			// -1 when nothing was decoded.
			if (response == null
					|| !isExpectedResponseCode(request.getClass().getName(),
							response.getRespCode(), expectedRespCodes)) {
				throw new RuntimeException("返回错误码:"
						+ (response != null ? response.getRespCode() : -1));
			}
			obj.parseResponse(responseData, response);
			VLog.info("DataLoader", "成功返回数据[" + obj.getResponseClazz() + "],字节数:"
					+ responseData.length);
		} catch (TLVException ex) {
			// Decoding errors are rethrown as a plain Exception carrying the TLV message.
			throw new Exception("TLV解码错误," + ex.getMessage());
		} catch (NetworkException ex) {
			throw ex;
		} catch (DataException ex) {
			throw ex;
		} catch (Exception ex) {
			throw ex;// 4.一律抛异常给UI层处理
		}
		return response;
	}

	@Override
	public final AbsInPacket sendRequest(AbsReqData obj) {
		return sendRequestWithOptions(obj, ResCode.ERROR_CODE_2000);
	}

	@Override
	public final byte[] sendRaw(AbsBaseData obj){
		return sendRawWithOptions(obj, ResCode.ERROR_CODE_2000);
	}

	@Override
	@SneakyThrows
	public final byte[] sendRawWithOptions(AbsBaseData obj,
			int... expectedRespCodes){
		if (obj == null) {
			throw new IllegalAccessException("参数不能为空!");
		}
		long threadId = Thread.currentThread().getId();
		VLog.debug("DataLoader", "线程Id:" + threadId);

		try {
			// 1.尝试从缓存中获取数据
			byte[] responseData = obj.getDataFromCache();
			if (responseData != null) {
				VLog.info("DataLoader", "(兼容)从缓存中获取到数据!");
				obj.requestState = 1;
			} else {
				String url = obj.buildUrl(Constants.baseUrl, -1);
				// 2.从网络获取数据
				long start = System.currentTimeMillis();
				AbsOutPacket requestBean = obj.getRequestBean();
				if (requestBean == null) {
					throw new IllegalAccessException("requestBean不能为空!");
				}
				// Only this raw path honours isLongConntion; the decoded path always posts with
				// retry.
				if (obj.isLongConntion()) {
					responseData = httpService.postBytesWithRetry(url, requestBean);
				} else {
					responseData = httpService.postBytes(url, requestBean);
				}
				VLog.debug("DataLoader",
						"协议[" + obj.getProtocolUrl() + "]获取数据花费:"
								+ (System.currentTimeMillis() - start) + " ms");

				VLog.info("DataLoader", "(兼容)返回的字节数:" + responseData.length);
				// Raw replies must hold at least 12 bytes, because the response code is the 4-byte
				// int at byte 8.
				if (responseData == null || responseData.length < 12) {
					throw new DataException("小于12个字节!");
				}
				int respCode = ReadBuffer.readInt(responseData, 8);
				VLog.info("DataLoader", "(兼容)解析出来的respCode:" + respCode);
				if (!isExpectedResponseCode(requestBean.getClass().getName(),
						respCode, expectedRespCodes)) {
					throw new RuntimeException("返回错误码:" + respCode);
				}
				// parseResponse receives the bytes and a null packet, because nothing is decoded
				// on this path.
				obj.parseResponse(responseData, null);
			}
			return responseData;
		} catch (NetworkException ex) {
			throw ex;
		} catch (DataException ex) {
			throw ex;
		} catch (Exception ex) {
			throw ex;// 4.一律抛异常给UI层处理
		}
	}

	private static boolean isExpectedResponseCode(String inportMessage,
			int actualRespCode, int[] expectedRespCodes) {
		// Passing no codes accepts any code. For example, codes {2000, 3000} return true for an
		// actual 3000 and false for 5000.
		if (expectedRespCodes == null || expectedRespCodes.length == 0) {
			return true;
		}

		StringBuilder exptectCode = new StringBuilder("");
		for (int respCode : expectedRespCodes) {
			exptectCode.append(respCode).append(",");
		}

		// Logs the accepted list on every call, using the simple class name taken after the last
		// dot of inportMessage.
		VLog.error("DataLoader",
				"[" + StringUtils.substringAfterLast(inportMessage, ".")
						+ "]请求成功的返回码应是:" + exptectCode.toString());

		for (int respCode : expectedRespCodes) {
			if (respCode == actualRespCode) {
				return true;
			}
		}
		return false;
	}
}
