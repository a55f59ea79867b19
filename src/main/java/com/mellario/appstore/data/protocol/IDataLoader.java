package com.mellario.appstore.data.protocol;

import com.mellario.appstore.data.protocol.base.AbsBaseData;
import com.mellario.appstore.data.protocol.base.AbsReqData;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.BeanCodecSupportTLV;

/**
 * @description: 请求和编码协议服务
 */
public interface IDataLoader extends IBussCode
{
    /**
     * Sends the request and returns the decoded packet. Callers cast it to the response type they
     * expect.
     */
    AbsInPacket request(AbsReqData data);

    /**
     * 请求具体接口
     *
     * @param data   请求信息参数
     * @param rsCode 响应码
     * @return 返回的信息
     */
    AbsInPacket requestWithParams(AbsReqData data, int... rsCode);

    /**
     * Interface fields are implicitly static and final, so this one codec instance is shared by
     * all implementations.
     */
    BeanCodecSupportTLV codec = new BeanCodecSupportTLV();//编解码器

    /**
     * 将字符串解码成对象
     *
     * @param str 服务器返回的字符串
     * @param cls 对象类型
     */
    <T> T decodeString(String str, Class<T> cls);

    /**
     * 将服务器返回的字节码解码成对象
     *
     * @param bytes
     * @param cls
     */
    <T> T decodeBytes(byte[] bytes, Class<T> cls);

    /**
     * 编码请求数据
     * @param out
     */
    byte[] encode(AbsBaseData out);
    /**
     * Like encode, but the codes list extra accepted response codes, as used with 2000 and 6000
     * for big images.
     */
    byte[] encodeWithParams(AbsBaseData out, int... code);
}
