/*
 * Turns finished HTTP requests and downloads into speed-collection reports. report skips logging
 * and push URLs, builds a CalNormalData from the request's timing, size and status, and posts it
 * as a SpeedStatisticsEvent. The constructor registers this instance for those events, so onEvent
 * receives them and passes them to the matching Cal*Item reporter. onEvent also takes events
 * carrying a DownloadInfo and reports them by download type. Each reporter is gated by a numbered
 * CalSwitch, and report as a whole by BshPropertyUtils.isNeedSpeedStatistics.
 */
package com.mellario.appstore.networklayer.http.speed;

import android.os.SystemClock;

import com.mellario.appstore.BshPropertyUtils;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.SpeedStatisticsEvent;
import com.mellario.appstore.user.action.speedcollect.CalSwitch;
import com.mellario.appstore.user.action.speedcollect.impl.CalAPKData;
import com.mellario.appstore.user.action.speedcollect.impl.CalNormalData;
import com.mellario.appstore.user.action.speedcollect.impl.CalResData;
import com.mellario.appstore.user.action.speedcollect.impl.item.CalAPKItem;
import com.mellario.appstore.user.action.speedcollect.impl.item.CalCommandItem;
import com.mellario.appstore.user.action.speedcollect.impl.item.CalPicItem;
import com.mellario.appstore.user.action.speedcollect.impl.item.CalRingItem;
import com.mellario.appstore.user.action.speedcollect.impl.item.CalWallpaperItem;

import org.apache.commons.lang.StringUtils;

public class HttpSpeedStatistics implements IHttpSpeedStatistics {
	
	/**
	 * These are substrings matched anywhere in the request URL, and a match suppresses the report.
	 */
	private static final String[] excludedUrlPaths = new String[] { "/appLog/preloadActive", "/appLog/clientLog",
			"/appLog/clientErrorLog", "/push/push", "/pic/push", "/push/pushClick" };

	public HttpSpeedStatistics() {
		BusProvider.get().register(this, SpeedStatisticsEvent.class);
		VLog.debug("HttpSpeedStatistics Construct..");
	}

	/**
	 * Host resolution goes through NetUtils' cache, so the first report for a host may block on a
	 * DNS lookup on the caller's thread.
	 */
	@Override
	public final void report(SpeedStatistics statistics) {
		if (BshPropertyUtils.isNeedSpeedStatistics()) {
			String url = statistics.getBaseSpeed().getUrl();
			boolean excluded = false;
			for (String excludedUrlPath : excludedUrlPaths) {
				if (url.indexOf(excludedUrlPath) >= 0) {
					excluded = true;
					break;
				}
			}
			if (!excluded) {
				// DNS解析，获取IP.
				String serverHost = NetUtils.resolveHostAddress(statistics.getBaseSpeed().getUrl());
				if (StringUtils.isBlank(serverHost))
					serverHost = NetUtils.extractHost(statistics.getBaseSpeed().getUrl());

				CalNormalData calNormalData = new CalNormalData();
				calNormalData.setStartTime(statistics.getBaseSpeed().getBeginTime());
				calNormalData.setNetType(mapNetType(PhoneInfo.networkType));
				calNormalData.setServer(serverHost);
				calNormalData.setDataSize(statistics.getDataSize());
				// The end time uses the same uptime clock as BaseSpeed's begin time, so end minus
				// start is the elapsed milliseconds.
				calNormalData.setEndTime(getCurrentTick());
				// Only HTTP 200 counts as success (1). Anything else maps to 2, including the -1
				// default left when neither a response nor a positive size was recorded; the raw
				// code still goes into ret.
				calNormalData.setRespCode(statistics.getRespCode() == 200 ? 1 : 2);
				calNormalData.setRet(statistics.getRespCode());

				SpeedStatisticsEvent event = new SpeedStatisticsEvent();
				event.type = statistics.getType();
				event.obj = calNormalData;

				// reserve carries what each reporter needs beyond CalNormalData: the URL for type
				// 1 and the boxed size for type 2. Any other type returns without posting.
				switch (statistics.getType()) {
					case 1:
						event.reserve = statistics.getBaseSpeed().getUrl();
						break;

					case 2:
						event.reserve = statistics.getBaseSpeed().getObj();
						break;
					default:
						return;
				}
				// Posting instead of reporting directly hands the work to onEvent through the bus.
				BusProvider.get().post(event);// 发事件通知输出上报日志
			}
		}
	}

