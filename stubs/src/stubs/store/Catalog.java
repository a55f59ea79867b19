/*
 * Stand-in for the store's server (see StoreServer): its catalogue, read from the plain files of the
 * data folder (store, lists, apps, media, comments, feedback, selfupdate and push .properties, and
 * the images, APK and ringtone files they name), plus what the clients post while it runs
 * (comments, feedback) and what it counts (downloads, sessions, pushes sent).
 */
package stubs.store;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

final class Catalog {

	static final class App {
		int id, versionCode, developerId, downloads, price, score;
		String pkg, name, kind, category, versionName, developer, description, keywords, recommend,
				features, icon, banner;
		byte authentic;
		long released;
		boolean hidden;
		List<String> shots = new ArrayList<String>();
		File apk;
	}

	/** A wallpaper or a ringtone. */
	static final class Media {
		int id, price, downloads;
		boolean ring;
		String name, singer, image, desc;
		File file;
	}

	static final class ListDef {
		int id;
		byte type, style, showPrice, showType;
		String title, image, icon, description;
		List<String> nodes = new ArrayList<String>();
	}

	/** A "banner:ID" node: the nodes of list ID shown as one collection. */
	static final class Banner {
		final ListDef list;

		Banner(ListDef list) {
			this.list = list;
		}
	}

	static final class Comment {
		String user, text, version, voiceMd5, voiceDuring;
		byte rating;
		long time;
		boolean hot;
		byte[] voice;
	}

	static final class Feedback {
		String imei, text, contact, reply;
		long time;
	}

	final File dir;
	final Properties store, selfUpdate, push;
	final Map<Integer, App> apps = new LinkedHashMap<Integer, App>();
	final Map<Integer, Media> media = new LinkedHashMap<Integer, Media>();
	final Map<Integer, ListDef> lists = new LinkedHashMap<Integer, ListDef>();
	final String frameVersion;
	final long startTime = System.currentTimeMillis();

	private final Map<Integer, List<Comment>> comments = new HashMap<Integer, List<Comment>>();
	private final List<Feedback> feedback = new ArrayList<Feedback>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, Integer> lastViewed = new HashMap<String, Integer>();
	private final Map<String, Integer> batches = new HashMap<String, Integer>();
	private final Set<String> pushed = new HashSet<String>();
	private final AtomicInteger counter = new AtomicInteger();

