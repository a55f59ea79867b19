/*
 * Extracts host names from URLs and resolves them to IP strings. Each successful lookup is cached
 * per lower-cased host for the life of the process. resolveIp runs getHost first, so it accepts
 * either a full URL or a bare host. It returns null for blank input, unknown hosts or any other
 * exception.
 */
package com.mellario.appstore.common.net.http.speed;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

final class NetUtils {

	private NetUtils() {
	}

	private static final String HTTP_SCHEME = "http://";

	/**
	 * 网络地址中的主机名（小写），去掉 http:// 前缀及端口或路径
	 * 
	 * @param url
	 * @return
	 */
	public static String getHost(String url) {
		if (url.startsWith(HTTP_SCHEME)) {
			url = url.substring(HTTP_SCHEME.length());
		} else if (url.startsWith("https://")) {
			url = url.substring(8);
		}

		int index = url.indexOf(":");
		if (index > 0) {
			return url.substring(0, index).toLowerCase();
		} else {
			index = url.indexOf("/");
			if (index > 0) {
				return url.substring(0, index).toLowerCase();
			}
		}
		return url.toLowerCase();
	}


	/**
	 * IP地址和DNS缓存
	 * 
	 * <p>
	 * 避免过多DNS解析带来的性能问题
	 */
	private static final ConcurrentHashMap<String, String> hostCache = new ConcurrentHashMap<String, String>();

	/**
	 * 域名解析ip,同时，如果无网络，或解析不出来，返回null ，注意检测。 http://x.com/z.php , or "x.com"
	 * 
	 * @param url
	 * @return null if not found or unknown error .
	 */
	public static String resolveIp(String url) {
		try {
			if (StringUtils.isBlank(url)) {
				return null;
			}

			String host = getHost(url);
			if (StringUtils.isBlank(host)) {
				return null;
			}

			// The lock makes check-then-resolve atomic, so a host is looked up once. Callers for
			// any host wait while a lookup is running.
			synchronized (hostCache) {
				String ip = hostCache.get(host.toLowerCase());
				if (ip == null) {
					try {
						ip = InetAddress.getByName(host).getHostAddress();
						// Only non-empty addresses are cached; failures are not, so a later call
						// tries again.
						if (!TextUtils.isEmpty(ip)) {
							hostCache.put(host.toLowerCase(), ip);
						}
					} catch (UnknownHostException ex) {
						return null;
					}
				}
				return ip;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
