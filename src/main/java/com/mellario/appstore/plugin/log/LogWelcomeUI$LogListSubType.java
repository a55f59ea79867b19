/*
 * Empty public class with no fields or methods.
 */
package com.mellario.appstore.plugin.log;

public class LogWelcomeUI$LogListSubType {

}
