/*
 * Public class with no members and no behaviour.
 */
package com.mellario.appstore.plugin.log;

public class LogWelcomeUI$LogListType {

}
