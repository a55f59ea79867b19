/*
 * Describes one row of the shortcut panel; itemId keys moreItemInfos and selects the click action.
 */
package com.mellario.appstore.activity;

class MoreItemInfo
{
    String title;
    String subtitle;
    int iconRes;
    int itemId;
}
