package com.mellario.appstore.plugin.welcomeui.client.ui.widgets;

import android.view.View;

public interface PinnedHeaderListView$PinnedHeaderAdapter {

	void configureHeader(View header, int position, boolean alpha);
}
