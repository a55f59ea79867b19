/*
 * Decodes and encodes beans laid out as a fixed run of described fields followed by
 * tag-length-value records. decode creates an instance of the target class, or of a custom type
 * named by the field description. It fills each described field in order through the ANY-category
 * codec, then passes any leftover of at least 8 bytes to decodeTlv, which maps each record's tag
 * to a field and a decoder. encode works in reverse: it joins the fixed-field bytes, then appends
 * the records produced by the bean TLV encoder. The factories, util and TLV coders are built once
 * in the constructor and shared by every call.
 */
package com.mellario.commons.codec.bean;

import android.util.Log;

import com.mellario.commons.codec.bean.bytebean.ByteFieldToDesc;
import com.mellario.commons.codec.bean.bytebean.codec.BeanCodecUtil;
import com.mellario.commons.codec.bean.bytebean.core.BeanFieldCodec;
import com.mellario.commons.codec.bean.bytebean.core.ByteFieldCodec;
import com.mellario.commons.codec.bean.bytebean.core.ByteFieldDesc;
import com.mellario.commons.codec.bean.bytebean.core.DecContext;
import com.mellario.commons.codec.bean.bytebean.core.DecContextFactory;
import com.mellario.commons.codec.bean.bytebean.core.DecResult;
import com.mellario.commons.codec.bean.bytebean.core.EncContext;
import com.mellario.commons.codec.bean.bytebean.core.EncContextFactory;
import com.mellario.commons.codec.bean.bytebean.core.FieldCodecCategory;
import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.commons.codec.bean.tlv.decode.TLVDecodeContext;
import com.mellario.commons.codec.bean.tlv.decode.TLVDecoder;
import com.mellario.commons.codec.bean.tlv.decode.TLVDecoderOfBean;
import com.mellario.commons.codec.bean.tlv.decode.decoders.BeanTLVDecoder;
import com.mellario.commons.codec.bean.tlv.encode.TLVEncoderOfBean;
import com.mellario.commons.codec.bean.tlv.encode.encoders.BeanTLVEncoder;
import com.mellario.commons.codec.bean.tlv.meta.TLVCodecUtils;
import com.mellario.commons.codec.transport.factory.AccessDecContextFactory;
import com.mellario.commons.codec.transport.factory.AccessEncContextFactory;
import com.mellario.commons.codec.util.ByteUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.ArrayUtils;

/**
 * BEAN类型的TLV的编解码类，这种类型的特点：
 * 1. 可以处理结构固定的部分,这部分通常由BeanFieldCodec对付。
 * 2. 包含有TLV字段，如List等，无法事先预测这些字段何时出现以及重复的次数，这部分由BeanCodecSupportTLV来对付。
 */
public class BeanCodecSupportTLV implements BeanFieldCodec
{
    private final static String TAG = BeanCodecSupportTLV.class
            .getSimpleName();

    public static final String TLV_LENGTH_KEY = "_TLV_LENGTH_SIZE";

    /**
     * Singleton factories used to build the per-field contexts in decode and encode, and handed
     * out through the getters at the end of the class.
     */
    private final DecContextFactory decContextFactory;
    private final EncContextFactory encContextFactory;

    private final BeanCodecUtil util;

    private final TLVEncoderOfBean tlvEncoderOfBean;
    private final TLVDecoderOfBean tlvDecoderOfBean;

    public BeanCodecSupportTLV()
    {
        decContextFactory = AccessDecContextFactory.getInstance();
        encContextFactory = AccessEncContextFactory.getInstance();

        // decode, encode and getStaticByteSize all take their field descriptions from this one
        // util, so fixed fields are read in the same order they are written.
        util = new BeanCodecUtil( new ByteFieldToDesc() );

        tlvEncoderOfBean = new BeanTLVEncoder();
        tlvDecoderOfBean = new BeanTLVDecoder();
    }

