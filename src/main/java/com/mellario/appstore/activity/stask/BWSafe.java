/*
 * Holds the block list and the typed allow lists as static fields, which SingleTask task 4
 * replaces with the server's answer; both stay null until then. A missing list makes isInBlackList
 * return false and getWhiteList return null.
 */
package com.mellario.appstore.activity.stask;

import com.mellario.appstore.data.entity.BWInfo.BlackInfo;
import com.mellario.appstore.data.entity.BWInfo.WhiteCollection;
import com.mellario.appstore.data.entity.BWInfo.WhiteInfo;

import java.util.List;
import java.util.Map;

/**
 * 黑白名单安全
 */
public final class BWSafe {

	private BWSafe() {
	}

	/**
	 * 黑名单列表， key 为应用包名，key存在则代表为黑名单
	 */
	public static Map<String, BlackInfo> blackList = null;
	/**
	 * 黑白名单列表
	 */
	public static List<WhiteCollection> whiteCollections = null;

	/**
	 * 是否是黑名单
	 * 
	 * @param pkgname
	 */
	public static boolean isInBlackList(String pkgname) {

		if (blackList != null && pkgname != null) {
			return blackList.containsKey(pkgname);
		}
		return false;
	}

	/**
	 * 获取指定类型的白名单
	 * 
	 */
	public static List<WhiteInfo> getWhiteList(int type) {

		if (whiteCollections != null) {
			for (WhiteCollection white : whiteCollections) {
				// Returns the first collection whose id equals type, so later collections with the
				// same id are never reached.
				if (white != null && white.collectionId == type) {
					return white.items;
				}
			}
		}

		return null;
	}
}
