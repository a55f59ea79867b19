/*
 * Stand-in for the store's server (see StoreServer): what each POSTed request is answered with.
 * Each request body is decoded into the client's own request bean, each answer is computed from the
 * catalogue and the request, and encoded with the client's own codec from its own response bean;
 * the answers the client parses by hand are laid out as its parsers
 * (data/protocol/base/{SearchApp,SameDev,PushGet,CheckAppsUpdate,GetFeedback}Data) read them.
 * Codes are the ones the client accepts for each call; failures carry their reason under tag 2.
 */
package stubs.store;

import com.mellario.appstore.data.protocol.base.entry.*;
import com.mellario.appstore.data.protocol.base.entry.list.AppNode;
import com.mellario.appstore.data.protocol.base.entry.list.CollectionNode;
import com.mellario.appstore.data.protocol.base.entry.list.CompositeNode;
import com.mellario.appstore.data.protocol.base.entry.list.ListNode;
import com.mellario.appstore.data.protocol.base.entry.list.RingNode;
import com.mellario.appstore.data.protocol.base.entry.list.WallpaperNode;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.CodecUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import stubs.store.Catalog.App;
import stubs.store.Catalog.Banner;
import stubs.store.Catalog.Comment;
import stubs.store.Catalog.Feedback;
import stubs.store.Catalog.ListDef;
import stubs.store.Catalog.Media;

final class Answers {

	/** A request the server can't answer as asked: answered with code 3000 and the reason. */
	static final class Refused extends RuntimeException {
		Refused(String reason) {
			super(reason);
		}
	}

	private final Catalog catalog;

	Answers(Catalog catalog) {
		this.catalog = catalog;
	}

	/** The answer to a POST, or null for a path the store doesn't have. */
	byte[] post(String path, byte[] body, String base) throws IOException {
		try {
			if (path.startsWith("/appLog/") && !path.equals("/appLog/uploadFeedBack") && !path.equals("/appLog/downloadFeedback")) {
				return logUpload(path, body);
			}
			switch (path) {
			case "/mis/checkdomainconfig": return domainConfig(decode(body, DomainConfigRequest.class), base);
			case "/applist/checkframe": return frame(decode(body, MenuRequest.class), base);
			case "/applist/tlvsection": return list(decode(body, ListItemRequest.class));
			case "/applist/checksection": return checkSection(decode(body, CheckSectionRequest.class), base);
			case "/applist/installedsection": return welcomeList(decode(body, WelcomeListItemRequest.class));
			case "/app/details":
			case "/app/detailsByPkg": return detail(decode(body, DetailRequest.class), path.endsWith("ByPkg"));
			case "/search/app": return search(decode(body, SearchAppRequest.class));
			case "/search/prekeyWords": return prewords();
			case "/search/associateWords": return associateWords(decode(body, SearchHotwordRequest.class));
			case "/applist/shake": return sameDeveloper(decode(body, SameDevRequest.class));
			case "/applist/recommend": return recommend(decode(body, RecommendRequest.class));
			case "/mis/apkUrl": return apkUrls(decode(body, DownloadUrlRequest.class), base);
			case "/comment/list": return comments(decode(body, CommentListRequest.class), false);
			case "/comment/recommend": return comments(decode(body, CommentListRequest.class), true);
			case "/comment/voicedl": return voice(decode(body, CommentListRequest.class));
			case "/comment/post": return postComment(decode(body, CommentSubmittalRequest.class));
			case "/appLog/uploadFeedBack": return postFeedback(decode(body, FeedbackRequest.class));
			case "/appLog/downloadFeedback": return feedbackHistory(decode(body, GetFeedbackRequest.class));
			case "/asLocal/checkApp": return checkUpdates(decode(body, CheckAppsUpdateRequest.class));
			case "/asLocal/selfUpdate": return selfUpdate(decode(body, MarketSelfUpdateRequest.class));
			case "/openstore/updateDetect": return openSelfUpdate(decode(body, OpenMarketSelfUpdateRequest.class));
			case "/push/push": return push(decode(body, PushGetRequest.class));
			case "/mis/tips": return tips();
			case "/mis/dailyWonderful": return dailyPick(decode(body, DayWondfulDataRequest.class));
			case "/mis/imgurl": return imageUrls(decode(body, ImgUrlRequest.class), base);
			case "/mis/wallpaper":
				if (Tlv.has(body, 2511)) {
					return resourceUrl(decode(body, ResDownloadUrlRequest.class).getAppid(), false, false, base);
				}
				WallpaperRequest w = decode(body, WallpaperRequest.class);
				return resourceUrl(w.getWallpaperID(), false, w.getWallpaperType() == 0, base);
			case "/mis/ring":
				int id = Tlv.has(body, 2511) ? decode(body, ResDownloadUrlRequest.class).getAppid()
						: decode(body, GetRingToneSourceDownloadUrlRequest.class).getAppID();
				return resourceUrl(id, true, false, base);
			case "/cp/paySign/": return payOrder(decode(body, PayOrderRequest.class));
			default: return null;
			}
		} catch (Refused e) {
			return Tlv.fail(3000, e.getMessage());
		}
	}

	// ---- session, frame, lists ----

