/*
 * Builds and queues the speed log record for an image request, made of the common timing fields
 * plus the business code and the image type number.
 */
package com.mellario.appstore.data.speedcal.impl.item;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.common.util.DateUtils;
import com.mellario.appstore.data.speedcal.CalDataWorker;
import com.mellario.appstore.data.speedcal.impl.CalNormalData;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * 图片请求测速
 *
 */
public class CalPicItem extends CalBase{
	//图片请求的类型
	int picType = 0;

	@Override
	public JSONObject getJsonObj() {

		CalNormalData nor = getNormalData();
		JSONObject obj = null;

		// Only the timing data is required, since picType is a primitive and always has a value.
		if (nor != null) {
			obj = new JSONObject();
			try {

				obj.put("@LogCategory", "mkt.speed.pic.single");
				
				obj.put("SESSION_ID", getSessionId());
				obj.put("SOURCE_IP", nor.getServer());
				obj.put("NET_TYPE", nor.getNetType());
				obj.put("BEGIN_TIME", DateUtils.a(new Date(nor.getStartTime()),DateUtils.e));
				obj.put("END_TIME", DateUtils.a(new Date(nor.getEndTime()),DateUtils.e));
				obj.put("DOWNLOAD_SIZE", nor.getDataSize());
				
				obj.put("BIZ_CODE", nor.getRet());
				obj.put("ICON_TYPE", getPicType());
			} catch (JSONException e) {
				// Any JSONException makes the whole record null rather than partial.
				obj = null;
			}
		}
		return obj;
	}
	
	protected int getPicType() {
		return picType;
	}

	protected void setPicType(int picType) {
		this.picType = picType;
	}

	/**
	 * A null calNormalData is ignored; otherwise the stored data and picType are replaced and the
	 * JSON from getJsonObj is appended to the "logWorker" bean.
	 */
	public final void report(CalNormalData calNormalData, int picType) {
		if(calNormalData == null ) {
			return;
		}
		setNormalData(calNormalData);
		setPicType(picType);
		((CalDataWorker)StoreApplication.getBeanContext().getBean("logWorker")).append(getJsonObj());
	}
}
