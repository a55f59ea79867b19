/*
 * Sends HTTP requests with Apache HttpClient over one shared, pooled connection manager and
 * returns either responses or body bytes. getDefaultHttpClient builds each client from the shared
 * static params and tunes the buffer size and connect timeout to the network reported by netState.
 * The GET and POST execute methods reuse the client stored on the calling HttpThread, while
 * postBytes and the image execute build a new client per call. A failure ends in NetworkException
 * when no response came back and in DataException otherwise.
 */
package com.mellario.appstore.networklayer.http;

import android.os.SystemClock;

import com.mellario.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.net.http.HttpThread;
import com.mellario.appstore.networklayer.INetState;
import com.mellario.appstore.networklayer.http.speed.BaseSpeed;
import com.mellario.appstore.networklayer.http.speed.IHttpSpeedStatistics;
import com.mellario.appstore.networklayer.http.speed.SpeedStatistics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * http的操作类,将返回的byte[]封装到相应的方法中.
 * 
 */
public class HttpService implements IHttpService {
	/**
	 * Must be set through setNetState before getDefaultHttpClient runs, which reads it without a
	 * null check.
	 */
	private INetState netState = null;
	/**
	 * postBytes and the valid branch of the POST execute report to this without a null check, so
	 * those paths need it set; the other paths skip reporting when it is null.
	 */
	private IHttpSpeedStatistics speedStatistics = null;

	public void setNetState(INetState netStateInterface) {
		netState = netStateInterface;
	}

	public void setSpeedStatistics(
			IHttpSpeedStatistics speedStatisticsInterface) {
		speedStatistics = speedStatisticsInterface;
	}

	/**
	 * 配置线程安全
	 */
	private static HttpParams params = createParams();
	/**
	 * Has no initializer, so the value createParams assigns while params above is being
	 * initialized is kept.
	 */
	private static ClientConnectionManager connManager;

	private static HttpParams createParams() {
		HttpParams params = new BasicHttpParams();
		params.setParameter("Content-Type", "text/html; charset=UTF-8");
		params.setParameter("Accept", "*/*");
		params.setParameter("User-Agent", "Android");
		params.setParameter("Accept-Language", "zh-CN");
		params.setParameter("Connection", "Keep-Alive");
		params.setParameter("Sky-Content-Version",
				Integer.toString(1));
		params.setParameter("Content-Type", "application/octet-stream");
		params.setParameter("Pragma", "no-cache");
		params.setParameter("http.socket.timeout", 15000);
		// 从连接池中取出一个连接的超时时间
		ConnManagerParams.setTimeout(params, 30 * 1000);
		// 最大连接数.
		ConnManagerParams.setMaxTotalConnections(params, 100);

		// 每个路由默认最多30个连接,指定主机最多50个连接
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(30);
		HttpHost localhost = new HttpHost("app-server.example", 80);
		connPerRoute.setMaxForRoute(new HttpRoute(localhost), 50);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

		// 设置连接管理器
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// One thread-safe manager serves every client built from params and enforces the pool
		// limits set above: 100 connections in total, 30 per route and 50 for the app server host
		// on port 80.
		connManager = new ThreadSafeClientConnManager(params, schemeRegistry);
		return params;
	}

	@Override
	public DefaultHttpClient getDefaultHttpClient() {
		if (connManager == null) {
			params = createParams();
		} else {
			try {
				// Closes pooled connections whose keep-alive time has passed before a client is
				// handed out.
				connManager.closeExpiredConnections();
			} catch (Exception e) {
			}
		}

		// params is one shared object, so these values are written into it on every call and apply
		// to every client built from it. On UniWap the buffer is halved to 8192 / 2 = 4096 bytes,
		// while other networks that are neither WiFi nor 3G get 8192.
		if (netState.isWifi() || netState.is3G()) {
			params.setParameter("http.socket.buffer-size", 32768); // 32K
			params.setParameter("http.connection.timeout", 10000); // 10s
		} else {
			int divisor = netState.isUniWap() ? 2 : 1;
			params.setParameter("http.socket.buffer-size", 8192 / divisor); // 8K
			params.setParameter("http.connection.timeout", 20000); // 20s
		}

		DefaultHttpClient client = new DefaultHttpClient(connManager, params);

		client.setHttpRequestRetryHandler(new RetryHandler());
		return client;
	}

	@Override
	public final void shutdown() {
		try {
			connManager.shutdown();
		} catch (Exception e) {
		}
	}

	// ----------------------------------------------------------------------------------------
	// *****************************以下为发送时request和response的public方法*****************************
	// ----------------------------------------------------------------------------------------