	private byte[] domainConfig(DomainConfigRequest req, String base) {
		DomainConfigResponse res = new DomainConfigResponse();
		res.setSessionId(catalog.newSession(req.getImei()));
		res.setBeanShellCode(catalog.store.getProperty("domain.beanShell"));
		ArrayList<DomainConfigResponseItem> items = new ArrayList<DomainConfigResponseItem>();
		if (req.getDomainConfigItems() != null && req.getDomainConfigItems().getDomainConfigItemList() != null) {
			for (DomainConfigItem asked : req.getDomainConfigItems().getDomainConfigItemList()) {
				DomainConfigResponseItem item = new DomainConfigResponseItem();
				item.setDomainType(asked.getDomainType());
				item.setDomainURL(base);
				items.add(item);
			}
		}
		DomainConfigResponseItems wrap = new DomainConfigResponseItems();
		wrap.setDomainConfigResponseItemList(items);
		res.setDomainConfigResponseItems(wrap);
		return ok(res, 2000);
	}

	private byte[] frame(MenuRequest req, String base) {
		MenuFrame frame = new MenuFrame();
		frame.setVersion(catalog.frameVersion);
		ArrayList<MenuChannel> channels = new ArrayList<MenuChannel>();
		for (String id : Catalog.ids(catalog.store, "channels")) {
			String k = "channel." + id + ".";
			MenuChannel channel = new MenuChannel();
			channel.setId(Integer.parseInt(id));
			channel.setName(catalog.store.getProperty(k + "name"));
			channel.setIconId((short) Catalog.num(catalog.store, k + "icon"));
			channel.setType(catalog.store.getProperty(k + "type"));
			ArrayList<MenuTab> tabs = new ArrayList<MenuTab>();
			for (String tabId : Catalog.ids(catalog.store, k + "tabs")) {
				ListDef list = catalog.lists.get(Integer.valueOf(tabId));
				MenuTab tab = new MenuTab();
				tab.setId(list.id);
				tab.setTabName(list.title);
				tab.setTabType(list.type);
				tab.setTabUrl(base + "/applist/page?list=" + list.id + "&page=1&lastModifyTime=");
				tabs.add(tab);
			}
			channel.setTabs(tabs);
			channels.add(channel);
		}
		frame.setMenus(channels);
		MenuResponse res = new MenuResponse();
		res.setFrame(frame);
		res.setDefIdx(Catalog.num(catalog.store, "frame.default"));
		return ok(res, 2000);
	}

	private byte[] list(ListItemRequest req) {
		ListDef list = listOf(req.getId());
		int start = Math.max(0, req.getStart());
		int end = req.getOffset() > start ? req.getOffset() : start + Catalog.num(catalog.store, "cdn.pageSize");
		end = Math.min(end, start + Catalog.num(catalog.store, "section.pageSize"));
		return ok(page(list, start, end), 2000);
	}

	private byte[] checkSection(CheckSectionRequest req, String base) {
		ListDef list = listOf(req.getListId());
		int size = catalog.entries(list).size();
		int perPage = Catalog.num(catalog.store, "cdn.pageSize");
		ListItemResponse res = header(list);
		ArrayList<String> urls = new ArrayList<String>();
		for (int page = 1; page == 1 || (page - 1) * perPage < size; page++) {
			urls.add(base + "/applist/page?list=" + list.id + "&page=" + page);
		}
		res.setPageUrls(urls);
		return ok(res, 2000);
	}

	/** A CDN page (GET /applist/page?list=ID&page=N, N from 1) of a list. */
	byte[] cdnPage(int listId, int page) {
		try {
			int perPage = Catalog.num(catalog.store, "cdn.pageSize");
			return ok(page(listOf(listId), (page - 1) * perPage, page * perPage), 2000);
		} catch (Refused e) {
			return Tlv.fail(3000, e.getMessage());
		}
	}

	private ListDef listOf(int id) {
		ListDef list = catalog.lists.get(id);
		if (list == null) {
			throw new Refused("列表不存在:" + id);
		}
		return list;
	}

	private ListItemResponse header(ListDef list) {
		ListItemResponse res = new ListItemResponse();
		res.setId(list.id);
		res.setItemVersion(catalog.frameVersion);
		res.setListTitle(list.title);
		res.setListType(list.type);
		res.setStyle(list.style);
		res.setIsShowPrice(list.showPrice);
		return res;
	}

	/**
	 * The entries from start up to end (not included); offset is the index of the last one sent,
	 * so the next page starts at offset + 1; hasMore while entries are left.
	 */
	private ListItemResponse page(ListDef list, int start, int end) {
		List<Object> entries = catalog.entries(list);
		end = Math.min(end, entries.size());
		ListItemResponse res = header(list);
		ArrayList<CompositeNode> nodes = new ArrayList<CompositeNode>();
		for (int i = start; i < end; i++) {
			nodes.add(node(entries.get(i), i, false));
			if (list.type == 2 && entries.get(i) instanceof App) {
				// an e-book list's rows carry the book's line (AppNode.description: e-book lists only)
				nodes.get(nodes.size() - 1).getAppNode().setDescription(((App) entries.get(i)).description);
			}
		}
		res.setNodeList(nodes);
		res.setStart(start);
		res.setOffset(Math.max(start, end) - 1);
		res.setHasMore(end < entries.size());
		return res;
	}

