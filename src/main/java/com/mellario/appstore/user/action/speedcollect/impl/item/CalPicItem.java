/*
 * Builds and queues one speed-report record for a picture download. report stores the timing data
 * and an integer picture type on this instance, then calls getJsonObj, which copies the shared
 * timing fields plus the type into a JSON object under a fixed log category. The result is sent as
 * BIZ_CODE and the type as ICON_TYPE. A missing timing object or a JSON error makes getJsonObj
 * return null.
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
 * 图片下载统计上报
 */
public class CalPicItem extends CalBase {

    /**
     * Defaults to 0 until report or setPicType sets it.
     */
    int picType = 0;

    public CalPicItem() {

    }

    @Override
    public JSONObject getJsonObj() {
        CalNormalData normalData = getNormalData();
        // Guards direct calls made before report has stored the timing data.
        if (null == normalData) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("@LogCategory", "mkt.speed.pic.single");
            jsonObject.put("SESSION_ID", getSessionId());
            jsonObject.put("SOURCE_IP", normalData.getServer());
            jsonObject.put("NET_TYPE", normalData.getNetType());
            jsonObject.put("BEGIN_TIME",
                    DateUtils.formatDate(new Date(normalData.getStartTime()), DateUtils.DATETIME_PATTERN));
            jsonObject.put("END_TIME", DateUtils.formatDate(new Date(normalData.getEndTime()), DateUtils.DATETIME_PATTERN));
            jsonObject.put("DOWNLOAD_SIZE", normalData.getDataSize());
            jsonObject.put("BIZ_CODE", normalData.getRet());
            // The type is passed through as given, with no check on its range.
            jsonObject.put("ICON_TYPE", getPicType());
        } catch (JSONException e) {
            return null;
        }
        return jsonObject;
    }

    /**
     * @return the picType
     */
    protected int getPicType() {
        return picType;
    }

    /**
     * @param picType the picType to set
     */
    protected void setPicType(int picType) {
        this.picType = picType;
    }

    /**
     * Returns without queuing anything when the timing data is null; the primitive picture type
     * needs no null check.
     */
    public final void report(CalNormalData normalData, int picType) {
        if (null == normalData) {
            return;
        }
        setNormalData(normalData);
        setPicType(picType);
        // getJsonObj runs only after both setters, so it reads the values just passed.
        BeanHelper.getBean(CalDataWorker.class).append(getJsonObj());
    }
}
