package com.mellario.appstore.data.loader.entry;

/**
 * 黑白名单更新
 */
public class BWResponse extends BaseResponse {

}