	private CompositeNode node(Object entry, int sort, boolean inBanner) {
		CompositeNode node = new CompositeNode();
		node.setSortNumber(sort);
		if (entry instanceof App) {
			App a = (App) entry;
			AppNode n = new AppNode();
			n.setAppId(a.id);
			n.setAppVer(a.versionCode);
			n.setAppShowVer(a.versionName);
			n.setAppPackage(a.pkg);
			n.setAppName(a.name);
			n.setTypeName(a.category);
			n.setApkSize((int) a.apk.length());
			n.setCurrentDc(catalog.downloads(a));
			n.setCurrentCc(catalog.commentsOf(a.id).size());
			n.setScore(catalog.score(a));
			n.setShowType((byte) (inBanner ? 1 : 0));
			n.setIsFree((byte) (a.price > 0 ? 1 : 0));
			n.setRecommend(a.recommend);
			n.setIconFileId(a.icon);
			if (inBanner) {
				n.setImageFileId(a.banner);
			}
			node.setNodeId(a.id);
			node.setNodeName(a.name);
			node.setAppNode(n);
		} else if (entry instanceof ListDef) {
			ListDef l = (ListDef) entry;
			ListNode n = new ListNode();
			n.setNodeId(l.id);
			n.setShowType((byte) (inBanner ? 1 : l.showType));
			n.setListType(l.type);
			n.setRecommend(l.description);
			n.setDescription(l.description);
			n.setIconFileId(l.icon);
			if (inBanner) {
				n.setFileId(l.image);
			}
			node.setNodeId(l.id);
			node.setNodeName(l.title);
			node.setListNode(n);
		} else if (entry instanceof Banner) {
			ListDef l = ((Banner) entry).list;
			CollectionNode n = new CollectionNode();
			n.setType(8);
			n.setNodeId(l.id);
			n.setDescription(l.title);
			ArrayList<CompositeNode> inner = new ArrayList<CompositeNode>();
			List<Object> entries = catalog.entries(l);
			for (int i = 0; i < entries.size(); i++) {
				inner.add(node(entries.get(i), i, true));
			}
			n.setNodeList(inner);
			node.setNodeId(l.id);
			node.setNodeName(l.title);
			node.setCollectionNode(n);
		} else {
			Media m = (Media) entry;
			if (m.ring) {
				RingNode n = new RingNode();
				n.setResId(m.id);
				n.setResName(m.name);
				n.setSinger(m.singer);
				n.setFileSize((int) m.file.length());
				n.setPrice(m.price);
				n.setCurrentDc(catalog.downloads(m));
				node.setRingNode(n);
			} else {
				WallpaperNode n = new WallpaperNode();
				n.setResId(m.id);
				n.setResName(m.name);
				n.setDesc(m.desc);
				n.setFileSize((int) m.file.length());
				n.setPrice(m.price);
				n.setCurrentDc(catalog.downloads(m));
				n.setFileId(m.image);
				node.setWallpaperNode(n);
			}
			node.setNodeId(m.id);
			node.setNodeName(m.name);
		}
		return node;
	}

	/**
	 * The recommended-apps welcome list (store.properties welcome.*): its apps less those the request's
	 * package list names (installed on the phone), each with its score as level; 7000 (no list) when none is left.
	 */
	private byte[] welcomeList(WelcomeListItemRequest req) {
		List<String> installed = Catalog.split(req.getPackList() == null ? "" : req.getPackList());
		ArrayList<WelcomeListBaseItemData> items = new ArrayList<WelcomeListBaseItemData>();
		ArrayList<WelcomeListExpendItemData> levels = new ArrayList<WelcomeListExpendItemData>();
		for (String id : Catalog.ids(catalog.store, "welcome.apps")) {
			App a = catalog.apps.get(Integer.valueOf(id));
			if (installed.contains(a.pkg)) {
				continue;
			}
			WelcomeListBaseItemData item = new WelcomeListBaseItemData();
			item.setAppid(a.id);
			item.setAppVer(a.versionCode);
			item.setAppShowVer(a.versionName);
			item.setPackageName(a.pkg);
			item.setAppName(a.name);
			item.setAppSize((int) a.apk.length());
			item.setIsFree((byte) (a.price > 0 ? 1 : 0));
			item.setAppRecomm(a.recommend);
			items.add(item);
			WelcomeListExpendItemData level = new WelcomeListExpendItemData();
			level.setAppid(a.id);
			level.setLevel(catalog.score(a));
			levels.add(level);
		}
		WelcomeListItemResponse res = new WelcomeListItemResponse();
		if (items.isEmpty()) {
			return ok(res, 7000);
		}
		res.setListID(Catalog.num(catalog.store, "welcome.id"));
		res.setListNums(items.size());
		res.setListType((byte) 1);
		res.setListSubType((byte) Catalog.num(catalog.store, "welcome.subType"));
		res.setRecommStr(catalog.store.getProperty("welcome.tips"));
		res.setListSpaceTime(Catalog.num(catalog.store, "welcome.delay"));
		WelcomeListBaseData base = new WelcomeListBaseData();
		base.setBaseData(items);
		res.setBaseData(base);
		WelcomeListItemExpendData expend = new WelcomeListItemExpendData();
		expend.setExpendDataList(levels);
		res.setExpendData(expend);
		return ok(res, 2000);
	}

	// ---- details, search, same developer ----

	private byte[] detail(DetailRequest req, boolean byPackage) {
		App a = byPackage ? catalog.byPackage(req.getAppPkg()) : catalog.apps.get(req.getAppId());
		if (a == null) {
			throw new Refused("应用不存在");
		}
		catalog.viewed(device(req.getSessionId()), a.id);
		DetailResponse res = new DetailResponse();
		res.setAppId(a.id);
		res.setAppName(a.name);
		res.setAppShowVer(a.versionName);
		res.setAppPackage(a.pkg);
		res.setApkSize((int) a.apk.length());
		res.setDeveloperId(a.developerId);
		res.setDeveloperName(a.developer);
		res.setDescription(a.description);
		res.setCreateDate(a.released);
		res.setAuthentic(a.authentic);
		res.setCurrentDc(catalog.downloads(a));
		res.setCurrentCc(catalog.commentsOf(a.id).size());
		res.setCommentScore(catalog.score(a));
		DetailPicVers pics = new DetailPicVers();
		pics.setPicVerList(new ArrayList<String>(a.shots));
		res.setPicVers(pics);
		return ok(res, 2000);
	}

