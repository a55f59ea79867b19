/*
 * Requests, caches and decodes the store's tab menu tree. getDataFromCache serves the last saved
 * reply under a key built from channel and version, and sets a refresh flag in shared preferences
 * when that reply is stale. getRequestBean sends device and store fields plus the framework
 * version held in Constants. parseMenuResponse splits a reply into two MenuData sections with
 * parseMenuData, then turns each section into main tabs with buildTabs and parseBMenu. Along the
 * way it updates the version and session fields in Constants and saves the raw reply to ByteCache.
 * updateCache only saves a reply that parses and contains a tag-1505 section.
 */
package com.mellario.appstore.data.loader;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.cache.ByteCache;
import com.mellario.appstore.common.net.http.DataException;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.data.entity.TableModel;
import com.mellario.appstore.data.entity.TableModel$ChildTab;
import com.mellario.appstore.data.entity.TableModel$MainTab;
import com.mellario.appstore.data.loader.entry.MenuRequest;
import com.mellario.appstore.data.loader.entry.MenuResponse;

/**
 * 菜单框架数据请求/解析
 */
public class MenusData extends AbsBaseData {

	// 是否使用缓存
	boolean useCache = true;

	/**
	 * 框架菜单数据请求
	 * @param userCache 是否使用缓存
	 */
	public MenusData(boolean userCache) {
		// This always overwrites the field's default of true. Passing false makes getDataFromCache
		// return null without touching Constants or the cache.
		this.useCache = userCache;
	}

	/**
	 * 构建缓存key
	 * @return
	 */
	private static String buildCacheKey() {
		// The key changes whenever the channel id, the version name or a positive define version
		// changes. For example, channel "A", version "1.2" and define version 3 give
		// "TabTreeA1.23".
		StringBuilder sb = new StringBuilder("TabTree");
		if (!TextUtils.isEmpty(StoreInfo.getChannelId())) {
			sb.append(StoreInfo.getChannelId());
		}
		sb.append(StoreInfo.getVersionName());
		if (StoreInfo.getDefineVer() > 0) {
			sb.append(StoreInfo.getDefineVer());
		}
		return sb.toString();
	}

	@Override
	public byte[] getDataFromCache() {
		if (!useCache) {
			return null;
		}
		ByteCache cache = ByteCache.getInstance();
		// 清空框架版本号
		Constants.frameworkVersion = null;
		byte[] bytes = (byte[]) cache.getFromCacheOrDisk(buildCacheKey());
		if (bytes != null && bytes.length > 0) {
			VLog.info("ReqData", "从缓存中取出菜单框架数据...");
			// A stale entry is still returned. Staleness, judged against the window 14400000 given
			// to isDiskCacheFresh, only sets the isFrameWrokHaveUpdate preference to true. commit
			// writes that preference synchronously.
			if (!cache.isDiskCacheFresh(buildCacheKey(), 14400000L)) {// 文件不新鲜
				VLog.info("ReqData", "菜单框架过期,设置需要更新标识位...");
				SharedPreferences sp = Sharedp
						.getDefaultPreferences(StoreInfo.getContext());
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isFrameWrokHaveUpdate", true);
				editor.commit();
			}
			return bytes;
		} else {
			return null;
		}
	}

	@Override
	public String getProtocolUrl() {
		return "/applist/frame";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		MenuRequest request = new MenuRequest();
		request.setCellID((short) PhoneInfo.cellId);
		request.setChannelID(StoreInfo.getChannelId());
		request.setClientMac(PhoneInfo.clientMac);
		request.setClientVersion(StoreInfo.getVersionCode());
		request.setDpi(PhoneInfo.dpi);
		request.setExtPlat((short) 0);
		request.setHsman(PhoneInfo.hsman);
		request.setHstype(PhoneInfo.hstype);
		request.setImei(PhoneInfo.imei);
		request.setImsi(PhoneInfo.imsi);
		request.setLocalCode((short) PhoneInfo.lac);
		request.setMnc(PhoneInfo.mnc);
		request.setMcc(PhoneInfo.mcc);
		request.setNetID(PhoneInfo.netType2);
		request.setNetType((short) PhoneInfo.networkType);
		request.setOperator((short) PhoneInfo.operators);
		request.setPackName(StoreInfo.getPackageName());
		request.setRam(PhoneInfo.ramSize);
		request.setRom(PhoneInfo.romSize);
		request.setScreenHeigh((short) PhoneInfo.screenHeight);
		request.setScreenWidth((short) PhoneInfo.screenWidth);
		request.setSkdVersion(PhoneInfo.sdkVersion);
		request.setStoreId(StoreInfo.getStoreId());
		// A null or empty version is not set on the request at all.
		if (Constants.frameworkVersion != null && Constants.frameworkVersion.length > 0) {
			request.setFramewrokVersion(Constants.frameworkVersion);
		}
		request.setExpandFramewrokVersion(getExpandFramewrokVersion());
		return request;
	}

