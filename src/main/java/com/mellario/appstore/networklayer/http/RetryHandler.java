/*
 * Decides whether HttpClient repeats a request after an IOException. It allows at most two
 * retries, refuses interrupted-I/O and SSL failures, retries the listed connection errors, never
 * repeats a POST, and waits 1500 ms before each retry it allows.
 */
package com.mellario.appstore.networklayer.http;

import android.os.SystemClock;

import com.mellario.appstore.common.VLog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

class RetryHandler implements HttpRequestRetryHandler {
	/**
	 * executionCount is 1 on the first failure, so with a limit of 2 the third failure is refused
	 * and a request runs at most three times.
	 */
	private final int maxRetries;

	private static HashSet<Class<?>> retryExceptions;
	static {
		retryExceptions = new HashSet<Class<?>>();
		retryExceptions.add(NoHttpResponseException.class);
		retryExceptions.add(UnknownHostException.class);
		retryExceptions.add(SocketException.class);
	}

	private static HashSet<Class<?>> noRetryExceptions;
	static {
		noRetryExceptions = new HashSet<Class<?>>();
		noRetryExceptions.add(InterruptedIOException.class);
		noRetryExceptions.add(SSLException.class);
	}

	public RetryHandler() {
		maxRetries = 2;
	}

	@Override
	public boolean retryRequest(IOException exception, int executionCount,
			HttpContext context) {
		// Starts true, so an exception in neither set is retried even when the request was already
		// sent.
		boolean retry = true;

		Boolean b = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
		boolean sent = (b != null && b.booleanValue());
		// matchesAny uses isInstance, so subclasses count and the order of checks matters.
		// SocketTimeoutException is an InterruptedIOException and is refused before the
		// SocketException set is checked, while ConnectException, a SocketException, is retried.
		if (executionCount > maxRetries) {
			VLog.info("RetryHandler", "超过设置的次数[" + maxRetries + "],不再重试!");
			retry = false;
		} else if (matchesAny(noRetryExceptions, exception)) {
			VLog.info("RetryHandler", "黑名单列表中的,不再重试!");
			// 黑名单里的直接不处理
			retry = false;
		} else if (matchesAny(retryExceptions, exception)) {
			VLog.info("RetryHandler", "白名单列表中的,重试!");
			// 白名单里的不判断是否发送过请求直接重试
			retry = true;
		} else if (!sent) {
			VLog.info("RetryHandler", "请求未到达,重试!");
			// 还未发送请求,直接重试
			retry = true;
		}

		if (retry) {
			// 如果该方法是POST，则取消重试
			HttpUriRequest currentReq = (HttpUriRequest) context
					.getAttribute(ExecutionContext.HTTP_REQUEST);
			// This check overrides every case above, since repeating a POST could apply it twice.
			// execute(url, packet) handles its own retries.
			if (currentReq.getMethod().equals("POST"))
				retry = false;
		}

		if (retry) {
			// The 1500 ms pause runs on the calling thread inside client.execute.
			SystemClock.sleep(1500);
		}

		return retry;
	}

	// 如果集合中包含该异常的类型则返回true
	private static boolean matchesAny(HashSet<Class<?>> exceptions,
			Throwable throwable) {
		for (Class<?> cls : exceptions) {
			if (cls.isInstance(throwable)) {
				return true;
			}
		}
		return false;
	}
}
