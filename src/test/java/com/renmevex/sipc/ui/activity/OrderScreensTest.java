/*
 * Covers the work-order screens against the StubServer. It checks the to-do and to-approve lists,
 * approving and starting an order, the details screen with the server down, the on-site photo flow
 * and a device's order list. details opens OrderUndoDetailsActivity for an order id and waits
 * until the status button shows an expected label. That label tells the test the details have
 * loaded and which step the order has reached. Order 1 moves from review to execution and order 2
 * from execution to done, and each change is checked by opening the order again.
 */
package com.renmevex.sipc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.renmevex.sipc.R;
import com.renmevex.sipc.util.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import stub.server.StubServer;

/** J10–J13, J26 (orders): the work-order screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest extends ScreenTest {

    /** Opens an order's details and waits for its state on the button. */
    private static OrderUndoDetailsActivity details(int orderId, String button) throws Exception {
        Intent intent = new Intent().putExtra("order_id", orderId).putExtra("type", OrderListActivity.UP_COMING);
        OrderUndoDetailsActivity activity = Robolectric.buildActivity(OrderUndoDetailsActivity.class, intent).setup().get();
        Button state = activity.findViewById(R.id.btn_statues);
        // The button text comes from the loaded order, so this wait also shows that the request
        // has finished.
        waitFor(() -> button.equals(state.getText().toString()));
        return activity;
    }

    @Test
    public void toDoAndToApproveOrders() throws Exception {
        // currentMode is static, so it is set before each build and stays set for any later screen
        // in this JVM.
        OrderListActivity.currentMode = OrderListActivity.UP_COMING;
        OrderListActivity toDo = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView rows = toDo.findViewById(R.id.rv_work_order);
        // The stub data has two to-do orders, and the first is the lid 03 repair order awaiting
        // handling.
        assertEquals(2, rows(rows));
        assertEquals("井盖03维修工单", text(row(rows, 0), R.id.tv_order_name));
        assertEquals("待处理", text(row(rows, 0), R.id.tv_order_status));

        OrderListActivity.currentMode = OrderListActivity.PADDING;
        RecyclerView toApprove = Robolectric.buildActivity(OrderListActivity.class).setup().get().findViewById(R.id.rv_work_order);
        assertEquals(1, rows(toApprove));
        assertEquals("待审核", text(row(toApprove, 0), R.id.tv_order_status));
    }

    @Test
    public void approvedOrderBecomesToDo() throws Exception {
        // Order 1 starts in review. Pressing its button approves it, toasts, and closes the
        // screen.
        OrderUndoDetailsActivity activity = details(1, "审核");
        activity.findViewById(R.id.btn_statues).performClick();
        waitForToast("审核已通过");
        assertTrue(activity.isFinishing());
        // Reopening order 1 shows the next step on the button, which confirms the server stored
        // the approval.
        details(1, "执行工单");
    }

    @Test
    public void startedOrderIsNoLongerToDo() throws Exception {
        // Order 2 is ready to execute. Starting it finishes the screen, and reopening the order
        // shows it as done.
        OrderUndoDetailsActivity activity = details(2, "执行工单");
        activity.findViewById(R.id.btn_statues).performClick();
        waitForToast("开始工单任务");
        assertTrue(activity.isFinishing());
        details(2, "已完成");
    }

    @Test
    public void withoutDetailsTheButtonWaits() throws Exception {
        // With the server stopped, the details request ends in a server-error toast. The button
        // then has no loaded state and does nothing when pressed.
        StubServer.stop();
        OrderUndoDetailsActivity activity = Robolectric.buildActivity(OrderUndoDetailsActivity.class,
                new Intent().putExtra("order_id", 1)).setup().get();
        waitForToast("服务器错误");
        activity.findViewById(R.id.btn_statues).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onSitePhotoIsTakenShownAndDeleted() throws Exception {
        // The photo folder is fixed when the screen's class is first loaded, perhaps by an earlier
        // test of this JVM: storage is pointed back at it.
        Field root = OrderUndoDetailsActivity.class.getDeclaredField("PHOTO_ROOT_PATH");
        // setAccessible opens the private static field, and get(null) reads it without an
        // instance.
        root.setAccessible(true);
        // PHOTO_ROOT_PATH sits two folders below the storage root, so its grandparent becomes the
        // external storage directory. The SIPCV1/photos path built below then matches the screen's
        // folder.
        ShadowEnvironment.setExternalStorageDirectory(new File((String) root.get(null)).getParentFile().getParentFile().toPath());
        OrderUndoDetailsActivity activity = details(2, "执行工单");
        // In the execute step the photo area is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_photos).getVisibility());
        // Camera permission is granted before the tap so that the tap can start the capture
        // intent.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RecyclerView photos = activity.findViewById(R.id.rv_photos);
        // With no photos yet, row 0 is the take-photo cell.
        row(photos, 0).performClick();

        // The camera writes its JPEG to the file behind EXTRA_OUTPUT and answers RESULT_OK.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file name is the last segment of the EXTRA_OUTPUT uri, placed in the folder that
        // storage was pointed at above.
        File file = new File(Environment.getExternalStorageDirectory(), "SIPCV1/photos/" + output.getLastPathSegment());
        // A 64x48 black JPEG is written where the camera would have saved its picture.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        // After RESULT_OK the photo is at row 0 and the take-photo cell moves to row 1.
        assertEquals(2, photos.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(photos, 0).findViewById(R.id.iv_photo_display).getVisibility());
        assertEquals(View.VISIBLE, row(photos, 1).findViewById(R.id.iv_take_photo).getVisibility());
        row(photos, 0).performClick();
        // Tapping the photo opens the viewer with the file's path under KEY_PATH.
        assertEquals(file.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra(PhotoDisplayActivity.KEY_PATH));

        // A long press asks to delete, and confirming leaves only the take-photo cell.
        row(photos, 0).performLongClick();
        DialogUtils.getDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(1, photos.getAdapter().getItemCount());
    }

    @Test
    public void deviceOrders() throws Exception {
        DeviceOrderActivity device = Robolectric.buildActivity(DeviceOrderActivity.class,
                new Intent().putExtra("device_id", "b1c50000-0000-4000-8000-000000000001")).setup().get();
        RecyclerView rows = device.findViewById(R.id.recyclerView);
        assertEquals(1, rows(rows));
        assertEquals("箱锁控制器A巡检工单", text(row(rows, 0), R.id.tv_order_name));

        // onSuccess with tag 0 and an empty JSON object counts as no data and toasts that there is
        // nothing to show.
        device.onSuccess(0, "{}");
        assertEquals("当前没有数据", ShadowToast.getTextOfLatestToast());
    }
}
