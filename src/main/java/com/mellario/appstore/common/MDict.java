/*
 * Holds a fixed set of named configuration strings, mostly service addresses and ids, each paired
 * with a key ending in .test that is used outside release mode. Keys are registered only in the
 * static block, and the setters can change existing values but never add keys. Getters and setters
 * alike throw a RuntimeException for an unknown key. getEnvValue and setValue choose the variant
 * from Constants.releaseMode, while getValue and setValueRaw use the key exactly as given.
 */
package com.mellario.appstore.common;

import android.os.Build;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang.StringUtils;

public abstract class MDict {
	private static final ConcurrentMap<String, String> dictionary = new ConcurrentHashMap<String, String>();

	static {
		dictionary.put("launcher.settings", "content://com.android.launcher.settings/favorites?notify=true");
		dictionary.put("launcher.settings.8", "content://com.android.launcher2.settings/favorites?notify=true");

		dictionary.put("preset.frame.url",
				"http://dl.store.example/applist/framedownload?frameId=20568883&lastModifyTime=");
		dictionary.put("preset.frame.url.test",
				"http://203.0.113.10:10304/applist/framedownload?frameId=55347410&lastModifyTime=");
		dictionary.put("adr.protocol", "http://market.store.example:8888");
		dictionary.put("adr.protocol.test", "http://203.0.113.10:10304");
		dictionary.put("adr.voice.comment", "http://market.store.example:8887");
		dictionary.put("adr.voice.comment.test", "http://203.0.113.10:10304");

		dictionary.put("adr.download", "http://dl.store.example:8889");
		dictionary.put("adr.download.test", "http://203.0.113.10:10305");

		dictionary.put("adr.download.channelid", "http://dl.store.example:8889");
		dictionary.put("adr.download.channelid.test", "http://203.0.113.10:10305");
		dictionary.put("adr.unite.imageurl.prefix", "");

		dictionary.put("id.private.exclusive.list", "8577922");
		dictionary.put("id.private.exclusive.list.test", "55312009");
	}

	/**
	 * 
	 * 设置key的值．在非正式环境下，key带有.test符号．
	 * 
	 * @param key
	 * @param val
	 */
	public static void setValue(String key, String val) {
		// A blank key or value is ignored without an error, so no entry can be set to a blank
		// string.
		if (StringUtils.isBlank(key) || StringUtils.isBlank(val)) {
			return;
		}
		if (!Constants.releaseMode && !key.endsWith(".test")) {
			// Outside release mode, adr.protocol becomes adr.protocol.test, while a key already
			// ending in .test is kept as is.
			key += ".test";
		}
		
		// Holding the lock across the check and the put keeps two setters from interleaving;
		// readers do not take this lock.
		synchronized (dictionary) {
			if (!dictionary.containsKey(key)) {
				throw new RuntimeException("未找到字典键值,Key=" + key);
			}
			dictionary.put(key, val);
			VLog.info("MDict", "更新字典[环境:" + (Constants.releaseMode?"现网":"开发或测试") + "],Key=" + key + ",val=" + val);
		}
	}

	public static void setValueRaw(String key, String val) {
		if (StringUtils.isBlank(key) || StringUtils.isBlank(val)) {
			return;
		}
		
		synchronized (dictionary) {
			if (!dictionary.containsKey(key)) {
				throw new RuntimeException("未找到字典键值,Key=" + key);
			}
			dictionary.put(key, val);
			VLog.info("MDict", "更新字典,Key=" + key + ",val=" + val);
		}
	}

	/**
	 * @return content://com.android.launcher.settings/favorites?notify=true for 2.1
	 *         content://com.android.launcher2.settings/favorites?notify=true for 2.2+
	 */
	public static String getLauncherSettingsContentUri() {
		// SDK levels below 8 use the launcher.settings key, and all later levels use the key
		// suffixed .8.
		return android.os.Build.VERSION.SDK_INT < 8 ? getValue("launcher.settings")
				: getValue("launcher.settings.8");
	}

	/**
	 * the real mode value will be returned (without auto .test-extension).
	 * 
	 * @param key
	 * @return
	 */
	public static String getValue(String key) {
		if (StringUtils.isBlank(key)) {
			throw new RuntimeException("字典键值不能为空");
		}
		if (!dictionary.containsKey(key)) {
			throw new RuntimeException("未找到字典键值,Key=" + key);
		}
		return dictionary.get(key);
	}

	/**
	 * .test extension will automatically added (according to Constants.releaseMode).
	 * 
	 * @param key
	 * @return
	 */
	public static String getEnvValue(String key) {
		if (StringUtils.isBlank(key)) {
			throw new RuntimeException("字典键值不能为空");
		}
		// Unlike setValue, this adds the suffix even when the key already ends in .test, so
		// outside release mode x.test is looked up as x.test.test and throws.
		return getValue(Constants.releaseMode ? key : key + ".test");
	}
}
