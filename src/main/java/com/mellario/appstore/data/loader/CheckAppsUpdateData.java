/*
 * Builds the update-check request that lists the phone's installed apps, and decodes the server's
 * binary reply into a list of update items. getRequestBean turns each model into one request item
 * with a name prefix, package name, version code and built-in flag. The static parseResponse walks
 * the raw bytes as nested tag/length records. Because getResponseClazz throws, this class cannot
 * use DataLoader's decoded-packet path, which calls it first. The instance parseResponse only
 * clears the update flag after a reply passes the response-code check.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.PackageUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.loader.entry.CheckAppsUpdateRequest;
import com.mellario.appstore.data.loader.entry.CheckAppsUpdateRequestItem;
import com.mellario.appstore.data.loader.entry.CheckAppsUpdateRequestItems;
import com.mellario.appstore.data.loader.entry.CheckAppsUpdateResponse;
import com.mellario.appstore.data.loader.entry.CheckAppsUpdateResponseItem;
import com.mellario.appstore.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 查询本地手机已有应用的最新版本
 */
public class CheckAppsUpdateData extends AbsReqData {
	/**
	 * 包名列表
	 */
	List<BaseItemModel> models = null;

	/**
	 * 构造方法
	 *
	 * @param models
	 */
	public CheckAppsUpdateData(List<BaseItemModel> models) {
		this.models = models;
	}

	/**
	 * 返回协议名称
	 *
	 * @return
	 */
	@Override
	public String getProtocolUrl() {
		return "/asLocal/checkApp";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		CheckAppsUpdateRequest request = new CheckAppsUpdateRequest();
		request.setClientType(StoreInfo.getClientType());
		request.setStoreId(StoreInfo.getStoreId());
		request.setAppStoreClientVer(StoreInfo.getDefineVer());
		request.setChannelId(StoreInfo.getChannelId());
		request.setSessionId(Constants.sessionId);

		CheckAppsUpdateRequestItems checkApps = new CheckAppsUpdateRequestItems();
		List<CheckAppsUpdateRequestItem> items = new ArrayList<CheckAppsUpdateRequestItem>();
		// Read once before the loop, so every item in one request follows the same setting.
		boolean showAppName = SettingData.isShowAppName();
		for (BaseItemModel baseItemModel : models) {
			DownloadInfo packageModel = (DownloadInfo) baseItemModel;
            //检查升级时忽略自身
            if (StoreInfo.getContext().getPackageName().equals(packageModel.packageName)) {
                continue;
            }
			CheckAppsUpdateRequestItem item = new CheckAppsUpdateRequestItem();
			if (showAppName) {
				String appName = packageModel.appName;
				if (StringUtils.isNotBlank(appName)) {
					// Names longer than 8 characters keep only their first 8; for example, a
					// 10-character name sends characters 0 to 7. Blank names send no name at all.
					if (appName.length() > 8) {
						appName = appName.substring(0, 8);
					}
					item.setAppName(appName);
				}
			}
			item.setPackageName(packageModel.packageName);
			item.setVersionCode(packageModel.versionCode);
			// Sends 1 when PackageUtil reports the package as built into the ROM, and 0 otherwise.
			item.setBuildInRom(PackageUtil
					.isBuildInRom(packageModel.packageName) ? (byte) 1
					: (byte) 0);
			items.add(item);
		}
		checkApps.setCheckApps(items);
		request.setCheckAppsUpdateRequestItem(checkApps);
		return request;
	}

	/**
	 * 返回服务器请求对象Response的字节码。
	 *
	 * @return
	 */
	@Override
	public Class<?> getResponseClazz() {
		// Throws, so this class can't go through DataLoader.sendRequestWithOptions, which calls
		// getResponseClazz before anything else. DataLoader's raw path never calls it.
		throw new RuntimeException("ResponseClazz not definition");
	}

