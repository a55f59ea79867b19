/*
 * Adds no fields or methods of its own to BaseResponse.
 */
package com.mellario.appstore.data.loader.entry;

public class ListItemResponse extends BaseResponse {

}
