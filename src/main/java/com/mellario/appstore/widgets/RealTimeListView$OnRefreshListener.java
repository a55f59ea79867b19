/*
 * Callback that RealTimeListView calls when a released pull starts a refresh.
 */
package com.mellario.appstore.widgets;

public interface RealTimeListView$OnRefreshListener {

    void onRefresh();

}
