/*
 * Uses Java serialization to write objects to files in a directory relative to the external
 * storage root, read them back and delete them. All three methods resolve the directory through
 * getAbsolutePath.
 */
package com.renmevex.sipc.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 外部存储上的文件：路径与对象的保存/读取
 */
public class SDCardUtils {

    public static String getAbsolutePath(String path) {
        // For example, path "app/cache" becomes the external storage root followed by /app/cache.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + path;
    }

    public static boolean saveObjectToFile(String path, String name, Object object) {
        File dir = new File(getAbsolutePath(path));
        // Returns false only if the directory is absent and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            LogUtils.d("SDCardUtils", "saveObjectToFile: " + e);
            return false;
        }
    }

    public static Object readObjectFromFile(String path, String name) {
        File file = new File(getAbsolutePath(path), name);
        if (!file.exists()) {
            // A null result can therefore mean a missing file, a failed read, or a stored null.
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            LogUtils.d("SDCardUtils", "readObjectFromFile: " + e);
            return null;
        }
    }

    public static boolean deleteObjectFromFile(String path, String name) {
        // Gives false when the file does not exist.
        return new File(getAbsolutePath(path), name).delete();
    }
}
