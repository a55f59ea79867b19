/*
 * Uploads a block of client log bytes. The log type picks both the endpoint and the wrapping, and
 * getRequestBean adds store and SDK details and the compressed payload.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.ByteUtils;
import com.mellario.appstore.common.util.ZipUtil;
import com.mellario.appstore.data.protocol.base.entry.UpLoadLogRequest;
import com.mellario.appstore.data.protocol.base.entry.UpLoadLogResponse;
import com.mellario.appstore.user.action.log.LogUtils;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

public class UpLoadLogData extends AbsReqData {

	/**
	 * Types 2 and 3 are treated as crash or error logs: they go to the error-log endpoint with the
	 * payload wrapped in a JSON array. Any other value goes to the general log endpoint unwrapped.
	 */
	private final int logType;
	private byte[] logData = null;

	/**
	 * 
	 * @param logType
	 *            日志类型
	 * @param logData
	 *            日志数据
	 */
	public UpLoadLogData(int logType, byte[] logData) {
		this.logType = logType;
		this.logData = logData;
	}

	@Override
	public Class<?> getResponseClazz() {
		return UpLoadLogResponse.class;
	}

	@Override
	public String getProtocolUrl() {
		return isCrashOrError() ? "/appLog/clientErrorLog" : "/appLog/clientLog";
	}

	private boolean isCrashOrError() {
	    return (logType == 2 || logType == 3);
	}
	
	@Override
	public AbsOutPacket getRequestBean() {
		UpLoadLogRequest request = new UpLoadLogRequest();
		request.setSessionId(getSessionId());
		request.setChannelId(StoreInfo.getChannelId());
		request.setStoreId(StoreInfo.getStoreId());
		request.setClientVer(StoreInfo.getVersionCode());
		request.setClientType(StoreInfo.getClientType());
		request.setSdkVer(PhoneInfo.sdkVersion);
		byte[] data = logData;
		if(isCrashOrError()){
		    // The bytes are joined between {"json":[ and ]}, so the payload {"a":1},{"b":2}
		    // becomes {"json":[{"a":1},{"b":2}]}. The result is valid JSON only if the payload is
		    // a comma-separated list of JSON values.
		    data = LogUtils.concat(ByteUtils.toUtf8Bytes("{\"json\":["), data, ByteUtils.toUtf8Bytes("]}"));
		}
		// For types other than 2 and 3, a null logData makes data.length throw here.
		VLog.debug("ReqData", "log压缩前的大小:" + data.length);
		request.setData(ZipUtil.compress(data));
		VLog.debug("ReqData", "压缩后的大小:" + request.getData().length);
		return request;
	}

	@Override
	public final void handleResponse(byte[] data, AbsInPacket packet) {
	}

}
