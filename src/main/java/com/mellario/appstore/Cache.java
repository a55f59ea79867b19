package com.mellario.appstore;

import com.mellario.appstore.acache.ByteCache;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.download.DownloadInfo;

/**
 * 全局缓存: 协议数据的字节缓存与图片缓存, 文件保存在SD卡(或应用缓存目录)下
 */
public final class Cache {

	private static ByteCache byteCache = null;
	private static ImageCache osImageCache = null;

	private Cache() {
	}

	public static synchronized ByteCache getByteCache() {
		if (byteCache == null) {
			byteCache = new ByteCache(64);
			byteCache.setCacheDir(StoreInfo.getContext(), StoreInfo.getESDRootPath() + "cache/data");
		}
		return byteCache;
	}

	public static synchronized ImageCache getOSImageCache() {
		if (osImageCache == null) {
			osImageCache = new ImageCache(64);
			osImageCache.setValidTime(getImageCacheValidTime());
			osImageCache.setCacheDir(StoreInfo.getContext(), getImageCacheFolder());
		}
		return osImageCache;
	}

	/** 图片缓存目录 */
	public static String getImageCacheFolder() {
		return StoreInfo.getESDRootPath() + "cache/images";
	}

	/** 图片缓存有效期: 7天 */
	public static long getImageCacheValidTime() {
		return 7L * 24 * 60 * 60 * 1000;
	}

	/** 列表分页数据的缓存键 */
	public static String getItemKey(int id, int start, int offset, String itemVersion) {
		return "item_" + id + "_" + start + "_" + offset + "_" + itemVersion;
	}

	/** 应用详情的缓存键 */
	public static String getDetailKey(DownloadInfo info) {
		return "detail_" + info.appId + "_" + info.versionCode;
	}
}
