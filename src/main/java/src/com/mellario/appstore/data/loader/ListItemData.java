/*
 * Describes the server request for one list page: the /applist/section path and a ListItemRequest
 * filled with device and store fields plus the condition's id, itemVersion, actionPath, start and
 * offset. Responses are not decoded here; ItemInfosLoader parses the raw bytes its load call
 * returns.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.entity.ItemCondition;
import com.mellario.appstore.data.loader.entry.ListItemRequest;

public class ListItemData extends AbsReqData {
    /**
     * The condition is read only when getRequestBean runs, so changes made to it before then are
     * what gets sent.
     */
    ItemCondition condition;
    
    public ListItemData(ItemCondition condition) {
        this.condition = condition;
    }
    
    @Override
    public String getProtocolUrl() {
        return "/applist/section";
    }
    
    @Override
    public AbsOutPacket getRequestBean() {
        ListItemRequest req = new ListItemRequest();
        // 基本参数
        req.setCellID((short)PhoneInfo.cellId); // gsm单元ID
        req.setChannelID(StoreInfo.getChannelId()); // 渠道id
        req.setClientMac(PhoneInfo.mac); // mac地址
        req.setClientVersion(StoreInfo.getVersionCode()); // int版本号
        req.setDpi(PhoneInfo.dpi);// dpi
        req.setExtPlat((short) 0);// app store中该字段为0
        req.setHsman(PhoneInfo.manufacturer);// 硬件制造商
        req.setHstype(PhoneInfo.model);// 手机型号
        req.setImei(PhoneInfo.imei); // imei
        req.setImsi(PhoneInfo.imsi);// imsi
        req.setLocalCode((short) PhoneInfo.localCode);// 国家编码
        req.setMnc(PhoneInfo.mnc); // gsm运营商编码
        req.setMcc(PhoneInfo.mcc); // sim卡运营商编码
        req.setNetID(PhoneInfo.netId); // 用来判断是哪个通道的ID号
        req.setNetType((short) PhoneInfo.netType);// 网络类型，区分是wifi还是wap还是net
        req.setOperator((short) PhoneInfo.operator);// 运营商
        req.setPackName(StoreInfo.getPackageName()); // 客户端包名
        req.setRam(PhoneInfo.ram);// ram运行内存
        req.setRom(PhoneInfo.rom);// rom内存
        req.setScreenHeigh((short) PhoneInfo.screenHeight); // 屏幕高
        req.setScreenWidth((short) PhoneInfo.screenWidth); // 屏幕宽
        req.setSkdVersion(PhoneInfo.sdkVersion);// sdk版本
        req.setStoreId(StoreInfo.getStoreId()); // 客户端ID

        if (Constants.frameworkVersion != null && Constants.frameworkVersion.length > 0)
            req.setFramewrokVersion(Constants.frameworkVersion);

        req.setExpandFramewrokVersion(getExpandFramewrokVersion());
        req.setSessionId(Constants.sessionId);// 会话ID
        req.setId(condition.id);
        req.setItemVersion(condition.itemVersion);
        req.setActionPath(condition.actionPath);
        req.setStart(condition.start);
        req.setOffset(condition.offset);
        return req;
    }
    
    @Override
    public Class<?> getResponseClazz() {
        // Calling this always throws, so callers must not ask this request for a response class.
        throw new RuntimeException("ResponseClazz not definition");
    }
    
    @Override
    public final void parseResponse(byte[] resultBytes, AbsInPacket res) {
    }
}
