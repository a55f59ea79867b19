/*
 * Builds and queues one speed-report record for an APK download. The caller passes timing data and
 * APK data to report, which stores both on this instance and only then calls getJsonObj, so the
 * record always reflects the pair just passed. getJsonObj merges the two into a flat JSON object
 * and picks its log category by comparing the APK's package with the store's own package. A
 * missing input or a JSON error makes getJsonObj return null.
 */
package com.mellario.appstore.user.action.speedcollect.impl.item;

import org.json.JSONException;
import org.json.JSONObject;
import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.util.DateUtils;
import com.mellario.appstore.user.action.speedcollect.CalDataWorker;
import com.mellario.appstore.user.action.speedcollect.impl.CalAPKData;
import com.mellario.appstore.user.action.speedcollect.impl.CalNormalData;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * APK下载统计上报
 */
public class CalAPKItem extends CalBase {
	
    /**
     * Set only through setApkData, which report calls before building the record.
     */
    private CalAPKData apkData = null;

    public CalAPKItem(){

    }

    @Override
    public JSONObject getJsonObj() {
        CalNormalData normalData = getNormalData();
        CalAPKData apkData = getApkData();
        // Guards direct calls made before report has stored both inputs.
        if (null == normalData || null == apkData) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Calling equals on the store's package name means a null APK package gives false and
            // the generic category; for example, APK package equal to the store's own package name
            // selects the self-update category.
            if(StoreInfo.getPackageName().equals(apkData.getPackageName())) {
                jsonObject.put("@LogCategory", "mkt.speed.selfupdate.download");
            }else {
                jsonObject.put("@LogCategory", "mkt.speed.apk.download");
            }
            jsonObject.put("SESSION_ID", getSessionId());
            jsonObject.put("SOURCE_IP", normalData.getServer());
            jsonObject.put("NET_TYPE", normalData.getNetType());
            // Start and end times are epoch milliseconds, wrapped in Date so DateUtils renders
            // them as date-time text.
            jsonObject.put("BEGIN_TIME",
                    DateUtils.formatDate(new Date(normalData.getStartTime()), DateUtils.DATETIME_PATTERN));
            jsonObject.put("END_TIME", DateUtils.formatDate(new Date(normalData.getEndTime()), DateUtils.DATETIME_PATTERN));
            jsonObject.put("DOWNLOAD_SIZE", normalData.getDataSize());
            jsonObject.put("APP_ID", apkData.getAppid());
            jsonObject.put("APP_VER", apkData.getAppVer());
            // STATUS carries the request result code (ret), not the response code.
            jsonObject.put("STATUS", normalData.getRet());
            jsonObject.put("APK_OFFSET", apkData.getStartPos());
            jsonObject.put("APK_SIZE", apkData.getApkSize());
			// A null or whitespace-only MD5 is sent as an empty string, so the key is always
			// present.
			jsonObject.put(
					"APK_MD5",
					StringUtils.isNotBlank(apkData.getApkMd5()) ? apkData
							.getApkMd5() : "");
        } catch (JSONException e) {
            // Any put failure discards the whole record rather than sending a partial one.
            return null;
        }
        return jsonObject;
    }

    /**
     * @return the apkData
     */
    protected CalAPKData getApkData() {
        return apkData;
    }

    /**
     * @param apkData the apkData to set
     */
    protected void setApkData(CalAPKData apkData) {
        this.apkData = apkData;
    }

    /**
     * Returns silently without queuing anything when either input is null.
     */
    public final void report(CalNormalData normalData, CalAPKData apkData) {
        if (null == normalData || null == apkData) {
            return;
        }
        setNormalData(normalData);
        setApkData(apkData);
        // The record is built after both setters run; reversing the order would read stale or null
        // data.
        BeanHelper.getBean(CalDataWorker.class).append(getJsonObj());
    }
}
