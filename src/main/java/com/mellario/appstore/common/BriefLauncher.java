package com.mellario.appstore.common;

import android.content.Context;
import android.content.Intent;

import com.mellario.appstore.common.util.IntentUtils;
import com.mellario.appstore.download.DownloadInfo;

/**
 * 打开应用详情页; 同时存在的详情页数目由DetailActivity自己限制(最多3个)
 */
public final class BriefLauncher {

	private BriefLauncher() {
	}

	public static void launch(Context context, DownloadInfo model) {
		// 非叶子节点没有详情页, detailIntent返回null
		Intent intent = IntentUtils.detailIntent(context, model);
		if (intent != null) {
			context.startActivity(intent);
		}
	}
}
