/*
 * Builds and queues one speed-report record for a wallpaper download. report stores the timing
 * data and resource data on this instance, then calls getJsonObj, which merges them into a JSON
 * object under a fixed wallpaper log category. The fields sent match the ringtone record, and only
 * the category differs. A missing input or a JSON error makes getJsonObj return null.
 */
package com.mellario.appstore.user.action.speedcollect.impl.item;

import org.json.JSONException;
import org.json.JSONObject;
import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.common.util.DateUtils;
import com.mellario.appstore.user.action.speedcollect.CalDataWorker;
import com.mellario.appstore.user.action.speedcollect.impl.CalNormalData;
import com.mellario.appstore.user.action.speedcollect.impl.CalResData;

import java.util.Date;

/**
 * 壁纸下载统计上报
 */
public class CalWallpaperItem extends CalBase {

	/**
	 * Public accessors below let callers set this outside report, but report overwrites it.
	 */
	private CalResData resData = null;

	public CalWallpaperItem() {

	}

	@Override
	public JSONObject getJsonObj() {
		CalNormalData normalData = getNormalData();
		CalResData resData = getResData();
		// Both inputs are needed because the record mixes timing fields with resource fields.
		if (null == normalData || null == resData) {
			return null;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("@LogCategory", "mkt.speed.wallpaper.single");
			jsonObject.put("SESSION_ID", getSessionId());
			jsonObject.put("SOURCE_IP", normalData.getServer());
			jsonObject.put("NET_TYPE", normalData.getNetType());
			jsonObject.put("BEGIN_TIME",
					DateUtils.formatDate(new Date(normalData.getStartTime()),
							DateUtils.DATETIME_PATTERN));
			jsonObject
					.put("END_TIME", DateUtils.formatDate(new Date(normalData.getEndTime()), DateUtils.DATETIME_PATTERN));
			jsonObject.put("DOWNLOAD_SIZE", normalData.getDataSize());
			// STATUS carries the request result (ret).
			jsonObject.put("STATUS", normalData.getRet());
			jsonObject.put("RESOURCE_ID", resData.getId());
			// Only the resource's id and declared file size are sent; its type, version, offset
			// and MD5 are not read.
			jsonObject.put("RESOURCE_SIZE", resData.getFileSize());
		} catch (JSONException e) {
			return null;
		}
		return jsonObject;
	}

	/**
	 * @return the resData
	 */
	public CalResData getResData() {
		return resData;
	}

	/**
	 * @param resData
	 *            the resData to set
	 */
	public void setResData(CalResData resData) {
		this.resData = resData;
	}

	/**
	 * Returns without queuing anything when either input is null.
	 */
	public final void report(CalNormalData normalData, CalResData resData) {
		if (null == normalData || null == resData) {
			return;
		}
		setNormalData(normalData);
		setResData(resData);
		// The record is built after both setters run, so it reflects the pair just passed.
		BeanHelper.getBean(CalDataWorker.class).append(getJsonObj());
	}
}
