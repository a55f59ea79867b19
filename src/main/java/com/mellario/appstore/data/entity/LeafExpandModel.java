/*
 * A serializable set of extra fields for a leaf entry: expand state, group and child positions,
 * depth, rating and comment count, download level and ids.
 */
package com.mellario.appstore.data.entity;

import java.io.Serializable;

final public class LeafExpandModel implements Serializable{

	public byte expandState=0;
	public int groupIndex;
	public int childIndex;

	public int depth;

	/** 评分(十分制) **/
	public int commentStar;
	public int commentCount;
	public byte downloadLevel;
	public int cmccResId;
	public int cpId;
	public byte model;
	
	public LeafExpandModel() {
	}
}