	/**
	 * Apps whose name, keywords, category or developer hold the keyword (and whose category is
	 * the second keyword, when one is sent), then wallpapers and ringtones by name; the entries
	 * from beginOffset up to endOffset. 5000: nothing found, 5001: no more.
	 */
	private byte[] search(SearchAppRequest req) {
		String word = req.getKeyword() == null ? "" : req.getKeyword().trim().toLowerCase();
		String category = req.getClassType();
		List<Object> found = new ArrayList<Object>();
		if (!word.isEmpty()) {
			for (App a : catalog.query("*", "downloads")) {
				if ((category == null || category.isEmpty() || category.equals(a.category))
						&& (a.name + "," + a.keywords + "," + a.category + "," + a.developer).toLowerCase().contains(word)) {
					found.add(a);
				}
			}
			for (Media m : catalog.media.values()) {
				if ((category == null || category.isEmpty()) && (m.name + "," + m.singer).toLowerCase().contains(word)) {
					found.add(m);
				}
			}
		}
		int start = Math.max(0, req.getBeginOffset());
		int end = Math.min(found.size(), req.getEndOffset() > start ? req.getEndOffset() : start + 20);
		Tlv res = Tlv.answer(found.isEmpty() ? 5000 : start >= found.size() ? 5001 : 2000);
		res.str(3505, req.getKeyword());
		for (App a : catalog.listed()) {
			if (a.category.equalsIgnoreCase(word)) {
				res.str(3502, a.category);
				break;
			}
		}
		Tlv appItems = new Tlv();
		for (int i = start; i < end; i++) {
			Object e = found.get(i);
			if (e instanceof App) {
				App a = (App) e;
				// fixed part: id, versionCode, size, isFree, cmccResId, cpId, model; then records
				appItems.sub(600, new Tlv().put(a.id).put(a.versionCode).put((int) a.apk.length())
						.putByte(a.price > 0 ? 1 : 0).put(0).put(a.developerId).putByte(0)
						.str(2003, a.pkg).str(2013, a.name).str(2002, a.versionName).str(40010010, a.keywords));
			}
		}
		res.sub(3504, appItems);
		for (int i = start; i < end; i++) {
			Object e = found.get(i);
			if (e instanceof Media) {
				Media m = (Media) e;
				Tlv item = new Tlv().i32(2000, m.id).str(4801, m.name).str(m.ring ? 4802 : 4804, m.ring ? m.singer : m.desc)
						.i32(4803, (int) m.file.length()).i32(4805, m.price).i32(2006, catalog.downloads(m));
				res.sub(m.ring ? 3517 : 3516, item);
			}
		}
		return res.bytes();
	}

	/** Preset words: the names of the listed apps, most downloaded first. */
	private byte[] prewords() {
		ArrayList<String> words = new ArrayList<String>();
		for (App a : catalog.query("*", "downloads")) {
			words.add(a.name);
		}
		SearchPrewordResponse res = new SearchPrewordResponse();
		res.setItems(words);
		return ok(res, 2000);
	}

	/** Associate words of a key: the app names and keywords that hold it, each once; the client may keep them. */
	private byte[] associateWords(SearchHotwordRequest req) {
		String key = req.getSearchKey() == null ? "" : req.getSearchKey().trim().toLowerCase();
		ArrayList<String> words = new ArrayList<String>();
		for (App a : key.isEmpty() ? new ArrayList<App>() : catalog.query("*", "downloads")) {
			for (String w : (a.name + "," + a.keywords).split(",")) {
				if (w.toLowerCase().contains(key) && !words.contains(w)) {
					words.add(w);
				}
			}
		}
		SearchHotwordResponse res = new SearchHotwordResponse();
		res.setItems(words);
		res.setSaveFlag((byte) 1);
		return ok(res, 2000);
	}

	/**
	 * Other apps of the developer of the app the device last opened (else all apps by downloads),
	 * four at a time; each call gives the device the next four.
	 */
	private byte[] sameDeveloper(SameDevRequest req) {
		String device = req.getSessionId() != null ? device(req.getSessionId()) : String.valueOf(req.getImei());
		Integer viewed = catalog.lastViewed(device);
		List<App> candidates = new ArrayList<App>();
		App seen = viewed == null ? null : catalog.apps.get(viewed);
		for (App a : catalog.query("*", "downloads")) {
			if (seen == null || (a.developerId == seen.developerId && a.id != seen.id)) {
				candidates.add(a);
			}
		}
		if (candidates.isEmpty()) {
			candidates = catalog.query("*", "downloads");
		}
		int start = catalog.nextBatch(device, candidates.size(), 4);
		Tlv items = new Tlv();
		for (int i = start; i < Math.min(start + 4, candidates.size()); i++) {
			App a = candidates.get(i);
			// fixed part: id, versionCode, size, isFree, comment count, score, download level; then records
			items.sub(600, new Tlv().put(a.id).put(a.versionCode).put((int) a.apk.length()).putByte(a.price > 0 ? 1 : 0)
					.put(catalog.commentsOf(a.id).size()).put(catalog.score(a)).putByte(Math.min(127, catalog.downloads(a) / 1000))
					.str(2003, a.pkg).str(2002, a.versionName).str(2013, a.name));
		}
		return Tlv.answer(2000).sub(1625, items).bytes();
	}

