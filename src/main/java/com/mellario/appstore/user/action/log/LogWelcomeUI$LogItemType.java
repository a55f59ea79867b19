package com.mellario.appstore.user.action.log;

/**
 * 资源类型 ， 某个TOPIC或子TOPIC或资源标识来自的UI界面
 * 
 */
public class LogWelcomeUI$LogItemType {
}
