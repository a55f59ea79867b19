package com.mellario.appstore.local.active.startcal;

/**
 * 一个应用的启动数据: 版本号, 名称, 安装包md5 (上传到 /appLog/preloadActive)
 */
public class ActionApplicationEntry {
	public int value;
	public String name;
	public String label;
}
