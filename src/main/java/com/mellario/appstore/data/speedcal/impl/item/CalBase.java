/*
 * Base for speed log items that holds the shared timing data and supplies the session id;
 * subclasses build the JSON record.
 */
package com.mellario.appstore.data.speedcal.impl.item;

import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.speedcal.impl.CalNormalData;
import org.json.JSONObject;

public  abstract class CalBase implements IGetJSONObj {
	private CalNormalData normalData = null;
	
	protected CalNormalData getNormalData() {
		return normalData;
	}

	protected void setNormalData(CalNormalData normalData) {
		this.normalData = normalData;
	}
	
	/**
	 * Any exception while building the string gives an empty session id.
	 */
	protected String getSessionId() {
		String str = "";
		try {
			str = new String(Constants.getSessionId());
		} catch (Exception e) {
		}
		return str;
	}

	@Override
	public abstract JSONObject getJsonObj();
}
