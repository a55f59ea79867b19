/*
 * Builds the app search request from a SearchCondition and decodes the binary search result into a
 * SearchBean. The request side is a plain field copy. The response side is the static
 * parseResponse, which reads a status code, walks tag-length-value records, and hands each item
 * record to one of three item parsers by tag. The caller of each parser stamps the resulting
 * DownloadInfo with a type number from 1 to 4 and adds it, in stream order, to the bean's item
 * list. Wallpaper-format and ringtone items pass through ItemCache; app items do not.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.SearchBean;
import com.mellario.appstore.data.entity.SearchCondition;
import com.mellario.appstore.data.protocol.base.entry.SearchAppRequest;
import com.mellario.appstore.data.protocol.base.entry.SearchAppResponse;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.networklayer.http.DataException;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

import java.util.ArrayList;
import java.util.List;

public class SearchAppData extends AbsBaseData {

    /**
     * Search parameters captured at construction. getRequestBean reads them each time it runs, so
     * a null condition only fails there, with a NullPointerException on the first field access.
     */
    SearchCondition condition = null;

    public SearchAppData(SearchCondition condition) {
        this.condition = condition;
    }

    @Override
    public String getProtocolUrl() {
        return "/search/app";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        // Mapping per the inline comments: the sub key is the first-level keyword, classType the
        // second-level keyword, and reserve the associate word. start and offset are passed
        // unchanged as the begin and end offsets.
        SearchAppRequest request = new SearchAppRequest();
        request.setSessionId(getSessionId());
        request.setKeyword(condition.getSubKey());// 一级関键字
        request.setKeywordType(condition.keywordType);
        request.setBeginOffset(condition.start);
        request.setEndOffset(condition.offset);
        request.setClassType(condition.classType);// 二级関键字
        request.setAssociateWord(condition.reserve);// 联想词
        request.setSearchId(condition.searchId);// 搜索id
        return request;
    }

    /**
     * Does nothing. Search results are decoded from raw bytes by the static parseResponse instead.
     */
    @Override
    public final void handleResponse(byte[] data, AbsInPacket packet) {
    }

    /**
     * Throws DataException for any status other than 2000, 5000 or 5001. It also throws for a
     * top-level record whose declared length is negative or runs past the buffer. Otherwise it
     * returns a response holding one SearchBean, whose item list may be empty.
     */
    public static SearchAppResponse parseResponse(byte[] data) throws DataException {
        SearchAppResponse response = new SearchAppResponse();
        // The status code sits at byte 8, and the record stream begins right after it at byte 12.
        // Bytes 0 to 7 are not read here.
        final int code = ReadBuffer.readIntEndian(data, 8, true);
        int offset = 12;
        switch (code) {
            case 2000:
            case 5000:
            case 5001:
                SearchBean bean = new SearchBean();
                List<BaseItemModel> items = new ArrayList<BaseItemModel>();
                final int size = data.length;
                while (offset < size) {
                    // Fewer than eight bytes cannot hold a tag and a length, so a trailing
                    // fragment ends the loop quietly instead of raising an error.
                    if (size - offset < 8) {
                        break;
                    }
                    // Top-level tag and length are read with readInt, while the nested records and
                    // all item fields use readIntEndian with true.
                    int setTag = ReadBuffer.readInt(data, offset);// 获取item类型
                    offset += 4;// tag的长度
                    int setLen = ReadBuffer.readInt(data, offset);// 获得data长度
                    offset += 4;// len长度
                    // Example: with a 40-byte buffer and offset 20 after the header, a length of
                    // 20 ends exactly at the buffer end and is accepted, while 21 throws. The
                    // check keeps the String constructors below inside the array.
                    if (setLen < 0 || setLen > size - offset) {
                        throw new DataException("数据格式错误");
                    }
                    // Cases that end with break leave offset at the payload start and rely on the
                    // shared offset += setLen after the switch. Cases that end with continue have
                    // already moved offset past the payload themselves and must skip that step, or
                    // the length would be added twice.
                    switch (setTag) {
                        case 3502:// 类别名字
                            bean.categoryName = new String(data, offset, setLen);
                            break;

                        case 3504:
                            // Tag 3504 holds a nested run of tag-length records ending at
                            // iColorLength. Only nested tag 600 is parsed, as a wallpaper-format
                            // item of type 1; other nested records are skipped by their length. A
                            // nested length that overruns the section throws, as the outer check
                            // does.
                            int iColorLength = offset + setLen;
                            while (offset < iColorLength) {
                                // A trailing fragment shorter than a record header is skipped by
                                // jumping straight to the section end, so the outer loop resumes
                                // at the next record.
                                if (iColorLength - offset < 8) {
                                    offset = iColorLength;
                                    break;
                                }
                                // 类型
                                int matchTag = ReadBuffer.readIntEndian(data, offset, true);
                                offset += 4;// tag的长度
                                int matchLen = ReadBuffer.readIntEndian(data, offset, true);
                                offset += 4;// len长度
                                if (matchLen < 0 || matchLen > iColorLength - offset) {
                                    throw new DataException("数据格式错误");
                                }
                                if (matchTag == 600) {
                                    int segEnd = offset + matchLen;
                                    DownloadInfo wallpaper = parseWallpaperItem(data, offset, segEnd);
                                    wallpaper.type = 1;// 类型
                                    items.add(wallpaper);
                                    offset = segEnd;
                                } else {
                                    offset += matchLen;
                                }
                            }
                            continue;

                        case 3505:// 当前搜索使用的关键词
                            bean.query = new String(data, offset, setLen);
                            break;
                        case 3528:
                            bean.tag = new String(data, offset, setLen);
                            break;
                        case 3515:
                            // Tags 3515, 3516 and 3517 each hold exactly one item. The parser is
                            // bounded by the record end, and offset is then set to that end
                            // regardless of how much the parser consumed.
                            int itemEnd = offset + setLen;
                            DownloadInfo apk = parseWallpaperItem(data, offset, itemEnd);
                            apk.type = 2;// 类型
                            items.add(apk);
                            offset = itemEnd;
                            continue;
                        case 3516:
                            int appEnd = offset + setLen;
                            DownloadInfo app = parseAppItem(data, offset, appEnd);
                            app.type = 3;// 类型
                            items.add(app);
                            offset = appEnd;
                            continue;
                        case 3517:
                            int ringEnd = offset + setLen;
                            DownloadInfo ringtone = parseRingtoneItem(data, offset, ringEnd);
                            ringtone.type = 4;// 类型
                            items.add(ringtone);
                            offset = ringEnd;
                            continue;
                        default:
                            offset += setLen;
                            continue;
                    }
                    offset += setLen;
                }
                bean.items = items;
                response.setObj(bean);
                break;
            case 3000:
            default:
                throw new DataException("返回码:" + code);
        }
        return response;
    }

    /**
     * 解析
     */
    private static DownloadInfo parseAppItem(byte[] data, int offset, int size) {
        // Decodes app-format fields from the tag-length records between offset and size. Unlike
        // parseResponse, a malformed length stops parsing and returns what was read so far rather
        // than throwing, and unknown tags are skipped. Tag 2000 gives the id, which is copied to
        // itemId, and resets versionCode to 0.
        DownloadInfo item = new DownloadInfo();
        while (offset < size) {
            if (size - offset < 8) {
                break;
            }
            // 类型
            int tag = ReadBuffer.readIntEndian(data, offset, true);
            offset += 4;// tag的长度
            int tagLen = ReadBuffer.readIntEndian(data, offset, true);
            offset += 4;// len长度
            if (tagLen < 0 || tagLen > size - offset) {
                break;
            }

            switch (tag) {
                case 2000:
                    item.versionCode = 0;
                    item.appId = ReadBuffer.readIntEndian(data, offset, true);
                    item.itemId = item.appId;
                    break;
                case 4801:
                    // The package name uses appId as it stands when tag 4801 is reached, so it
                    // reflects tag 2000 only if that record came earlier in the stream.
                    item.packageName = "wallpaper"+item.appId;
                    item.appName = new String(data, offset, tagLen);
                    break;
                case 4803:
                    item.fileSize = ReadBuffer.readIntEndian(data, offset, true);
                    break;
                case 4804:
                    item.extraString = new String(data, offset, tagLen);
                    break;
                case 4805:
                    item.extraCode = ReadBuffer.readIntEndian(data, offset, true);
                    break;
                case 2006:
                    item.expandModel.cmccResId = ReadBuffer.readIntEndian(data, offset, true);
                    break;
                default:
                    break;
            }
            offset += tagLen;
        }
        // Logs the decoded fields. The returned item is the freshly built one and is not passed
        // through ItemCache.
        VLog.info("push", "wallPaper->" + item.appId + ":" + item.appName + ":" + item.fileSize + ":"
                + item.expandModel.cmccResId + ":" + item.extraCode + ":" + item.extraString);
        return item;
    }

    private static DownloadInfo parseRingtoneItem(byte[] data, int offset, int size) {
        // Ringtone-format parse with the same tag-length loop and early stop as parseAppItem. Type
        // is set to 4 here and again by the caller.
        DownloadInfo item = new DownloadInfo();
        item.type = 4;
        while (offset < size) {
            if (size - offset < 8) {
                break;
            }
            // 类型
            int tag = ReadBuffer.readIntEndian(data, offset, true);
            offset += 4;// tag的长度
            int tagLen = ReadBuffer.readIntEndian(data, offset, true);
            offset += 4;// len长度
            if (tagLen < 0 || tagLen > size - offset) {
                break;
            }

            switch (tag) {
                case 2000:
                    item.versionCode = 0;
                    item.appId = ReadBuffer.readIntEndian(data, offset, true);
                    break;
                case 4801:
                    item.packageName = "ringtone"+item.appId;
                    item.appName = new String(data, offset, tagLen);
                    break;
                case 4802:
                    item.extraTextTwo = new String(data, offset, tagLen);
                    break;
                case 4803:
                    item.fileSize = ReadBuffer.readIntEndian(data, offset, true);
                    // sizeInfo holds fileSize as a decimal string; for example, 2048 becomes
                    // "2048".
                    item.sizeInfo = String.valueOf(item.fileSize);
                    break;
                case 4805:
                    item.extraCode = ReadBuffer.readIntEndian(data, offset, true);
                    break;
                case 2006:
                    item.expandModel.cmccResId = ReadBuffer.readIntEndian(data, offset, true);
                    break;

                default:
                    break;
            }
            offset += tagLen;
        }
        // The caller receives whatever cacheInfo returns for this item, not the local object.
        return ItemCache.getInstance().cacheInfo(item);
    }

    private static DownloadInfo parseWallpaperItem(byte[] data, int offset, int end) {
        DownloadInfo item = new DownloadInfo();

        // A fixed 22-byte header comes before any tag records: id, versionCode and size as 4-byte
        // ints, an isFree byte, two more ints for the resource id and cpId, and a model byte.
        int id = ReadBuffer.readIntEndian(data, offset, true); // id
        offset += 4;
        item.versionCode = ReadBuffer.readIntEndian(data, offset, true);
        offset += 4;
        int size = ReadBuffer.readIntEndian(data, offset, true);
        offset += 4;
        byte isFree = data[offset];
        offset += 1;
        int cmccResId = ReadBuffer.readIntEndian(data, offset, true);
        offset += 4;
        int cpId = ReadBuffer.readIntEndian(data, offset, true);
        offset += 4;
        byte model = data[offset];
        offset += 1;

        // Name, version name and keywords are collected in locals and written onto the item only
        // after the cache lookup below.
        String wallpaperName = null;
        String wallpaperVersionName = null;
        String keywords = null;
        // Trailing records use the same eight-byte header. A short tail or an out-of-range length
        // stops the loop, and unlisted tags are skipped by their length.
        while (offset < end) {
            if (end - offset < 8) {
                break;
            }
            int typetag = ReadBuffer.readIntEndian(data, offset, true);
            offset += 4;

            int wallpaperlen = ReadBuffer.readIntEndian(data, offset, true);
            offset += 4;
            if (wallpaperlen < 0 || wallpaperlen > end - offset) {
                break;
            }

            switch (typetag) {
                case 2003:
                    item.packageName = new String(data, offset, wallpaperlen);// 包名
                    offset += wallpaperlen;
                    break;
                case 2013:
                    wallpaperName = new String(data, offset, wallpaperlen);// 名字
                    offset += wallpaperlen;
                    break;
                case 2002:
                    wallpaperVersionName = new String(data, offset, wallpaperlen);
                    offset += wallpaperlen;
                    break;
                case 40010010:
                    keywords = new String(data, offset, wallpaperlen);
                    offset += wallpaperlen;
                    break;
                default:
                    offset += wallpaperlen;
                    break;
            }
        }

        // Before this lookup, only versionCode and, when tag 2003 is present, packageName are set
        // on the item. Every other header and record field is applied afterwards to the object
        // cacheInfo returns.
        item = ItemCache.getInstance().cacheInfo(item);

        // When the item is the store app itself, its state follows from the versions. With a store
        // version code of 10, item version 12 in state 1 becomes state 5, item version 10 or lower
        // becomes state 6 whatever its prior state, and item version 12 in any other state keeps
        // that state.
        if (item.packageName.equals(StoreInfo.getPackageName())) {
            if (item.versionCode > StoreInfo.getVersionCode() && item.state == 1) {
                item.state = 5;
            }
            if (item.versionCode <= StoreInfo.getVersionCode()) {
                item.state = 6;
            }
        }

        // 将解析过信息进行赋值
        item.extraTextThree = keywords;// 关键词
        item.appId = id;// ID
        item.fileSize = size;// SIZE
        item.isFree = isFree;
        item.appName = wallpaperName;// NAME
        item.versionName = wallpaperVersionName;// VERSIONNAME
        item.expandModel.cmccResId = cmccResId;
        item.expandModel.model = model;
        item.expandModel.cpId = cpId;

        // extraName and extraString are cleared on every wallpaper-format item, including any
        // values the cached object held.
        item.extraName = null;
        item.extraString = null;

        return item;
    }

}