	/** Apps recommended on an app's page: the other listed apps of its kind, then the rest; 5001 when none. */
	private byte[] recommend(RecommendRequest req) {
		App seen = catalog.apps.get(req.getAppId());
		ArrayList<Recommend> items = new ArrayList<Recommend>();
		for (int pass = 0; pass < 2; pass++) {
			for (App a : catalog.query("*", "downloads")) {
				boolean sameKind = seen != null && a.kind.equals(seen.kind);
				if ((seen == null || a.id != seen.id) && sameKind == (pass == 0)) {
					Recommend r = new Recommend();
					r.setAppId(a.id);
					r.setVersionCode(a.versionCode);
					r.setAppName(a.name);
					r.setPackageName(a.pkg);
					r.setCommentStar(catalog.score(a));
					items.add(r);
				}
			}
		}
		if (items.isEmpty()) {
			return Tlv.fail(5001, "没有推荐");
		}
		RecommendItems wrap = new RecommendItems();
		wrap.setItems(items);
		RecommendResponse res = new RecommendResponse();
		res.setItem(wrap);
		return ok(res, 2000);
	}

	// ---- downloads and updates ----

	private byte[] apkUrls(DownloadUrlRequest req, String base) throws IOException {
		ArrayList<DownloadUrlItem> urls = new ArrayList<DownloadUrlItem>();
		if (req.getReqUrlItems() != null) {
			for (DownloadUrlRequestItem asked : req.getReqUrlItems()) {
				App a = catalog.apps.get(asked.getAppid());
				if (a == null) {
					continue;
				}
				DownloadUrlItem item = new DownloadUrlItem();
				item.setAppid(a.id);
				item.setAppVer(a.versionCode);
				item.setApkUrl(apkUrl(a, base));
				item.setFullApkSize((int) a.apk.length());
				item.setFullApkMd5(Catalog.md5(a.apk));
				item.setApkType((byte) 0);
				item.setUpdateType((byte) 0);
				item.setAppPkg(a.pkg);
				item.setAppName(a.name);
				urls.add(item);
			}
		}
		DownloadUrlResponse res = new DownloadUrlResponse();
		res.setUrlCount(urls.size());
		res.setUrls(urls);
		return ok(res, 2000);
	}

	static String apkUrl(App a, String base) {
		return base + "/apk/" + a.id + "/" + a.versionCode + ".apk";
	}

	/** One row (under 4201, each row under 600) for each app sent whose catalogue version is newer. */
	private byte[] checkUpdates(CheckAppsUpdateRequest req) {
		Tlv rows = new Tlv();
		if (req.getCheckAppsUpdateRequestItem() != null && req.getCheckAppsUpdateRequestItem().getCheckApps() != null) {
			for (CheckAppsUpdateRequestItem sent : req.getCheckAppsUpdateRequestItem().getCheckApps()) {
				App a = catalog.byPackage(sent.getPackageName());
				if (a != null && !a.hidden && a.versionCode > sent.getVersionCode()) {
					rows.sub(600, new Tlv().i32(2000, a.id).i32(2001, a.versionCode).str(2002, a.versionName)
							.str(2003, a.pkg).i32(2004, (int) a.apk.length()).i64(2018, a.released).str(2022, a.features));
				}
			}
		}
		return Tlv.answer(2000).sub(4201, rows).bytes();
	}

	/** The store's own new version: 6000 none, 6001 offered, 6002 forced. */
	private App selfUpdateFor(Properties offer, String pkg, int version) {
		if (!Boolean.parseBoolean(offer.getProperty("enabled"))) {
			return null;
		}
		App a = catalog.apps.get(Catalog.num(offer, "app"));
		return a != null && a.pkg.equals(pkg) && a.versionCode > version ? a : null;
	}

	private int selfUpdateCode(Properties offer, App a) {
		return a == null ? 6000 : Boolean.parseBoolean(offer.getProperty("forced")) ? 6002 : 6001;
	}

	private byte[] selfUpdate(MarketSelfUpdateRequest req) throws IOException {
		Properties offer = catalog.selfUpdate();
		App a = selfUpdateFor(offer, req.getPkgName(), req.getAppVer());
		MarketSelfUpdateResponse res = new MarketSelfUpdateResponse();
		if (a != null) {
			res.setAppId(a.id);
			res.setAppVer(a.versionCode);
			res.setAppShowVer(a.versionName);
			res.setApkSize((int) a.apk.length());
			res.setNewFeatureDesc(a.features);
		}
		return ok(res, selfUpdateCode(offer, a));
	}

	private byte[] openSelfUpdate(OpenMarketSelfUpdateRequest req) throws IOException {
		Properties offer = catalog.selfUpdate();
		App a = selfUpdateFor(offer, req.getPkgName(), req.getAppVer());
		OpenMarketSelfUpdateResponse res = new OpenMarketSelfUpdateResponse();
		if (a != null) {
			res.setAppVer(a.versionCode);
			res.setDefineVerCode(Catalog.num(offer, "defineVer"));
			res.setThemeType(Catalog.num(offer, "themeType"));
			res.setNewFeatureDesc(a.features);
			res.setUpdateStyle(Boolean.parseBoolean(offer.getProperty("silent")) ? 6003 : 0);
		}
		return ok(res, selfUpdateCode(offer, a));
	}

	/** The operations tips the client shows in its waiting dialogs: tip.1, tip.2 ... of store.properties. */
	private byte[] tips() {
		ArrayList<TipContent> list = new ArrayList<TipContent>();
		for (int i = 1; catalog.store.getProperty("tip." + i) != null; i++) {
			TipContent tip = new TipContent();
			tip.setTipContext(catalog.store.getProperty("tip." + i));
			list.add(tip);
		}
		TipResponse res = new TipResponse();
		res.setList(list);
		return ok(res, 2000);
	}

