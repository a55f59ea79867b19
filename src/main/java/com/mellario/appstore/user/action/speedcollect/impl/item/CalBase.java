/*
 * Holds the timing and result data shared by every report item and looks up the session id each
 * record carries. Subclasses store the data with setNormalData before calling getJsonObj.
 */
package com.mellario.appstore.user.action.speedcollect.impl.item;

import org.json.JSONObject;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.user.action.speedcollect.impl.CalNormalData;

/**
 * 所有子项
 */
public abstract class CalBase implements IGetJSONObj {
    private CalNormalData normalData = null;

    /**
     * @return the normalData
     */
    protected CalNormalData getNormalData() {
        return normalData;
    }

    /**
     * @param normalData the normalData to set
     */
    protected void setNormalData(CalNormalData normalData) {
        this.normalData = normalData;
    }
    
    /**
     * 获取sessionid，失败时返回空串
     */
    protected String getSessionId() {
   		String sessionId = "";
		try {
			StoreApplication app = (StoreApplication) StoreInfo.getContext();
			// Decodes the application's session id bytes as UTF-8; a failed cast, null bytes or
			// any other exception leaves the empty string.
			sessionId = new String(app.getSessionId(), "utf-8");
		} catch (Exception e) {
		}
		return sessionId;
	}

    @Override
    public abstract JSONObject getJsonObj();

}
