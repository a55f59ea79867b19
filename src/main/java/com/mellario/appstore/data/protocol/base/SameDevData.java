/*
 * Requests the shake app list with the session id, IMSI and IMEI, and decodes the binary reply
 * into DownloadInfo objects. parseSameDev walks the entry headers and hands each entry's byte
 * range to parseDownloadInfo, which reads a fixed block, then key, length, value fields, and
 * stores the result through ItemCache.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.data.protocol.base.entry.SameDevRequest;
import com.mellario.appstore.data.protocol.base.entry.SameDevResponse;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

import java.util.ArrayList;
import java.util.List;

public class SameDevData extends AbsBaseData {

    @Override
    public String getProtocolUrl() {
        return "/applist/shake";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        SameDevRequest request = new SameDevRequest();
        request.setSessionId(getSessionId());
        request.setImsi(PhoneInfo.imsi);
        request.setImei(PhoneInfo.imei);
        return request;
    }

    @Override
    public final void handleResponse(byte[] body, AbsInPacket response) {
    }

    public static SameDevResponse parseSameDev(byte[] data) {
        SameDevResponse response = new SameDevResponse();
        // This int is compared with byte positions, so it acts as the end offset of the entries.
        // From start 20 the first length sits at 24 and its data begins at 28.
        int count = ReadBuffer.readInt(data, 16);
        int start = 20;
        List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>(10);
        while (start < count) {
            int length = ReadBuffer.readInt(data, start += 4);
            int offset = start += 4;
            // A negative or overrunning length stops parsing and keeps the entries already read.
            if (length < 0 || length > data.length - start) {
                break;
            }
            DownloadInfo info = parseDownloadInfo(data, offset, start += length);
            downloadInfos.add(info);
        }
        response.setObj(downloadInfos);
        return response;
    }

    /**
     * The fixed block is 22 bytes: app id, version code and file size, a free flag byte, comment
     * count and score, then one download-level byte.
     */
    private static DownloadInfo parseDownloadInfo(byte[] data, int start, int end) {
        DownloadInfo downloadInfo = new DownloadInfo();
        String appName = null;
        String verName = null;
        int appId = ReadBuffer.readIntEndian(data, start, true);

        start += 4;

        downloadInfo.versionCode = ReadBuffer.readIntEndian(data, start, true);

        start += 4;

        int fileSize = ReadBuffer.readIntEndian(data, start, true);

        start += 4;

        byte isFree = data[start];

        start += 1;

        int commentsNum = ReadBuffer.readIntEndian(data, start, true);

        start += 4;

        int commentsScore = ReadBuffer.readIntEndian(data, start, true);

        start += 4;

        byte howManyPeopleDownloadIt = data[start];

        start += 1;

        int key;
        int valueLen;
        while (start < end) {
            key = ReadBuffer.readIntEndian(data, start, true);
            start += 4;
            valueLen = ReadBuffer.readIntEndian(data, start, true);
            start += 4;
            if (valueLen < 0 || valueLen > end - start) {
                break;
            }
            // These keys equal the push keys for package, version name and app name (2003 = 0x7D3,
            // 2002 = 0x7D2, 2013 = 0x7DD); other keys are skipped.
            switch (key) {
                case 2003:
                    downloadInfo.packageName = new String(data, start, valueLen);
                    break;
                case 2002:
                    verName = new String(data, start, valueLen);
                    break;
                case 2013:
                    appName = new String(data, start, valueLen);
                    break;
            }
            start += valueLen;
        }
        // Only versionCode and packageName are set before cacheInfo; the rest go onto the object
        // it returns, which is what the list receives.
        DownloadInfo cached = ItemCache.getInstance().cacheInfo(downloadInfo);
        cached.appId = appId;
        cached.fileSize = fileSize;
        cached.isFree = isFree;
        cached.appName = appName;
        cached.versionName = verName;
        cached.expandModel.commentCount = commentsNum;
        cached.expandModel.downloadLevel = howManyPeopleDownloadIt;
        cached.expandModel.commentStar = commentsScore;
        return cached;
    }
}