	Catalog(File dir) throws IOException {
		this.dir = dir;
		store = load("store.properties");
		selfUpdate = load("selfupdate.properties");
		push = load("push.properties");
		frameVersion = Integer.toHexString(store.toString().hashCode() ^ load("lists.properties").toString().hashCode());
		Properties p = load("apps.properties");
		for (String id : ids(p, "apps")) {
			App a = new App();
			String k = "app." + id + ".";
			a.id = Integer.parseInt(id);
			a.pkg = p.getProperty(k + "package");
			a.name = p.getProperty(k + "name");
			a.kind = p.getProperty(k + "kind", "soft");
			a.category = p.getProperty(k + "category");
			a.versionCode = num(p, k + "versionCode");
			a.versionName = p.getProperty(k + "versionName");
			a.developerId = num(p, k + "developerId");
			a.developer = p.getProperty(k + "developer");
			a.description = p.getProperty(k + "description");
			a.released = date(p.getProperty(k + "released"));
			a.downloads = num(p, k + "downloads");
			a.price = num(p, k + "price");
			a.authentic = (byte) num(p, k + "authentic");
			a.keywords = p.getProperty(k + "keywords", "");
			a.recommend = p.getProperty(k + "recommend");
			a.features = p.getProperty(k + "features");
			a.score = num(p, k + "score");
			a.icon = p.getProperty(k + "icon");
			a.banner = p.getProperty(k + "banner");
			a.shots = split(p.getProperty(k + "screenshots", ""));
			a.apk = new File(dir, p.getProperty(k + "apk"));
			a.hidden = Boolean.parseBoolean(p.getProperty(k + "hidden"));
			apps.put(a.id, a);
		}
		p = load("media.properties");
		for (String kind : new String[] { "wallpaper", "ring" }) {
			for (String id : ids(p, kind + "s")) {
				Media m = new Media();
				String k = kind + "." + id + ".";
				m.id = Integer.parseInt(id);
				m.ring = kind.equals("ring");
				m.name = p.getProperty(k + "name");
				m.singer = p.getProperty(k + "singer");
				m.desc = p.getProperty(k + "desc");
				m.image = p.getProperty(k + "image");
				m.file = m.ring ? new File(dir, p.getProperty(k + "file")) : image(m.image);
				m.price = num(p, k + "price");
				m.downloads = num(p, k + "downloads");
				media.put(m.id, m);
			}
		}
		p = load("lists.properties");
		for (String key : p.stringPropertyNames()) {
			if (key.startsWith("list.") && key.endsWith(".title")) {
				ListDef l = new ListDef();
				l.id = Integer.parseInt(key.substring(5, key.length() - 6));
				String k = "list." + l.id + ".";
				l.title = p.getProperty(key);
				l.type = (byte) num(p, k + "type");
				l.style = (byte) num(p, k + "style");
				l.showPrice = (byte) num(p, k + "showPrice");
				l.showType = (byte) num(p, k + "showType");
				l.image = p.getProperty(k + "image");
				l.icon = p.getProperty(k + "icon");
				l.description = p.getProperty(k + "description");
				l.nodes = split(p.getProperty(k + "nodes", ""));
				lists.put(l.id, l);
			}
		}
		p = load("comments.properties");
		for (String key : p.stringPropertyNames()) {
			String[] f = p.getProperty(key).split("\\|");
			Comment c = new Comment();
			c.user = f[0];
			c.rating = Byte.parseByte(f[1]);
			c.time = date(f[2]);
			c.text = f[3];
			c.version = f.length > 4 ? f[4] : null;
			c.hot = f.length > 5 && f[5].equals("hot");
			comments(Integer.parseInt(key.split("\\.")[1])).add(c);
		}
		for (List<Comment> list : comments.values()) {
			Collections.sort(list, new Comparator<Comment>() {
				public int compare(Comment a, Comment b) {
					return Long.compare(b.time, a.time);
				}
			});
		}
		p = load("feedback.properties");
		for (String key : p.stringPropertyNames()) {
			String[] f = p.getProperty(key).split("\\|");
			Feedback fb = new Feedback();
			fb.imei = f[0];
			fb.time = date(f[1]);
			fb.text = f[2];
			fb.reply = f.length > 3 ? f[3] : null;
			feedback.add(fb);
		}
	}

	File image(String id) {
		return id == null ? null : new File(dir, "images/" + id + ".png");
	}

	App byPackage(String pkg) {
		for (App a : apps.values()) {
			if (a.pkg.equals(pkg)) {
				return a;
			}
		}
		return null;
	}

	/** Apps shown in lists and search: all but the hidden ones. */
	List<App> listed() {
		List<App> result = new ArrayList<App>();
		for (App a : apps.values()) {
			if (!a.hidden) {
				result.add(a);
			}
		}
		return result;
	}

	/**
	 * The entries of a list, its query nodes expanded: App, Media, ListDef (a sub-list) or Banner.
	 * Unknown ids are left out.
	 */
	List<Object> entries(ListDef list) {
		List<Object> result = new ArrayList<Object>();
		for (String node : list.nodes) {
			String[] f = node.split(":");
			if (f[0].equals("apps")) {
				result.addAll(query(f[1], f[2]));
			} else if (f[0].equals("wallpapers") || f[0].equals("rings")) {
				for (Media m : media.values()) {
					if (m.ring == f[0].equals("rings")) {
						result.add(m);
					}
				}
			} else {
				Object target = f[0].equals("app") ? apps.get(Integer.valueOf(f[1]))
						: f[0].equals("list") ? lists.get(Integer.valueOf(f[1]))
						: f[0].equals("banner") ? (lists.containsKey(Integer.valueOf(f[1])) ? new Banner(lists.get(Integer.valueOf(f[1]))) : null)
						: media.get(Integer.valueOf(f[1]));
				if (target != null) {
					result.add(target);
				}
			}
		}
		return result;
	}

