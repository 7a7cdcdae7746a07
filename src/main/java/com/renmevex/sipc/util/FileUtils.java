/*
 * Checks whether a path names an existing regular file, and deletes one; both methods return false
 * for a null path instead of throwing.
 */
package com.renmevex.sipc.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
