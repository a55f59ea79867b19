/*
 * Groups empty nested classes named for kinds of speed-measurement constants; none has members.
 */
package com.mellario.appstore.data.speedcal.impl;

/**
 * 测速相关常量
 *
 */
public class CalConstant {
	
	public static class CalType {
	}
	
	public static class NetType {
	}
	
    public static class ResultType {
	}
    
    public static class ResType {
    }
}