	/**
	 * Dispatches on the payload class. DownloadInfo events bring their result code in event.ret.
	 * Any exception is caught and printed and the event is dropped, for example a
	 * ClassCastException or NullPointerException when reserve is not the expected Integer or
	 * String.
	 */
	public void onEvent(SpeedStatisticsEvent event) {

		if (event != null) {
			try {

				if (event.obj instanceof CalNormalData) {
					// Type 2 goes to CalPicItem with the size kept by BaseSpeed, under switch 3;
					// type 1 goes to CalCommandItem with the URL, under switch 4.
					if (event.type == 2) {
						CalNormalData calNormalData = (CalNormalData) event.obj;
						int maxSize = (Integer) event.reserve;
						if (CalSwitch.isSwitchOn(3)) {
							CalPicItem calPicItem = new CalPicItem();
							if (calNormalData != null)
								calPicItem.report(calNormalData, maxSize);
						}
					} else if (event.type == 1) {
						CalNormalData calNormalData = (CalNormalData) event.obj;
						String m_path = (String) event.reserve;
						if (CalSwitch.isSwitchOn(4)) {
							CalCommandItem calCommandItem = new CalCommandItem();
							if (calNormalData != null && m_path != null)
								calCommandItem.report(calNormalData, m_path);
						}
					}

				} else if (event.obj instanceof DownloadInfo) {
					DownloadInfo info = (DownloadInfo) event.obj;
					int ret = event.ret;
					if (info != null) {
						// Types 1 and 2 share the APK path under switch 1, type 3 goes to
						// CalWallpaperItem under switch 5 and type 4 to CalRingItem under switch
						// 6; other types are ignored.
						switch (info.type) {
							case 1:
							case 2:
								if (info != null && CalSwitch.isSwitchOn(1)) {
									CalAPKItem calAPKItem = new CalAPKItem();
									CalNormalData calNormalData = new CalNormalData();
									CalAPKData calAPKData = new CalAPKData();
									// Downloads of this store's own package are reported only when
									// switch 2 is on; records without a start time or url are
									// skipped.
									if ((info.packageName.equals(StoreInfo.getPackageName()) && !CalSwitch
											.isSwitchOn(2)) || info.startTime <= 0
											|| info.url == null)
										break;

									// DNS解析，获取IP.
									String serverHost = NetUtils.resolveHostAddress(NetUtils.extractHost(info.url));
									// Here a failed lookup falls back to the whole URL, whereas
									// report falls back to the extracted host.
									if (serverHost != null) {
										calNormalData.setServer(serverHost);
									} else {
										calNormalData.setServer(info.url);
									}
									// Only the bytes fetched in this session are counted: progress
									// 5000 with startProgress 2000 reports 3000. startProgress is
									// also sent as the start position.
									calNormalData.setDataSize(info.progress - info.startProgress);
									calNormalData.setStartTime(info.startTime);
									calNormalData.setNetType(mapNetType(PhoneInfo.networkType));
									// Downloads carry no HTTP status here, so respCode is fixed at
									// 0 and the outcome comes from event.ret.
									calNormalData.setRespCode(0);
									calNormalData.setRet(ret);
									calNormalData.setEndTime(getCurrentTick());

									calAPKData.setApkMd5("");
									calAPKData.setApkSize(info.fileSize);
									calAPKData.setAppid(info.appId);
									calAPKData.setAppVer(info.versionCode);
									calAPKData.setPackageName(info.packageName);
									calAPKData.setStartPos(info.startProgress);
									calAPKItem.report(calNormalData, calAPKData);
								}
								break;

							case 3:
								if (info != null && CalSwitch.isSwitchOn(5)) {
									CalWallpaperItem calWallpaperItem = new CalWallpaperItem();
									CalNormalData calNormalData = new CalNormalData();
									CalResData calResData = new CalResData();

									// Same guard as the APK path but without the own-package
									// check: records lacking a start time or URL are dropped.
									if (info.startTime <= 0 || info.url == null)
										break;

									// DNS解析，获取IP.
									String serverHost = NetUtils.resolveHostAddress(NetUtils.extractHost(info.url));
									if (serverHost != null) {
										calNormalData.setServer(serverHost);
									} else {
										calNormalData.setServer(info.url);
									}
									calNormalData.setDataSize(info.progress - info.startProgress);
									calNormalData.setStartTime(info.startTime);
									calNormalData.setNetType(mapNetType(PhoneInfo.networkType));
									calNormalData.setRespCode(0);
									calNormalData.setRet(ret);
									calNormalData.setEndTime(getCurrentTick());

									calResData.setMd5("");
									calResData.setFileSize(info.fileSize);
									calResData.setId(info.appId);
									// The resource version is reported as 0, and the download's
									// appId serves as the resource id.
									calResData.setVer(0);
									calResData.setStartPos(info.startProgress);
									calWallpaperItem.report(calNormalData, calResData);
								}
								break;

							case 4:
								if (info != null && CalSwitch.isSwitchOn(6)) {
									// The ring path builds the same fields as the wallpaper path
									// and differs only in its switch and its reporter class.
									CalRingItem calRingItem = new CalRingItem();
									CalNormalData calNormalData = new CalNormalData();
									CalResData calResData = new CalResData();

									if (info.startTime <= 0 || info.url == null)
										break;

									// DNS解析，获取IP.
									String serverHost = NetUtils.resolveHostAddress(NetUtils.extractHost(info.url));
									if (serverHost != null) {
										calNormalData.setServer(serverHost);
									} else {
										calNormalData.setServer(info.url);
									}
									calNormalData.setDataSize(info.progress - info.startProgress);
									calNormalData.setStartTime(info.startTime);
									calNormalData.setNetType(mapNetType(PhoneInfo.networkType));
									calNormalData.setRespCode(0);
									calNormalData.setRet(ret);
									calNormalData.setEndTime(getCurrentTick());

									calResData.setMd5("");
									calResData.setFileSize(info.fileSize);
									calResData.setId(info.appId);
									calResData.setVer(0);
									calResData.setStartPos(info.startProgress);
									calRingItem.report(calNormalData, calResData);
								}
								break;
							default:
								break;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上报用的网络类型: netType <= 0 时为 0；否则 PhoneInfo.networkSubType <= 2 时为 1，其余为 2
	 * 
	 * @param netType
	 * @return
	 */
	private static int mapNetType(int netType) {
		// Example: networkType 1 with PhoneInfo.networkSubType 3 gives 2. The argument is tested
		// only for its sign; the subtype is read from PhoneInfo directly.
		if (netType > 0) {
			if (PhoneInfo.networkSubType <= 2) {
				return 1;
			} else {
				return 2;
			}
		} else {
			return 0;
		}
	}

	private static String extractHost(String url) {
		if (url.substring(0, 7).equals("http://")) {
			url = url.substring(7);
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
		return url;
	}

	private long getCurrentTick() {
		return SystemClock.uptimeMillis();
	}
}
