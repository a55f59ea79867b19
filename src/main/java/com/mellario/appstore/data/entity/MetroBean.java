/*
 * Data holder for a picture type, picture string and search key; toString prints one name:value
 * line per field.
 */
package com.mellario.appstore.data.entity;

public class MetroBean {
	public byte picType;
	public String picVision;
	public String searchKey;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("picType:").append(picType).append("\n");
		sb.append("picVision:").append(picVision).append("\n");
		sb.append("searchKey:").append(searchKey).append("\n");
		return sb.toString();
	}
}
