/*
 * Builds the app-search request from a SearchCondition and decodes the binary search response into
 * a SearchBean holding a count, a next-page offset and a list of items. getRequestBean copies the
 * condition's keyword, keyword type, offset window and class type into a SearchAppRequest. The
 * static parseResponse reads a result code at offset 8 and then walks type-length records from
 * offset 12. It hands each item record to parseApp, parseWallpaper or parseRingtone, and each of
 * those walks nested tag-length-value fields up to a given end. checkLength tests every declared
 * length against its enclosing end before the payload is read, and SearchLoader decodes through
 * the static method rather than the empty instance override.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.cache.ItemCache;
import com.mellario.appstore.common.net.http.DataException;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.SearchBean;
import com.mellario.appstore.data.entity.SearchCondition;
import com.mellario.appstore.data.loader.entry.SearchAppRequest;
import com.mellario.appstore.data.loader.entry.SearchAppResponse;
import com.mellario.appstore.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索软件
 * 
 * 
 */
public class SearchAppData extends AbsBaseData {

    /**
     * The reference is kept rather than copied, so changes made to the condition's fields before
     * getRequestBean runs reach the request.
     */
    SearchCondition condition;

    public SearchAppData(SearchCondition condition) {
        this.condition = condition;
    }

    @Override
    public String getProtocolUrl() {
        return "/search/app";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        SearchAppRequest busiData =
                new SearchAppRequest();
        // The session id is read from the static field when the request is built, not when this
        // object is constructed.
        busiData.setSessionId(com.mellario.appstore.common.Constants.sessionId);
        // The keyword comes from getSubKey, the same value SearchLoader puts at the start of its
        // cache name.
        busiData.setKeyword(condition.getSubKey());
        busiData.setKeywordType(condition.keywordType);

        // The begin and end offsets select the page window that the server returns.
        busiData.setBeginOffset(condition.beginOffset);
        busiData.setEndOffset(condition.endOffset);
        busiData.setClassType(condition.classType);
        return busiData;
    }

    /**
     * Accepted result codes decode the body into a SearchBean stored in the packet, and any other
     * code throws DataException with the code in its message. For example, the record header 3505
     * with length 2 followed by the bytes "15" sets bean.count to "15" and moves offset forward by
     * 8 + 2.
     */
    public static SearchAppResponse parseResponse(byte[] responseData) throws DataException {
        // 偏移8处为返回码,数据从偏移12开始
        int offset = 8;
        SearchAppResponse packet = new SearchAppResponse();
        // The result code and nested fields are read with readIntEndian, while top-level record
        // headers use readInt, so keep that split when editing.
        int resultCode = ReadBuffer.readIntEndian(responseData, offset, true);
        // Reading continues at 12, so the four bytes after the result code are not interpreted.
        offset = 12;

        // Result codes 2000, 5000 and 5001 all decode the body, and every other code, including
        // 3000, throws.
        switch (resultCode) {
            case 2000:
            case 5000:
            case 5001:
                SearchBean bean = new SearchBean();
                List<BaseItemModel> listResult = new ArrayList<BaseItemModel>();
                // Each top-level record is an 8-byte header (type, then length) followed by length
                // payload bytes, bounded by the array length L.
                int L = responseData.length;

                while (offset < L) {
                    int type = ReadBuffer.readInt(responseData, offset);
                    offset += 4;
                    int length = ReadBuffer.readInt(responseData, offset);
                    offset += 4;
                    // The check runs before the switch, so even skipped records must fit in the
                    // array; a bad length throws IndexOutOfBoundsException and aborts the whole
                    // parse.
                    checkLength(length, offset, L);
                    // Cases that consume their own payload end with continue to skip the shared
                    // offset += length below, and cases ending in break rely on it.
                    switch (type) {
                        case 3504://应用列表

                            // The app list holds nested entries, each with its own 4-byte type and
                            // 4-byte length, and readEnd bounds them.
                            int readEnd = offset + length;
                            while (offset < readEnd) {
                                int appType = ReadBuffer.readIntEndian(responseData, offset, true);
                                offset += 4;
                                int tagLength = ReadBuffer.readIntEndian(responseData, offset, true);
                                offset += 4;
                                // Nested lengths are checked against the list's end rather than
                                // the array's end, so an entry cannot run past its list.
                                checkLength(tagLength, offset, readEnd);
                                // Only entries of type 600 are decoded as apps and marked
                                // itemClass 1, and other entries are skipped by their length.
                                if (appType == 600) {
                                	int readLength = offset + tagLength;
                                    DownloadInfo app = parseApp(responseData, offset,readLength);
                                    offset = readLength;
                                    app.itemClass = 1;
                                    listResult.add(app);
                                } else {
                                    offset += tagLength;
                                }
                            }
                            // The offset has already been moved by the nested loop, so the shared
                            // advance at the bottom must not run again.
                            continue;
                        case 3505://应用个数
                            // Count and next offset stay as text, decoded with the platform
                            // default charset by this String constructor.
                            String count = new String(responseData, offset, length);
                            bean.count = count;
                            break;
                        case 3502://下一页偏移量
                            String nextOffset = new String(responseData, offset, length);
                            bean.nextOffset = nextOffset;
                            break;
                        case 3515://游戏
                            // Game records share the app layout and differ only in being marked
                            // itemClass 2.
                            int newOffset = (offset + length);
                            DownloadInfo game = parseApp(responseData, offset, newOffset);
                            offset = newOffset;
                            game.itemClass = 2;
                            listResult.add(game);
                            continue;
                        case 3516://壁纸
                            int wallPaperEnd = (offset + length);
                            // Wallpaper records use their own tag walk and are marked itemClass 3.
                            DownloadInfo wallPaper = parseWallpaper(responseData, offset, wallPaperEnd);
                            offset = wallPaperEnd;
                            wallPaper.itemClass = 3;
                            listResult.add(wallPaper);
                            continue;
                        case 3517://铃音
                            // Here the offset is moved first and the parser gets offset - length,
                            // so it receives the same range as the other item cases.
                            offset += length;
                            DownloadInfo ringtone = parseRingtone(responseData,  offset-length, offset);
                            ringtone.itemClass = 4;
                            listResult.add(ringtone);
                            continue;
                        default:
                            break;
                    }
                    offset += length;
                }
                // If no item records arrive, items is an empty list, not null.
                bean.items = listResult;
                packet.setObj(bean);
                return packet;
            case 3000:
                throw new DataException("返回码:" + resultCode);
            default:
                throw new DataException("返回码:" + resultCode);
        }
    }

