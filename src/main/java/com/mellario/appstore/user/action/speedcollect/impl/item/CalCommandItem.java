/*
 * Builds and queues one speed-report record for a command download. report stores the timing data
 * and command string on this instance, then calls getJsonObj, which reads them back into a JSON
 * object under a fixed log category. Only the timing data is required; the command string may be
 * null. A missing timing object or a JSON error makes getJsonObj return null.
 */
package com.mellario.appstore.user.action.speedcollect.impl.item;

import org.json.JSONException;
import org.json.JSONObject;
import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.common.util.DateUtils;
import com.mellario.appstore.user.action.speedcollect.CalDataWorker;
import com.mellario.appstore.user.action.speedcollect.impl.CalNormalData;

import java.util.Date;

/**
 * 指令下载统计上报
 */
public class CalCommandItem extends CalBase {

	/**
	 * Package-private field, also set through setCommadStr by report.
	 */
	String commandStr = null;

	public CalCommandItem() {

	}

	@Override
	public JSONObject getJsonObj() {
		CalNormalData normalData = getNormalData();
		if (null == normalData) {
			return null;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("@LogCategory",
					"mkt.speed.cmd.single");
			jsonObject.put("SESSION_ID", getSessionId());
			jsonObject.put("SOURCE_IP", normalData.getServer());
			jsonObject.put("NET_TYPE", normalData.getNetType());
			jsonObject.put("BEGIN_TIME",
					DateUtils.formatDate(new Date(normalData.getStartTime()),
							DateUtils.DATETIME_PATTERN));
			jsonObject
					.put("END_TIME", DateUtils.formatDate(new Date(normalData.getEndTime()), DateUtils.DATETIME_PATTERN));
			jsonObject.put("DOWNLOAD_SIZE", normalData.getDataSize());
			// The request result (ret) is sent as BIZ_CODE here, where the APK record uses STATUS.
			jsonObject.put("BIZ_CODE", normalData.getRet());
			// org.json removes the key when the value is null, so a null command string leaves
			// CMD_TYPE out of the record.
			jsonObject.put("CMD_TYPE", getCommadStr());
		} catch (JSONException e) {
			return null;
		}
		return jsonObject;
	}

	/**
	 * @return the commandStr
	 */
	protected String getCommadStr() {
		return commandStr;
	}

	/**
	 * @param commandStr
	 *            the commandStr to set
	 */
	protected void setCommadStr(String commandStr) {
		this.commandStr = commandStr;
	}

	/**
	 * Only the timing data is checked; a null command string still produces and queues a record.
	 */
	public final void report(CalNormalData normalData, String commandStr) {
		if (null == normalData) {
			return;
		}
		setNormalData(normalData);
		setCommadStr(commandStr);
		// Both setters must run first, because getJsonObj reads the fields they set.
		BeanHelper.getBean(CalDataWorker.class).append(getJsonObj());
	}
}