	/**
	 * The daily pick of a day (yyyy-MM-dd, today or before; 3000 for a later day): app number
	 * (days since 1970 mod count) of daily.apps with its banner (else icon) as the big picture, and
	 * below it the entries of daily.items from that number on, two of them: app:ID (opens the app)
	 * or list:ID (opens the list, link type 2), each with its picture.
	 */
	private byte[] dailyPick(DayWondfulDataRequest req) {
		LocalDate day;
		try {
			day = LocalDate.parse(req.getDate());
		} catch (RuntimeException e) {
			throw new Refused("日期无效");
		}
		if (day.isAfter(LocalDate.now())) {
			throw new Refused("该日没有精彩");
		}
		List<String> picks = Catalog.ids(catalog.store, "daily.apps");
		List<String> items = Catalog.ids(catalog.store, "daily.items");
		int n = (int) Math.floorMod(day.toEpochDay(), (long) picks.size());
		App a = catalog.apps.get(Integer.valueOf(picks.get(n)));
		DayWondfulDataResponse res = new DayWondfulDataResponse();
		res.setAppId(a.id);
		res.setAppVer(a.versionCode);
		res.setAppShowVer(a.versionName);
		res.setPkgName(a.pkg);
		res.setApkSize((int) a.apk.length());
		res.setApkDownTime(catalog.downloads(a));
		res.setBigImageFileId(a.banner != null ? a.banner : a.icon);
		ArrayList<DayWondfulRecommendItem> places = new ArrayList<DayWondfulRecommendItem>();
		for (int i = 0; i < 2; i++) {
			String[] item = items.get((n + i) % items.size()).split(":");
			DayWondfulRecommendItem place = new DayWondfulRecommendItem();
			place.setAppId(Integer.parseInt(item[1]));
			place.setOrder(i);
			if (item[0].equals("list")) {
				ListDef l = listOf(place.getAppId());
				place.setAppStyle(2);
				place.setAppName(l.title);
				place.setFileId(l.image != null ? l.image : l.icon);
			} else {
				App b = catalog.apps.get(place.getAppId());
				place.setAppStyle(1);
				place.setAppName(b.name);
				place.setFileId(b.banner != null ? b.banner : b.icon);
			}
			places.add(place);
		}
		res.setAppItems(places);
		return ok(res, 2000);
	}

	/**
	 * 7001: nothing to show. 7002: the oldest message this device hasn't had (the client reads one
	 * answer as one push; the rest come on later polls), after a header of how often a day to ask
	 * (byte 20); the message is its id and type, then its records.
	 */
	private byte[] push(PushGetRequest req) {
		String device = req.getId() == null ? "" : new String(req.getId(), StandardCharsets.UTF_8);
		Tlv messages = new Tlv();
		int count = 0;
		if (Boolean.parseBoolean(catalog.push.getProperty("enabled")) && req.getPriority() != 2) {
			for (String id : Catalog.ids(catalog.push, "messages")) {
				if (catalog.pushedBefore(device, id)) {
					continue;
				}
				String k = "push." + id + ".";
				Tlv m = new Tlv().put(Integer.parseInt(id)).putByte(Catalog.num(catalog.push, k + "type"));
				App a = catalog.apps.get(Catalog.num(catalog.push, k + "app"));
				if (a != null) {
					m.i32(0x7D0, a.id).i32(0x7D1, a.versionCode).str(0x7D2, a.versionName).str(0x7D3, a.pkg)
							.i32(0x7D4, (int) a.apk.length()).i32(0x7D6, catalog.downloads(a)).i8(0x7D8, catalog.score(a))
							.str(0x7DD, a.name).str(0x669, a.category);
				}
				m.str(0x9CA, catalog.push.getProperty(k + "picture")).str(0x2BC2, catalog.push.getProperty(k + "title"))
						.str(0x2BC3, catalog.push.getProperty(k + "text")).i8(0x2BC4, Catalog.num(catalog.push, k + "urlType"))
						.str(0x2BC5, catalog.push.getProperty(k + "url")).i32(0x2BDD, Catalog.num(catalog.push, k + "sound"))
						.i32(0x2BDE, Catalog.num(catalog.push, k + "installLevel")).i32(0x2BDF, Catalog.num(catalog.push, k + "adOrApp"))
						.i32(0x2BE0, Catalog.num(catalog.push, k + "openWay"));
				messages.sub(600, m);
				count++;
				break;
			}
		}
		if (count == 0) {
			return Tlv.answer(7001).bytes();
		}
		return Tlv.answer(7002).i8(11200, Catalog.num(catalog.push, "perDay")).sub(11201, messages).bytes();
	}

	// ---- comments and feedback ----

	private byte[] comments(CommentListRequest req, boolean hot) {
		if (!catalog.apps.containsKey(req.getAppId())) {
			throw new Refused("应用不存在");
		}
		List<Comment> all = new ArrayList<Comment>();
		for (Comment c : catalog.commentsOf(req.getAppId())) {
			if (!hot || c.hot) {
				all.add(c);
			}
		}
		int start = Math.max(0, req.getStart());
		int end = Math.min(all.size(), req.getEnd() > start ? req.getEnd() : start + 20);
		if (start >= end) {
			return Tlv.fail(5001, "没有更多评论");
		}
		ArrayList<CommentListResponseItem> items = new ArrayList<CommentListResponseItem>();
		for (Comment c : all.subList(start, end)) {
			CommentListResponseItem item = new CommentListResponseItem();
			item.setCommentType((byte) (c.voice != null ? 1 : 0));
			item.setRating(c.rating);
			item.setUser(c.user);
			item.setTime(c.time);
			item.setContent(c.text);
			item.setVoiceDuring(c.voiceDuring);
			item.setVoiceMD5(c.voiceMd5);
			item.setAppVersion(c.version);
			items.add(item);
		}
		CommentListResponseItems wrap = new CommentListResponseItems();
		wrap.setCommentListResponseItemList(items);
		CommentListResponse res = new CommentListResponse();
		res.setCommentListResponseItems(wrap);
		return ok(res, 2000);
	}

