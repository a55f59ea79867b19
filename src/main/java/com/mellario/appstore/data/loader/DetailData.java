/*
 * Requests one app's detail page by id, or by package name when appId is -1, and caches the raw
 * reply for one hour. DataLoader reads getDataFromCache before going to the network. After an
 * accepted reply, DataLoader calls parseResponse, which stores the bytes under the same key that
 * later lookups use.
 */
package com.mellario.appstore.data.loader;

import android.text.TextUtils;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.cache.ByteCache;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.loader.entry.DetailRequest;
import com.mellario.appstore.data.loader.entry.DetailResponse;
import com.mellario.appstore.download.DownloadInfo;

/**
 * 应用详情请求数据
 *
 */
public class DetailData extends AbsReqData {
	/**
	 * 应用信息
	 */
	DownloadInfo downloadInfo;

	/**
	 * 构造方法
	 *
	 * @param downloadInfo
	 */
	public DetailData(BaseItemModel downloadInfo) {
		this.downloadInfo = (DownloadInfo) downloadInfo;
	}

	/**
	 * The key joins "Detail", the store version name, the package name (or appId when the package
	 * name is empty) and the version code. A new store version or app version therefore misses old
	 * entries.
	 */
	private String getCacheKey(){
		StringBuilder sb = new StringBuilder("Detail");
		sb.append(StoreInfo.getVersionName());
		if (TextUtils.isEmpty(downloadInfo.packageName)) {
			sb.append(downloadInfo.appId);
		} else {
			sb.append(downloadInfo.packageName);
		}
		sb.append(downloadInfo.versionCode);
		return sb.toString();
	}
	/**
	 * 尝试是否有缓存，缓存有效期为1小时。
	 *
	 * @return
	 */
	@Override
	public byte[] getDataFromCache() {
		ByteCache cache = ByteCache.getInstance();
		// 1 * 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
		if (cache.isCacheValid(getCacheKey(), 1 * 60 * 60 * 1000L)) {
			byte[] data = (byte[]) cache.get(getCacheKey());
			if (data != null) {
				return data;
			}
		}
		return null;
	}

	/**
	 * 返回协议名称
	 *
	 * @return
	 */
	@Override
	public String getProtocolUrl() {
		// appId -1 marks a lookup by package name, which uses a different path and sends appPkg
		// instead of appId.
		return downloadInfo.appId == -1 ? "/app/detailsByPkg" : "/app/details";
	}

	/**
	 * 返回与服务器协商好的请求Bean
	 *
	 * @return
	 */
	@Override
	public AbsOutPacket getRequestBean() {
			DetailRequest request = new DetailRequest();
			request.setSessionId(Constants.sessionId);
			if (downloadInfo.appId == -1) {
				request.setAppPkg(downloadInfo.packageName);
			} else {
				request.setAppId(downloadInfo.appId);
			}
			request.setSdkVer(PhoneInfo.sdkVer);
			request.setNetworkType((short) PhoneInfo.networkType);
			request.setChannelNo(StoreInfo.getChannelId());
			request.setAccessPath(downloadInfo.accessPath);
			request.setAppVer(downloadInfo.versionCode);
			return request;
	}

	/**
	 * 返回服务器请求对象Response的字节码。
	 *
	 * @return
	 */
	@Override
	public Class<?> getResponseClazz() {
		return DetailResponse.class;
	}

	// 请求成功后写入缓存
	@Override
	public final void parseResponse(byte[] datas, AbsInPacket packet) {
		ByteCache cache = ByteCache.getInstance();
		// The stored bytes are the undecoded reply, which DataLoader decodes again as
		// DetailResponse on a cache hit.
		cache.put(getCacheKey(), datas, null);
	}
}
