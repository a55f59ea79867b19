/*
 * Builds the push-poll request from device, store and setting values, and decodes the server's
 * binary push reply into a PushBean holding a list of PushViewItem entries. getRequestBean creates
 * a PushRequest, which gathers the values and increments the shared requestCount, then copies them
 * into a PushGetRequest, leaving optional fields unset when they are empty. parsePush reads the
 * raw reply through ReadBuffer's big-endian helpers. Any response code it does not decode resets
 * requestCount, so the next request goes out again with the first-request priority.
 */
package com.mellario.appstore.data.protocol.base;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.protocol.base.entry.PushGetRequest;
import com.mellario.appstore.data.protocol.base.entry.PushGetResponse;
import com.mellario.appstore.push.PushBean;
import com.mellario.appstore.push.PushViewItem;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringUtils;

public class PushGetData extends AbsBaseData {

    /**
     * Shared by all instances; PushRequest reads it to pick a priority and increments it, and
     * parsePush sets it back to zero.
     */
    static final AtomicInteger requestCount = new AtomicInteger(0);

    @Override
    public String getProtocolUrl() {
        return "/push/push";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        // Constructing PushRequest increments requestCount, so each call to this method counts as
        // one more request.
        PushRequest pushRequest = new PushRequest(this);
        PushGetRequest request = new PushGetRequest();
        request.setChannelId(pushRequest.channelId);
        request.setClientType(pushRequest.clientType);
        request.setId(pushRequest.deviceKey);
        request.setDensity(PhoneInfo.densityLevel);
        request.setShowType(pushRequest.showType);
        request.setPriority(pushRequest.priority);
        request.setImsi(pushRequest.imsi);
        request.setImei(pushRequest.imei);
        // PushRequest leaves storeId and versionCode at 0 unless StoreInfo returns nonzero, so 0
        // here means the field is simply not set.
        if (pushRequest.storeId != 0) {
            request.setStoreId(pushRequest.storeId);
        }
        if (pushRequest.versionCode != 0) {
            request.setVersionCode(pushRequest.versionCode);
        }
        // Brand and model arrays stay null when PhoneInfo holds blank values, and these checks
        // then leave the request fields unset.
        if (pushRequest.manufacturerCode != null && pushRequest.manufacturerCode.length != 0) {
            request.setManufacturerCode(pushRequest.manufacturerCode);
        }
        if (pushRequest.manufacturerType != null && pushRequest.manufacturerType.length != 0) {
            request.setManufacturerType(pushRequest.manufacturerType);
        }
        return request;
    }

    @Override
    public final void handleResponse(byte[] body, AbsInPacket response) {
    }

