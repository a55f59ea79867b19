/*
 * Builds the request that fetches download URLs for a batch of apps. getRequestBean fills a
 * DownloadUrlRequest with session, device and store data, then getItems adds one item per
 * DownloadInfo. When an app is already installed, its item also carries the installed version and
 * an MD5 taken from the stored steady entry for that version. The request goes to /mis/apkUrl and
 * is decoded as DownloadUrlResponse.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.loader.entry.DownloadUrlRequest;
import com.mellario.appstore.data.loader.entry.DownloadUrlRequestItem;
import com.mellario.appstore.data.loader.entry.DownloadUrlResponse;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.plugin.db.ApkSteadyEntry;
import com.mellario.appstore.plugin.db.DownloadApkSteadyManager;

import java.util.ArrayList;
import java.util.List;

/**获取下载url*/
public class DownloadUrlData extends AbsReqData {

	/**
	 * getItems iterates this list directly, so it must be non-null; an empty list yields a request
	 * with no items.
	 */
	List<DownloadInfo> downloadInfos;
	public DownloadUrlData(List<DownloadInfo> downloadInfos){
		this.downloadInfos = downloadInfos;
	}
	@Override
	public final void parseResponse(byte[] data, AbsInPacket r) {
	}

	@Override
	public String getProtocolUrl() {
		return  "/mis/apkUrl";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		DownloadUrlRequest bean = new DownloadUrlRequest();
		bean.setSessionId(Constants.sessionId);
		bean.setCellID((short)PhoneInfo.cellId);
		bean.setChannelID(StoreInfo.getChannelId());
		bean.setClientMac(PhoneInfo.mac);
		bean.setClientType(StoreInfo.getClientType());
		bean.setClientVersion(StoreInfo.getVersionCode());
		bean.setDpi(PhoneInfo.dpi);
		bean.setExtPlat((short)0);
		bean.setHsman(PhoneInfo.hsman);
		bean.setHstype(PhoneInfo.hstype);
		bean.setImei(PhoneInfo.imei);
		bean.setImsi(PhoneInfo.imsi);
		bean.setLocalCode((short)PhoneInfo.lac);
		bean.setMnc(PhoneInfo.mnc);
		bean.setMcc(PhoneInfo.mcc);
		bean.setNetID(PhoneInfo.netId);
		bean.setNetType((short)PhoneInfo.netType);
		bean.setOperator((short)PhoneInfo.operator);
		bean.setRam(PhoneInfo.ram);
		bean.setRom(PhoneInfo.rom);
		bean.setScreenHeigh((short)PhoneInfo.screenHeight);
		bean.setScreenWidth((short)PhoneInfo.screenWidth);
		bean.setSkdVersion(PhoneInfo.sdkVersion);
		bean.setStoreId(StoreInfo.getStoreId());
		ArrayList<DownloadUrlRequestItem> items = getItems();
		bean.setReqUrlItems(items);
		return bean;
	}
	
	private ArrayList<DownloadUrlRequestItem> getItems(){
		ArrayList<DownloadUrlRequestItem> aList = new ArrayList<DownloadUrlRequestItem>();
		// One item per input in the same order; duplicates are not merged.
		for(DownloadInfo d : downloadInfos){
			DownloadUrlRequestItem urlItem = new DownloadUrlRequestItem();
			urlItem.setAppid(d.appId);
			urlItem.setAppVersionCode(d.appVersionCode);
			VLog.debug("ReqData","update app ver: " + d.appVersionCode);
			final DownloadInfo installInfo = InstalledAppList.getInstance().findByPackage(d.packageName);
			// Apps not found by package get no installed version or MD5, only appId and target
			// version.
			if (installInfo != null){
				VLog.debug("ReqData","installed app ver: " + installInfo.appVersionCode);
				urlItem.setInstallAppVer(installInfo.appVersionCode);
				int installVerCode = installInfo.appVersionCode;
				try {
					// The manager is looked up by bean name for each item; any exception here is
					// printed and swallowed, so the item is still added, just without an MD5.
					ApkSteadyEntry apkSteadyEntry = ( (DownloadApkSteadyManager)StoreApplication.getBeanContext().getBean("downloadApkSteadyManager")).queryEntry(urlItem.getAppid(), installVerCode);
					if(apkSteadyEntry != null) {
						// apkType 1 selects getLoccenMd5; any other type selects getFullApkMd5.
						if(apkSteadyEntry.getApkType() == 1) {
							urlItem.setInstallMd5(apkSteadyEntry.getLoccenMd5());
						} else {
							urlItem.setInstallMd5(apkSteadyEntry.getFullApkMd5());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			aList.add(urlItem);
		}
		return aList;
	}
	@Override
	public Class<?> getResponseClazz() {
		return DownloadUrlResponse.class;
	}

}
