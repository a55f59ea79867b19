package com.mellario.appstore.data.protocol.base.entry;

/**
 * 上传应用信息返回
 */
public class UploadAppInfoResponse extends BaseResponse {
}
