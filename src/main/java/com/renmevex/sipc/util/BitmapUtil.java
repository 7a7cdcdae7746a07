/*
 * Reads image files scaled down by a power of two, writes bitmaps as JPEG at quality 90, and
 * encodes a bitmap to JPEG bytes in memory.
 */
package com.renmevex.sipc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具：按尺寸缩小读取、保存为 JPEG、转为字节
 */
public class BitmapUtil {

    /**
     * 读取图片，按 2 的倍数缩小，直到宽和高都小于 maxWidth、maxHeight 的两倍；文件不存在或不是图片时返回 null
     */
    public static Bitmap getBitmapFromFile(String path, int maxWidth, int maxHeight) {
        if (!FileUtils.isFileExist(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // For a 4000x3000 image and 1000x1000 limits, the next halving is still at least 1000 wide
        // at sizes 1 and 2, so the loop stops at 4 and decodes about 1000x750.
        while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        // Creates missing folders; the stream overwrites an existing file, and write errors are
        // only logged.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            LogUtils.d("BitmapUtil", "saveBitmap: " + e);
        }
    }

    public static byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
