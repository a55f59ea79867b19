/*
 * Serves rotating tip texts: ten built-in tips, followed by server tips cached in
 * SharedPreferences under every key except "time". nextTip walks the list in order and wraps to
 * the start. updateTips cuts the list back to the built-in tips and appends at most 30 new ones.
 * When any arrive, it rewrites the cache with a fresh "time", which SingleTask uses to fetch again
 * only after a day.
 */
package com.mellario.appstore.activity.stask;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.CommonUtils;
import com.mellario.appstore.common.Sharedp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 提示语
 */
public final class TipsCopywriter {
	/* 预设提示语 */
	private static int tipCount = 10;
	private static int index = 0;
	private static List<String> tips = new ArrayList<String>();
	static {
		tips.add("亲，下载应用后也别忘了回来给应用点个赞哦！");
		tips.add("设置中可打开“省流量模式”为您节省流量！");
		tips.add("SD卡空间不足？试试安装包管理吧！不影响已经安装的应用哦！");
		tips.add("手机内存太满？试试应用搬家，说不定有惊喜！");
		tips.add("预约下载，能很好地为您省掉不必要的流量消耗！");
		tips.add("想一键更新？尝试一下在可更新页面点击菜单按钮！");
		tips.add("每周专题会有小编推荐的精彩内容，期待您的关注！");
		tips.add("使用中有任何问题，可查阅帮助或者进行客服反馈！");
		tips.add("设置中可进行市场的定制，个性化属于你的市场！");
		tips.add("切换页面不一定要点击，试试左右滑动更方便哦！");

		// tipCount records how many built-in tips lead the list, so updateTips can cut back to
		// them.
		tipCount = tips.size();
		// 读取缓存
		SharedPreferences sharedp = Sharedp
				.getTipsPreferences(StoreInfo.getContext());
		if (sharedp != null) {
			Map<String, ?> entries = sharedp.getAll();
			if (entries != null && entries.size() > 0) {
				// Every stored value except the "time" entry is taken as a tip; the cast assumes
				// all stored values are strings.
				List<String> tipList = CommonUtils.valuesExcludingKeys((Map<String, String>) entries,
						new String[] { "time" });
				tips.addAll(tipList);
			}
		}
		VLog.debug("TipsCopywriter", "启动时已初始化运营提示语[" + tips.size() + "]");
	}

	private TipsCopywriter() {
	}

	/**
	 * 取出下一个提示语
	 * 
	 * @return
	 */
	public static String nextTip() {
		if (tips == null || tips.size() == 0) {
			index = 0;
			return "";
		} else {
			// An index past the end resets to 0; with 3 tips, successive calls return tips 0, 1,
			// 2, then 0 again.
			String ret = index < tips.size() ? tips.get(index)
					: tips.get((index = 0));
			index++;
			return ret;
		}
	}

	/**
	 * 更新，写缓存
	 * 
	 * @param lines
	 */
	public synchronized static void updateTips(List<String> lines) {
		index = 0;
		if (tipCount > 0) {
			// Keeps only the built-in tips as a view on the old list, and the appends below go
			// through that view.
			tips = tips.subList(0, tipCount); // reset
		}

		int MAX_CLOUD_SIZE = 30;
		if (lines != null && lines.size() > 0) {
			if (lines.size() > MAX_CLOUD_SIZE) {
				tips.addAll(lines.subList(0, MAX_CLOUD_SIZE)); // 防止数据太多
			} else {
				tips.addAll(lines);
			}
		}

		VLog.debug(
				"TipsCopywriter",
				("从服务端获取运营提示语["
						+ ((lines == null ? 0 : lines.size()))
						+ "], 预设[" + tipCount + "]," + "提示语总数[" + tips.size() + "]"));
		SharedPreferences shared = Sharedp
				.getTipsPreferences(StoreInfo.getContext());
		// 写缓存
		if (lines != null && lines.size() > 0) {
			Editor editor = shared.edit();
			editor.clear();

			editor.putString("time",
					String.valueOf(System.currentTimeMillis()));
			int i = 0;
			for (String s : lines) {
				// Blank lines are skipped without using an index, so the tip keys stay
				// consecutive.
				if (StringUtils.isNotBlank(s) && i <= MAX_CLOUD_SIZE) {
					editor.putString("tip_" + (i++), s);
				}
			}

			editor.commit();
		}
	}
}
