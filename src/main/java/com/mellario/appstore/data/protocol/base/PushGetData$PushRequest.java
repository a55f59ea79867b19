package com.mellario.appstore.data.protocol.base;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.SettingData;

import org.apache.commons.lang.StringUtils;

class PushGetData$PushRequest {

    public PushGetData$PushRequest(PushGetData accessor) {
        owner = accessor;
        priority = 0;
        String channelId = StoreInfo.getChannelId();
        if (StringUtils.isBlank(channelId)) {
            channelId = "0_"; // 未设置渠道时的默认值
        }
        priority = 0;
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
        deviceKey = (imsi + imei).getBytes();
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
