/*
 * Push fetch answer that adds no fields to BaseResponse.
 */
package com.mellario.appstore.data.protocol.base.entry;

public class PushGetResponse extends BaseResponse {

}
