/*
 * A Condition of type 1 asking for count preview images starting at startIndex, with isBigIcon set
 * and compression off. clone delegates to super.clone.
 */
package com.mellario.appstore.data.entity;

import java.util.List;

public final class PreviewImageCondition extends Condition implements
		Cloneable {
	public int startIndex;
	public int count;
	public boolean compressed;

	@Override
	protected final Object clone() {
		return copyCondition();
	}

	public PreviewImageCondition(List<String> nodes, int startIndex,
			int count) {
		this.nodes = nodes;
		this.startIndex = startIndex;
		this.count = count;
		this.mType = 1;
		super.isBigIcon = true;
		this.compressed = false;
	}

	/**
	 * If cloning is refused, this same object is returned, so the caller gets the original rather
	 * than a copy.
	 */
	private PreviewImageCondition copyCondition() {
		PreviewImageCondition condition = this;
		try {
			condition = (PreviewImageCondition) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return condition;
	}

}
