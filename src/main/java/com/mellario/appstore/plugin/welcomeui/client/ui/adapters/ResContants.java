/*
 * Holds an empty nested ClassID class, and neither class declares any members.
 */
package com.mellario.appstore.plugin.welcomeui.client.ui.adapters;

public class ResContants
{
    public static class ClassID
    {
    }
}
