package com.mellario.appstore.user.action.log;

/**
 * 信息的显示类型
 * 
 */
public class LogWelcomeUI$LogShowType {

}
