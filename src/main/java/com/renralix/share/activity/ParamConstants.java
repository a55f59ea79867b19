/*
 * Holds a mutable static switch shared process-wide by the share screens.
 */
package com.renralix.share.activity;

/**
 * 共享界面的参数.
 */
public final class ParamConstants {

	/** 欢迎推荐列表功能开关 */
	public static boolean bOpen = true;

	private ParamConstants() {
	}
}