    /**
     * Walks tag-length-value fields until readEnd, where each field is a 4-byte tag, a 4-byte
     * length and the payload, and unknown tags are skipped by their length. For example, tag 2000
     * with length 4 sets the id from the next int and moves offset by 4 + 4 + 4 = 12 in total.
     */
    private static DownloadInfo parseWallpaper(byte[] responseData, int offset, int readEnd) {
        int length;
        DownloadInfo app = new DownloadInfo();
        while (offset < readEnd) {
            int type = ReadBuffer.readIntEndian(responseData, offset, true);
            offset += 4;
            // This call only peeks at the length without moving offset, so every case below reads
            // it again.
            checkLength(ReadBuffer.readIntEndian(responseData, offset, true), offset + 4, readEnd);
            switch (type) {
                case 2000:
                    length = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += 4;
                    app.versionCode = 0;
                    // Tag 2000 sets both itemId and id and forces versionCode to 0.
                    app.itemId = app.id = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += length;
                    continue;
                case 2006:
                    length = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += 4;
                    app.detail.compatibility = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += length;
                    continue;
                case 4801:
                    length = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += 4;
                    // The package name is built from the id read so far, so a 2000 tag placed
                    // after 4801 leaves the name out of step with the id.
                    app.packageName = "wallpaper" + app.id;
                    app.name = new String(responseData, offset, length);
                    offset += length;
                    continue;
                case 4803:
                    length = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += 4;
                    app.downloadCount = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += length;
                    continue;
                case 4804:
                    length = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += 4;
                    app.fuzzyDownloadCount = new String(responseData, offset, length);
                    offset += length;
                    continue;
                case 4805:
                    length = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += 4;
                    app.downloadType = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += length;
                    continue;
                default:
                    int rl = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += 4;
                    offset += rl;
                    continue;
            }
        }
        // Logs the decoded wallpaper fields under the "push" tag.
        VLog.info("push", "wallPaper->"+app.id+":"+app.name+":"+app.downloadCount+":"+app.detail.compatibility+":"+app.downloadType+":"+app.fuzzyDownloadCount);
        // The wallpaper item is returned as parsed and does not go through ItemCache, unlike apps
        // and ringtones.
        return app;
    }

    /**
     * Uses the same tag walk as parseWallpaper and also reads tag 4802 as the download URL. It
     * returns whatever ItemCache.getCachedItem gives back for the parsed item.
     */
    private static DownloadInfo parseRingtone(byte[] responseData, int offset, int readEnd) {
        int length;
        DownloadInfo app = new DownloadInfo();
        app.itemClass = 4;
        while (offset < readEnd) {
            int type = ReadBuffer.readIntEndian(responseData, offset, true);
            offset += 4;
            checkLength(ReadBuffer.readIntEndian(responseData, offset, true), offset + 4, readEnd);
            switch (type) {
                case 2000:
                    length = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += 4;
                    app.versionCode = 0;
                    app.id = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += length;
                    continue;
                case 2006:
                    length = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += 4;
                    app.detail.compatibility = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += length;
                    continue;
                case 4801:
                    length = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += 4;
                    // As with wallpapers, the synthetic package name uses the id read so far, so
                    // tag 2000 must come first.
                    app.packageName = "ringtone" + app.id;
                    app.name = new String(responseData, offset, length);
                    offset += length;
                    continue;
                case 4803:
                    length = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += 4;
                    app.downloadCount = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += length;
                    continue;
                case 4802:
                    length = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += 4;
                    app.downloadUrl = new String(responseData, offset, length);
                    offset += length;
                    continue;
                case 4805:
                    length = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += 4;
                    app.downloadType = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += length;
                    continue;
                default:
                    int rl = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += 4;
                    offset += rl;
                    continue;
            }
        }
        return ItemCache.getInstance().getCachedItem(app);
    }

