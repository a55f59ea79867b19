/*
 * Asks for the icon address of one node and stores the returned address in that node's name field.
 * The request carries a single SectionItem built from the node's index and type, plus the
 * inherited imgType as the style byte. The reply must report exactly one image for the node to be
 * updated.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.protocol.base.entry.ImgUrlRequest;
import com.mellario.appstore.data.protocol.base.entry.ImgUrlResponse;
import com.mellario.appstore.data.protocol.base.entry.SectionItem;
import com.mellario.appstore.data.protocol.base.entry.SectionItems;
import com.mellario.appstore.data.protocol.base.entry.SectionResponseItem;
import com.mellario.appstore.networklayer.http.DataException;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

import java.util.ArrayList;

/**
 * 获取节点图标地址
 * */
public class ImgUrlNodeIconData extends ImgUrlData {
	BaseItemModel item = null;

	public ImgUrlNodeIconData(BaseItemModel item) {
		super(0);

		this.item = item;
	}

	@Override
	public AbsOutPacket getRequestBean() {
		ImgUrlRequest request = (ImgUrlRequest) super.getRequestBean();

		SectionItems sectionItems = new SectionItems();
		ArrayList<SectionItem> items = new ArrayList<SectionItem>();
		{
			// The block scope lets this local reuse the name item, hiding the field; the field is
			// reached only as this.item.
			SectionItem item = new SectionItem();
			item.setId(this.item.index);
			item.setType(this.item.type);
			items.add(item);
		}
		sectionItems.setSectionIteList(items);

		// byteValue keeps only the low eight bits of imgType, so 300 would become 44.
		sectionItems.setStyle(Integer.valueOf(imgType).byteValue());

		request.setSectionItems(sectionItems);
		return request;
	}

	@Override
	public final void handleResponse(byte[] binaryData, AbsInPacket response)
			throws DataException {
		SectionResponseItem sectionResponseItem = ((ImgUrlResponse) response)
				.getSectionResponseItem();
		// A missing section response leaves the node unchanged and raises no error.
		if (sectionResponseItem != null) {
			// Exactly one image is expected because one section was sent; any other count throws
			// before the node is changed.
			if (sectionResponseItem.getImageCount() != 1) {
				throw new DataException("请求数与返回数不匹配!");
			}
			item.name = (String) sectionResponseItem.getImageUrlList().get(0);
		}
	}
}
