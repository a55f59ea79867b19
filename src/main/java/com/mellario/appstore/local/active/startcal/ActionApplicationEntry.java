/*
 * Plain data carrier that CalUtils fills and hands to the data service.
 */
package com.mellario.appstore.local.active.startcal;

/**
 * 预装应用激活上报的条目: 版本(value), 名称(name), md5(label)
 */
public class ActionApplicationEntry {

	public int value;

	public String name;

	public String label;
}