	private byte[] voice(CommentListRequest req) {
		for (Comment c : catalog.commentsOf(req.getAppId())) {
			if (c.voice != null && c.voiceMd5.equals(req.getMd5())) {
				CommentVoiceResponse res = new CommentVoiceResponse();
				res.setVoiceData(c.voice);
				return ok(res, 2000);
			}
		}
		throw new Refused("语音评论不存在");
	}

	private byte[] postComment(CommentSubmittalRequest req) {
		App a = catalog.apps.get(req.getAppId());
		boolean voice = req.getVoiceData() != null && req.getVoiceData().length > 0;
		if (a == null) {
			throw new Refused("应用不存在");
		}
		if (!voice && (req.getTxt() == null || req.getTxt().trim().isEmpty())) {
			throw new Refused("评论内容不能为空");
		}
		if (req.getRating() < 0 || req.getRating() > 10) {
			throw new Refused("评分无效");
		}
		Comment c = new Comment();
		c.user = req.getUser() == null || req.getUser().trim().isEmpty() ? "匿名用户" : req.getUser();
		c.rating = req.getRating();
		c.time = System.currentTimeMillis();
		c.text = req.getTxt();
		c.version = req.getAppVersion() != null ? req.getAppVersion() : a.versionName;
		if (voice) {
			c.voice = req.getVoiceData();
			c.voiceMd5 = Catalog.md5(c.voice);
			c.voiceDuring = req.getVoiceDuring();
		}
		catalog.addComment(a.id, c);
		return ok(new CommentSubmittalResponse(), 2000);
	}

	/** The feedback text travels under 4514 and the sender's contact under 4511, as the client sends them. */
	private byte[] postFeedback(FeedbackRequest req) {
		if (req.getContact() == null || req.getContact().trim().isEmpty()) {
			throw new Refused("反馈内容不能为空");
		}
		Feedback fb = new Feedback();
		fb.imei = req.getImei() != null ? req.getImei() : "";
		fb.text = req.getContact();
		fb.contact = req.getQuestion();
		fb.time = System.currentTimeMillis();
		catalog.addFeedback(fb);
		return ok(new FeedbackResponse(), 2000);
	}

	/** The device's feedback from startOffset up to endOffset, under 3000, each under 600. */
	private byte[] feedbackHistory(GetFeedbackRequest req) {
		List<Feedback> all = catalog.feedbackOf(req.getImei() != null ? req.getImei() : "");
		int start = Math.max(0, req.getStartOffset());
		int end = Math.min(all.size(), req.getEndOffset() > start ? req.getEndOffset() : start + 20);
		Tlv rows = new Tlv();
		for (int i = start; i < end; i++) {
			Feedback fb = all.get(i);
			rows.sub(600, new Tlv().str(4511, fb.text).str(4512, fb.reply).i64(4513, fb.time));
		}
		GetFeedbackResponse res = new GetFeedbackResponse();
		res.setData(rows.bytes());
		return ok(res, 2000);
	}

	// ---- images, wallpapers, ringtones, pay ----

	private byte[] imageUrls(ImgUrlRequest req, String base) {
		ImgUrlResponse res = new ImgUrlResponse();
		int code = 2000;
		if (req.getAppIconItems() != null && req.getAppIconItems().getApkIconItemList() != null) {
			ArrayList<String> urls = new ArrayList<String>();
			for (ApkIconItem item : req.getAppIconItems().getApkIconItemList()) {
				App a = catalog.apps.get(item.getAppID());
				urls.add(a == null ? "" : imageUrl(a.icon, base));
			}
			ApkIconResponseItem icons = new ApkIconResponseItem();
			icons.setImageCount(urls.size());
			icons.setImageUrlList(urls);
			res.setApkIconResponseItem(icons);
		}
		if (req.getPrePicItem() != null && req.getPrePicItem().getPicVerList() != null) {
			ArrayList<String> urls = imageUrls(req.getPrePicItem().getPicVerList(), base);
			PrePicResponseItem pics = new PrePicResponseItem();
			pics.setImageCount(urls.size());
			pics.setImageUrlList(urls);
			res.setPrePicResponseItem(pics);
		}
		if (req.getPushPicItem() != null && req.getPushPicItem().getPicVerList() != null) {
			PushPicResponseItem pics = new PushPicResponseItem();
			pics.setImageUrlList(imageUrls(req.getPushPicItem().getPicVerList(), base));
			res.setPushPicResponseItem(pics);
		}
		if (req.getSectionItems() != null && req.getSectionItems().getSectionIteList() != null) {
			ArrayList<String> urls = new ArrayList<String>();
			for (SectionItem item : req.getSectionItems().getSectionIteList()) {
				ListDef l = catalog.lists.get(item.getId());
				urls.add(l == null ? "" : imageUrl(l.icon, base));
			}
			SectionResponseItem icons = new SectionResponseItem();
			icons.setImageCount(urls.size());
			icons.setImageUrlList(urls);
			res.setSectionResponseItem(icons);
		}
		if (req.getEbookRequest() != null && req.getEbookRequest().getEbookItemList() != null) {
			ArrayList<String> urls = new ArrayList<String>();
			for (EbookItem item : req.getEbookRequest().getEbookItemList()) {
				App a = catalog.apps.get(item.getEbookID());
				urls.add(a == null ? "" : imageUrl(a.icon, base));
			}
			EbookResponse covers = new EbookResponse();
			covers.setUrlList(urls);
			res.setEbookResponse(covers);
		}
		if (req.getLogoItem() != null && catalog.store.getProperty("logo.image") != null) {
			String image = catalog.store.getProperty("logo.image");
			String version = catalog.frameVersion + "-" + image;
			if (!version.equals(req.getLogoItem().getMd5())) {
				LogoResponseItem logo = new LogoResponseItem();
				logo.setValidDateBegin(catalog.startTime - 86400000L);
				logo.setValidDateEnd(catalog.startTime + 86400000L * Catalog.num(catalog.store, "logo.days"));
				logo.setLogoVersion(version);
				logo.setDescription(catalog.store.getProperty("logo.text"));
				logo.setImageUrl(imageUrl(image, base));
				res.setLogoResponseItem(logo);
			}
		}
		if (req.getBigPicItem() != null) {
			BigPicItem asked = req.getBigPicItem();
			App a = catalog.apps.get(asked.getId());
			ListDef l = catalog.lists.get(asked.getId());
			String image = a != null ? (a.banner != null ? a.banner : a.icon) : l != null ? (l.image != null ? l.image : l.icon) : null;
			if (image == null) {
				throw new Refused("图片不存在");
			}
			BigPicResponseItem big = new BigPicResponseItem();
			big.setPicVersion(image);
			big.setPicURL(imageUrl(image, base));
			big.setReturnCode(2000);
			res.setBigPicResponseItem(big);
			code = image.equals(asked.getPicVersion()) ? 6000 : 2000;
		}
		if (req.getFileIds() != null) {
			// the daily pick asks with file ids too and reads the same tag as DayWondfulImgUrlResponse.urls
			res.setUrlList(imageUrls(req.getFileIds(), base));
		}
		return ok(res, code);
	}