	/**
	 * Replies for this request are decoded through parseMenuResponse; this override does nothing.
	 */
	@Override
	public final void parseResponse(byte[] resultData, AbsInPacket inPacket) {
	}
	
	
	/**
	 * Returns code 6000 with no object when parseMenuData yields null, and code 2000 with the
	 * merged tabs otherwise. Parse exceptions propagate to the caller. The reply is cached only
	 * after both sections build without error.
	 */
	public final MenuResponse parseMenuResponse(byte[] resultData) {
		MenuResponse response = new MenuResponse();
		MenuData[] datas = parseMenuData(resultData);
		if (datas == null) {
			response.setRespCode(6000);
		} else {
			// frameworkVersion is always replaced, even with null when the reply had no tag 1501.
			// expandFrameworkVersion keeps its old value unless tag 1509 was present.
			Constants.frameworkVersion = datas[0].frameworkVersion;
			if (datas[0].expandFrameworkVersion != null) {
				Constants.expandFrameworkVersion = datas[0].expandFrameworkVersion;
			}
			// sessionId is taken from the reply only when the inherited requestState is 0.
			if (this.requestState == 0) {
				Constants.sessionId = datas[0].sessionId;
			}
			VLog.debug("ReqData", "菜单框架信息[sessionId:"
							+ Constants.sessionId + "],framewrokVersion="
							+ Constants.frameworkVersion + ",expandFramewrokVersion="
							+ Constants.expandFrameworkVersion);
			TableModel$MainTab[] mainTabs = null;
			try {
				TableModel$MainTab[] olderMainTabs = buildTabs(datas[0]);
				TableModel$MainTab[] newlMainTabs = null;
				if (datas[1].dataOffset > 0) {
					newlMainTabs = buildTabs(datas[1]);
				}
				// When both sections give tabs, the first section's tabs come first. For example,
				// 3 older tabs and 2 newer ones give a 5-element array with the newer tabs at
				// positions 3 and 4. If the first section yields null, the result is null even
				// when the second section has tabs.
				if (newlMainTabs != null && olderMainTabs != null) {
					int length = olderMainTabs.length + newlMainTabs.length;
					mainTabs = new TableModel$MainTab[length];
					System.arraycopy(olderMainTabs, 0, mainTabs, 0, olderMainTabs.length);
					System.arraycopy(newlMainTabs, 0, mainTabs, olderMainTabs.length, newlMainTabs.length);
				} else {
					mainTabs = olderMainTabs;
				}
			} catch (Exception e) {
				// 解析异常
				throw e;
			}

			// The key is rebuilt from the current StoreInfo values, so it matches the key that
			// getDataFromCache looks up.
			ByteCache.getInstance().putAndWrite(buildCacheKey(), resultData, null);
			// 清除了缓存  让其重新从磁盘获取
			ByteCache.getInstance().removeFromMemory(buildCacheKey());
			response.setRespCode(2000);
			response.setObj(mainTabs);
		}
		return response;
	}

	/**
	 * Stores the reply only when parsing succeeds and tag 1505 supplied a first section. A 6000
	 * reply, or one without that tag, leaves the old cache in place. Every exception, including
	 * one caused by null resultData, is logged rather than thrown.
	 */
	public static void updateCache(byte[] resultData) {
		try {
			MenuData[] datas = parseMenuData(resultData);
			if (datas != null && datas[0].rawData != null) {
				ByteCache.getInstance().putAndWrite(buildCacheKey(), resultData, null);
			}
		} catch (Exception e) {
			VLog.error("ReqData", "检查菜单框架时出现错误(更新缓存)!", e);
		}
	}

