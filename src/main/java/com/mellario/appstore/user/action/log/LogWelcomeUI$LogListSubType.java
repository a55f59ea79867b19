package com.mellario.appstore.user.action.log;

/**
 * recommend返回列表，按内容分的子列表类型
 * 
 */
public class LogWelcomeUI$LogListSubType {

}
