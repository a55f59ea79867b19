/*
 * Empty class with no state or methods.
 */
package com.mellario.appstore.plugin.log;

public class LogWelcomeUI$LogShowType {

}
