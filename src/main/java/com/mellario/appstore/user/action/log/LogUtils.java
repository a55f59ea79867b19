/*
 * Static file helpers for the log writers. They locate or create a log file, preferring the
 * external storage log folder and falling back to the app cache folder. They also read a file into
 * a byte buffer and join byte arrays.
 */
package com.mellario.appstore.user.action.log;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.util.ESDUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 日志记录工具类
 * 
 */
public final class LogUtils {

    private LogUtils() {
    }

    /**
     * Reads the file into value starting at offset until offset reaches limit or the stream
     * returns -1. Each read's result is added to offset, and offset is returned. A null file
     * returns offset unchanged.
     */
    public static int readFile(File file, int limit, byte[] value, int offset) {
        if (file == null) {
            return offset;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            int read = 0;
            while (read != -1 && offset < limit) {
                // Only the space left before limit is requested, so value is never written past
                // index limit-1.
                int length = limit - offset;
                try {
                    read = fis.read(value, offset, length);
                    offset += read;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed read stops the loop and returns the offset reached so far.
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }
        }
        return offset;
    }

    public static File getPhonePath() {
        return StoreInfo.getContext().getCacheDir();
    }

    public static File getLogSdcardPath() {
        // Returns null when no external storage directory is available, which makes getLogFile
        // fall back to the cache directory.
        File file = ESDUtils.getExternalStorageDirectory();
        if (file != null) {
            file = new File(file, StoreInfo.getLogRootPath());
            if (!file.exists()) {
                // The result of mkdirs is not checked, so a directory that could not be created
                // still comes back as a path.
                file.mkdirs();
            }
        }
        return file;
    }

    public static File getLogFile(String name) {
        File file = getLogSdcardPath();
        if (file == null) {
            file = getPhonePath();
            if (file == null) {
                return null;
            }
        }

        // The file name is resolved inside whichever base directory was found above.
        file = new File(file, name);
        if (!file.exists()) {
            boolean create = false;
            try {
                create = file.createNewFile();
            } catch (IOException e) {
            }
            // A missing file that cannot be created gives null, so callers must check for null
            // before writing.
            if (!create) {
                file = null;
            }
        }

        return file;
    }

    public static byte[] concat(byte[]... arrays) {
        // Null or no arguments give null rather than an empty array.
        if (arrays == null || arrays.length == 0) {
            return null;
        }
        int len = 0;
        for (int i = 0; i < arrays.length; i++) {
            len += arrays[i].length;
        }
        byte[] data = new byte[len];
        int index = 0;
        // Arrays are copied back to back in argument order. For example, {1,2} and {3} give a
        // length of 3 and the result {1,2,3}.
        for (int i = 0; i < arrays.length; i++) {
            System.arraycopy(arrays[i], 0, data, index, arrays[i].length);
            index += arrays[i].length;
        }
        return data;
    }
}
