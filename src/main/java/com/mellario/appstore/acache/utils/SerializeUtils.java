/*
 * Writes one object to a file with Java serialization and reads it back, logging errors instead of
 * throwing them. serialize creates the parent folder when it is absent, or deletes an existing
 * target file when the folder exists. deserialize returns null on any failure, so a null result
 * can mean a missing file, an unreadable file or a stored null.
 */
package com.mellario.appstore.acache.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.lang.StringUtils;

public class SerializeUtils {

    /**
     * 序列化器,将对象序列化写入到某个文件中,如果文件已经存在则直接覆盖,否则创建
     */
    public static void serialize(String outputPath, Object obj) {
        // The folder is everything before the last platform separator. For example, /a/b/c.dat
        // gives /a/b.
        String folderPath = StringUtils.substringBeforeLast(outputPath, File.separator);
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        } else {
            File fileToDel = new File(outputPath);
            if (fileToDel.exists()) {
                fileToDel.delete();
            }
        }
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(outputPath));
            oos.writeObject(obj);
            // Closing inside the try block flushes the serialized bytes before any exception can
            // be logged, and the second close in finally then acts on a stream that is already
            // closed.
            oos.close();
        } catch (Exception e) {
            Log.e("SerializeUtils", "serialization error:" + e.getMessage());
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 反序列化器,从某个文件中读取对象,出错时返回null
     */
    public static Object deserialize(String inputPath) {
        ObjectInputStream objectInputStream = null;
        Object obj = null;
        try {
            objectInputStream = new ObjectInputStream(new FileInputStream(inputPath));
            // Only the first object in the file is read, and any later content is ignored.
            obj = objectInputStream.readObject();
        } catch (Exception e) {
            Log.e("SerializeUtils", "deserialization error:" + e.getMessage());
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    // do nothing...
                }
            }
        }

        return obj;
    }
}
