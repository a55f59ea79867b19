/*
 * A base item of type 0 with a name, whose key is built from index, subIndex and bannerType.
 */
package com.mellario.appstore.data.entity;

public class NodeModel extends BaseItemModel {

	public NodeExpandModel expand;
	public String nodeName;
	
	public NodeModel() {
		super();
		super.type=0;
		expand = new NodeExpandModel();
	}
	
	@Override
	public final String getItemKey(boolean... imgServerIp) {
		StringBuilder sb=new StringBuilder();
		if (imgServerIp != null && imgServerIp.length!= 0 && imgServerIp[0]) {
			return isBanner()?getBannerImgKey():sb
					.append("HTTP")
					.append(super.index).append(super.subIndex).append(super.bannerType).toString();
		} else {
			sb
					.append(super.index).append(super.subIndex).append(super.bannerType);
		    return sb.toString();
		}
	}
	
	@Override 
	public String toString(){
		return new StringBuilder(super.index).append(":").append(nodeName).toString();
	}
}
