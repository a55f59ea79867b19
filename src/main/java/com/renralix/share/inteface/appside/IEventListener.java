/*
 * Carries UI events to the main app as a command number plus a parameter map whose keys depend on
 * the command.
 */
package com.renralix.share.inteface.appside;

import java.util.Map;

/**
 * 界面向主程序提交的事件.
 * 命令: 0 关闭(键 "PARAM_MAPKEY_GOTOHOME"), 1 下载单个应用(键 "PARAM_MAPKEY_APKINFO", IListItemInfo),
 * 2 下载全部应用(键 "PARAM_MAPKEY_LISTINFO", IListInfo).
 */
public interface IEventListener {

	void callback(int command, Map<String, Object> paramMap);
}
