/*
 * Fetches one page of a section's item list and serves it from a byte cache while the cached entry
 * is under an hour old. The cache key joins the condition's item id, start, offset and item
 * version, so each page and version gets its own entry. getRequestBean fills the request with
 * device and store details plus the paging condition, and handleResponse saves the raw reply under
 * the same key. All three steps read the same condition, which must not change between them.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.Cache;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.acache.ByteCache;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.entity.ItemCondition;
import com.mellario.appstore.data.protocol.base.entry.ListItemRequest;
import com.mellario.appstore.data.protocol.base.entry.ListItemResponse;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

import org.apache.commons.lang.StringUtils;

public class ListData extends AbsReqData {
	/**
	 * Supplies the id, version, action path and paging range both for the request and for the
	 * cache key.
	 */
	ItemCondition condition;

	public ListData(ItemCondition condition) {
		this.condition = condition;
	}

	@Override
	public byte[] getDataFromCache() {
		ByteCache cache = Cache.getByteCache();
		// cached entries stay valid for one hour
		if (cache.isFileFresh(this.getCacheKey(), 60l * 60 * 1000)) {
			// A fresh entry whose data is null falls through to the final null, the same result as
			// a cache miss.
			byte[] bs = (byte[]) cache.get(this.getCacheKey()).getData();
			if (bs != null) {
				return bs;
			}
		}
		return null;
	}

	/**
	 * The key is rebuilt from the current condition on every call, so reading and writing hit the
	 * same entry only while the condition stays unchanged.
	 */
	private String getCacheKey() {
		return Cache.getItemKey(condition.itemId, condition.start,
				condition.offset, condition.itemVersion);
	}

	@Override
	public String getProtocolUrl() {
		// 分区列表接口
		return "/applist/tlvsection";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		ListItemRequest req = new ListItemRequest();

		// The cell id, area code, network type, operator type and screen size are all narrowed to
		// short, which keeps only their low 16 bits.
		req.setCellID((short) PhoneInfo.cellId);
		req.setChannelID(StoreInfo.getChannelId());
		req.setClientMac(PhoneInfo.macAddress);
		req.setClientVersion(StoreInfo.getVersionCode());
		req.setDpi(PhoneInfo.densityLevel);
		req.setExtPlat((short) 0);
		req.setHsman(PhoneInfo.brand);
		req.setHstype(PhoneInfo.model);
		req.setImei(PhoneInfo.imei);
		req.setImsi(PhoneInfo.imsi);
		req.setLocalCode((short) PhoneInfo.lac);
		req.setMnc(PhoneInfo.mnc);
		req.setMcc(PhoneInfo.mcc);
		req.setNetID(PhoneInfo.netId);
		req.setNetType((short) PhoneInfo.networkType);
		req.setOperator((short) PhoneInfo.operatorType);
		req.setPackName(StoreInfo.getPackageName());
		req.setRam(PhoneInfo.ramSize);
		req.setRom(PhoneInfo.memSize);
		req.setScreenHeigh((short) PhoneInfo.screenHeight);
		req.setScreenWidth((short) PhoneInfo.screenWidth);
		req.setSkdVersion(PhoneInfo.sdkVersion);
		req.setStoreId(StoreInfo.getStoreId());

		String str = Constants.getFrameworkVersion();
		// The framework version is sent only when it has non-whitespace content; getBytes encodes
		// it with the platform default charset.
		if (StringUtils.isNotBlank(str)) {
			req.setFrameworkVersion(str.getBytes());
		}
		// The session id comes from the base class when the request is built.
		req.setSessionId(getSessionId());
		req.setId(condition.itemId);// 该id是一个目标id
		req.setItemVersion(condition.itemVersion);
		req.setActionPath(condition.mPath);
		req.setStart(condition.start);
		req.setOffset(condition.offset);

		return req;
	}

	@Override
	public Class<?> getResponseClazz() {
		return ListItemResponse.class;
	}

	@Override
	public final void handleResponse(byte[] binaryData, AbsInPacket response) {
		// Only replies fetched from the network (status 0) are cached again; a cache hit is not
		// written back.
		if (status == 0) {
			Cache.getByteCache().putAndEvict(getCacheKey(), binaryData);
		}
	}
}