    /**
     * Starts with a fixed 22-byte header: id (4), version code (4), an int (4), a flag byte (1),
     * compatibility (4), rating (4) and a virus-state byte (1). After the header it walks tags
     * until readEnd, where 2013 is the name, 2002 the version name and 2003 the package name, and
     * other tags are skipped by their length.
     */
    private static DownloadInfo parseApp(byte[] responseData, int offset, int readEnd) {
        int length;
        DownloadInfo app = new DownloadInfo();
        int appID = ReadBuffer.readIntEndian(responseData, offset, true);
        offset += 4;
        // Only versionCode and packageName are set on app before the cache lookup, and the other
        // decoded values are applied afterward to the object the lookup returns.
        app.versionCode = ReadBuffer.readIntEndian(responseData, offset, true);
        offset += 4;

        int appType = ReadBuffer.readIntEndian(responseData, offset, true);
        offset += 4;

        byte hasActive = responseData[offset];
        offset += 1;

        int computibity = ReadBuffer.readIntEndian(responseData, offset, true);
        offset += 4;
		int rating = ReadBuffer.readIntEndian(responseData, offset, true);
		offset += 4;

        byte virurState = responseData[offset];
        offset += 1;
        String appName = null;
		String versionName = null;

        while (offset < readEnd) {
            int type = ReadBuffer.readIntEndian(responseData, offset, true);
            offset += 4;
            checkLength(ReadBuffer.readIntEndian(responseData, offset, true), offset + 4, readEnd);
            switch (type) {
                case 2013:
                    length = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += 4;
                    appName = new String(responseData, offset, length);
                    offset += length;
                    continue;
                case 2002:
                    length = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += 4;
                    versionName = new String(responseData, offset, length);
                    offset += length;
                    continue;
                case 2003:
                    length = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += 4;
                    app.packageName = new String(responseData, offset, length);
                    offset += length;
                    continue;
                default:
                    length = ReadBuffer.readIntEndian(responseData, offset, true);
                    offset += 4;
                    offset += length;
                    continue;
            }
        }

        // All later assignments go onto the returned object, not onto app.
        DownloadInfo dlInfo = ItemCache.getInstance().getCachedItem(app);
        // When a result is this store itself, state becomes 5 if the server version is newer and
        // state was 1, or 6 if the server version is not newer. For example, with installed
        // version 10, a result of 12 in state 1 becomes 5, and a result of 10 becomes 6.
        if (dlInfo.packageName.equals(StoreInfo
                .getPackageName())) {//搜索到本应用时,设置状态为更新或最新
            if (dlInfo.versionCode > StoreInfo.getVersionCode() && dlInfo.state == 1) {
                dlInfo.state = 5;
            }
            if (dlInfo.versionCode <= StoreInfo.getVersionCode()) {
                dlInfo.state = 6;
            }
        }
        // The header values overwrite the cached item, and name and versionName are null when
        // their tags are missing.
        dlInfo.id = appID;
        dlInfo.downloadCount = appType;
        dlInfo.hasActive = hasActive;
        dlInfo.name = appName;
        dlInfo.versionName = versionName;
        dlInfo.detail.compatibility = computibity;
		dlInfo.detail.virusState = virurState;
		dlInfo.detail.rating = rating;
        // extraInfo and fuzzyDownloadCount are cleared on every app decoded here.
        dlInfo.extraInfo = null;
        dlInfo.fuzzyDownloadCount = null;
        return dlInfo;
    }

    /**
     * Rejects a negative length, an offset already past end, or a length larger than the room
     * left. Comparing against end - offset avoids the int overflow that offset + length could hit.
     * For example, offset 20, end 24 and length 8 throw because 8 > 4.
     */
    private static void checkLength(int length, int offset, int end) {
        if (length < 0 || offset > end || length > end - offset) {
            throw new IndexOutOfBoundsException("length:" + length + " offset:" + offset + " end:" + end);
        }
    }

    /**
     * This override is left empty because decoding goes through the static parseResponse.
     */
    @Override
    public final void parseResponse(byte[] responseData, AbsInPacket packet) {

    }


}