	private ArrayList<String> imageUrls(List<String> ids, String base) {
		ArrayList<String> urls = new ArrayList<String>();
		for (String id : ids) {
			urls.add(catalog.image(id) != null && catalog.image(id).isFile() ? imageUrl(id, base) : "");
		}
		return urls;
	}

	static String imageUrl(String imageId, String base) {
		return imageId == null ? "" : base + "/img/" + imageId;
	}

	/** The download address of a wallpaper (its thumbnail when asked for one) or a ringtone. */
	private byte[] resourceUrl(int id, boolean ring, boolean thumbnail, String base) {
		Media m = catalog.media.get(id);
		if (m == null || m.ring != ring) {
			throw new Refused(ring ? "铃声不存在" : "壁纸不存在");
		}
		String url;
		if (ring) {
			url = base + "/ring/" + m.id;
		} else {
			url = imageUrl(thumbnail && catalog.image(m.image + "_s").isFile() ? m.image + "_s" : m.image, base);
		}
		WallpaperResponse res = new WallpaperResponse();
		res.setUrl(url);
		return ok(res, 2000);
	}

	/** An order for the pay SDK, as the query string PayUtil.parseOrder reads. */
	private byte[] payOrder(PayOrderRequest req) {
		int price;
		try {
			price = Integer.parseInt(req.getPrice());
		} catch (NumberFormatException e) {
			throw new Refused("价格无效");
		}
		if (price <= 0) {
			throw new Refused("价格无效");
		}
		String orderId = "O" + catalog.startTime + "-" + catalog.nextOrder();
		String fields = "appId=" + req.getPackageName() + "&appName=" + req.getPackageName() + "&merchantId=standin"
				+ "&orderId=" + orderId + "&payMethod=" + req.getPayType() + "&price=" + price;
		PayOrderResponse res = new PayOrderResponse();
		res.setContent(fields + "&merchantSign=" + Catalog.md5(fields.getBytes(StandardCharsets.UTF_8)));
		return ok(res, 2000);
	}

	/** The last log uploads received (at most 100), oldest first. */
	final List<StoreServer.LogUpload> logUploads = new ArrayList<StoreServer.LogUpload>();

	/**
	 * Log uploads: 2000 for a body of whole records, else 3000. The client's logs (clientLog,
	 * clientErrorLog) are kept with their deflated text inflated; 3000 when it doesn't inflate.
	 */
	private byte[] logUpload(String path, byte[] body) {
		if (!Tlv.wellFormed(body)) {
			return Tlv.fail(3000, "数据格式错误");
		}
		if (path.equals("/appLog/clientLog") || path.equals("/appLog/clientErrorLog")) {
			UpLoadLogRequest req = decode(body, UpLoadLogRequest.class);
			String text = inflate(req.getData());
			synchronized (logUploads) {
				logUploads.add(new StoreServer.LogUpload(path, req, text));
				if (logUploads.size() > 100) {
					logUploads.remove(0);
				}
			}
		}
		return Tlv.answer(2000).bytes();
	}

	private static String inflate(byte[] data) {
		Inflater inflater = new Inflater();
		inflater.setInput(data == null ? new byte[0] : data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new Refused("数据格式错误");
				}
				out.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			throw new Refused("数据格式错误");
		} finally {
			inflater.end();
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	// ---- codec ----

	private static <T> T decode(byte[] body, Class<T> type) {
		T bean = null;
		if (Tlv.wellFormed(body)) {
			try {
				bean = CodecUtils.decode(body, CodecUtils.CODEC, type);
			} catch (RuntimeException e) {
				bean = null;
			}
		}
		if (bean == null) {
			throw new Refused("请求无法解析");
		}
		return bean;
	}

	private static byte[] ok(AbsInPacket res, int code) {
		res.setRespCode(code);
		return CodecUtils.encode(res, CodecUtils.CODEC);
	}

	private String device(byte[] session) {
		return session == null ? "" : catalog.device(new String(session, StandardCharsets.UTF_8));
	}
}
