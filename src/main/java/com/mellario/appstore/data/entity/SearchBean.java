/*
 * A Condition carrying search keywords, result items and query, category and tag strings; toString
 * summarizes the keywords and items.
 */
package com.mellario.appstore.data.entity;

import com.mellario.appstore.download.DownloadInfo;

import java.util.List;

public class SearchBean extends Condition {
	public List<String> keywords;
	public List<BaseItemModel> items;
	
	public String query = null;
	public String categoryName; 
	public String tag;
	
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		if (keywords != null) {
			sb.append(keywords.size());
			for (String str : keywords) {
				sb.append(str);
			}
		}
		if (items != null) {
			sb.append("|" + items.size());
			for (BaseItemModel item : items) {
				DownloadInfo info = (DownloadInfo) item;
				sb.append(info.toString());
			}
		}
		return sb.toString();
	}
}
