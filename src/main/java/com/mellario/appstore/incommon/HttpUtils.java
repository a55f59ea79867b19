package com.mellario.appstore.incommon;

import com.mellario.appstore.common.Constants;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Http Utils Class.
 * <p>
 * <b>No need to be Thread-Safed.</b>
 * </p>
 * 
 */
public final class HttpUtils
{
    /**
     * Static helpers only; the private constructor blocks instantiation.
     */
    private HttpUtils()
    {
    }

    /**
     * 通过直接传入Content-Type值,获取后缀(比如"image/png", "application/xml"等(key)对应的后缀(value),)
     * 
     * 
     * @param contentType
     * @return
     */
    public static String getSuffix(String contentType)
    {
        // Exact-key lookup: a value carrying parameters such as "text/html; charset=utf-8" or a
        // null value finds no entry and yields null.
        return Constants.CONTENT_TYPE_SUFFIXES.get(contentType);
    }

    /**
     * Get suffix of the response.
     * 
     * @param response
     *            The Http response.
     * @return Suffix of the response.
     */
    public static String getSuffix(HttpResponse response)
    {
        // Null response, missing header and unknown type all return null, so callers must handle
        // null.
        if (response == null)
        {
            return null;
        }

        // Only the first Content-Type header is consulted when several are present.
        Header contentTypeHeader = response.getFirstHeader("Content-Type");
        if (contentTypeHeader == null)
        {
            return null;
        }

        String contentType = contentTypeHeader.getValue();

        return getSuffix(contentType);
    }
}
