/*
 * Turns input streams and strings into byte arrays. readStreamFully copies a stream to its end
 * through a fixed buffer, readAvailableBytes fills one array sized from available(), and
 * toUtf8Bytes encodes text. Both stream readers close the stream they are given before returning.
 */
package com.mellario.appstore.common.util;

import com.mellario.appstore.PhoneInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.lang.StringUtils;

public final class ByteUtils {
	
	private ByteUtils() {}

    public static byte[] readStreamFully(InputStream is) {
        byte buffer[] = null;
        // A 512-byte buffer is used when PhoneInfo reports a low-end phone; the size only changes
        // how many reads are needed, not the result.
        int size = PhoneInfo.isLowPhone() ? 512 : 1024;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        buffer = new byte[size];
        // An IOException or OutOfMemoryError ends the copy early, and the caller gets the bytes
        // copied before the failure with no sign that the data was cut short.
        try {
            int len = -1;
            while ((len = is.read(buffer, 0, size)) != -1) {
                bos.write(buffer, 0, len);
            }
        } catch (IOException e) {
        } catch (OutOfMemoryError e) {
            System.gc();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return bos.toByteArray();
    }
    
    public static byte[] readAvailableBytes(InputStream is) throws Exception {
        int len = is.available();
        if (len < 0) {
        	throw new Exception("无可读的字节!");
        }

        // The array is sized once from available(), so bytes beyond that estimate are not read;
        // when available() returns 0 the loop never runs and an empty array comes back.
        byte[] bytes = new byte[len];
        int readIndex = 0;
        int bytesRead = 0;
        // 分配byte数组的内存之后，执行读操作
        try {
            while (bytesRead != -1 && readIndex < len) {
                try {
                	// remainingLen表示剩余要读的byte数
                    int remainingLen = len - readIndex;
                    bytesRead = is.read(bytes, readIndex, remainingLen);
                    readIndex += bytesRead;
                } catch (Exception e) {
                	// 一般不会进行此地
                	break;
                }
            }
        } finally {
        	is.close();
        }
        return bytes;
    }

    public static byte[] toUtf8Bytes(String unifiedString) {
        byte[] result = null;
        // Blank input, including whitespace only, gives null rather than an empty array.
        if (StringUtils.isBlank(unifiedString)) {
            return result;
        }
        try {
            result = unifiedString.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            result = unifiedString.getBytes();
        }
        return result;
    }
}
