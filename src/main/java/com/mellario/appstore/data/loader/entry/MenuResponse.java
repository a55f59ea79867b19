/*
 * Declares a menu reply type that adds no fields or methods to BaseResponse.
 */
package com.mellario.appstore.data.loader.entry;

public class MenuResponse extends BaseResponse {

}