	@Override
	public final void parseResponse(byte[] datas, AbsInPacket response) {
		// DataLoader calls this only after the response code matched, so the update flag is
		// cleared only for an accepted reply.
		SettingData.clearUpdateFlag();
	}

	/**
	 * 解析服务器返回的response数据，并组装成CheckAppsUpdateResponse
	 *
	 * @param responseData
	 * @return
	 */
	public static AbsInPacket parseResponse(byte[] responseData) {
		CheckAppsUpdateResponse response = new CheckAppsUpdateResponse();
		List<CheckAppsUpdateResponseItem> items = new ArrayList<CheckAppsUpdateResponseItem>();
		// The response code is read as a 4-byte int at byte 12. Any code other than 4201 yields a
		// response with an empty item list.
		int offset = 12;
		int respCode = ReadBuffer.readInt(responseData, offset);
		if (respCode == 4201) {
			// Items start at byte 20. Each item is 4 skipped bytes, then a 4-byte body length,
			// then a body of that many bytes.
			offset = 20;
			int length = responseData.length;

			while (offset < length) {
				offset += 4;
				int upLength = ReadBuffer.readInt(responseData, offset);

				offset += 4;
				checkLength(upLength, offset, length);
				CheckAppsUpdateResponseItem item = new CheckAppsUpdateResponseItem();
				// The body is read field by field until its end, and each field starts with a
				// 4-byte tag.
				int maxOffset = offset + upLength;
				while (offset < maxOffset) {
					int flag = ReadBuffer.readInt(responseData, offset);
					int len = 0;
					offset += 4;

					switch (flag) {
					case 2000:
						// Int fields skip a 4-byte word after the tag and then read the value, so
						// each takes 12 bytes; a tag at offset 28 leaves the offset at 40.
						offset += 4;
						item.setAppId(ReadBuffer.readInt(responseData, offset));
						offset += 4;
						break;
					case 2001:
						offset += 4;
						item.setAppVer(ReadBuffer.readInt(responseData, offset));
						offset += 4;
						break;
					case 2002:
						// String fields carry a 4-byte byte count after the tag, and the bytes
						// become a String in the platform default charset.
						len = ReadBuffer.readInt(responseData, offset);
						offset += 4;
						checkLength(len, offset, length);
						item.setAppShowVer(new String(responseData, offset, len));
						offset += len;
						break;
					case 2003:
						len = ReadBuffer.readInt(responseData, offset);
						offset += 4;
						checkLength(len, offset, length);
						item.setPkg(new String(responseData, offset, len));
						offset += len;
						break;
					case 2004:
						offset += 4;
						item.setApkSize(ReadBuffer.readInt(responseData, offset));
						offset += 4;
						break;
					case 2018:
						// The long field takes 16 bytes: the tag, a skipped 4-byte word, and an
						// 8-byte value.
						offset += 4;
						item.setCreateTime(ReadBuffer.readLong(responseData,
								offset, true));
						offset += 8;
						break;
					case 2022:
						len = ReadBuffer.readInt(responseData, offset, true);
						offset += 4;
						checkLength(len, offset, length);
						item.setNewFeatureDesc(new String(responseData, offset, len));
						offset += len;
						break;
					default:
						// 跳过不兼容内容
						len = ReadBuffer.readInt(responseData, offset, true);
						offset += 4;
						checkLength(len, offset, length);
						offset += len;
						break;
					}
				}
				items.add(item);
			}
		}
		response.setAppItems(items);
		VLog.debug("ReqData", "检查本地可用更新组装后的response数据："
				+ response.toString());
		return response;
	}

	private static void checkLength(int len, int offset, int total) {
		// Written as len > total - offset rather than offset + len > total, so large values can't
		// overflow. For example, total 100, offset 90 and len 20 throws because only 10 bytes
		// remain.
		if (len < 0 || offset < 0 || len > total - offset) {
			throw new IndexOutOfBoundsException("length " + len
					+ " at offset " + offset + " exceeds " + total);
		}
	}
}