    @Override
    public DecResult decode( DecContext context )
    {
        byte[] bytes = context.getDecBytes();
        Class<?> decClass = context.getDecClass();
        ByteFieldDesc fieldDesc = context.getFieldDesc();

        // When the description supplies a custom type for this owner, that type replaces the
        // requested class, so the concrete subtype is the one instantiated and walked.
        if ( null != fieldDesc ) {
            Class<?> customClass = fieldDesc.getCustomType( context
                    .getDecOwner() );
            if ( null != customClass ) {
                decClass = customClass;
            }
        }

        Object bean = null;
        try {
            // Needs an accessible no-argument constructor. On any exception the catches below log
            // it and return whatever bean was built so far (null if creation failed) with the
            // bytes left at that point.
            bean = decClass.newInstance();

            List<ByteFieldDesc> descs = util.getFieldDesces( decClass );

            ByteFieldCodec codec = context
                    .getCodecOf( FieldCodecCategory.ANY );

            // Each field consumes a prefix of the buffer, and its result's remaining bytes feed
            // the next field. For example, with 10 bytes and a leading 4-byte int, the second
            // field sees 6 bytes.
            for ( ByteFieldDesc desc : descs ) {

                // 可能已经没有更多字节了，后面的字段为可选字段
                if ( bytes.length == 0 ) {
                    break;
                }

                Field field = desc.getField();
                Class<?> fieldType = field.getType();

                DecContext decContext = decContextFactory
                        .createDecContext( bytes, fieldType, bean, desc );

                DecResult result = codec.decode( decContext );

                Object fieldValue = result.getValue();

                bytes = result.getRemainBytes();

                // Makes private fields writable before the reflective set.
                field.setAccessible( true );
                field.set( bean, fieldValue );
            } // 每个字段循环结束

            // 处理TLV字段（至少需要8字节的Tag和Length）
            Field[] fields = TLVCodecUtils.getTLVFieldsOf( decClass );

            // Records are parsed only when the class has TLV fields and a full 8-byte header
            // remains. Otherwise the leftover bytes go back unconsumed as the result's remainder.
            if ( bytes.length >= 8 && fields.length > 0 ) {

                // A top-level context for the bean class itself, with no owning field.
                TLVDecodeContext decodeContext = tlvDecoderOfBean
                        .getDecodeContextFactory().createDecodeContext(
                                decClass, null );

                bytes = decodeTlv( decodeContext, bytes, bean );

                if ( bytes.length > 0 ) {
                    Log.w( TAG, "decoder remain " + bytes.length
                            + " bytes,maybe a bug?" );
                }

            }

        }
        catch ( InstantiationException e ) {
            Log.e( TAG, "BeanCodecSupportTLV:", e );
        }
        catch ( IllegalAccessException e ) {
            Log.e( TAG, "BeanCodecSupportTLV:", e );
        }
        catch ( Exception e ) {
            Log.e( TAG, "BeanCodecSupportTLV:", e );
        }

        return new DecResult( bean, bytes );
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private byte[] decodeTlv( TLVDecodeContext context, byte[] bytes,
            Object bean )
    {
        // index is the read position. Each record is a 4-byte tag and a 4-byte length, both
        // converted by the context's number codec, followed by length bytes of value.
        int index = 0;

        // 总共8个字节
        while ( index + 8 <= bytes.length ) {

            // 1. 获取所有权(Tag)
            byte[] tagBytes = ArrayUtils.subarray( bytes, index, index
                    + 4 );
            int tlvTag = context.getNumberCodec().bytes2Int( tagBytes,
                    4 );
            index += 4;

            // 2. 获取长度和值（Length & Value）
            byte[] lengthBytes = ArrayUtils.subarray( bytes, index, index
                    + 4 );

            int tlvLength = context.getNumberCodec().bytes2Int( lengthBytes,
                    4 );
            index += 4;

            // Rejects negative lengths and lengths past the end. For example, with 20 bytes and
            // index 8 after the header, a length of 16 exceeds the 12 left. Rewinding index by 8
            // keeps that header in the returned remainder.
            if ( tlvLength < 0 || tlvLength > bytes.length - index ) {
                // 长度超出剩余字节范围，停止解码
                Log.w( TAG, "invalid length:" + tlvLength + " for [tag]:"
                        + tlvTag + ", stop decoding." );
                index -= 8;
                break;
            }

            // Unknown tags are skipped by their declared length, so later records still decode.
            Class<?> fieldTypeClz = context.getTypeMetainfo().find( tlvTag );
            if ( null == fieldTypeClz ) {
                // 不认识这个类型，跳过该类型
                Log.i( TAG, "unknow tag:" + tlvTag + ", just ignore." );
                index += tlvLength;
                continue;
            }

            TLVDecoder decoder = context.getDecoderRepository()
                    .getDecoderOf( fieldTypeClz );

            if ( null == decoder ) {
                // 无法找到对应的解码器,不解它
                Log.i( TAG, "unknow decoder for [tag]:" + tlvTag + ",[type]:"
                        + fieldTypeClz + " just ignore." );
                index += tlvLength;
                continue;
            }

            byte[] valBytes = ArrayUtils.subarray( bytes, index, index
                    + tlvLength );
            index += tlvLength;

            // The same tag also identifies the bean field that receives the decoded value.
            Field field = context.getFieldMetainfo().get( tlvTag );

            Object value;

            // A decode failure is logged with the tag in hex and then rethrown. decode's outer
            // catch logs it again and returns the partly filled bean with the bytes from before
            // the TLV section.
            try {
                value = decoder.decode( tlvLength, valBytes, tlvDecoderOfBean
                        .getDecodeContextFactory().createDecodeContext(
                                fieldTypeClz, field ) );
            }
            catch ( RuntimeException e ) {
                Log.e( TAG, "Decode tag "
                        + ( new String( Hex.encodeHex( tagBytes ) ).toUpperCase() )
                        + "(" + tlvTag + ") error!" );
                throw e;
            }

            TLVAttribute tlvAnnotation = field.getAnnotation( TLVAttribute.class );

            // The annotation's type overrides the declared field type. When it is
            // TLVAttribute.class itself, the field's declared type is used instead.
            Class<?> fieldType = tlvAnnotation.type();

            if ( TLVAttribute.class.equals( tlvAnnotation.type() ) ) {
                fieldType = field.getType();
            }

            // An ArrayList field collects repeated tags. The list is created on first use and each
            // record is appended, so three records with one tag give three elements in arrival
            // order. Any other field type keeps only the last record with its tag.
            if ( fieldType.equals( ArrayList.class ) ) {
                try {
                    ArrayList tempValues = (ArrayList) field.get( bean );

                    if ( null == tempValues ) {
                        tempValues = new ArrayList<Object>();
                        field.set( bean, tempValues );
                    }

                    tempValues.add( value );
                }
                catch ( IllegalArgumentException e ) {
                    Log.e( TAG, "BeanTLVDecoder:", e );
                }
                catch ( IllegalAccessException e ) {
                    Log.e( TAG, "BeanTLVDecoder:", e );
                }
            }
            else {
                try {
                    field.set( bean, value );
                }
                catch ( IllegalArgumentException e ) {
                    Log.e( TAG, "BeanTLVDecoder:", e );
                }
                catch ( IllegalAccessException e ) {
                    Log.e( TAG, "BeanTLVDecoder:", e );
                }
            }

        } // 每个TVL字段解码结束

        // Returns the bytes not consumed: trailing bytes too short for a header, or everything
        // from a rejected header on.
        return ArrayUtils.subarray( bytes, index, bytes.length );
    }

    @Override
    public byte[] encode( EncContext context )
    {
        // Stays null when there is no object to encode, so the caller receives null.
        byte[] bytes = null;

        Object encObject = context.getEncObject();

        if ( null != encObject ) {
            List<ByteFieldDesc> descs = util.getFieldDesces( encObject
                    .getClass() );

            ByteFieldCodec codec = context
                    .getCodecOf( FieldCodecCategory.ANY );

            // Starts as null; ArrayUtils.addAll treats a null first array as empty, so the first
            // field's bytes become the initial buffer.
            byte[] fieldBytes = null;
            for ( ByteFieldDesc desc : descs ) {

                Field field = desc.getField();
                Class<?> fieldType = field.getType();

                field.setAccessible( true );

                // If reading the field fails, the error is logged and the codec is still called
                // with a null value.
                Object tempValue = null;
                try {
                    tempValue = field.get( encObject );
                }
                catch ( IllegalArgumentException e ) {
                    Log.e( TAG, "BeanCodecSupportTLV:", e );
                }
                catch ( IllegalAccessException e ) {
                    Log.e( TAG, "BeanCodecSupportTLV:", e );
                }

                EncContext encContext = encContextFactory.createEncContext(
                        tempValue, fieldType, desc );

                byte[] tempBytes = codec.encode( encContext );

                fieldBytes = ArrayUtils.addAll( fieldBytes, tempBytes );
            }

            // Records come from the whole object, with a top-level context for its class and no
            // owning field.
            List<byte[]> tlvRecords = tlvEncoderOfBean.encode( encObject,
                    tlvEncoderOfBean.getEncodeContextFactory()
                            .createEncodeContext( encObject.getClass(), null ) );

            byte[] tlvbytes = ByteUtils.union( tlvRecords );

            // Without a joined record block, only the fixed-field bytes are returned.
            if ( null != tlvbytes ) {
                bytes = ArrayUtils.addAll( fieldBytes, tlvbytes );
            }
            else {
                bytes = fieldBytes;
            }
        }

        return bytes;
    }

    @Override
    public FieldCodecCategory getCategory()
    {
        return FieldCodecCategory.BEAN;
    }

    @Override
    public Class<?>[] getFieldType()
    {
        // Returns no field types; in the shown code this codec is identified only through its BEAN
        // category.
        return null;
    }

    @Override
    public int getStaticByteSize( Class<?> decClass )
    {
        // Adds up the fixed byte sizes of the described fields, recursing into a field's type when
        // its description gives no size. For example, an int of 4 plus a nested bean of two 2-byte
        // fields gives 8. Returns -1 when there are no descriptions or any field has no fixed
        // size. TLV records are not counted.
        List<ByteFieldDesc> descs = util.getFieldDesces( decClass );
        if ( null == descs || descs.isEmpty() ) {
            return -1;
        }

        int len = 0;
        for ( ByteFieldDesc desc : descs ) {

            int flen = desc.getByteSize();

            if ( flen <= 0 ) {
                flen = getStaticByteSize( desc.getFieldType() );
            }

            if ( flen <= 0 ) {
                return -1;
            }

            len += flen;
        } // 循环结束

        return len;
    }

    @Override
    public DecContextFactory getDecContextFactory()
    {
        return decContextFactory;
    }

    @Override
    public EncContextFactory getEncContextFactory()
    {
        return encContextFactory;
    }

}
