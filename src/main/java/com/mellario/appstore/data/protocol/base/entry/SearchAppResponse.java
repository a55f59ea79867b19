package com.mellario.appstore.data.protocol.base.entry;

/**
 * 应用搜索响应, parsed by hand in SearchAppData.parseResponse
 */
public class SearchAppResponse extends BaseResponse {
}
