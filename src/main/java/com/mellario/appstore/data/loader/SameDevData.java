/*
 * Requests the "/applist/shake" list for this device and decodes the reply bytes by hand.
 * parseSameDevResponse walks a run of length-prefixed records. parseDevice turns each record into
 * a DownloadInfo obtained from ItemCache, reading a fixed header and then tagged fields.
 * parseResponse does nothing, so these static methods do all the decoding.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.cache.ItemCache;
import com.mellario.appstore.data.loader.entry.SameDevRequest;
import com.mellario.appstore.data.loader.entry.SameDevResponse;
import com.mellario.appstore.download.DownloadInfo;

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
        request.setSessionId(Constants.sessionId);
        request.setImsi(PhoneInfo.imsi);
        request.setImei(PhoneInfo.imei);

        return request;
    }

    @Override
    public final void parseResponse(byte[] data, AbsInPacket inPacket) {

    }

    public static SameDevResponse parseSameDevResponse(byte[] data) {
        SameDevResponse response = new SameDevResponse();
        int offset = 16;
        // This int is compared against absolute offsets, so it acts as the position where records
        // end, not as a record count.
        int length = ReadBuffer.readInt(data, offset);
        offset += 4;

        List<DownloadInfo> recommendList = new ArrayList<DownloadInfo>(10);
        // 逐条解析记录
        while (offset < length) {
            // 跳过每条记录开头的4个字节
            offset += 4;
            // 每一条记录的长度
            int eachAnswerLength = ReadBuffer.readInt(data, offset);

            offset += 4;

            // Arguments are evaluated left to right, so parseDevice receives the record start and
            // then the end after offset has advanced. With offset 28 and a length of 40, it parses
            // 28 to 68, and the next record starts at 68.
            recommendList.add(parseDevice(data, offset, offset += eachAnswerLength));
        }
        response.setObj(recommendList);
        return response;
    }

    /**
     * 解析单条记录，offset2 为该记录的结束位置
     */
    private static DownloadInfo parseDevice(byte[] data, int offset, int offset2) {
        // The fixed header is 22 bytes. It holds app id, version code and status as four-byte
        // ints, then one type byte. Next come two four-byte ints, price and the value stored as
        // score, and one byte stored as star.
        DownloadInfo info = new DownloadInfo();
        int appId;
        int appStatus ;
        byte appType ;
        int price ;
        int temp ;
        byte flag ;
        String extraInfo = null;
        String appName = null;
        int s ;
        int i = offset;
        appId = ReadBuffer.readIntEndian(data, i, true);
        i += 4;
        info.versionCode = ReadBuffer.readIntEndian(data, i, true);
        i += 4;
        appStatus = ReadBuffer.readIntEndian(data, i, true);
        i += 4;
        appType = data[i];
        i += 1;
        price = ReadBuffer.readIntEndian(data, i, true);
        i += 4;
        temp = ReadBuffer.readIntEndian(data, i, true);
        
        i += 4;
        flag = data[i];
        i += 1;

        // Each tagged field is a four-byte tag and a four-byte length before the value. Tags 2002,
        // 2003 and 2013 fill extra info, package name and app name, and any other tag is skipped
        // by its length.
        while (i < offset2) {
            s = ReadBuffer.readIntEndian(data, i, true);
            i += 4;
            switch (s) {
                case 2002:
                    int extraInfoLength = ReadBuffer.readIntEndian(data, i, true);
                    i += 4;
                    
                    extraInfo = new String(data, i, extraInfoLength);
                    i += extraInfoLength;
                    break;
                case 2003:
                    int packageNameLength = ReadBuffer.readIntEndian(data, i, true);
                    i += 4;
                    info.packageName = new String(data, i, packageNameLength);
                    i += packageNameLength;
                    break;
                case 2013:
                    int appNameLength = ReadBuffer.readIntEndian(data, i, true);
                    i += 4;
                    appName = new String(data, i, appNameLength);
                    i += appNameLength;
                    break;
                default:
                    int nextLength = ReadBuffer.readIntEndian(data, i, true);
                    i += 4;
                    i += nextLength;
            }
        }

        // Only versionCode and packageName are on info when obtain is called; the remaining fields
        // are written onto the returned instance afterwards.
        DownloadInfo des = ItemCache.getInstance().obtain(info);
        des.appId = appId;
        des.status = appStatus;
        des.appType = appType;
        des.appName = appName;
        des.extraInfo = extraInfo;
        des.stats.price = price;
        des.stats.star = flag;
        des.stats.score = temp;
        return des;
    }

}
