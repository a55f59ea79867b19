/*
 * Builds the push poll request and decodes the push reply by hand. getRequestBean copies the
 * fields of the bean from PushUtil.getRequestbean() into a PushGetRequest. The static
 * parsePushResponse reads a big-endian response code at offset 8. Only for code 7002 does it go on
 * to read a fixed header and then id-length-value attributes into a PushBean. parseResponse does
 * nothing, so this decoding happens only through parsePushResponse.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.PushUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.PushBean;
import com.mellario.appstore.data.entity.PushRequest;
import com.mellario.appstore.data.loader.entry.PushGetRequest;
import com.mellario.appstore.data.loader.entry.PushGetResponse;

public class PushGetData extends AbsBaseData {

    @Override
    public String getProtocolUrl() {
        return "/push/push";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        PushRequest requestBean = PushUtil.getRequestbean();
        PushGetRequest request = new PushGetRequest();
        request.setChannelId(requestBean.header);
        request.setClientType(requestBean.separator);
        request.setId(requestBean.body);
        request.setDensity(PhoneInfo.density);
        request.setShowType(requestBean.version);
        request.setPriority(requestBean.kind);
        request.setImsi(requestBean.signature);
        request.setImei(requestBean.token);
        // A zero length leaves the store id unset. Likewise, the manufacturer code and type are
        // set only when their arrays are non-null and non-empty; otherwise the request keeps its
        // defaults.
        if (requestBean.length != 0) {
            request.setStoreId(requestBean.length);
        }
        if (requestBean.payload != null && requestBean.payload.length != 0) {
            request.setManufacturerCode(requestBean.payload);
        }
        if (requestBean.checksum != null && requestBean.checksum.length != 0) {
            request.setManufacturerType(requestBean.checksum);
        }
        return request;
    }

    @Override
    public final void parseResponse(byte[] data, AbsInPacket inPacket) {
    }

    public static PushGetResponse parsePushResponse(byte[] data) {
        PushGetResponse response = new PushGetResponse();
        int offset = 8;

        // readInt reads four bytes big-endian, so data must hold at least 12 bytes or this throws
        // ArrayIndexOutOfBoundsException.
        int responseCode = ReadBuffer.readInt(data, offset) ;
        response.setRespCode(responseCode);
        PushBean obj = null;
        switch (responseCode) {

            case 7002: // 推送数据中的responsecode
                // data[20] is a signed Java byte, so wire values from 128 to 255 arrive here as
                // negative numbers.
                PushUtil.setSleepTime(data[20]);

                obj = new PushBean();
                offset = 37; // 从这个位置开始是推送的内容数据
                // 推送优先级
                obj.priority = ReadBuffer.readInt(data, offset);
                // From offset 37 the layout is a four-byte priority, a one-byte push type, and
                // then attributes. Each attribute is a four-byte id, a four-byte length and that
                // many value bytes.
                offset += 4;
                // 推送类型
                obj.pushType = data[offset++];

                // 依次读取各个属性
                int attrId = 0;
                int attrLen = 0;
                byte[] content;
                // The loop runs only while a full eight-byte id-and-length header still fits. With
                // 60 bytes, it stops once offset passes 52.
                while (offset <= data.length - 8) {
                    // 属性id
                    attrId = ReadBuffer.readInt(data, offset);
                    offset += 4;

                    // 属性长度
                    attrLen = ReadBuffer.readInt(data, offset);
                    offset += 4;
                    // A negative length, or one reaching past the end, stops parsing and keeps the
                    // attributes already read. With 60 bytes and offset 50 after the header,
                    // length 10 is accepted and moves offset to 60, while length 11 ends the loop.
                    if (attrLen < 0 || attrLen > data.length - offset) {
                        break;
                    }

                    // 存放属性值的内容
                    content = new byte[attrLen];

                    System.arraycopy(data, offset, content, 0, attrLen);
                    offset += attrLen;

                    // Ids with no case are skipped, because their bytes were already consumed. A
                    // repeated id overwrites the earlier value, and strings use the platform
                    // default charset.
                    switch (attrId) {
                        case 2506: // payload

                            obj.payload = content;
                            break;
                        case 11202: // title

                            obj.title = new String(content);
                            break;
                        case 2003: // url

                            obj.url = new String(content);
                            break;
                        case 2001: // app id

                            // Integer attributes need at least four value bytes, and flag
                            // attributes at least one. Otherwise the read throws and the exception
                            // leaves this method.
                            obj.appId = ReadBuffer.readInt(content, 0);
                            break;
                        case 2008: // 开始标志

                            obj.startFlag = content[0];
                            break;
                        case 11203: // 推送内容

                            obj.content = new String(content);
                            break;
                        case 2013: // 包名

                            obj.packageName = new String(content);
                            break;
                        case 11204: // 结束标志

                            obj.endFlag = content[0];
                            break;
                        case 2002: // 扩展内容

                            obj.extra = new String(content);
                            break;
                        case 11205: // 标签名称

                            obj.tag = new String(content);
                            break;
                        case 2000: // versionCode

                            obj.versionCode = ReadBuffer.readInt(content, 0);
                            break;
                        case 2006: // 推送的持续时间

                            obj.duration = ReadBuffer.readInt(content, 0);
                            break;
                    }
                }
                break;
            // For any other code obj stays null, and the response carries only the code.
            default:
                // 丢弃掉其他数据
                VLog.debug("ReqData", "不需要推送消息!");
        }

        response.setObj(obj);
        VLog.info("ReqData", "成功获取到push消息,对象是否为空[" + (response.getObj() == null) + "]");
        return response;
    }
    

    @Override
    public boolean isLongConntion() {
        return false;
    }

}