	/**
	 * 返回的response是否正常
	 */
	private static boolean isResponseValid(HttpResponse response) {
		if (response != null && response.getStatusLine() != null) {
			VLog.debug("HttpService",
					"网络层请求返回码:" + response.getStatusLine().getStatusCode());
		}

		// A valid response needs status 200 or 206, an entity, and a known positive length that
		// fits in an int. A chunked body that reports length -1 fails, as does an empty one. The
		// int bound lets toByteArray cast the length without loss.
		return response != null
				&& response.getEntity() != null
				&& (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK || (response
						.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT))
				&& (response.getEntity().getContentLength() > 0 && response
						.getEntity().getContentLength() <= Integer.MAX_VALUE);
	}

	@Override
	public final byte[] sendRequest(String url, AbsOutPacket data,
			boolean... again) throws DataException, IOException {
		HttpResponse response = null;
		response = execute(url, data);
		if (response == null)
			throw new DataException("未获取到数据,请稍候再试!");

		byte[] datas = toByteArray(response.getEntity());
		// The body is decoded as UTF-8 and checked for "<!DOCTYPE" only under CMWAP; a match
		// triggers one more request.
		if (netState.isCmwap() && (datas != null && datas.length > 0)) {
			try {
				String content = new String(datas, "utf-8");
				if (content.indexOf("<!DOCTYPE") >= 0) {
					// With no varargs, again is an empty array, which counts as a first
					// attempt and allows the retry.
					if (again != null && again.length > 0 && !again[0]) {
						throw new DataException("未获取到数据,请稍候再试!");
					}

					VLog.warn("HttpService", "cmwap网络下返回的数据有异常,重新再试一次..");
					// The retried result replaces datas from the first call. The
					// DataException thrown above is also caught below.
					datas = sendRequest(url, data, false);
				}
			} catch (Exception e) {
			}
		}

		// Whenever the check or the retry throws, the empty catch leaves datas holding the bytes
		// already read, and those are returned.
		return datas;
	}

	@Override
	public final byte[] postBytes(String url, AbsOutPacket data)
			throws DataException {
		HttpResponse response = null;
		BaseSpeed speed = new BaseSpeed(url);
		HttpPost post = null;
		try {
			// A new client is built per call instead of using a thread's client, so this method
			// works from any thread.
			DefaultHttpClient client = getDefaultHttpClient();
			post = new HttpPost(url);
			post.setEntity(data);
			response = client.execute(post);
			if (isResponseValid(response)) {
				speedStatistics.report(new SpeedStatistics(speed)
						.withDataSize(response.getEntity().getContentLength()));
				// The return value is computed before finally runs, so the body is fully read
				// before the request is aborted.
				return toByteArray(response.getEntity());
			}
		} catch (Exception e) {
			VLog.error("HttpService", "", e);
		} finally {
			try {
				if (post != null && !post.isAborted())
					post.abort();
			} catch (Exception e) {
			}
		}

		// Reached on any exception or invalid response. The response, if any, is reported, and the
		// exception type separates no response from a bad one.
		speedStatistics.report(new SpeedStatistics(speed).withResponse(response));
		throw response == null ? new NetworkException("网络异常,请检查网络!")
				: new DataException("未获取到数据,请稍候再试!");
	}

	@Override
	public final HttpResponse execute(String url, int imageSize)
			throws DataException {
		VLog.info("HttpService", "download Img Url:" + url);
		HttpResponse response = null;
		BaseSpeed speed = new BaseSpeed(url, imageSize);
		try {
			DefaultHttpClient client = getDefaultHttpClient();
			// Any non-null response is returned whatever its status or length, so callers must
			// check the status line themselves.
			response = client.execute(new HttpGet(url));
			if (response != null) {
				if (speedStatistics != null)
					speedStatistics.report(new SpeedStatistics(speed)
							.withDataSize(response.getEntity()
									.getContentLength()));
				return response;
			}
		} catch (Exception e) {
			VLog.error("HttpService", "下载图片时网络层发生错误!", e);
		}

		if (speedStatistics != null)
			speedStatistics
					.report(new SpeedStatistics(speed).withResponse(response));
		throw response == null ? new NetworkException("网络异常,请检查网络!")
				: new DataException("未获取到数据,请稍候再试!");
	}

	@Override
	public final HttpResponse execute(String url, Get get)
			throws DataException {
		HttpResponse response = null;
		// The cast requires the caller to run on an HttpThread; because it sits outside the try,
		// any other thread gets a ClassCastException.
		HttpThread thread = (HttpThread) Thread.currentThread();
		try {
			// The client stays on the thread between calls and is rebuilt only after releaseClient
			// or an uncaught exception has cleared it.
			if (thread.client == null)
				thread.client = getDefaultHttpClient();

			// thread.request keeps the last request for getDefaultPost. A Range header is added
			// only when end > 0, begin >= 0 and end >= begin; begin 0 and end 1023 give
			// "bytes=0-1023", the first 1024 bytes.
			thread.request = new HttpGet(url);
			// 将range设置进去
			if (get.getEnd() > 0 && get.getBegin() >= 0
					&& get.getEnd() >= get.getBegin())
				thread.request.addHeader("Range", "bytes=" + get.getBegin()
						+ "-" + get.getEnd());

			response = thread.client.execute(thread.request);
			// 网络层返回的数据是否正常
			if (isResponseValid(response))
				return response;
		} catch (Exception e) {
			// On an exception the client is dropped and the current thread is interrupted, so the
			// next call builds a new client; an invalid response keeps the client.
			thread.releaseClient();
		}

		throw response == null ? new NetworkException("网络异常,请检查网络!")
				: new DataException("未获取到数据,请稍候再试!");
	}