	/**
	 * Reads a stream of 4-byte ints with ReadBuffer.readIntEndian, always passing true as its
	 * flag. If word 0 is 1, the int at offset 8 is a return code and parsing starts at 12: 2000
	 * continues, 6000 returns null, and any other code throws DataException. Otherwise parsing
	 * starts at 4. In the header case, bytes 4 to 7 are skipped.
	 */
	private static MenuData[] parseMenuData(byte[] resultData) {
		try {
			MenuData[] datas = new MenuData[2];
			int dataLength = resultData.length;
			boolean forcerefresh = (ReadBuffer.readIntEndian(resultData, 0, true) == 1);
			int index = 4;
			if (forcerefresh) {
				int errorCode = ReadBuffer.readIntEndian(resultData, 8, true);
				index = 12;
				switch (errorCode) {
				case 2000:
					break;
				case 6000:
					return null;
				default:
					throw new DataException("返回码:" + errorCode);
				}
			}
			datas[0] = new MenuData();
			datas[1] = new MenuData();
			// This is set to 0 explicitly because parseMenuResponse tests dataOffset > 0 to tell
			// whether tag 1543 was present.
			datas[1].dataOffset = 0;
			// Each entry is a tag, a length, then that many payload bytes. The loop ends when
			// index reaches the data length. A length that runs past the end makes checkLength
			// throw DataException.
			while (index < dataLength) {
				// 获取tagValue
				int tempValue = ReadBuffer.readIntEndian(resultData, index, true);
				index += 4;
				switch (tempValue) {
				case 1501:
					tempValue = ReadBuffer.readIntEndian(resultData, index, true);
					index += 4;
					checkLength(tempValue, index, dataLength);
					datas[0].frameworkVersion = new byte[tempValue];
					System.arraycopy(resultData, index, datas[0].frameworkVersion,
							0, tempValue);
					index += tempValue;
					break;
				case 1509:
					// 扩展框架版本号
					tempValue = ReadBuffer.readIntEndian(resultData, index, true);
					index += 4;
					checkLength(tempValue, index, dataLength);
					datas[0].expandFrameworkVersion = new byte[tempValue];
					System.arraycopy(resultData, index,
							datas[0].expandFrameworkVersion, 0, tempValue);
					index += tempValue;
					break;
				case 100:
					tempValue = ReadBuffer.readIntEndian(resultData, index, true);
					index += 4;
					checkLength(tempValue, index, dataLength);
					datas[0].sessionId = new byte[tempValue];
					System.arraycopy(resultData, index, datas[0].sessionId, 0,
							tempValue);
					index += tempValue;
					break;
				case 1505:
					tempValue = ReadBuffer.readIntEndian(resultData, index, true);
					index += 4;
					checkLength(tempValue, index, dataLength);
					// The tag-1505 payload is not copied. Only its start offset and the whole
					// reply array are kept, and buildTabs later reads the section in place; tag
					// 1543 below does the same for datas[1].
					datas[0].dataOffset = index;
					datas[0].rawData = resultData;
					index += tempValue;
					break;

				// For the offset tables (1520 and 1544), the length is a byte count and is divided
				// by 4 to get the number of int offsets. For example, length 12 gives 3 offsets
				// read from the next 12 bytes.
				case 1520:
					tempValue = ReadBuffer.readIntEndian(resultData, index, true);
					checkLength(tempValue, index + 4, dataLength);
					tempValue = tempValue / 4;
					datas[0].offsets = new int[tempValue];
					int tempIndex = 0;
					index += 4;
					while (tempIndex < tempValue) {
						datas[0].offsets[tempIndex] = ReadBuffer.readIntEndian(
								resultData, index, true);
						index += (4);
						tempIndex++;
					}
					break;

				case 1543:
					tempValue = ReadBuffer.readIntEndian(resultData, index, true);
					index += 4;
					checkLength(tempValue, index, dataLength);
					datas[1].dataOffset = index;
					datas[1].rawData = resultData;
					index += tempValue;
					break;

				case 1544:
					tempValue = ReadBuffer.readIntEndian(resultData, index, true);
					checkLength(tempValue, index + 4, dataLength);
					tempValue = tempValue / 4;
					datas[1].offsets = new int[tempValue];
					tempIndex = 0;
					index += 4;
					while (tempIndex < tempValue) {
						datas[1].offsets[tempIndex] = ReadBuffer.readIntEndian(
								resultData, index, true);
						index += (4);
						tempIndex++;
					}
					break;
				// Tags not listed above are skipped by their declared length, so they do not stop
				// parsing.
				default:
					tempValue = ReadBuffer.readIntEndian(resultData, index, true);
					index += 4;
					checkLength(tempValue, index, dataLength);
					index += tempValue;
					continue;
				}
			}
			// Both elements are non-null here, but any field whose tag never appeared stays null
			// or 0.
			return datas;
		} catch (Throwable t) {
			// DataException 未在方法签名中声明，原样抛出
			throw sneakyThrow(t);
		}
	}

