/*
 * Fetches the black and white lists, decodes the binary reply into a BWInfo and keeps the raw
 * reply in ByteCache for reuse. Each record in the reply is a 4-byte type, a 4-byte length and
 * that many bytes, nested several levels deep. At the top level, type 2030 holds black entries and
 * 2031 holds white collections; in both, only items of type 600 are decoded. The parse methods
 * each walk their own byte range and call checkRange before every read, so a malformed length
 * throws IllegalArgumentException instead of reading past the range.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.cache.ByteCache;
import com.mellario.appstore.common.cache.ItemCache;
import com.mellario.appstore.data.entity.BWInfo;
import com.mellario.appstore.data.entity.BWInfo.BlackInfo;
import com.mellario.appstore.data.entity.BWInfo.WhiteCollection;
import com.mellario.appstore.data.entity.BWInfo.WhiteInfo;
import com.mellario.appstore.data.entity.MarketInfo;
import com.mellario.appstore.data.loader.entry.BWRequest;
import com.mellario.appstore.data.loader.entry.BWResponse;
import com.mellario.appstore.download.DownloadInfo;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class BWData extends AbsBaseData {
  
  /**
   * Result of the most recent parse, replaced by both parseResponse and toBwResponse.
   */
  BWInfo bwInfo = null;

  public BWData() {
  }

  private String getCacheKey() {
    // The key is "bw_list_" followed by version name, channel id and store id with no separators,
    // e.g. "2.1", "c1" and "5" give "bw_list_2.1c15", so a change to any of them misses the old
    // entry.
    StringBuilder cacheKey = new StringBuilder();
    cacheKey.append(StoreInfo.getVersionName());
    cacheKey.append(StoreInfo.getChannelId());
    cacheKey.append(StoreInfo.getStoreId());
    cacheKey.insert(0, "bw_list_");
    return cacheKey.toString();
  }

  @Override
  public byte[] getDataFromCache() {
    ByteCache cache = ByteCache.getInstance();
    String cacheKey = this.getCacheKey();
    byte[] data = (byte[]) cache.get(cacheKey);
    // Cached bytes are used only when non-empty and written within 7200000 ms, two hours;
    // otherwise null sends the caller to the server.
    if (data != null && data.length > 0 && cache.isFresh(cacheKey, 7200000L))
      return data;
    return null;
  }

  @Override
  public String getProtocolUrl() {
    return "/openstore/bwlist";
  }

  @Override
  public AbsOutPacket getRequestBean() {
    BWRequest req = new BWRequest();
    req.setSessionId(this.getSessionId());
    req.setDefineVer(StoreInfo.getDefineVer());
    req.setPackageName(StoreInfo.getPackageName());
    req.setVersionCode(StoreInfo.getVersionCode());
    req.setChannelId(StoreInfo.getChannelId());
    req.setStoreId(StoreInfo.getStoreId());
    // themeType is whatever static value MarketInfo holds, as last stored by the self-update
    // check.
    req.setThemeType(MarketInfo.themeType);
    return req;
  }

  @Override
  public final void parseResponse(byte[] response, AbsInPacket requestBean) {
    bwInfo = parseBwInfo(response);
    // Only a reply with at least one black or white entry is cached, so an empty list is requested
    // again next time; a parse exception propagates and nothing is cached.
    if (bwInfo != null
        && (bwInfo.blackInfos.size() > 0 || bwInfo.whiteCollections.size() > 0))
      this.cache.put(this.getCacheKey(), response, response);
  }

  public final BWResponse toBwResponse(byte[] response) {
    BWResponse bwResponse = new BWResponse();
    bwInfo = parseBwInfo(response);
    // Same decoding without caching; obj stays unset when nothing was found.
    if (bwInfo != null
        && (bwInfo.blackInfos.size() > 0 || bwInfo.whiteCollections.size() > 0)) {
      bwResponse.setObj(bwInfo);
    }
    return bwResponse;
  }

  private static final BWInfo parseBwInfo(byte[] data) {
    // The first 12 bytes are skipped as a header. Example: at 12, type 2031 with size 40 sends
    // bytes 20 to 60 to the white parser, and the next record starts at 60; unknown types are
    // skipped by their size.
    int beginPosition = 12; // index
    int length = data.length;
    BWInfo bwResponse = new BWInfo();
    while (beginPosition < length) {
      checkRange(data, beginPosition, 8, length);
      int collType = ReadBuffer.readInt(data, beginPosition);
      int collSize = ReadBuffer.readInt(data, (beginPosition += 4));
      beginPosition += 4;
      checkRange(data, beginPosition, collSize, length);
      switch (collType) {
      case 2030:
        parseWhiteCollections(data, beginPosition, beginPosition + collSize, false, bwResponse);
        break;
      case 2031:
        parseWhiteCollections(data, beginPosition, beginPosition + collSize, true, bwResponse);
        break;
      default:
        break;
      }
      beginPosition += collSize;
    }
    return bwResponse;
  }

  /**
   * Walks the items in [pos, maxPosition). Each type 600 item becomes one WhiteCollection when
   * isWhiteList is true, or one black entry otherwise; other item types are skipped by their size.
   */
  private static final void parseWhiteCollections(byte[] data, int pos, int maxPosition,
      boolean isWhiteList, BWInfo bwResponse) {
    int beginPosition = pos;
    int length = maxPosition;
    int itemType = 0;
    int itemSize = 0;

    while (beginPosition < length) {
      checkRange(data, beginPosition, 8, length);
      itemType = ReadBuffer.readInt(data, beginPosition);
      itemSize = ReadBuffer.readInt(data, beginPosition + 4);
      beginPosition += 8;
      checkRange(data, beginPosition, itemSize, length);

      if (600 != itemType) {
        beginPosition += itemSize;
        continue;
      }

      if (isWhiteList) {
        int itemMaxPosition = beginPosition + itemSize;
        List<BWInfo.WhiteCollection> whiteCollections = bwResponse.whiteCollections;
        WhiteCollection white = new BWInfo.WhiteCollection();
        int whiteTypePosition = beginPosition;
        int whiteCollectionType = 0;
        int whiteCollectionSize = 0;
        // Inside a white item, field 1500 holds the collection id and field 2032 holds a list of
        // app records; other fields are skipped.
        while (whiteTypePosition < itemMaxPosition) {
          checkRange(data, whiteTypePosition, 8, itemMaxPosition);
          whiteCollectionType = ReadBuffer.readInt(data, whiteTypePosition);
          whiteCollectionSize = ReadBuffer.readInt(data, whiteTypePosition + 4);
          whiteTypePosition += 8;
          checkRange(data, whiteTypePosition, whiteCollectionSize, itemMaxPosition);
          switch (whiteCollectionType) {
          case 1500:
            // This check bounds the 4-byte read by the item's end, not by the field's declared
            // size.
            checkRange(data, whiteTypePosition, 4, itemMaxPosition);
            white.collectionId = ReadBuffer.readInt(data, whiteTypePosition);
            break;
          case 2032:
            int collectionsPosition = whiteTypePosition;
            int collectionsBeginMaxPosition = whiteTypePosition + whiteCollectionSize;
            List<BWInfo.WhiteInfo> whiteInfos = white.items;
            int collectionsTypeValue = 0;
            int collectionsLengtValue = 0;
            while (collectionsPosition < collectionsBeginMaxPosition) {
              checkRange(data, collectionsPosition, 8, collectionsBeginMaxPosition);
              collectionsTypeValue = ReadBuffer.readInt(data, collectionsPosition);
              collectionsLengtValue = ReadBuffer.readInt(data, collectionsPosition + 4);
              collectionsPosition += 8;
              checkRange(data, collectionsPosition, collectionsLengtValue, collectionsBeginMaxPosition);
              switch (collectionsTypeValue) {
              case 600:
                int maxAppsPositon = collectionsPosition + collectionsLengtValue;
                int valuePosition = collectionsPosition;
                int valueType = 0, valueLength = 0, appid, filesize, dvOS_low, dvOS_high;
                String label = null, showVersion = null;
                byte isPay, osType;
                DownloadInfo info = new DownloadInfo();
                int downNum = 0;
                // The fixed part is 26 bytes: app id 4, version code 4, file size 4, pay flag 1,
                // minimum OS version 4, maximum OS version 4, OS type 1, downNum 4.
                checkRange(data, valuePosition, 26, maxAppsPositon);
                // 固定长度的应用字段
                appid = ReadBuffer.readIntEndian(data, valuePosition, true);
                valuePosition += 4;
                info.versionCode = ReadBuffer.readIntEndian(data, valuePosition,
                    true);
                valuePosition += 4;
                filesize = ReadBuffer.readIntEndian(data, valuePosition,
                    true);
                valuePosition += 4;
                isPay = data[valuePosition++];
                dvOS_low = ReadBuffer.readIntEndian(data, valuePosition,
                    true);
                valuePosition += 4;
                dvOS_high = ReadBuffer.readIntEndian(data, valuePosition,
                    true);
                valuePosition += 4;
                osType = data[valuePosition++];

                downNum = ReadBuffer.readInt(data, valuePosition);
                valuePosition += 4;
                // 变长字段: 类型 + 长度 + 值
                while (valuePosition < maxAppsPositon) {
                  checkRange(data, valuePosition, 8, maxAppsPositon);
                  valueType = ReadBuffer.readIntEndian(data, valuePosition, true);
                  valuePosition += 4;
                  switch (valueType) {
                  case 2002:
                    valueLength = ReadBuffer.readIntEndian(data, valuePosition, true);
                    valuePosition += 4;
                    checkRange(data, valuePosition, valueLength, maxAppsPositon);
                    showVersion = new String(data, valuePosition, valueLength);
                    valuePosition += valueLength;
                    break;
                  case 2003:
                    valueLength = ReadBuffer.readIntEndian(data, valuePosition, true);
                    valuePosition += 4;
                    checkRange(data, valuePosition, valueLength, maxAppsPositon);
                    info.packageName = new String(data,
                        valuePosition, valueLength);
                    valuePosition += valueLength;
                    break;
                  case 2013:
                    valueLength = ReadBuffer.readIntEndian(data, valuePosition, true);
                    valuePosition += 4;
                    checkRange(data, valuePosition, valueLength, maxAppsPositon);
                    label = new String(data, valuePosition, valueLength);
                    valuePosition += valueLength;
                    break;
                  default:
                    valueLength = ReadBuffer.readIntEndian(data, valuePosition, true);
                    valuePosition += 4;
                    checkRange(data, valuePosition, valueLength, maxAppsPositon);
                    valuePosition += valueLength;
                    break;
                  }
                }
                // Only versionCode and packageName are set before merge. The other fields go onto
                // the merged instance, and a missing label or show version writes null.
                DownloadInfo downloadInfo = ItemCache.getInstance().merge(info);
                downloadInfo.appId = appid;
                downloadInfo.fileSize = filesize;
                downloadInfo.payType = isPay;
                downloadInfo.appName = label;
                downloadInfo.showVersion = showVersion;
                downloadInfo.compatInfo.minOsVersion = dvOS_low;
                downloadInfo.compatInfo.osType = osType;
                downloadInfo.compatInfo.maxOsVersion = dvOS_high;
                WhiteInfo whiteInfo = new BWInfo.WhiteInfo(downNum, downloadInfo);
                whiteInfos.add(whiteInfo);
                break;
              default:
                break;
              }
              collectionsPosition += collectionsLengtValue;
            }
            break;
          }
          whiteTypePosition += whiteCollectionSize;
        }
        // The collection is added even when it had no 2032 field, so its item list may be empty.
        whiteCollections.add(white);

      } else {
        parseBlackList(data, beginPosition, beginPosition + itemSize,
            bwResponse.blackInfos);
      }
      beginPosition += itemSize;
    }

  }

  /**
   * Decodes one black item: 2003 is the word in UTF-8, 2000 the weight and 2001 the type. The
   * entry is stored under its word, so a repeated word replaces the earlier entry.
   */
  private static final void parseBlackList(byte[] data, int pos,
      int maxPosition, Map<String, BlackInfo> blackInfos) {
    int blackTypePosition = pos;
    int blackListLength = maxPosition;
    int blackWeight = 0;
    BlackInfo black = new BlackInfo();
    int blackType = 0;
    int blackValue = 0;
    while (blackTypePosition < blackListLength) {
      checkRange(data, blackTypePosition, 8, blackListLength);
      blackType = ReadBuffer.readInt(data, blackTypePosition);
      blackValue = ReadBuffer.readInt(data, blackTypePosition + 4);
      blackTypePosition += 8;
      checkRange(data, blackTypePosition, blackValue, blackListLength);
      switch (blackType) {
      case 2003:
        try {
          black.word = new String(data, blackTypePosition, blackValue, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        break;
      case 2000:
        checkRange(data, blackTypePosition, 4, blackListLength);
        blackWeight = ReadBuffer.readInt(data, blackTypePosition);
        black.weight = blackWeight;
        break;
      case 2001:
        checkRange(data, blackTypePosition, 4, blackListLength);
        blackWeight = ReadBuffer.readInt(data, blackTypePosition);
        black.type = blackWeight;
        break;
        default:
          break;
      }
      blackTypePosition += blackValue;
    }
    blackInfos.put(black.word, black);
  }

  private static void checkRange(byte[] data, int pos, int len, int limit) {
    // Requires pos >= 0, len >= 0, limit within the array and pos + len <= limit, written as pos >
    // limit - len so the sum cannot overflow. Example: pos 20, len 8 and limit 24 throw because 20
    // > 16.
    if (len < 0 || pos < 0 || limit > data.length || pos > limit - len) {
      throw new IllegalArgumentException("invalid field length " + len + " at " + pos);
    }
  }
}
