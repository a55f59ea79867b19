/*
 * Declares no fields or methods; it exists only as a type.
 */
package com.mellario.appstore.plugin;

public class PluginConstant
{

}