	/**
	 * 解析菜单结果
	 * 
	 * @param resultData
	 *            数据流
	 * @param position
	 *            开始点
	 * @param end
	 *            结束点
	 * @return 菜单信息
	 */
	private static BMenu parseBMenu(byte[] resultData, int position, int end) {
		// Walks the tags between position and end. Most fixed-size fields skip their 4-byte length
		// word and read the value directly. For example, tag 1500 reads an int at processIndex+4,
		// so processIndex advances 8 bytes past the tag.
		BMenu bMenu = new BMenu();
		int processIndex = position;
		// 解析该menu的信息
		while (processIndex < end) {
			int tempValue1 = ReadBuffer
					.readIntEndian(resultData, processIndex, true);
			processIndex += 4;
			switch (tempValue1) {
			case 1500:
				// 跳过长度字段
				processIndex += 4;
				tempValue1 = ReadBuffer
						.readIntEndian(resultData, processIndex, true);
				bMenu.code = tempValue1;
				processIndex += 4;
				break;
			case 1507:// 菜单级别
				processIndex += 4;
				// Only 1 byte is consumed after the length word, whatever length the stream
				// declares.
				tempValue1 = resultData[processIndex];
				bMenu.level = (byte) tempValue1;
				bMenu.table.level = (byte) tempValue1;
				processIndex++;
				break;
			case 1504:
				// 菜单名称
				tempValue1 = ReadBuffer
						.readIntEndian(resultData, processIndex, true);
				checkLength(tempValue1, processIndex + 4, resultData.length);
				// The name bytes are decoded with the platform default charset.
				bMenu.table.name = new String(resultData, processIndex + 4,
						tempValue1);
				processIndex += 4;
				processIndex += tempValue1;
				break;
			case 1515:
				processIndex += 4;
				bMenu.table.type = ReadBuffer.readShortEndian(resultData,
						processIndex, true);
				processIndex += 2;
				break;
			case 1516:
				processIndex += 4;
				tempValue1 = ReadBuffer
						.readIntEndian(resultData, processIndex, true);
				bMenu.table.id = tempValue1;
				processIndex += 4;
				break;
			case 1518:
				//offset
				processIndex += 4;
				tempValue1 = ReadBuffer.readShortEndian(resultData,
						processIndex, true);
				// This value indexes MenuData.offsets and is not a byte position; buildTabs turns
				// it into a position.
				bMenu.index = tempValue1;
				processIndex += 2;
				break;

			case 1519:
				processIndex += 4;
				tempValue1 = ReadBuffer.readShortEndian(resultData,
						processIndex, true);
				bMenu.childCount = tempValue1;
				processIndex += 2;
				break;

			case 1602:
				processIndex += 4;
				bMenu.table.style = ReadBuffer.readShortEndian(resultData,
						processIndex, true);
				processIndex += 2;
				break;

			case 1616:
				processIndex += 4;
				tempValue1 = ReadBuffer
						.readIntEndian(resultData, processIndex, true);
				bMenu.weight = tempValue1;
				processIndex += 4;
				break;

			default:
				// 此值由于无须使用而跳过
				tempValue1 = ReadBuffer
						.readIntEndian(resultData, processIndex, true);
				processIndex += 4;
				checkLength(tempValue1, processIndex, resultData.length);
				processIndex += tempValue1;
				break;
			}
		}
		return bMenu;
	}

