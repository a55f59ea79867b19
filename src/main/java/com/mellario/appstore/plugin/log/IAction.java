/*
 * Empty marker interface; implementing it adds no methods or behaviour.
 */
package com.mellario.appstore.plugin.log;

public interface IAction {

}
