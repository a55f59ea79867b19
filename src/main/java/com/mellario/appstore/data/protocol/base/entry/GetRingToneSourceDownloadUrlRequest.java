/*
 * Asks for the download URL of one ringtone resource: session bytes, client type as an int under
 * tag 80, a version under tag 2001 and the resource id. The id field, though called appID, uses
 * tag 2506 rather than the 2000 that the application requests use.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class GetRingToneSourceDownloadUrlRequest extends BaseRequest {

    /**
     * 100 --sessionid
     */
    @TLVAttribute(tag = 100)
    private byte[]          sessionId;

    /**
     * 80 客户端类型
     */
    @TLVAttribute(tag = 80)
    private int             clientType;

    /**
     * 版本号
     */
    @TLVAttribute(tag = 2001)
    private int             versionCode;

    /**
     * 要获取的铃声资源id
     */
    @TLVAttribute(tag = 2506)
    private int             appID;

    public byte[] getSessionId() {
        return sessionId;
    }

    public void setSessionId(byte[] sessionId) {
        // Stores the caller's array without copying.
        this.sessionId = sessionId;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getAppID() {
        return appID;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

}
