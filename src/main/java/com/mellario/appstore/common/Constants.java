/*
 * Holds app-wide settings and run-time state as public static fields shared by the whole app, plus
 * a few helpers. init() loads the first-start flag, resolveImageUrl joins a configured prefix to a
 * path, and clearCache empties the in-memory byte and image caches.
 */
package com.mellario.appstore.common;

import android.os.Handler;

import com.mellario.appstore.Cache;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.entity.PreviewImageCondition;
import com.mellario.appstore.data.entity.ProductBrief;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 全局常量与运行期状态
 */
public final class Constants {

	/** 正式环境; false 时 MDict 取 ".test" 键 */
	public static boolean releaseMode = true;

	/** 主题风格 (raw/theme): 0 默认, 1 google, 2 iphone, 3 samsung, 4 red */
	public static int themeStyle = 0;

	/** 首次启动, 直到 SettingData.markFirstStartDone() 为止 */
	public static boolean isFirstStart = false;

	public static boolean clientStarted = false;

	public static boolean forceShowList = false;

	public static boolean enterHome = false;

	/** Content-Type -> 文件扩展名 */
	public static final Map<String, String> mimeTypeExtensions = new HashMap<String, String>();

	/** 客户端展示的频道类型(框架下发的 type): 1 应用频道, 3 个性频道(壁纸、铃声) */
	public static final String[] mediaTypes = { "1", "3" };

	/** 域名配置下发的协议地址 */
	public static String cachedBaseUrl = null;

	/** 框架版本, 随框架数据更新 */
	public static String frameworkVersion = null;

	/** 列表每页条数 */
	public static final int pageSize = 20;

	/**
	 * Index of the last item on a full page: 19 with a page size of 20.
	 */
	public static final int PAGE_MAX_INDEX = pageSize - 1;

	/** 推荐区一次展示的条数 */
	public static final int RECOMMEND_SHOW_COUNT = 8;

	public static final int maxColumns = 8;

	/** 当前详情页的应用 */
	public static ProductBrief currentBrief = null;

	public static PreviewImageCondition[] previewConditions = null;

	public static PreviewImageCondition[] thumbConditions = null;

	private Constants() {
	}

	/**
	 * 检验应用启动的初始化
	 */
	public static void init() {
		// A missing key defaults to true, so a fresh install counts as a first start until the
		// flag is written false.
		isFirstStart = Sharedp.getDefaultPreferences(StoreInfo.getContext()).getBoolean("isFirstStart", true);
	}

	public static String getFrameworkVersion() {
		return frameworkVersion;
	}

	/**
	 * 统一图片地址: 前缀(adr.unite.imageurl.prefix)为空时返回 null, 由服务器翻译地址
	 */
	public static String resolveImageUrl(String path) {
		String prefix = MDict.getValue("adr.unite.imageurl.prefix");
		// A blank path also returns null; otherwise the prefix and path are joined with no
		// separator added.
		if (StringUtils.isBlank(prefix) || StringUtils.isBlank(path)) {
			return null;
		}
		return prefix + path;
	}

	/** 清除内存中的数据与图片缓存, 完成后向 handler(可为空)发送消息6 */
	public static void clearCache(Handler handler) {
		// Only memory caches are cleared here; SDCardExtHelper.clearCache calls this with a null
		// handler before deleting the cache files.
		Cache.getByteCache().clear();
		Cache.getOSImageCache().clear();
		if (handler != null) {
			handler.sendEmptyMessage(6);
		}
	}
}
