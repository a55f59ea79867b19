/*
 * Carries a list of picture version strings under tag 2506.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class PrePicItem {
	@TLVAttribute(tag = 2506)
	private ArrayList<String> picVerList;

	public ArrayList<String> getPicVerList() {
		return picVerList;
	}

	public void setPicVerList(ArrayList<String> picVerList) {
		this.picVerList = picVerList;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("picVerList=[");
		// Each entry is followed by a semicolon, so a list of a and b prints picVerList=[a;b;] and
		// an empty list prints picVerList=[]; a null list throws NullPointerException here.
		for (String id : picVerList) {
			sb.append(id).append(";");
		}
		sb.append("]");

		return sb.toString();
	}
}
