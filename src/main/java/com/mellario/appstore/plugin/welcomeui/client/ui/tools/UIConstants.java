package com.mellario.appstore.plugin.welcomeui.client.ui.tools;

/**
 * UI使用常量
 */
public class UIConstants {

}
