/*
 * Turns finished HTTP requests and downloads into speed records and hands them to per-kind
 * reporter items through the event bus. report builds a CalNormalData from a SpeedStatistics,
 * skips listed log and push paths, and posts a SpeedStatisticsEvent. onEvent is registered at
 * construction and receives that event or one whose obj is a DownloadInfo; it picks a reporter by
 * type and by CalSwitch state. The server field is a resolved IP when lookup succeeds, with a host
 * or URL as the fallback.
 */
package com.mellario.appstore.common.net.http.speed;

import android.os.SystemClock;

import com.mellario.appstore.BshPropertyUtils;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.speedcal.CalSwitch;
import com.mellario.appstore.data.speedcal.impl.CalAPKData;
import com.mellario.appstore.data.speedcal.impl.CalNormalData;
import com.mellario.appstore.data.speedcal.impl.CalResData;
import com.mellario.appstore.data.speedcal.impl.item.CalAPKItem;
import com.mellario.appstore.data.speedcal.impl.item.CalCommandItem;
import com.mellario.appstore.data.speedcal.impl.item.CalPicItem;
import com.mellario.appstore.data.speedcal.impl.item.CalRingItem;
import com.mellario.appstore.data.speedcal.impl.item.CalWallpaperItem;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.incommon.BusProvider;
import com.mellario.appstore.incommon.event.SpeedStatisticsEvent;

import org.apache.commons.lang.StringUtils;

/**
 * http下载速度统计
 * 
 * 
 */
public class HttpSpeedStatistics implements IHttpSpeedStatistics {

	/**
	 * Substrings matched anywhere in the request URL; a match makes report return before building
	 * or posting anything.
	 */
	private static final String[] ignoreUrls = {
			"/appLog/preloadActive",
			"/appLog/clientLog",
			"/appLog/clientErrorLog",
			"/push/push",
			"/pic/push",
			"/push/pushClick"
	};
	/**
	 * Each instance registers itself, so onEvent receives every SpeedStatisticsEvent posted,
	 * including the one report makes.
	 */
	public HttpSpeedStatistics() {
		BusProvider.get().register(this, SpeedStatisticsEvent.class);
	}

