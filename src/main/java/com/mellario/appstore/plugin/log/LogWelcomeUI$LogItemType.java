package com.mellario.appstore.plugin.log;

// ListView每个日志类型
public class LogWelcomeUI$LogItemType {
}
