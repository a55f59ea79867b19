package com.mellario.appstore.common.util;

import com.mellario.appstore.common.Constants;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;

public final class HttpUtils {

	private HttpUtils() {
	}

	public static String getMimeType(HttpResponse response) {
		if (response == null) {
			return null;
		}
		// The exact Content-Type value, parameters included, is the lookup key. Unknown types give
		// null.
		final String key = response.getFirstHeader(HTTP.CONTENT_TYPE).getValue();
		return Constants.mimeTypeExtensions.get(key);
	}
	
}