	@Override
	public final void report(SpeedStatistics request) {
		// Nothing is computed or posted unless this property check passes.
		if (BshPropertyUtils.isNeedSpeedStatistics()) {
			boolean isContains  = false;
			for (String i : ignoreUrls){
				if(request.getBaseSpeed().getUrl().indexOf(i) >= 0){
					isContains = true;
					break;
				}
			}
			if(isContains){
				return;
			}
			final String server = NetUtils.resolveIp(request.getBaseSpeed()
					.getUrl());
			String server2 = StringUtils.isBlank(server) ? NetUtils
					.getHost(request.getBaseSpeed().getUrl()) : server;

			CalNormalData calData = new CalNormalData();
			calData.setStartTime(request.getBaseSpeed().getBeginTime());
			calData.setNetType(netTypeOf(PhoneInfo.netType));
			calData.setServer(server2);
			calData.setDataSize(request.getDataSize());
			// The end time is taken from the same uptime clock as BaseSpeed's begin time, so the
			// pair spans the request up to this call.
			calData.setEndTime(SystemClock.uptimeMillis());
			// Only status 200 counts as success (1). Any other code is 2, including the default -1
			// when no response or positive size was set, and the raw code is kept in ret.
			calData.setRespCode(request.getRespCode() == 200 ? 1
					: 2);
			calData.setRet(request.getRespCode()); // 响应码作为错误码
			
			SpeedStatisticsEvent event = new SpeedStatisticsEvent();
			event.type = request.getType();
			event.obj = calData;
			
			// onEvent casts reserve to String for type 1 and to Integer for type 2. Any other type
			// returns here, so it is never posted.
			switch (request.getType()) {
			case 1:
				event.reserve = request.getBaseSpeed().getUrl();
				break;
			case 2:
				event.reserve = request.getBaseSpeed().getObj();
				break;
			default:
				return;
			}
			
			BusProvider.get().post(event);
		}
	}
	
	
	/**
	 * Dispatches by payload. CalNormalData goes to the picture item (type 2, switch 3) or the
	 * command item (type 1, switch 4). DownloadInfo goes to the APK item (info.type 1 or 2, switch
	 * 1), the wallpaper item (3, switch 5) or the ring item (4, switch 6). Any exception, such as
	 * a failed cast, is printed and swallowed.
	 */
	@SuppressWarnings("static-access")
	public void onEvent(SpeedStatisticsEvent event){
		if(event == null) return;
		
		try {
			if(event.obj instanceof CalNormalData){
				
				// 图片或logo
				if(event.type == 2){
					
					CalNormalData calData = (CalNormalData)event.obj;
					int resType = ((Integer)event.reserve).intValue();
					if (CalSwitch.isSwitchOn(3)) {
						CalPicItem calPicItem = new CalPicItem();
						if (calData != null) {
							calPicItem.report(calData, resType);
						}
					}
					
				}
				
				// 普通
				else if(event.type == 1){
					
					CalNormalData calData = (CalNormalData)event.obj;
					String url = ((String)event.reserve);
					
					if (CalSwitch.isSwitchOn(4)) {
						CalCommandItem calCommandItem = new CalCommandItem();
						if (calData != null && url != null) {
							calCommandItem.report(calData, url);
						}
					}
					
				}
					
			}else if(event.obj instanceof DownloadInfo){
				
				DownloadInfo info = (DownloadInfo)event.obj;
				int ret = event.ret;

				if(info == null) return;
				
				switch (info.type) {
				case 1:
				case 2:
					
					if (info != null && CalSwitch.isSwitchOn(1)) {

						CalAPKItem calAPKItem = new CalAPKItem();

						CalNormalData calData = new CalNormalData();
						CalAPKData calAPKData = new CalAPKData();

						// The store's own package is reported only when switch 2 is on. Records
						// without a positive start time or a URL are skipped, because size and
						// duration depend on them.
						if ( ( info.packageName.equals(StoreInfo.getPackageName()) 
								&& !CalSwitch.isSwitchOn(2) ) 
								|| info.startTime <= 0 || info.url == null) {
							break;
						}
						// If lookup of the extracted host fails, the whole URL, not the host, is
						// recorded as the server.
						String server2 = NetUtils.resolveIp(extractHost(info.url ));
						if (server2 != null) {
							calData.setServer(server2);
						}else {
							calData.setServer(info.url);
						}

						// Counts only the bytes fetched in this session. A resumed download with
						// startPos 1000 and downloadedSize 5000 reports 4000.
						calData.setDataSize(info.downloadedSize-info.startPos);
						calData.setStartTime(info.startTime);
						calData.setNetType(netTypeOf(PhoneInfo.netType));
						// Download records always carry response code 0, unlike report's 1/2
						// marking; the outcome travels in ret.
						calData.setRespCode(0);
						calData.setRet(ret);
						calData.setEndTime(getCurrentTick());

						calAPKData.setApkMd5("");
						calAPKData.setApkSize(info.totalSize);
						calAPKData.setAppid(info.appId);
						calAPKData.setAppVer(info.versionCode);
						calAPKData.setPackageName(info.packageName);
						calAPKData.setStartPos(info.startPos);

						calAPKItem.report(calData, calAPKData);
					}

					break;
				case 3:
					if (info != null && CalSwitch.isSwitchOn(5)) {

						CalWallpaperItem calWallpaperItem = new CalWallpaperItem();

						CalNormalData calData = new CalNormalData();
						CalResData calResData = new CalResData();

						if (info.startTime <= 0 || info.url == null) {
							break;
						}
						String server2 = NetUtils.resolveIp(extractHost(info
								.url));
						if (server2 != null) {
							calData.setServer(server2);
						}else {
							calData.setServer(info.url);
						}

						calData.setDataSize(info.downloadedSize - info.startPos);
						calData.setStartTime(info.startTime);
						calData.setNetType(netTypeOf(PhoneInfo.netType));
						calData.setRespCode(0);
						calData.setRet(ret);
						calData.setEndTime(getCurrentTick());

						calResData.setMd5("");
						calResData.setFileSize(info.totalSize);
						// Wallpaper and ring records reuse appId as the resource id and always
						// report version 0.
						calResData.setId(info.appId);
						calResData.setVer(0);
						calResData.setStartPos(info.startPos);

						calWallpaperItem.report(calData, calResData);
					}

					break;
				case 4:
					if (info != null && CalSwitch.isSwitchOn(6)) {

						CalRingItem calRingItem = new CalRingItem();

						CalNormalData  calData = new CalNormalData ();
						CalResData calResData = new CalResData();

						if (info.startTime <= 0 || info.url == null) {
							break;
						}
						String server2 = NetUtils.resolveIp(extractHost(info.url));
						if (server2 != null) {
							calData.setServer(server2);
						}else {
							calData.setServer(info.url);
						}

						calData.setDataSize(info.downloadedSize - info.startPos);
						calData.setStartTime(info.startTime);
						calData.setNetType(netTypeOf(PhoneInfo.netType));
						calData.setRespCode(0);
						calData.setRet(ret);
						calData.setEndTime(getCurrentTick());

						calResData.setMd5("");
						calResData.setFileSize(info.totalSize);
						calResData.setId(info.appId);
						calResData.setVer(0);
						calResData.setStartPos(info.startPos);
						calRingItem.report(calData, calResData);

					}

					break;
				default:
					break;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	/**
	 * Returns 0 when netType is not positive. Otherwise it returns 2 when PhoneInfo.netSubType
	 * exceeds 2 and 1 when it does not, so netType 1 with netSubType 3 gives 2.
	 */
	private static int netTypeOf(final int netType) {
		if (netType > 0) {
			return (PhoneInfo.netSubType > 2) ? 2 : 1;
		}
		return 0;
	}


	/**
	 * 提取URL中的主机
	 * @param url
	 * @return
	 */
	private static String extractHost(String url){
		if(url.substring(0, HTTP_SCHEME.length()).equals(HTTP_SCHEME)){
			url = url.substring(7);
		} else if (url.startsWith("https://")) {
			url = url.substring(8);
		}
		int index = url.indexOf(":");
		if(index > 0){
			return url.substring(0, index);
		}else {
			index = url.indexOf("/");
			if(index > 0){
				return url.substring(0, index);
			}
		}
		return url;
	}
	
	/** 获得当前的系统时钟 */
	private long getCurrentTick(){
		// Uses the same uptime clock as report, so end times stay comparable with uptime-based
		// start times.
		return SystemClock.uptimeMillis();
	}
	private static final String HTTP_SCHEME = "http://";
}
