/*
 * Adds no fields or methods; everything it carries comes from BaseResponse.
 */
package com.mellario.appstore.data.protocol.base.entry;

public class UpLoadLogResponse extends BaseResponse {
}
