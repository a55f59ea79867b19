/*
 * Builds the speed log record for an app download and queues it on the "logWorker" bean. report
 * stores the timing data and the APK data, then appends the JSON from getJsonObj. That JSON merges
 * fields from both objects and is null if either is missing or a put fails.
 */
package com.mellario.appstore.data.speedcal.impl.item;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.util.DateUtils;
import com.mellario.appstore.data.speedcal.CalDataWorker;
import com.mellario.appstore.data.speedcal.impl.CalAPKData;
import com.mellario.appstore.data.speedcal.impl.CalNormalData;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 应用下载测速（包括自更新）
 *
 */
public class CalAPKItem extends CalBase{
	//APK相关数据
	private CalAPKData apkData = null;

	@Override
	public JSONObject getJsonObj() {
		JSONObject obj = null;
		CalNormalData nor = getNormalData();

		CalAPKData apk = getApkData();
		if (nor != null && apk != null) {
			obj = new JSONObject();
			try {
				

                // The category is self-update only when the APK's package name equals this app's
                // own; a null APK package name gives the ordinary download category.
                if (StoreInfo.getPackageName().equals(apk.getPackageName())) {
                    obj.put("@LogCategory", "mkt.speed.selfupdate.download");
                } else {
                    obj.put("@LogCategory", "mkt.speed.apk.download");
                }
				
				obj.put("SESSION_ID", getSessionId());
				obj.put("SOURCE_IP", nor.getServer());
				obj.put("NET_TYPE", nor.getNetType());
				obj.put("BEGIN_TIME", DateUtils.a(new Date(nor.getStartTime()),DateUtils.e));
				obj.put("END_TIME", DateUtils.a(new Date(nor.getEndTime()),DateUtils.e));
				obj.put("DOWNLOAD_SIZE", nor.getDataSize());
				
				obj.put("APP_ID", apk.getAppid());
				obj.put("APP_VER", apk.getAppVer());		
				obj.put("STATUS", nor.getRet());
				obj.put("APK_OFFSET", apk.getStartPos());
				obj.put("APK_SIZE", apk.getApkSize());
				// A null or blank MD5 is sent as an empty string.
				String apkMd5 = "";
				if(StringUtils.isNotBlank(apk.getApkMd5())){
					apkMd5 = apk.getApkMd5();
				}
				obj.put("APK_MD5", apkMd5);
			} catch (JSONException e) {
				obj = null;
			}
		}
		return obj;
	}

	protected CalAPKData getApkData() {
		return apkData;
	}

	protected void setApkData(CalAPKData apkData) {
		this.apkData = apkData;
	}

	/**
	 * Null arguments are ignored; otherwise the item's stored data is replaced, so getJsonObj
	 * reads the latest report's values.
	 */
	public final void report(CalNormalData calNormalData, CalAPKData calApkData) {
		if(calNormalData == null || calApkData == null) {
			return;
		}
		setNormalData(calNormalData);
		setApkData(calApkData);
		((CalDataWorker)StoreApplication.getBeanContext().getBean("logWorker")).append(getJsonObj());
	}
}
