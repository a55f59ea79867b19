/*
 * Deletes a file or a whole directory tree for a given path, recursing into subdirectories and
 * removing each directory's children before the directory itself.
 */
package com.mellario.appstore.acache.utils;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class FileUtils {

    /**
     * Returns true for a blank path or a path that does not exist. Otherwise the result reflects
     * only whether the top-level file or directory was deleted, because the results of deleting
     * children are not checked.
     */
    public static boolean deleteRecursively(String path) {  
        boolean result = true;  
          
        if (!StringUtils.isBlank(path)) {  
            File curFile = new File(path);  
              
            // 不存在则直接返回，返回true  
            if (!curFile.exists()) {  
                return result;  
            }  
              
            if (curFile.isFile()) {  
                // 文件则直接删除  
                result = curFile.delete();  
            } else if (curFile.isDirectory()) {  
                // 目录则先删除子文件  
                File[] childFiles = curFile.listFiles();  
                  
                for (File temp : childFiles) {  
                    if (temp.isFile()) {  
                        temp.delete();  
                    } else if (temp.isDirectory()) {  
                        // 递归删除  
                        deleteRecursively(temp.getAbsolutePath());  
                    }  
                }  
                  
                // 最后删除自己  
                result = curFile.delete();  
            } else {  
                // 未知文件类型  
                result = false;  
            }  
        }  
          
        return result;  
    }  
}
