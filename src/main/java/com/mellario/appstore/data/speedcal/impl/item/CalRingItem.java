/*
 * Builds and queues the speed log record for a ring download, combining the common timing fields
 * with the resource id and final file size from CalResData.
 */
package com.mellario.appstore.data.speedcal.impl.item;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.common.util.DateUtils;
import com.mellario.appstore.data.speedcal.CalDataWorker;
import com.mellario.appstore.data.speedcal.impl.CalNormalData;
import com.mellario.appstore.data.speedcal.impl.CalResData;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * 铃声下载测速
 *
 */
public class CalRingItem extends CalBase{
	//铃声相关数据
	private CalResData resData = null;

	@Override
	public JSONObject getJsonObj() {
		JSONObject obj = null;
		CalNormalData nor = getNormalData();

		CalResData res = getResData();
		// Both the timing data and the resource data are required; if either is null, getJsonObj
		// returns null.
		if (nor != null && res != null) {
			obj = new JSONObject();
			try {

				obj.put("@LogCategory", "mkt.speed.ring.single");
				
				obj.put("SESSION_ID", getSessionId());
				obj.put("SOURCE_IP", nor.getServer());
				obj.put("NET_TYPE", nor.getNetType());
				obj.put("BEGIN_TIME", DateUtils.a(new Date(nor.getStartTime()),DateUtils.e));
				obj.put("END_TIME", DateUtils.a(new Date(nor.getEndTime()),DateUtils.e));
				obj.put("DOWNLOAD_SIZE", nor.getDataSize());
				
				obj.put("STATUS", nor.getRet());
				obj.put("RESOURCE_ID", res.getId());
				// Only the id and final size are taken from CalResData; its type, version, start
				// position and MD5 are not sent.
				obj.put("RESOURCE_SIZE", res.getFileSize());
			} catch (JSONException e) {
				obj = null;
			}
		}
		return obj;
	}
	
	public CalResData getResData() {
		return resData;
	}

	public void setResData(CalResData resData) {
		this.resData = resData;
	}
	
	/**
	 * Null arguments are ignored; the calRingItem argument is the resource data, stored before the
	 * JSON is appended to the "logWorker" bean.
	 */
	public final void report(CalNormalData calNormalData, CalResData calRingItem) {
		if(calNormalData == null || calRingItem == null) {
			return;
		}
		setNormalData(calNormalData);
		setResData(calRingItem);
		((CalDataWorker)StoreApplication.getBeanContext().getBean("logWorker")).append(getJsonObj());
	}
}
