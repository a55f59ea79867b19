package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.data.entity.TableModel;

// mainTab
final class FrameworkData$BMenu {
	/**
	 * Wraps one header model, shared as mainTab.header and every child's parent.
	 */
	TableModel model = new TableModel();
}
