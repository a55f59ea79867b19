package com.mellario.appstore.user.action.log;

/**
 * recommend返回列表，按类型分的大列表类型
 * 
 */
public class LogWelcomeUI$LogListType {

}
