/*
 * Draws lines of text onto a copy of a bitmap.
 */
package com.renmevex.sipc.util.photoutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 照片处理
 */
public class PhotoUtil {

    /**
     * 在图片副本上画出各行水印，每行右对齐，基线离下边 marginBottom、离右边 marginRight；src 为空时返回 null
     */
    public static Bitmap watermarkBitmap(Bitmap src, Watermark... watermarks) {
        if (src == null) {
            return null;
        }
        // The mutable ARGB_8888 copy leaves src untouched and gives the Canvas a bitmap it can
        // draw on.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With right alignment, the x passed to drawText is the text's right edge. On a 1000x800
        // bitmap, marginRight 20 and marginBottom 30 put the end of the baseline at (980, 770).
        paint.setTextAlign(Paint.Align.RIGHT);
        for (Watermark watermark : watermarks) {
            if (watermark == null) {
                // Null entries are skipped. Lines with equal margins are drawn at the same spot.
                continue;
            }
            paint.setTextSize(watermark.getTextSize());
            paint.setColor(watermark.getColor());
            canvas.drawText(watermark.getText(), result.getWidth() - watermark.getMarginRight(),
                    result.getHeight() - watermark.getMarginBottom(), paint);
        }
        return result;
    }
}
