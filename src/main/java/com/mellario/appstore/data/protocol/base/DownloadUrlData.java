/*
 * Asks the server for download links of apps pending upgrade, sending one item per DownloadInfo
 * together with a full device and client profile. getRequestBean fills the profile from PhoneInfo
 * and StoreInfo, then calls getItems. getItems compares each target with the locally installed
 * version and, when one is recorded, attaches the MD5 of the stored package found by getSteadyMd5.
 * Replies decode as DownloadUrlResponse with no extra handling.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.protocol.base.entry.DownloadUrlRequest;
import com.mellario.appstore.data.protocol.base.entry.DownloadUrlRequestItem;
import com.mellario.appstore.data.protocol.base.entry.DownloadUrlResponse;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.sqllite.ApkSteadyEntry;
import com.mellario.appstore.sqllite.DownloadApkSteadyManager;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 待升级下载链接获取
 * 
 * 
 */
public class DownloadUrlData extends AbsReqData {

	/**
	 * Apps to query, iterated in order by getItems, so the list must be non-null.
	 */
	List<DownloadInfo> downloadInfos;

	public DownloadUrlData(List<DownloadInfo> downloadInfos) {
		this.downloadInfos = downloadInfos;
	}

	@Override
	public String getProtocolUrl() {
		return "/mis/apkUrl";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		DownloadUrlRequest reqBean = new DownloadUrlRequest();
		reqBean.setSessionId(this.getSessionId());
		// Several values here and below are narrowed to short, and a value outside the short range
		// wraps: 70000 becomes 4464.
		reqBean.setCellID((short) PhoneInfo.cellId);
		reqBean.setChannelID(StoreInfo.getChannelId());
		reqBean.setClientMac(PhoneInfo.macAddress);
		reqBean.setClientType(StoreInfo.getClientType());
		reqBean.setClientVersion(StoreInfo.getVersionCode());
		reqBean.setDpi(PhoneInfo.densityLevel);
		reqBean.setExtPlat((short) 0);
		reqBean.setHsman(PhoneInfo.brand);
		reqBean.setHstype(PhoneInfo.model);
		reqBean.setImei(PhoneInfo.imei);
		reqBean.setImsi(PhoneInfo.imsi);
		reqBean.setLocalCode((short) PhoneInfo.lac);
		reqBean.setMnc(PhoneInfo.mnc);
		reqBean.setMcc(PhoneInfo.mcc);
		reqBean.setNetID(PhoneInfo.netId);
		reqBean.setNetType((short) PhoneInfo.networkType);
		reqBean.setOperator((short) PhoneInfo.operatorType);
		reqBean.setRam(PhoneInfo.ramSize);
		reqBean.setRom(PhoneInfo.memSize);
		reqBean.setScreenHeigh((short) PhoneInfo.screenHeight);
		reqBean.setScreenWidth((short) PhoneInfo.screenWidth);
		reqBean.setSkdVersion(PhoneInfo.sdkVersion);
		reqBean.setStoreId(StoreInfo.getStoreId());
		reqBean.setReqUrlItems(getItems());
		return reqBean;
	}

	private ArrayList<DownloadUrlRequestItem> getItems() {
		ArrayList<DownloadUrlRequestItem> urlRequestItems = new ArrayList<DownloadUrlRequestItem>();
		// An empty list yields a request with an empty item list.
		for (DownloadInfo downloadInfo : downloadInfos) {
			DownloadUrlRequestItem downloadUrlRequestItem = new DownloadUrlRequestItem();
			downloadUrlRequestItem.setAppid(downloadInfo.appId);
			downloadUrlRequestItem.setAppVersionCode(downloadInfo.versionCode);

			VLog.debug("ReqData", "update app ver: " + downloadInfo.versionCode);
			// Looked up by package name; an app that is not installed gets no installed-version or
			// MD5 field.
			DownloadInfo installInfo = InstalledAppList.getInstance()
					.getDownloadInfo(downloadInfo.packageName);
			if (installInfo != null) {
				VLog.debug("ReqData", "installed app ver: "
						+ installInfo.versionCode);
				downloadUrlRequestItem.setInstallAppVer(installInfo.versionCode);
				// Uses the app id just copied into the item, together with the installed version
				// code rather than the target one.
				String localMd5 = getSteadyMd5(
						downloadUrlRequestItem.getAppid(),
						installInfo.versionCode);
				// A null or whitespace-only MD5 is not sent.
				if (!StringUtils.isBlank(localMd5)) {
					downloadUrlRequestItem.setInstallMd5(localMd5);
				}
			}
			urlRequestItems.add(downloadUrlRequestItem);
		}
		return urlRequestItems;
	}

	/**
	 * Returns the MD5 recorded for a stored package of this app and version, or null when no entry
	 * exists or the lookup throws. Errors are printed and swallowed, so item building carries on.
	 */
	private static String getSteadyMd5(int appId, int appVer) {
		String localMd5 = null;
		try {
			ApkSteadyEntry steadyEntry = BeanHelper.getBean(
					DownloadApkSteadyManager.class).querySteadyEntry(appId,
					appVer);
			if (steadyEntry != null) {
				// apkType 1 selects the loccen MD5, and any other type selects the full-package
				// MD5.
				localMd5 = steadyEntry.getApkType() == 1 ? steadyEntry
						.getLoccenMd5() : steadyEntry.getFullApkMd5();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return localMd5;
	}

	@Override
	public Class<?> getResponseClazz() {
		return DownloadUrlResponse.class;
	}

	@Override
	public final void handleResponse(byte[] buffer, AbsInPacket paket) {		
	}
}