    /**
     * Reads the response code as a big-endian int at byte 8 and decodes a body for one code only;
     * every other code yields a null obj. Records start at byte 29, each laid out as four unread
     * bytes, a 4-byte length counted from the record start, a 4-byte id, a 1-byte display type,
     * then key, length, value fields.
     */
    public static PushGetResponse parsePush(byte[] data) {
        PushGetResponse response = new PushGetResponse();
        int respCode = ReadBuffer.readInt(data, 8);
        response.setRespCode(respCode);
        PushBean pushBean = null;
        switch (respCode) {
            case 0x1B5A:
                Log.d("SkyPush", "parse return null respCode =" + respCode);
                pushBean = new PushBean();
                ReadBuffer.readInt(data, 12);
                // The byte is signed, so only 1 to 127 sets an interval of one day in milliseconds
                // divided by it: 4 gives 86,400,000 / 4 = 21,600,000 ms, six hours. Zero or
                // negative keeps the default and avoids dividing by zero.
                if (data[20] > 0) {
                    pushBean.interval = (1000 * 60 * 60 * 24) / data[20];
                }
                List<PushViewItem> list = new ArrayList<PushViewItem>();
                int start = 29;
                // Thirteen bytes is the record header, so a shorter tail ends parsing. Each pass
                // moves start at least 13 bytes forward even when length is tiny, so the loop
                // always terminates.
                while (data.length - start >= 13) {
                    int offset = start;
                    int length = ReadBuffer.readInt(data, offset += 4);
                    // Every record writes id and displayType onto the same PushBean, so after the
                    // loop it holds the values of the last record.
                    pushBean.id = ReadBuffer.readInt(data, offset += 4);
                    Log.d("SkyPush", "bean.id =" + pushBean.id);
                    pushBean.displayType = data[offset += 4];
                    int itemStart = offset + 1;
                    PushViewItem info = new PushViewItem();
                    int key;
                    int valueLen;
                    byte[] value;
                    // 每条消息的字段以 key、长度、值依次排列，直到该消息结束
                    while (itemStart < start + length && data.length - itemStart >= 8) {
                        // Each field needs eight header bytes; for a record at 29 with length 40,
                        // fields are read from 42 while itemStart stays below 69.
                        key = ReadBuffer.readInt(data, itemStart);
                        itemStart += 4;
                        valueLen = ReadBuffer.readInt(data, itemStart);
                        itemStart += 4;
                        // A negative or oversized length sets itemStart to the array end, which
                        // ends this record and also stops the outer loop; the item filled so far
                        // is still added.
                        if (valueLen < 0 || valueLen > data.length - itemStart) {
                            itemStart = data.length;
                            break;
                        }
                        // itemStart moves past the value before the key is examined, so unknown
                        // keys are skipped by their length.
                        value = new byte[valueLen];
                        System.arraycopy(data, itemStart, value, 0, valueLen);
                        itemStart += valueLen;
                        // Here continue moves on to the next field of the same record. Integer
                        // keys read the first four value bytes big-endian and so need at least
                        // four bytes; text keys use the platform default charset; score and
                        // urlType keep only the first byte.
                        switch (key) {
                            case 0x669:
                                info.typeName = new String(value);
                                Log.d("SkyPush", "info.typeName =" + info.typeName);
                                continue;
                            case 0x7D0:
                                info.appId = ReadBuffer.readInt(value, 0);
                                Log.d("SkyPush", "info.appId =" + info.appId);
                                continue;
                            case 0x7D1:
                                info.versionCode = ReadBuffer.readInt(value, 0);
                                Log.d("SkyPush", "info.versionCode =" + info.versionCode);
                                continue;
                            case 0x7D2:
                                info.versionName = new String(value);
                                Log.d("SkyPush", "info.versionName =" + info.versionName);
                                continue;
                            case 0x7D3:
                                info.packageName = new String(value);
                                Log.d("SkyPush", "info.packageName =" + info.packageName);
                                continue;
                            case 0x7D4:
                                info.fileSize = ReadBuffer.readInt(value, 0);
                                Log.d("SkyPush", "info.fileSize =" + info.fileSize);
                                continue;
                            case 0x7D6:
                                info.downloadTime = ReadBuffer.readInt(value, 0);
                                Log.d("SkyPush", "info.downloadTime =" + info.downloadTime);
                                continue;
                            case 0x7D8:
                                info.score = value[0];
                                Log.d("SkyPush", "info.score  =" + (int) info.score);
                                continue;
                            case 0x7DD:
                                info.appName = new String(value);
                                Log.d("SkyPush", "info.appName =" + info.appName);
                                continue;
                            case 0x9CA:
                                info.picVersion = new String(value);
                                Log.d("SkyPush", "info.picVersion =" + info.picVersion);
                                continue;
                            case 0x2BC2:
                                info.title = new String(value);
                                Log.d("SkyPush", "info.title =" + info.title);
                                continue;
                            case 0x2BC3:
                                info.text = new String(value);
                                Log.d("SkyPush", "info.text =" + info.text);
                                continue;
                            case 0x2BC4:
                                info.urlType = value[0];
                                Log.d("SkyPush", "info.urlType  =" + (int) info.urlType);
                                continue;
                            case 0x2BC5:
                                info.urlText = new String(value);
                                Log.d("SkyPush", "info.urlText =" + info.urlText);
                                continue;
                            case 0x2BDD:
                                info.isSound = ReadBuffer.readInt(value, 0);
                                Log.d("SkyPush", "info.isSound =" + info.isSound);
                                continue;
                            case 0x2BDE:
                                info.installLevel = ReadBuffer.readInt(value, 0);
                                Log.d("SkyPush", "info.installLevel =" + info.installLevel);
                                continue;
                            case 0x2BDF:
                                info.adOrApp = ReadBuffer.readInt(value, 0);
                                Log.d("SkyPush", "info.adOrApp =" + info.adOrApp);
                                continue;
                            case 0x2BE0:
                                info.openWay = ReadBuffer.readInt(value, 0);
                                Log.d("SkyPush", "info.openWay =" + info.openWay);
                                continue;
                            default:
                                continue;
                        }
                    }
                    list.add(info);
                    start = itemStart;
                }
                pushBean.setPush(list);
                break;
            default:
                Log.d("SkyPush", "parse return null respCode =" + respCode);
                // With the counter at zero, the next PushRequest sends priority 0 when push is
                // enabled, as on the very first request.
                requestCount.set(0);
                pushBean = null;
                break;
        }
        response.setObj(pushBean);
        VLog.info("SkyPush","成功获取到push消息,对象是否为空["+(response.getObj() == null)+"]");
        return response;
    }

