/*
 * Static helpers for log storage: choosing and creating log files, reading a file into a byte
 * buffer, and joining byte arrays. getLogFile uses the log directory on external storage when one
 * is reported, otherwise the app cache directory. DeadlyLog appends its records to the file that
 * getLogFile returns.
 */
package com.mellario.appstore.plugin.log;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.util.ESDUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class LogUtils {

    private LogUtils() {

    }

    /**
     * Fills buff from the start of the file, writing from index offset up to index pos, and stops
     * early at end of file. It returns the new offset: offset 0, pos 100 and a 40-byte file give
     * 40. A null or missing file returns offset unchanged.
     */
    public static int readIntoBuffer(File file, int pos, byte[] buff, int offset) {
        if (file != null) {
            FileInputStream input;
            try {
                int i = 0;
                input = new FileInputStream(file);
                try {
                    while (i != -1 && offset < pos) {
                        i = input.read(buff, offset, pos - offset);
                        if (i != -1) {
                            offset += i;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return offset;
    }

    public static File getPhonePath() {
        return StoreInfo.getContext().getCacheDir();
    }

    /**
     * Returns null when no external storage directory is reported; a missing log directory is
     * created, and the result of mkdirs is not checked.
     */
    public static File getLogSdcardPath() {
        File sdFile = ESDUtils.getExternalStorageDirectory();
        if (sdFile != null) {
            sdFile = new File(sdFile, Constants.LOG_DIR_NAME);
            if (!sdFile.exists()) {
                sdFile.mkdirs();
            }
        }
        return sdFile;
    }

    /**
     * Creates the category file when it is absent and returns null when creation fails or no
     * directory is available, so callers must check for null.
     */
    public static File getLogFile(String category) {
        File path = getLogSdcardPath();
        File res = null;
        if (path == null) {
            path = getPhonePath();
            if (path == null) {
                return null;
            }
        }
        res = new File(path, category);
        if (!res.exists()) {
            boolean b = false;
            try {
                b = res.createNewFile();
            } catch (IOException e) {
            }

            if (!b) {
                res = null;
            }
        }
        return res;
    }
    
    /**
     * Returns null when no arrays are passed; otherwise it returns a new array of the summed
     * length, so {1,2} and {3} give {1,2,3}.
     */
    public static byte[] concatBytes(byte[]... args) {
        if (args == null || args.length == 0) {
            return null;
        }
        int len = 0;
        int i = 0;
        for (; i < args.length; i++) {
            len += args[i].length;
        }
        
        byte[] res = new byte[len];
        i = 0;
        int current =0;
        for (; i < args.length; i++) {
            System.arraycopy(args[i], 0, res, current, args[i].length);
            current+=args[i].length;
        }
        return res;
    }
    
  
}
