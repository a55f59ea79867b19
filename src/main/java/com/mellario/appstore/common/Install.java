/*
 * Starts the installer intent built by IntentUtils for the stored download entry; context and
 * entry are fixed at construction, so install() can be called repeatedly.
 */
package com.mellario.appstore.common;

import android.content.Context;

import com.mellario.appstore.common.util.IntentUtils;
import com.mellario.appstore.download.DownloadInfo;

/**
 * 安装一个已下载(状态4)的应用: 打开系统安装器, 安装包为 info.filePath.
 */
public final class Install {

	private final Context context;

	private final DownloadInfo info;

	public Install(Context context, DownloadInfo info) {
		this.context = context;
		this.info = info;
	}

	public void install() {
		context.startActivity(IntentUtils.installApkIntent(info));
	}
}
