/*
 * Byte-level file helpers for rebuilding an APK: applying a GDIFF patch, copying files, and
 * splicing streams and byte arrays into a RandomAccessFile. The write helpers share the caller's
 * file pointer, so a write that does not truncate continues where the previous call left off. Most
 * methods print an IOException and report it as null or false instead of throwing.
 */
package com.mellario.appstore.common.util;

import com.nothome.delta.GDiffPatcher;
import com.mellario.appstore.common.VLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class Merger {
    /**
     * Seeks to start and gathers everything up to end of file in 8 KB reads; null on IOException.
     * For a 20000-byte file and start 5000 the result holds 15000 bytes.
     */
    public static byte[] readBytesFrom(RandomAccessFile r, int start) {
        byte[] bytesArray = null;

        try {
            r.seek(start);
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            byte []bytes = new byte[8192];
            int len;

            while ((len = r.read(bytes)) != -1) {
                bOut.write(bytes, 0, len);
            }

            bytesArray = bOut.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return bytesArray;
    }

    /**
     * Makes an array of exactly count bytes and fills it from offset start with a single read
     * call; null on IOException.
     */
    private static byte[] readBytes(RandomAccessFile r, int start, int count) {
        byte[] bytesArray = null;

        try {
            r.seek(start);
            bytesArray = new byte[count];
            r.read(bytesArray);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return bytesArray;
    }

    /**
     * Only when trunc is given and true does it cut the file to start and seek there; otherwise it
     * writes at the current file pointer.
     */
    private static boolean writeStream(RandomAccessFile r, int start, InputStream in, boolean... trunc) {
        try {
            if (trunc.length > 0 && trunc[0]) {
                r.setLength(start);
                r.seek(start);
            }
            BufferedInputStream bIn = new BufferedInputStream(in);
            byte []bytes = new byte[8192];
            int len;

            while ((len = bIn.read(bytes)) != -1) {
                r.write(bytes, 0, len);
            }

            bIn.close();
            in.close();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    private static void writeBytes(RandomAccessFile r, int start, byte[] bytes, boolean... trunc) {
        try {
            if (trunc.length > 0 && trunc[0]) {
                r.setLength(start);
                r.seek(start);
            }

            // Full 8 KB blocks go first, then the rest: for 20000 bytes, times is 2, allTimes is
            // 16384 and the last write covers 3616 bytes.
            byte[] bufBytes = new byte[8192];
            int times = bytes.length / bufBytes.length;
            int allTimes = times * bufBytes.length;

            for (int i = 0; i < times; i++) {
                System.arraycopy(bytes, i * bufBytes.length, bufBytes, 0, bufBytes.length);
                r.write(bufBytes);
            }

            if (allTimes < bytes.length) {
                System.arraycopy(bytes, allTimes, bufBytes, 0, bytes.length - allTimes);
                r.write(bufBytes, 0, bytes.length - allTimes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ;
    }

    /**
     * Writes old, then bytes, then updated back to back from start: only the first call truncates
     * and seeks, and the other two follow at the pointer it leaves. If the first write fails the
     * others are skipped, and r is closed in every case.
     */
    public static void writeStreams(RandomAccessFile r, int start, InputStream old, byte[] bytes, InputStream updated) {
        if (writeStream(r, start, old, true)) {
            writeBytes(r, start, bytes);
            writeStream(r, start, updated);
        }

        if (r != null) {
            try {
                r.close();
            } catch (IOException e) {
                e.printStackTrace(); 
            }
        }

        return;
    }

    public static boolean applyPatch(File baseApk, File patchFile, File outApk) {
        boolean isOk = false;
        GDiffPatcher patcher = new GDiffPatcher();

        try {
            // Builds outApk from baseApk and the GDIFF delta in patchFile. Returns false only on
            // IOException.
            patcher.patch(baseApk, patchFile, outApk);
            isOk = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return isOk;
    }

    /**
     * Both files are opened before copying, so a missing source throws FileNotFoundException
     * rather than returning false.
     */
    public static boolean copyFile(String from, String to) throws FileNotFoundException {
        InputStream is = new FileInputStream(from);
        OutputStream os = new FileOutputStream(to);

        return copyStream(is, os);
    }

    private static boolean copyStream(InputStream is, OutputStream os) {
        BufferedInputStream bIn = new BufferedInputStream(is);
        BufferedOutputStream bOut = new BufferedOutputStream(os);

        try {
            int len;
            byte []buf = new byte[8192];
            while ((len = bIn.read(buf)) != -1) {
                bOut.write(buf, 0, len);
            }

            bOut.flush();
            bIn.close();
            bOut.close();
            is.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }


        return true;
    }

    /**
     * Moves the cenLen bytes at cenStartOffset + fullLen down to cenStartOffset and ends the file
     * after them. With cenStartOffset 1000, fullLen 200 and cenLen 50, bytes 1200 to 1249 are
     * read, the file is cut to 1000 bytes and they are rewritten there, leaving 1050 bytes.
     */
    public static boolean rewriteCentralDir(File patchedFile, int cenStartOffset, int cenLen, int fullLen) {
        boolean succeed = false;

        try {
            RandomAccessFile r = new RandomAccessFile(patchedFile, "rw");
            byte[] cenBytes = Merger.readBytes(r, cenStartOffset + fullLen, cenLen);

            VLog.debug("Merger", "cenBytes " + cenBytes.length);

            // Reading must come first, because setLength discards the source range.
            r.setLength(cenStartOffset);
            r.seek(cenStartOffset);
            r.write(cenBytes);
            r.seek(0);
            r.close();
            succeed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return succeed;
    }
}
