/*
 * An empty serializable placeholder that NodeModel creates as each node's expand field.
 */
package com.mellario.appstore.data.entity;

import java.io.Serializable;

public final class NodeExpandModel implements Serializable{
	
	public NodeExpandModel() {
	}
}
