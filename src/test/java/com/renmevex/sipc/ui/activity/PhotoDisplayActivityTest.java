/*
 * Covers the full-screen photo viewer and its zoom view. A saved 8x8 bitmap is opened by path, and
 * the test polls until the image view has a drawable. MyImageView is built both without and with
 * an image. An intent with no path is checked for the error toast. The zoom check reads the
 * private matrix field by reflection before and after a second surfaceCreated, to show the image
 * keeps its first placement.
 */
package com.renmevex.sipc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.ui.custom.MyImageView;
import com.renmevex.sipc.util.BitmapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/** J27: a photo full screen, and the check on a missing path. */
@RunWith(RobolectricTestRunner.class)
public class PhotoDisplayActivityTest {

    @Test
    public void showsThePhotoAtThePath() throws Exception {
        // The file goes in the app's cache dir so that the path exists on Robolectric's file
        // system.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
        BitmapUtil.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), file.getPath());
        Intent intent = PhotoDisplayActivity.getPhotoDisplayIntent(RuntimeEnvironment.getApplication(), file.getPath());
        PhotoDisplayActivity activity = Robolectric.buildActivity(PhotoDisplayActivity.class, intent).setup().get();
        ImageView photo = activity.findViewById(R.id.iv_glide_photo);
        // Each pass sleeps 20 ms and then runs posted main-looper tasks, for up to 200 passes
        // (about four seconds). The loop stops as soon as a drawable is set.
        for (int i = 0; i < 200 && photo.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(photo.getDrawable());
    }

    @Test
    public void zoomViewWithoutAnImageAndBackFromTheBackground() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The three-argument constructor is built only to show it does not throw.
        new MyImageView(app, null, 0);
        // With no bitmap set, the view returns false for an ACTION_DOWN at (1,1).
        assertFalse(new MyImageView(app, null).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));

        // The surface created again shows the image where it was first placed.
        MyImageView view = new MyImageView(app, null);
        // init hands the view a 200x100 image and layout gives it a 100x100 size before the
        // surface callback runs.
        view.init(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 100, 100);
        view.surfaceCreated(view.getHolder());
        Field matrix = MyImageView.class.getDeclaredField("matrix");
        matrix.setAccessible(true);
        // toShortString turns the matrix into text that can be compared, and the second
        // surfaceCreated must leave that text unchanged.
        String first = ((Matrix) matrix.get(view)).toShortString();
        view.surfaceCreated(view.getHolder());
        assertEquals(first, ((Matrix) matrix.get(view)).toShortString());
    }

    @Test
    public void noPathOrUrlShowsAnError() {
        // An intent with neither a path nor a url makes the screen toast a path error.
        Robolectric.buildActivity(PhotoDisplayActivity.class, new Intent()).setup();
        assertEquals("图片路径错误", ShadowToast.getTextOfLatestToast());
    }
}
