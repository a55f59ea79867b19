package com.mellario.appstore.plugin.download;

import android.os.Bundle;
import android.os.Message;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.net.http.HttpThread;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.entity.MarketInfo;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.incommon.BusProvider;
import com.mellario.appstore.incommon.event.DownloadServiceEvent;
import com.mellario.appstore.incommon.event.SpeedStatisticsEvent;
import com.mellario.appstore.plugin.log.Logger;

public final class DownloadImpl$DownRunnable implements Runnable {

	private boolean alive;
	private final DownloadImpl$Download download = new DownloadImpl$Download();
	private HttpThread thread;
	final DownloadInfo downApp;
	boolean useOpenMarket = false; // 是否使用开放商店体系

	public DownloadImpl$DownRunnable(DownloadInfo downInfo) {
		this.downApp = downInfo;
	}

	public final DownloadInfo getDownApp() {
		return this.downApp;
	}

	public final boolean isAlive() {
		return this.alive;
	}

	public final synchronized void pause() {
		DownloadImpl$DownRunnable.this.download.cancelled = true;
		if (DownloadImpl$DownRunnable.this.thread != null && DownloadImpl$DownRunnable.this.download.fetchingUrl && DownloadImpl$DownRunnable.this.downApp.getState() == 8) {
			DownloadImpl$DownRunnable.this.thread.releaseClient();
		}
	}

	@Override
	public final void run() {

		alive = true;
		thread = (HttpThread) Thread.currentThread();

		useOpenMarket = false;
		if (StoreInfo.isOpenMarket() && StoreInfo.isMarketPackage(downApp.packageName)) {
			useOpenMarket = true;
		}

		this.download.start2(this.downApp, new OnDownloadStateListener() {
			@Override
			public final void onStateChanged(int state) {
				Message msg = new Message();
				msg.what = 1001;
				downApp.downloadedSize = state;
				msg.obj = downApp;
				BusProvider.get().post(new DownloadServiceEvent(msg));
			}

			@Override
			public final void onTaskError(String err, int downResult) {
				Message msg = new Message();

				msg.what = 1000;
				if (downResult == 0) {
					// 下载成功
					msg.arg1 = 1;
					msg.obj = downApp;
					BusProvider.get().post(new SpeedStatisticsEvent(downApp, 1));
					downApp.endSession();

					if (AppUtil.isApp(downApp.type)) {
						new Logger(3).setActionPath(null).setId(downApp.appId).setTitle(downApp.title)
						.setVerCode(downApp.versionCode).setAppState(1).submit();
					}

				} else if (downResult == 2) {
					msg.arg1 = 5;
					msg.obj = downApp;
				} else {
					Bundle data = msg.getData();
					if (downApp.getState() == 8) {
						BusProvider.get().post(new SpeedStatisticsEvent(downApp, 4));
						downApp.endSession();

						if (AppUtil.isApp(downApp.type)) {
							new Logger(3).setActionPath(downApp.actionPath).setId(downApp.appId).setTitle(downApp.title)
							.setVerCode(downApp.versionCode)
							.setAppState(downApp.lastState == 4 ? 3 : 4).submit();
						}

						msg.arg1 = 3;
						long cacheStartTime = System.currentTimeMillis();

						// 清除临时文件
						AppUtil.clearTempFiles(downApp);
						VLog.verbose("清除时间" + (System.currentTimeMillis() - cacheStartTime));

						if(useOpenMarket) {
							MarketInfo.stopWatch();
						}

						downApp.timedOut = false;
						err = null;

					}else if (downApp.getState() == 2) {
						if (AppUtil.isApp(downApp.type)) {
							new Logger(3).setActionPath(downApp.actionPath).setId(downApp.appId).setTitle(downApp.title)
							.setVerCode(downApp.versionCode).setAppState(2).submit();
						}

						msg.arg1 = 4;
						BusProvider.get().post(new SpeedStatisticsEvent(downApp, 3));
						downApp.endSession();
						err = null;
					} else {
						if (AppUtil.isApp(downApp.type)) {
							new Logger(3).setActionPath(downApp.actionPath).setId(downApp.appId).
							setTitle(downApp.title).setVerCode(downApp.versionCode).setAppState(5).submit();
						}

						msg.arg1 = 2;
						BusProvider.get().post(new SpeedStatisticsEvent(downApp, 2));
						downApp.endSession();
					}
					data.putString("info:err", err);
					msg.obj = downApp;

				}
				BusProvider.get().post(new DownloadServiceEvent(msg));

				// 资源下载结束（成功或失败）时上报
				if (downResult == 0 || downResult == 1) {
					if (downApp.type == 4 || downApp.type == 3) {
						downResult++;
						if (downApp.getState() == 2) {
							downResult = 3;
						}
						if (downApp.type == 4) {
							new Logger(8).setId(downApp.appId).setReserve(Integer.valueOf(downApp.fileSize)).setActionPath(downApp.actionPath).setReserve2(Integer.valueOf(downResult)).submit();
						} else if (downApp.type == 3) {
							new Logger(10).setId(downApp.appId).setReserve(Integer.valueOf(downApp.fileSize)).setActionPath(downApp.actionPath).setReserve2(Integer.valueOf(downResult)).submit();
						}
					}
				}
			}
		}, useOpenMarket);

		alive = false;
	}

}