	/** Listed apps whose field matches ("*" = all), sorted by downloads, date or name. */
	List<App> query(String filter, final String sort) {
		List<App> result = new ArrayList<App>();
		for (App a : listed()) {
			if (filter.equals("*") || filter.equals("kind=" + a.kind) || filter.equals("category=" + a.category)) {
				result.add(a);
			}
		}
		Collections.sort(result, new Comparator<App>() {
			public int compare(App a, App b) {
				return sort.equals("date") ? Long.compare(b.released, a.released)
						: sort.equals("name") ? a.name.compareTo(b.name)
						: Integer.compare(downloads(b), downloads(a));
			}
		});
		return result;
	}

	// ---- what changes while the server runs ----

	synchronized int downloads(App a) {
		return a.downloads;
	}

	synchronized void countDownload(App a) {
		a.downloads++;
	}

	synchronized int downloads(Media m) {
		return m.downloads;
	}

	synchronized void countDownload(Media m) {
		m.downloads++;
	}

	/** The app's comments, newest first; a copy. */
	synchronized List<Comment> commentsOf(int appId) {
		return new ArrayList<Comment>(comments(appId));
	}

	synchronized void addComment(int appId, Comment c) {
		comments(appId).add(0, c);
	}

	/** The average rating of the app's comments (0-10), or the data's score while it has none. */
	synchronized byte score(App a) {
		List<Comment> list = comments(a.id);
		if (list.isEmpty()) {
			return (byte) a.score;
		}
		int sum = 0;
		for (Comment c : list) {
			sum += c.rating;
		}
		return (byte) Math.round(sum / (float) list.size());
	}

	private List<Comment> comments(int appId) {
		List<Comment> list = comments.get(appId);
		if (list == null) {
			list = new ArrayList<Comment>();
			comments.put(appId, list);
		}
		return list;
	}

	synchronized void addFeedback(Feedback fb) {
		feedback.add(fb);
	}

	/** The device's feedback and the feedback for every device, newest first. */
	synchronized List<Feedback> feedbackOf(String imei) {
		List<Feedback> result = new ArrayList<Feedback>();
		for (Feedback fb : feedback) {
			if (fb.imei.equals("*") || fb.imei.equals(imei)) {
				result.add(fb);
			}
		}
		Collections.sort(result, new Comparator<Feedback>() {
			public int compare(Feedback a, Feedback b) {
				return Long.compare(b.time, a.time);
			}
		});
		return result;
	}

	/** A new session id for a device. */
	synchronized String newSession(String imei) {
		String id = "S" + startTime + "-" + counter.incrementAndGet();
		sessions.put(id, imei);
		return id;
	}

	/** The device a session id was given to, else the key itself. */
	synchronized String device(String session) {
		String imei = sessions.get(session);
		return imei != null ? imei : session;
	}

	synchronized void viewed(String device, int appId) {
		lastViewed.put(device, appId);
	}

	synchronized Integer lastViewed(String device) {
		return lastViewed.get(device);
	}

	/** The start of the device's next batch of a list of the given size; each call moves on. */
	synchronized int nextBatch(String device, int size, int batch) {
		Integer at = batches.get(device);
		int start = at == null || at >= size ? 0 : at;
		batches.put(device, start + batch);
		return start;
	}

	/** Whether the message was sent to the device before; marks it sent. */
	synchronized boolean pushedBefore(String device, String message) {
		return !pushed.add(device + "|" + message);
	}

	int nextOrder() {
		return counter.incrementAndGet();
	}

	// ---- file helpers ----

	static String md5(File f) throws IOException {
		return md5(Files.readAllBytes(f.toPath()));
	}

	static String md5(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private Properties load(String name) throws IOException {
		Properties p = new Properties();
		Reader r = new InputStreamReader(Files.newInputStream(new File(dir, name).toPath()), StandardCharsets.UTF_8);
		try {
			p.load(r);
		} finally {
			r.close();
		}
		return p;
	}

	static int num(Properties p, String key) {
		return Integer.parseInt(p.getProperty(key, "0").trim());
	}

	static List<String> ids(Properties p, String key) {
		return split(p.getProperty(key, ""));
	}

	static List<String> split(String s) {
		List<String> result = new ArrayList<String>();
		for (String part : s.split(",")) {
			if (!part.trim().isEmpty()) {
				result.add(part.trim());
			}
		}
		return result;
	}

	static long date(String s) {
		try {
			return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.US).parse(s).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad date: " + s);
		}
	}
}
