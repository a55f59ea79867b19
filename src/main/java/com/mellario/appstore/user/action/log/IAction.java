package com.mellario.appstore.user.action.log;

/**
 * 应用内的信息收集
 */
public interface IAction {
	
}
