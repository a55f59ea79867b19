/*
 * Builds a new file from an old one plus a GDiff delta in applyPatch, and rewrites a region of a
 * file in place in mergeParts and relocateCentralDir. Helpers read a file from an offset, copy
 * streams, and write byte arrays in 8192-byte blocks. Failures are printed and surface as false or
 * null, or, in mergeParts, not at all.
 */
package com.mellario.appstore.common.util;

import com.nothome.delta.GDiffPatcher;
import com.mellario.appstore.common.VLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * 合并增量包
 * 
 * 
 */
public class MergeUtil {

    /**
     * 读完整个文件，返回字节数组，返回null表示错误发生
     * 
     * @param file
     * @param offset
     * @return
     */
    public static byte[] readToEnd(RandomAccessFile file, int offset) {
        // Copies everything from offset to the end of the file through an 8 KB buffer. An offset
        // at or past the end yields an empty array, and any IOException yields null.
        byte[] b = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            file.seek(offset);
            b = new byte[8192];
            int len = -1;
            while ((len = file.read(b)) != -1) {
                os.write(b, 0, len);
            }
            b = os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            b = null;
        }

        return b;
    }

    private static byte[] readBytes(RandomAccessFile file, int offset, int size) {
        byte[] b = null;
        try {
            file.seek(offset);
            b = new byte[size];
            file.read(b);
        } catch (IOException e) {
            e.printStackTrace();
            b = null;
        }

        return b;
    }

    /**
     * Copies the stream in at the current file pointer. When reset[0] is true, the file is first
     * truncated to offset and the pointer moved there. Returns false on IOException, and closes
     * both streams after a full copy.
     */
    private static boolean writeStream(RandomAccessFile file, int offset, InputStream is, boolean... reset) {
        boolean result = false;
        try {
            if (reset.length > 0) {
                if (reset[0]) {
                    file.setLength(offset);
                    file.seek(offset);
                }
            }
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] b = new byte[8192];
            int len = -1;
            while ((len = bis.read(b)) != -1) {
                file.write(b, 0, len);
            }
            bis.close();
            is.close();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Writes full 8192-byte blocks, then the remainder. For example, 20000 bytes gives two blocks
     * (16384) and a 3616-byte tail. Without reset, writing starts at the current pointer rather
     * than at offset. Errors are only printed.
     */
    private static void writeBytes(RandomAccessFile file, int offset, byte[] data, boolean... reset) {
        try {
            if (reset.length > 0) {
                if (reset[0]) {
                    file.setLength(offset);
                    file.seek(offset);
                }
            }
            byte[] wb = new byte[8192];
            int blocks = data.length / wb.length;
            int off = wb.length * blocks;
            for (int i = 0; i < blocks; i++) {
                System.arraycopy(data, wb.length * i, wb, 0, wb.length);
                file.write(wb);
            }
            if (off < data.length) {
                System.arraycopy(data, off, wb, 0, data.length - off);
                file.write(wb, 0, data.length - off);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Truncates the file at the offset and writes versionedCentralDir, then diff, then cenReset.
     * Each write continues from where the previous one left the pointer. The last two writes run
     * only if the first succeeded. The file is closed in every case, so callers cannot reuse it.
     */
    public static void mergeParts(RandomAccessFile file, int centralFileHeaderOffset, InputStream versionedCentralDir,
            byte[] diff, InputStream cenReset) {
        if (writeStream(file, centralFileHeaderOffset, versionedCentralDir, true)) {
            writeBytes(file, centralFileHeaderOffset, diff);
            writeStream(file, centralFileHeaderOffset, cenReset);
        }

        if (null != file) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes newApk from oldApk plus the delta file. Returns false only on IOException; other
     * exceptions propagate.
     */
    public static boolean applyPatch(File oldApk, File diff, File newApk) {
        boolean result = true;
        try {
            GDiffPatcher patcher = new GDiffPatcher();
            patcher.patch(oldApk, diff, newApk);
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;

    }

    /**
     * Copies byte by byte through buffered wrappers and flushes before closing. All four streams
     * are closed only after a full copy.
     */
    public static boolean copyStream(InputStream is, OutputStream os) {
        boolean result = false;
        BufferedInputStream bis = new BufferedInputStream(is);
        BufferedOutputStream bos = new BufferedOutputStream(os);
        try {
            int b = -1;
            while ((b = bis.read()) != -1) {
                bos.write(b);
            }
            bos.flush();
            bis.close();
            bos.close();
            is.close();
            os.close();
            result = true;
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Moves centralDirSize bytes from srcPos + offset back to srcPos and truncates after them. For
     * example, srcPos 1000, offset 200 and size 300 read bytes 1200–1499 and leave a 1300-byte
     * file. The read must come before writeBytes truncates, because the source lies past srcPos.
     */
    public static boolean relocateCentralDir(File file, int srcPos, int centralDirSize, int offset) {
        boolean result = true;
        try {
            RandomAccessFile rafout = new RandomAccessFile(file, "rw");
            byte[] cenDirBytes = readBytes(rafout, srcPos + offset, centralDirSize);
            VLog.debug("MergeUtil", "cenBytes " + cenDirBytes.length);
            writeBytes(rafout, srcPos, cenDirBytes, true);
            rafout.seek(0);
            rafout.close();
            result = true;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }
}
