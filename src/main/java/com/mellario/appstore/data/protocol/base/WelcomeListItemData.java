/*
 * Builds the installed-section app list request from device, network and store details plus the
 * list of installed packages. The action path reflects the welcome UI's current show type. The
 * package list is read from InstalledAppList when getRequestBean runs, so calling it at another
 * time can send a different list. The reply is declared as WelcomeListItemResponse, and
 * handleResponse does nothing with it.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.protocol.base.entry.WelcomeListItemRequest;
import com.mellario.appstore.data.protocol.base.entry.WelcomeListItemResponse;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.welcomeui.host.AppListUIControl;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

import java.util.List;

public class WelcomeListItemData extends AbsReqData {

    @Override
    public Class<?> getResponseClazz() {
        return WelcomeListItemResponse.class;
    }

    @Override
    public String getProtocolUrl() {
        return "/applist/installedsection";
    }

    @Override
    public AbsOutPacket getRequestBean() {

        WelcomeListItemRequest request = new WelcomeListItemRequest();
        request.setHsman(PhoneInfo.brand);// 手机品牌/制造商
        request.setHstype(PhoneInfo.model);// 手机型号
        request.setSkdVersion(PhoneInfo.sdkVersion);// SDK版本
        request.setExtPlat((short)0);// 平台扩展信息
        // Screen size, location codes, operator and network type are narrowed to short, so an int
        // above 32767 wraps to a negative value.
        request.setScreenHeigh((short)PhoneInfo.screenHeight);// 客户端画面高(px)
        request.setScreenWidth((short)PhoneInfo.screenWidth);// 客户端画面宽(px)
        request.setDpi(PhoneInfo.densityLevel);// 客户端dpi
        request.setRam(PhoneInfo.ramSize);// 运存(M)
        request.setRom(PhoneInfo.memSize);// 内存
        request.setImei(PhoneInfo.imei);// IMEI
        request.setImsi(PhoneInfo.imsi);// IMSI
        request.setLocalCode((short)PhoneInfo.lac);// 国家编码(Mcc)
        request.setCellID((short)PhoneInfo.cellId);// 基站CELLID
        request.setMnc(PhoneInfo.mnc);// 接入路由编码
        request.setMcc(PhoneInfo.mcc);// 国家编码
        request.setOperator((short)PhoneInfo.operatorType);// 运营商
        request.setSessionId(getSessionId());
        // Client type is fixed at 0 here rather than taken from StoreInfo.getClientType().
        request.setClientType((short)0);// 客户端类型
        request.setClientVersion(StoreInfo.getVersionCode());// 客户端版本号
        request.setChannelID(StoreInfo.getChannelId());// 渠道ID
        request.setStoreId(StoreInfo.getStoreId());
        request.setNetType((short)PhoneInfo.networkType);// 网络类型
        request.setClientMac(PhoneInfo.macAddress);// 客户端网络地址

        request.setNetID(PhoneInfo.netId);// 接入点
        request.setPackName(StoreInfo.getPackageName());// 客户端包名

        // Show type 1 sends "before"; any other value sends "after".
        if (AppListUIControl.getInstance().getShowType() == 1) {
            request.setActionPath("before");
        } else {
            request.setActionPath("after");
        }
        List<BaseItemModel> allInstalledAppList = InstalledAppList.getInstance().getData();
        // If the installed list is null or empty, the pack list is left unset. Otherwise each
        // entry's package name is followed by a comma, so packages a and b produce "a,b," with a
        // trailing comma. Every entry must be a DownloadInfo, or the cast throws
        // ClassCastException.
        if (allInstalledAppList != null && allInstalledAppList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (BaseItemModel model : allInstalledAppList) {
                builder.append(((DownloadInfo) model).packageName);
                builder.append(",");
            }
            String packlist = builder.toString();
            request.setPackList(packlist);
        }

        return request;
    }

    @Override
    public final void handleResponse(byte[] data, AbsInPacket packet) {
    }

}
