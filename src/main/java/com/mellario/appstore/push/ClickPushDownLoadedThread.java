/*
 * On its own thread, asks the system to open the downloaded package file at path with the Android
 * package MIME type, which starts installation. It then reports a push install event through
 * Logger.
 */
package com.mellario.appstore.push;

import android.content.Intent;
import android.net.Uri;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.user.action.log.Logger;
import com.mellario.appstore.user.action.log.PushLog;

/**
 * 点击下载完成的通知栏执行安装
 * 
 */
public class ClickPushDownLoadedThread extends Thread {

	String path;

	ClickPushDownLoadedThread(String path) {
		this.path = path;
		VLog.info("SkyPush", "minfo.path=" + path);
	}

	@Override
	public void run() {
		Intent it = new Intent("android.intent.action.VIEW");
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
		StoreInfo.getContext().startActivity(it);
		// Install report: type 3, position 1, content 5, install way 1, tagged with the current
		// push id.
		Logger report = new Logger(18);
		PushLog log = new PushLog();
		log.setType(3);
		log.setPosition(1);
		log.setId(PushHandler.currentPushId);
		log.setContent(5);
		log.setInstallWay(1);
		report.setActionPath(PushWriteLog.getPushInstallPath());

		report.setPushlog(log);
		report.report();
	}

}