	/**
	 * Expects the section to start with a tag-600 root whose level is 0 and whose childCount is
	 * the number of main tabs. The main tabs follow the root directly, each as a tag-600 block.
	 * Each tab's children are found through the offsets table. Returns null when the root tag or a
	 * tab tag is not 600, or when the root is invalid. Throws DataException when a tab has level
	 * other than 0 or no children.
	 */
	private static TableModel$MainTab[] buildTabs(MenuData data) {
		try {
			if (data == null || data.rawData == null) {
				throw new DataException("数据为空!");
			}
			int dataOffset = data.dataOffset;
			byte[] rawData = data.rawData;
			int tag = ReadBuffer.readIntEndian(rawData, dataOffset, true);
			dataOffset += 4;
			int tempValue1 = ReadBuffer.readIntEndian(rawData, dataOffset, true);
			dataOffset += 4;
			// 数据起始位
			int tempOffset = dataOffset;
			// 数据结束位
			int tempEnd = dataOffset + tempValue1;
			if (tag == 600) {
				// 001.解析该Bmenu信息
				BMenu bMenu = parseBMenu(rawData, tempOffset, tempEnd);
				if (bMenu.level != 0 || bMenu.childCount <= 0) {
					return null;
				}
				
				TableModel$MainTab[] tabs = new TableModel$MainTab[bMenu.childCount];
				
				// 002.取出该菜单下的所有子菜单
				// 解析菜单下的二级菜单信息
				for (int i = 0; i < bMenu.childCount; i++) {
					// tempEnd first points just past the root and then just past each tab, so the
					// tabs must sit back to back in the stream.
					tempValue1 = ReadBuffer
							.readIntEndian(rawData, tempEnd, true);
					tempEnd += 4;
					if (tempValue1 != 600) {
						return null;
					}
					tempValue1 = ReadBuffer.readIntEndian(rawData,
							tempEnd, true);
					tempEnd += 4;
					tempOffset = tempEnd;
					tempEnd += tempValue1;

					// 001.1.解析该子菜单信息
					// 该子menu的信息
					BMenu childMenu = parseBMenu(rawData, tempOffset,
							tempEnd);
					if (childMenu.level != 0 || childMenu.childCount <= 0) {
						throw new DataException("非法数据!");
					}

					TableModel$MainTab tab = new TableModel$MainTab();
					tab.children = new TableModel$ChildTab[childMenu.childCount];

					// 001.2.解析该子菜单下的应用信息
					// 取出该child菜单的应用数目
					int count = childMenu.childCount;
					// 取出该子菜单下的第一个应用index值
					int tempTableIndex = childMenu.index;

					// For example, if childMenu.index is 2 and offsets[2] is 40, the child entries
					// start 40 bytes after data.dataOffset. The local dataOffset is reused for
					// this inner walk because the section start is read again from
					// data.dataOffset.
					tempTableIndex = data.offsets[tempTableIndex];
					// 跳至数据库BMenu的关联信息位
					dataOffset = tempTableIndex + data.dataOffset;
					for (int i2 = 0; i2 < count; i2++) {
						// 获取tag值，此值若为600表示有值，否则表示已到达位置
						tag = ReadBuffer.readIntEndian(rawData,
								dataOffset, true);
						dataOffset += 4;
						// read size
						tempValue1 = ReadBuffer.readIntEndian(rawData,
								dataOffset, true);
						dataOffset += 4;
						// A tag other than 600 ends this tab's children early and leaves the
						// remaining slots of tab.children null.
						if (tag == 600) {
							tempOffset = dataOffset;
							dataOffset += tempValue1;
						} else {
							break;
						}
						// 取出应用应用的基本信息
						// 一个应用的信息
						BMenu appMenu = parseBMenu(rawData, tempOffset,
								dataOffset);
						TableModel$ChildTab childTable = new TableModel$ChildTab();
						childTable.code = appMenu.code;
						childTable.weight = appMenu.weight;
						// The child shares the TableModel object created inside its BMenu; no copy
						// is made.
						childTable.table = appMenu.table;
						tab.children[i2] = childTable;
					}
					tab.table = childMenu.table;
					tabs[i] = tab;
				}
				return tabs;
			}
			return null;
		} catch (Throwable t) {
			// DataException 未在方法签名中声明，原样抛出
			throw sneakyThrow(t);
		}
	}

	/**
	 * Rejects a negative length or index, an index past limit, and any length longer than the
	 * bytes left from index to limit. Subtracting instead of adding avoids int overflow. For
	 * example, with index 10 and limit 20, a length of 10 passes and 11 throws.
	 */
	private static void checkLength(int length, int index, int limit) {
		if (length < 0 || index < 0 || index > limit || length > limit - index) {
			throw sneakyThrow(new DataException("非法数据长度:" + length));
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * One parsed section of a reply. The version and session fields are filled only in datas[0].
	 * rawData is the whole reply, and dataOffset is where the section's payload starts.
	 */
	final static class MenuData {
		byte[] frameworkVersion;
		byte[] expandFrameworkVersion;
		int[] offsets;
		int dataOffset;
		byte[] sessionId;
		byte[] rawData;
	}

	/**
	 * Holds the fields gathered from one tag-600 block. weight stays 0 when tag 1616 is absent.
	 */
	private final static class BMenu {
		int code;

		int childCount;

		byte level;// 菜单级别

		int index = -1;// 菜单对应offset位置序号，若菜单为应用，则对应应用首个offset

		int weight = 0;

		TableModel table = new TableModel();
	}
}
