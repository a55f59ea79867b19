package com.mellario.appstore.data.protocol.base.entry;

/**
 * 同作者应用响应, parsed by hand in SameDevData.parseSameDev
 */
public class SameDevResponse extends BaseResponse {
}