    /**
     * Takes its values once, in the constructor, from StoreInfo, PhoneInfo, the telephony service
     * and SettingData.
     */
    static class PushRequest {

        public PushRequest(PushGetData accessor) {
            owner = accessor;
            priority = 0;
            String channelId = StoreInfo.getChannelId();
            if (StringUtils.isBlank(channelId)) {
                channelId = "0_"; // 未设置渠道时的默认值
            }
            priority = 0;
            // getBytes here and for brand, model and the ids uses the platform default charset.
            this.channelId = channelId.getBytes();
            clientType = '\0';
            if (StoreInfo.getStoreId() != 0) {
                storeId = StoreInfo.getStoreId();
            }
            if (StoreInfo.getVersionCode() != 0) {
                versionCode = StoreInfo.getVersionCode();
            }
            if (StringUtils.isNotBlank(PhoneInfo.brand)) {
                manufacturerCode = PhoneInfo.brand.getBytes();
            }
            if (StringUtils.isNotBlank(PhoneInfo.model)) {
                manufacturerType = PhoneInfo.model.getBytes();
            }
            // Needs StoreInfo.getContext() to be non-null; a blank id from the telephony service
            // is sent as "0000".
            TelephonyManager manager = (TelephonyManager) StoreInfo.getContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            String imsi = manager.getSubscriberId();
            if (StringUtils.isBlank(imsi)) {
                this.imsi = "0000".getBytes();
            } else {
                this.imsi = imsi.getBytes();
            }
            String imei = manager.getDeviceId();
            if (StringUtils.isBlank(imei)) {
                this.imei = "0000".getBytes();
            } else {
                this.imei = imei.getBytes();
            }
            // Joins the raw strings from the telephony service, not the "0000" replacements, so it
            // can differ from the imsi and imei bytes sent.
            deviceKey = (imsi + imei).getBytes();
            // Priority is 2 when push is disabled; otherwise 0 while the counter is zero and 1
            // after that. With push enabled, a fresh counter gives 0, the next construction 1.
            if (SettingData.pushEnabled) {
                if (PushGetData.requestCount.get() > 0) {
                    priority = 1;
                }
            } else {
                priority = 2;
            }
            PushGetData.requestCount.addAndGet(1);
        }

        public byte priority;

        public byte[] channelId;
        public char clientType;
        public int storeId;
        public int versionCode;
        public byte[] imsi;
        public byte[] imei;
        public byte[] manufacturerCode;
        public byte[] manufacturerType;
        public byte[] deviceKey;
        public byte showType;
        final PushGetData owner;
    }
}
