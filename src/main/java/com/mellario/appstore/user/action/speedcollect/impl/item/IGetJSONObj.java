/*
 * Package-private contract through which report items produce their JSON log record.
 */
package com.mellario.appstore.user.action.speedcollect.impl.item;

import org.json.JSONObject;

/**
 * 获取JSON对象接口
 */
interface IGetJSONObj {
    JSONObject getJsonObj();
}
