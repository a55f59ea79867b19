/*
 * Uploads a block of client log bytes, compressed with ZipUtil, to one of two paths chosen by log
 * type. Types 2 and 3 go to clientErrorLog with the bytes wrapped in a JSON array, and other types
 * go to clientLog unchanged. Every request also carries session, channel, store, version, client
 * type and SDK version.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.ByteUtils;
import com.mellario.appstore.common.util.ZipUtil;
import com.mellario.appstore.data.loader.entry.UpLoadLogRequest;
import com.mellario.appstore.data.loader.entry.UpLoadLogResponse;
import com.mellario.appstore.plugin.log.LogUtils;

/**
 * 
 * @ClassName: UpLoadLogData
 * @Description: 上传日志
 * 
 */

public class UpLoadLogData extends AbsReqData {

    /**
     * The log type is fixed at construction and picks both the URL and the payload wrapping.
     */
    private final int logType;
    private byte[] logData = null;

    public UpLoadLogData(int logType, byte[] data) {
        this.logType = logType;
        logData = data;
    }

    @Override
    public Class<?> getResponseClazz() {
        return UpLoadLogResponse.class;
    }

    @Override
    public String getProtocolUrl() {
        // Types 2 and 3 use the error-log path, and every other value uses the general log path.
        return isCrashOrError() ? "/appLog/clientErrorLog" : "/appLog/clientLog";
    }

    private boolean isCrashOrError() {
        return (logType == 2 || logType == 3);
    }

    @Override
    public AbsOutPacket getRequestBean() {
        UpLoadLogRequest packet = new UpLoadLogRequest();
        packet.setSessionId(Constants.getSessionId());
        packet.setChannelId(StoreInfo.getChannelId());
        packet.setStoreId(StoreInfo.getStoreId());
        packet.setClientVer(StoreInfo.getVersionCode());
        packet.setClientType(StoreInfo.getClientType());
        packet.setSdkVer(PhoneInfo.sdkVersion);
        if (isCrashOrError()) {
            // The raw bytes are placed between {"json":[ and ]}, so the caller must pass
            // comma-separated JSON elements for the result to be valid JSON.
            byte[] originData =
                    LogUtils.concatBytes(ByteUtils.getBytes("{\"json\":["), logData,
                            ByteUtils.getBytes("]}"));
            VLog.debug("ReqData", "log压缩前的大小:" + originData.length);
            packet.setData(ZipUtil.compress(originData));
        } else {
            // Other log types are compressed unchanged.
            byte[] originData = logData;
            VLog.debug("ReqData", "log压缩前的大小:" + originData.length);
            packet.setData(ZipUtil.compress(originData));
        }
        // The size logged here is the compressed size, which can be compared with the size logged
        // before compression.
        VLog.debug("ReqData", "压缩后的大小:" + packet.getData().length);
        return packet;
    }

    @Override
    public final void parseResponse(byte[] responseData, AbsInPacket packet) {
    }
}
