/*
 * Builds and queues the speed log record for a command, made of the common timing fields plus the
 * business code and the command string.
 */
package com.mellario.appstore.data.speedcal.impl.item;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.common.util.DateUtils;
import com.mellario.appstore.data.speedcal.CalDataWorker;
import com.mellario.appstore.data.speedcal.impl.CalNormalData;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

//命令发送与接收测速
public class CalCommandItem extends CalBase {
	
	String commandStr = null;
	
	@Override
	public JSONObject getJsonObj() {

		CalNormalData nor = getNormalData();
		JSONObject obj = null;

		// Only the timing data is required; if commandStr is null, JSONObject.put drops the
		// CMD_TYPE key.
		if (nor != null) {
			obj = new JSONObject();
			try {
				
				obj.put("@LogCategory", "mkt.speed.cmd.single");
				
				obj.put("SESSION_ID", getSessionId());
				obj.put("SOURCE_IP", nor.getServer());
				obj.put("NET_TYPE", nor.getNetType());
				obj.put("BEGIN_TIME", DateUtils.a(new Date(nor.getStartTime()),DateUtils.e));
				obj.put("END_TIME", DateUtils.a(new Date(nor.getEndTime()),DateUtils.e));
				obj.put("DOWNLOAD_SIZE", nor.getDataSize());
				
				obj.put("BIZ_CODE", nor.getRet());
				obj.put("CMD_TYPE", getCommadStr());
			} catch (JSONException e) {
				// Any JSONException makes the whole record null.
				obj = null;
			}
		}
		return obj;
	}
	
	protected String getCommadStr() {
		return commandStr;
	}

	protected void setCommadStr(String commandStr) {
		this.commandStr = commandStr;
	}

	/**
	 * A null calNormalData is ignored; otherwise both fields are replaced and the result of
	 * getJsonObj is appended to the "logWorker" bean.
	 */
	public final void report(CalNormalData calNormalData, String commandStr) {
		if(calNormalData == null ) {
			return;
		}
		setNormalData(calNormalData);
		setCommadStr(commandStr);
		((CalDataWorker)StoreApplication.getBeanContext().getBean("logWorker")).append(getJsonObj());
	}
}
