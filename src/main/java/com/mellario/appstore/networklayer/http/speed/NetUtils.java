/*
 * Host-name helpers for speed reports: extractHost strips the scheme, port and path, and
 * resolveHostAddress maps a URL to an IP string through a process-wide cache.
 */
package com.mellario.appstore.networklayer.http.speed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

final class NetUtils {
	/**
	 * Keyed by lowercased host. Only successful lookups are stored, so a host that fails is looked
	 * up again on every call.
	 */
	private static final Map<String, String> hostCache = new ConcurrentHashMap<String, String>();

	private NetUtils() {
	}

	public static String extractHost(String url) {
		if (url.startsWith("http://")) {
			url = url.substring(7);
		} else if (url.startsWith("https://")) {
			url = url.substring(8);
		}
		int index = url.indexOf(":");
		if (index > 0) {
			url = url.substring(0, index);
		} else {
			index = url.indexOf("/");
			if (index > 0) {
				url = url.substring(0, index);
			}
		}
		return url.toLowerCase();
	}

	public static String resolveHostAddress(String url) {
		if (!StringUtils.isBlank(url)) {
			String host = extractHost(url);
			if (!StringUtils.isBlank(host)) {
				String addr = hostCache.get(host);
				if (!StringUtils.isNotBlank(addr)) {
					// Lookups on a miss are serialised on the cache, so one slow DNS query holds
					// up misses for other hosts; cache hits don't take the lock.
					synchronized (hostCache) {
						try {
							addr = InetAddress.getByName(host).getHostAddress();
							if (StringUtils.isNotBlank(addr)) {
								hostCache.put(host, addr);
								return addr;
							}
						} catch (UnknownHostException ex) {
							// ignore
						}
						return null;
					}

				}
				return addr;
			}
		}
		return null;
	}

}
