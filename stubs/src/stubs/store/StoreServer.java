/*
 * Stand-in for the store's server, which can't be had: a small working server on a loopback port,
 * with the JDK's HTTP server, answering the client's requests from the catalogue in a data folder
 * (stubs/data by default). POSTed requests are the client's TLV beans (see Answers); GET serves
 * images (/img/ID), APKs (/apk/APPID/VERSION.apk), ringtones (/ring/ID) and the CDN pages of lists
 * (/applist/page?list=ID&page=N), the files honouring Range. Every answer has a Content-Length.
 *
 * Start it with StoreServer.start(port) (0 picks a free port; returns the bound port) and stop it
 * with StoreServer.stop(); or from a shell: StoreServer main, arguments PORT and DATA-FOLDER.
 */
package stubs.store;

import com.mellario.appstore.data.protocol.base.entry.UpLoadLogRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StoreServer {

	private static StoreServer running;

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Catalog catalog;
	private final Answers answers;

	private StoreServer(int port, File data) throws IOException {
		catalog = new Catalog(data);
		answers = new Answers(catalog);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts the server on the loopback port (0 = any free one) with stubs/data; returns the port. */
	public static int start(int port) throws IOException {
		return start(port, new File("stubs/data"));
	}

	/** Starts the server with the catalogue of a data folder; a running one is stopped first. */
	public static synchronized int start(int port, File data) throws IOException {
		stop();
		running = new StoreServer(port, data);
		return port();
	}

	/** Stops the running server, if any; what was posted to it is gone. */
	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running.pool.shutdownNow();
			running = null;
		}
	}

	/** The port the running server is bound to. */
	public static synchronized int port() {
		return running.http.getAddress().getPort();
	}

	/** Its address, e.g. http://127.0.0.1:34567, the value the client's server addresses take. */
	public static synchronized String url() {
		return "http://127.0.0.1:" + port();
	}

	/** A log upload the server received: its path, the request (session, channel, versions) and the log text. */
	public static final class LogUpload {
		public final String path;
		public final UpLoadLogRequest request;
		public final String text;

		LogUpload(String path, UpLoadLogRequest request, String text) {
			this.path = path;
			this.request = request;
			this.text = text;
		}
	}

	/** The last log uploads (at most 100) the running server received, oldest first. */
	public static synchronized List<LogUpload> logUploads() {
		synchronized (running.answers.logUploads) {
			return new ArrayList<LogUpload>(running.answers.logUploads);
		}
	}

	/** Arguments: PORT (0 or none = a free one) and DATA-FOLDER (default stubs/data). */
	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				new File(args.length > 1 ? args[1] : "stubs/data"));
		System.out.println("Stand-in store server at http://127.0.0.1:" + port + " (stop it with Ctrl-C)");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
			byte[] body = read(ex.getRequestBody());
			if (ex.getRequestMethod().equals("POST")) {
				byte[] answer = answers.post(path, body, base);
				if (answer != null) {
					send(ex, 200, answer, "application/octet-stream");
				} else {
					send(ex, 404, "no such call".getBytes(StandardCharsets.UTF_8), "text/plain");
				}
			} else if (ex.getRequestMethod().equals("GET")) {
				get(ex, path);
			} else {
				send(ex, 405, "GET or POST".getBytes(StandardCharsets.UTF_8), "text/plain");
			}
		} catch (Exception | LinkageError e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		} finally {
			ex.close();
		}
	}

	private static final Pattern APK = Pattern.compile("/apk/(\\d+)/(\\d+)\\.apk");
	private static final Pattern IMG = Pattern.compile("/img/([\\w.-]+)");
	private static final Pattern RING = Pattern.compile("/ring/(\\d+)");
	private static final Pattern PAGE = Pattern.compile("list=(\\d+)&page=(\\d+)");

	private void get(HttpExchange ex, String path) throws IOException {
		Matcher m;
		if ((m = APK.matcher(path)).matches()) {
			Catalog.App a = catalog.apps.get(Integer.valueOf(m.group(1)));
			if (a != null && a.versionCode == Integer.parseInt(m.group(2))) {
				if (sendFile(ex, a.apk, "application/vnd.android.package-archive")) {
					catalog.countDownload(a);
				}
				return;
			}
		} else if ((m = IMG.matcher(path)).matches()) {
			File f = catalog.image(m.group(1));
			if (f.isFile()) {
				sendFile(ex, f, "image/png");
				return;
			}
		} else if ((m = RING.matcher(path)).matches()) {
			Catalog.Media r = catalog.media.get(Integer.valueOf(m.group(1)));
			if (r != null && r.ring) {
				if (sendFile(ex, r.file, "audio/mp3")) {
					catalog.countDownload(r);
				}
				return;
			}
		} else if (path.equals("/applist/page") && ex.getRequestURI().getQuery() != null
				&& (m = PAGE.matcher(ex.getRequestURI().getQuery())).find()) {
			send(ex, 200, answers.cdnPage(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))),
					"application/octet-stream");
			return;
		}
		send(ex, 404, ("not found: " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
	}

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	/**
	 * The file, or with "Range: bytes=B-E" (E included; B- to the end, -N the last N) the part of it
	 * with 206 and Content-Range; 416 for a range outside the file. True when it was sent from byte 0.
	 */
	private static boolean sendFile(HttpExchange ex, File f, String type) throws IOException {
		long total = f.length();
		long from = 0, to = total - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		boolean partial = m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty());
		if (partial) {
			if (m.group(1).isEmpty()) {
				from = Math.max(0, total - Long.parseLong(m.group(2)));
			} else {
				from = Long.parseLong(m.group(1));
				if (!m.group(2).isEmpty()) {
					to = Math.min(to, Long.parseLong(m.group(2)));
				}
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
				send(ex, 416, "range not satisfiable".getBytes(StandardCharsets.UTF_8), "text/plain");
				return false;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
		}
		byte[] part = new byte[(int) (to - from + 1)];
		RandomAccessFile file = new RandomAccessFile(f, "r");
		try {
			file.seek(from);
			file.readFully(part);
		} finally {
			file.close();
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		send(ex, partial ? 206 : 200, part, type);
		return from == 0;
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
