/*
 * Looks up the first Content-Type header value in Constants.mimeTypeExtensions. A missing
 * response, header or map entry gives null, and the value must match a key exactly.
 */
package com.mellario.appstore.common.util;

import com.mellario.appstore.common.Constants;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;

public final class HttpUtils {

	private HttpUtils() {
	}

	public static String getMimeType(HttpResponse response) {
		if (response == null) {
			return null;
		}
		final Header header = response.getFirstHeader(HTTP.CONTENT_TYPE);
		if (header == null) {
			return null;
		}
		final String key = header.getValue();
		return Constants.mimeTypeExtensions.get(key);
	}
	
}
