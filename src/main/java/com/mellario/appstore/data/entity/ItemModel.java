/*
 * A mutable holder for one list section: a title, gallery and item lists, an index map, labels and
 * view flags, with toString summarizing both lists.
 */
package com.mellario.appstore.data.entity;

import com.mellario.appstore.download.DownloadInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemModel {
	static public byte TYPE_1 = 1;
	static public byte TYPE_2 = 2;
	static public byte TYPE_3 = 3;
	static public byte TYPE_4 = 4;
	
	static public byte MODE_1 = 1;
	static public byte MODE_2 = 2;

	/**
	 * Both position and selectedIndex start at -1 rather than 0.
	 */
	public int position = -1;
	public boolean visible=true;
	public int count=0;
	
	public List<BaseItemModel> galleryList;
	public List<BaseItemModel> itemList;
	public Map<Integer, Integer> indexMap;

	public String title;
	public int selectedIndex = -1;
	public boolean loading = false;
	public boolean loaded = false;

	public HashMap<Integer, String> labels = new HashMap<Integer, String>();

	public byte viewType = TYPE_1;
	public byte displayMode = MODE_1;
	public boolean checked = false;

	public ItemModel() {
	}

	/**
	 * The output starts with a comma. Each non-null list writes its name and size, then each
	 * element followed by a comma, with no separator after the size. For example, two DownloadInfo
	 * entries in the gallery give ",galleryList[2a,b,]", where a and b are their toString values.
	 * Elements that are neither NodeModel nor DownloadInfo add only the comma.
	 */
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		sb.append(",");
		if(galleryList!=null){
			sb.append("galleryList[");
			sb.append(galleryList.size());
			for(BaseItemModel o:galleryList){
				if(o instanceof NodeModel){
					sb.append(((NodeModel)o).toString());
				}else if(o instanceof DownloadInfo){
					sb.append(((DownloadInfo)o).toString());
				}
				sb.append(",");
			}
			sb.append("]");
		}
		if(itemList!=null){
			sb.append("itemList[");
			sb.append(itemList.size());
			for(BaseItemModel o:itemList){
				if(o instanceof NodeModel){
					sb.append(((NodeModel)o).toString());
				}else if(o instanceof DownloadInfo){
					sb.append(((DownloadInfo)o).toString());
				}
				sb.append(",");
			}
			sb.append("]");
		}
		return sb.toString();
	}
}
