/*
 * Groups two SingleItemHolder references, left and right, so that two items can share one row.
 */
package com.mellario.appstore.plugin.welcomeui.client.ui.holders;

public class DoubleItemHolder {
	private SingleItemHolder leftHolder = null;
	private SingleItemHolder rightHolder = null;

	public SingleItemHolder getLeftHolder() {
		return leftHolder;
	}

	public void setLeftHolder(SingleItemHolder leftHolder) {
		this.leftHolder = leftHolder;
	}

	public SingleItemHolder getRightHolder() {
		return rightHolder;
	}

	public void setRightHolder(SingleItemHolder rightHolder) {
		this.rightHolder = rightHolder;
	}

}
