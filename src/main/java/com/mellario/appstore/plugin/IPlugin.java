package com.mellario.appstore.plugin;

/**
 * 插件接口
 * 
 */
public interface IPlugin
{
}