	@Override
	public final HttpResponse execute(String url, AbsOutPacket data)
			throws DataException {
		HttpResponse response = null;
		HttpThread thread = (HttpThread) Thread.currentThread();
		BaseSpeed speed = new BaseSpeed(url);
		// Counts manual retries on status 400 or 500. The first such status sets this to 1, drops
		// the client, waits 1500 ms and resends. A second one ends the loop, so at most two
		// requests go out.
		int retryTimes = 0;
		while (true) {
			try {
				if (thread.client == null)
					thread.client = getDefaultHttpClient();

				thread.request = new HttpPost(url);
				HttpPost post = (HttpPost) thread.request;
				post.setEntity(data);

				response = thread.client.execute(thread.request);
				// 网络层返回的数据是否正常
				if (isResponseValid(response)) {
					speedStatistics
							.report(new SpeedStatistics(speed)
									.withDataSize(response.getEntity()
											.getContentLength()));
					return response;
				}

				// 服务器400/500错误时重试
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_BAD_REQUEST
						|| response.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
					if (retryTimes == 1)
						break;

					VLog.warn(
							"HttpService",
							"["
									+ url
									+ "]网络层返回码:["
									+ response.getStatusLine()
											.getStatusCode()
									+ "],程序手动重试1次..");
					retryTimes++;
					thread.releaseClient();
					try {
						// SystemClock.sleep defers interrupts, so the interrupt from releaseClient
						// does not cut the pause short.
						SystemClock.sleep(1500);
					} catch (Exception e2) {
					}
					continue;
				}

				break;
			} catch (Exception e) {
				// An exception drops the client and ends the loop without a manual retry;
				// RetryHandler does not repeat POSTs either.
				thread.releaseClient();
				break;
			}
		}

		if (speedStatistics != null)
			speedStatistics.report(new SpeedStatistics(speed)
					.withResponse(response));

		throw response == null ? new NetworkException("网络异常,请检查网络!")
				: new DataException("未获取到数据,请稍候再试!");
	}

	/**
	 * 获取返回的内容的长度
	 */
	@Override
	public final int getContentLength(String url) throws DataException {
		// execute throws unless the status is 200 or 206 with a positive length. The first
		// Content-Length header, matched case-insensitively, is parsed, and 0 is returned when
		// there is none.
		HttpResponse response = execute(url, new Get());
		if (response != null) {
			for (Header header : response.getAllHeaders()) {
				String headerName = header.getName();
				if (headerName != null && headerName.equalsIgnoreCase("Content-Length")) {
					return Integer.parseInt(header.getValue());
				}
			}
		}
		return 0;
	}

	/**
	 * 获取返回报文中的range总大小
	 */
	@Override
	public final int getContentLength(String url, Get get)
			throws DataException {
		int total = 0;
		HttpResponse response = execute(url, get);
		for (Header header : response.getAllHeaders()) {
			String headerName = header.getName();
			if (headerName != null && headerName.equalsIgnoreCase("Content-Range")) {
				String headerValue = header.getValue();
				// Takes the total after the last "/", so "bytes 0-1023/50000" gives 50000. If no
				// Content-Range header exists, 0 is returned.
				total = Integer.parseInt(headerValue.substring(headerValue
						.lastIndexOf("/") + 1));
				break;
			}
		}
		return total;
	}

	/**
	 * 将数据response.getEntity()的数据转换成对应的结构
	 */
	private static byte[] toByteArray(HttpEntity paramHttpEntity)
			throws IOException {
		int offset = 0;
		InputStream is = paramHttpEntity.getContent();
		// Every caller passes an entity that already passed isResponseValid, so this length is
		// positive and the cast keeps it exact.
		int contentLen = (int) paramHttpEntity.getContentLength();
		byte[] buffer = new byte[8192];
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(
				contentLen, buffer.length));
		int len = 0;
		try {
			// Reads at most contentLen bytes in chunks of up to 8192, so a length of 20000 gives
			// reads of 8192, 8192 and 3616. The loop stops at end of stream, at contentLen or on a
			// read error, and returns whatever was read so far.
			while (len != -1 && offset < contentLen) {
				int tempLen = Math.min(buffer.length, contentLen - offset);
				try {
					len = is.read(buffer, 0, tempLen);
					if (len > 0) {
						out.write(buffer, 0, len);
						offset += len;
					}
				} catch (Exception e) {
					VLog.error("HttpService", "toByteArray时出现错误!", e);
					break;
				}
			}
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}

		return out.toByteArray();
	}
}
