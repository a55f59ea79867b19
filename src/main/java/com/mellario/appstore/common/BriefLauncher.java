/*
 * Opens the detail page for a download entry, starting the intent from IntentUtils only when one
 * is returned.
 */
package com.mellario.appstore.common;

import android.content.Context;
import android.content.Intent;

import com.mellario.appstore.common.util.IntentUtils;
import com.mellario.appstore.download.DownloadInfo;

/**
 * 打开应用的详情页
 */
public final class BriefLauncher {

	private BriefLauncher() {
	}

	/** 非应用（节点）没有详情页，不做处理 */
	public static void launch(Context context, DownloadInfo info) {
		Intent intent = IntentUtils.detailIntent(context, info);
		if (intent != null) {
			context.startActivity(intent);
		}
	}
}
