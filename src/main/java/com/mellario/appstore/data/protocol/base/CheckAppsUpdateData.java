/*
 * Asks the server which installed apps have updates and decodes the binary reply into
 * CheckAppsUpdateResponse items. getRequestBean lists every model except the store's own package
 * and attaches app names at most once per 24 hours. handleResponse records the upload time in
 * shared preferences, and the next request checks that stored time. buildUpdateResponse is static
 * and independent of any instance: it walks a tag-length-value body row by row and stops quietly
 * at the first field that would read past the end, keeping only rows already completed.
 */
package com.mellario.appstore.data.protocol.base;

import android.content.SharedPreferences;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.PackageUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.protocol.base.entry.CheckAppsUpdateRequest;
import com.mellario.appstore.data.protocol.base.entry.CheckAppsUpdateRequestItem;
import com.mellario.appstore.data.protocol.base.entry.CheckAppsUpdateRequestItems;
import com.mellario.appstore.data.protocol.base.entry.CheckAppsUpdateResponse;
import com.mellario.appstore.data.protocol.base.entry.CheckAppsUpdateResponseItem;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CheckAppsUpdateData extends AbsReqData {

    /**
     * Every element must be a DownloadInfo, because getRequestBean casts each one.
     */
    List<BaseItemModel> models = null;

    public CheckAppsUpdateData(List<BaseItemModel> model) {
        this.models = model;
    }

    @Override
    public String getProtocolUrl() {
        return "/asLocal/checkApp";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        CheckAppsUpdateRequest checkRequest = new CheckAppsUpdateRequest();
        checkRequest.setClientType(StoreInfo.getClientType());
        checkRequest.setStoreId(StoreInfo.getStoreId());
        checkRequest.setAppStoreClientVer(StoreInfo.getDefineVer());
        checkRequest.setChannelId(StoreInfo.getChannelId());
        checkRequest.setSessionId(getSessionId());
        CheckAppsUpdateRequestItems checkAppsUpdateRequestItems = new CheckAppsUpdateRequestItems();
        // 步骤2：将一个AppsUpdateRequestItem对象添加入到ArrayList数据结构中
        ArrayList<CheckAppsUpdateRequestItem> arrayList = new ArrayList<CheckAppsUpdateRequestItem>();
        for (BaseItemModel bmodel : models) {
            DownloadInfo model = (DownloadInfo) bmodel;
            // The store's own package is left out of the request.
            if (!StoreInfo.getContext().getPackageName().equals(model.packageName)) {
                CheckAppsUpdateRequestItem AppsUpdateRequestItem = new CheckAppsUpdateRequestItem();
                // Names are sent only when the last recorded upload is more than 86400000 ms (24
                // hours) old. A stamp at time T suppresses names until T plus 24 hours has passed,
                // and a missing key reads as 0, so the first request always sends them.
                boolean uploaded = Sharedp.getDefaultPreferences(StoreInfo.getContext()).getLong(
                        "upload_appsname_key", 0)
                        + 86400000L >= System.currentTimeMillis();
                if (!uploaded) {
                    String mAppName = model.appName;
                    if (StringUtils.isNotBlank(mAppName)) {
                        // Names longer than 8 characters are cut to their first 8; blank names are
                        // not sent at all.
                        if (mAppName.length() > 8) {
                            mAppName = mAppName.substring(0, 8);
                        }
                        AppsUpdateRequestItem.setAppName(mAppName);
                    }
                }
                AppsUpdateRequestItem.setPackageName(model.packageName);
                AppsUpdateRequestItem.setVersionCode(model.versionCode);
                byte buildInRom;
                // buildInRom is 1 for system apps and 0 otherwise.
                if (PackageUtil.isSystemApp(model.packageName)) {
                    buildInRom = 1;
                } else {
                    buildInRom = 0;
                }
                AppsUpdateRequestItem.setBuildInRom(buildInRom);
                arrayList.add(AppsUpdateRequestItem);
            }
        }
        checkAppsUpdateRequestItems.setCheckApps(arrayList);
        checkRequest.setCheckAppsUpdateRequestItem(checkAppsUpdateRequestItems);
        return checkRequest;
    }

    @Override
    public Class<?> getResponseClazz() {
        throw new RuntimeException("ResponseClazz not definition");
    }

    @Override
    public final void handleResponse(byte[] buffer, AbsInPacket inPacket) {
        // The time stored here is what gates the app-name upload in getRequestBean, so names are
        // sent again only a day after the last handled response.
        SharedPreferences.Editor editor = Sharedp.getDefaultPreferences(StoreInfo.getContext()).edit();
        editor.putLong("upload_appsname_key", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Layout as read here: an int action at offset 12, then from offset 20 a sequence of rows,
     * each made of a 4-byte row key that is skipped, a 4-byte row length and that many bytes of
     * fields. Each field is a 4-byte key followed by its value. Fixed-size fields carry a 4-byte
     * length before the value, which is skipped; string fields carry a 4-byte length followed by
     * that many bytes. Any action other than 4201 yields a response with an empty item list.
     */
    public static AbsInPacket buildUpdateResponse(byte[] body) {
        // 步骤1、构造CheckAppsUpdateResponse对象
        CheckAppsUpdateResponse checkResponse = new CheckAppsUpdateResponse();
        // 步骤6、构造一个ArrayList，用于在组包时添加一个个的CheckAppsUpdateResponseItem对象
        ArrayList<CheckAppsUpdateResponseItem> arrayList = new ArrayList<CheckAppsUpdateResponseItem>();
        int position = 12;
        int bodyLen = body.length;
        // A body shorter than 16 bytes gives action 0, so no rows are parsed.
        int action = hasBytes(body, position, 4) ? ReadBuffer.readInt(body, position) : 0;
        // Steps over the 4-byte action and 4 more bytes, so rows start at offset 20.
        position += 8;
        if (action == 4201) {
            // 步骤2：获取每个CheckAppsUpdateResponseItem属性的值，然后构造一个个CheckAppsUpdateResponseItem对象
            rows:
            while (position < bodyLen) {
                // 跳过RowKey
                position += 4;
                // Fewer than 4 bytes left after the row key means there is no row length, which
                // ends parsing.
                if (!hasBytes(body, position, 4)) {
                    break;
                }
                // 获取RowLength
                int rowLen = ReadBuffer.readInt(body, position);
                position += 4;
                // A row whose declared length is negative or runs past the body ends parsing
                // without adding it; e.g. a row length of 100 with 60 bytes left stops here.
                if (!hasBytes(body, position, rowLen)) {
                    break;
                }
                // limit marks the end of the row, and fields are read until position reaches it. A
                // field that runs past limit leaves position beyond it, and the next row is then
                // read from that position.
                int limit = rowLen + position;
                // 步骤3、构造一个CheckAppsUpdateResponseItem对象
                CheckAppsUpdateResponseItem checkUpdateResponseItem = new CheckAppsUpdateResponseItem();
                // 步骤4、分别根据key读取CheckAppsUpdateResponseItem对象的每个成员变量
                while (position < limit) {
                    // A key needs 8 bytes to remain, so a row tail of 1 to 7 bytes stops all
                    // parsing. Breaking out to rows also drops the item being built.
                    if (!hasBytes(body, position, 8)) {
                        break rows;
                    }
                    int key = ReadBuffer.readInt(body, position);
                    position += 4;
                    switch (key) {
                        // For int fields the 4-byte length is skipped, not checked, and the value
                        // is the next 4 bytes; e.g. key 2000, then length 4, then 1234 sets appId
                        // to 1234.
                        case 2000: {
                            if (!hasBytes(body, position, 8)) {
                                break rows;
                            }
                            // 跳过长度，都是4
                            position += 4;
                            int len = ReadBuffer.readInt(body, position);
                            position += 4;
                            checkUpdateResponseItem.setAppId(len);
                            break;
                        }
                        case 2001: {
                            if (!hasBytes(body, position, 8)) {
                                break rows;
                            }
                            // 跳过长度，都是4
                            position += 4;
                            int len = ReadBuffer.readInt(body, position);
                            position += 4;
                            checkUpdateResponseItem.setAppVer(len);
                            break;
                        }
                        // Strings are decoded with the platform default charset, since the String
                        // constructor is given no charset.
                        case 2002: {
                            // 获取String类型的长度
                            int appShowVerLen = ReadBuffer.readInt(body, position);
                            position += 4;
                            if (!hasBytes(body, position, appShowVerLen)) {
                                break rows;
                            }
                            String strAppShowVer = new String(body, position, appShowVerLen);
                            checkUpdateResponseItem.setAppShowVer(strAppShowVer);
                            position += appShowVerLen;
                            break;
                        }
                        case 2003: {
                            int pkgLen = ReadBuffer.readInt(body, position);
                            position += 4;
                            if (!hasBytes(body, position, pkgLen)) {
                                break rows;
                            }
                            String pkg = new String(body, position, pkgLen);
                            checkUpdateResponseItem.setPkg(pkg);
                            position += pkgLen;
                            break;
                        }
                        case 2004: {
                            if (!hasBytes(body, position, 8)) {
                                break rows;
                            }
                            position += 4;
                            // 获取APK大小
                            int apkLen = ReadBuffer.readInt(body, position);
                            position += 4;
                            checkUpdateResponseItem.setApkSize(apkLen);
                            break;
                        }
                        // Unlike 2002 and 2003, the length for 2022 is read with
                        // readIntEndian(..., true); the byte order this flag selects is defined in
                        // ReadBuffer.
                        case 2022: {
                            // 获取String类型的长度
                            int desLen = ReadBuffer.readIntEndian(body, position, true);
                            position += 4;
                            if (!hasBytes(body, position, desLen)) {
                                break rows;
                            }
                            String sdes = new String(body, position, desLen);
                            position += desLen;
                            checkUpdateResponseItem.setNewFeatureDesc(sdes);
                            break;
                        }
                        // 2018 needs 12 bytes: a 4-byte length that is skipped and an 8-byte long
                        // read with the true flag, stored as the create time.
                        case 2018: {
                            if (!hasBytes(body, position, 12)) {
                                break rows;
                            }
                            position += 4;
                            // 获取时间
                            long timeLen = ReadBuffer.readLong(body, position, true);
                            position += 8;
                            checkUpdateResponseItem.setCreateTime(timeLen);
                            break;
                        }
                        // Unknown keys are skipped using their declared length, so fields this
                        // parser does not know do not stop known ones from being decoded.
                        default: {
                            int len = ReadBuffer.readIntEndian(body, position, true);
                            position += 4;
                            if (!hasBytes(body, position, len)) {
                                break rows;
                            }
                            position = position + len;

                        }
                    }
                }
                // 步骤5、在checkUpdateResponseItem被构造好后，将其加入到arrayList中
                arrayList.add(checkUpdateResponseItem);
            }
        }
        // 步骤7、将arrayList添加进checkResponse中
        checkResponse.setAppItems(arrayList);
        VLog.debug("ReqData", "检查本地可用更新组装后的response数据：" + checkResponse.toString());
        return checkResponse;
    }

    /**
     * True only when count bytes starting at position lie inside body. Negative counts or
     * positions are rejected, and comparing against body.length - position avoids the int overflow
     * that position + count could reach; e.g. position 10 with count Integer.MAX_VALUE gives
     * false.
     */
    private static boolean hasBytes(byte[] body, int position, int count) {
        return count >= 0 && position >= 0 && count <= body.length - position;
    }

}
