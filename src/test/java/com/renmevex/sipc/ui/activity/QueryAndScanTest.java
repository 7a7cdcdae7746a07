/*
 * Drives the combined search screen and the scan screen. The search test restarts the StubServer
 * with 13 extra sites and narrows the result list by type, area and keyword, checking the item
 * count after each step. It then checks that a row opens the device detail and its icon opens the
 * device hub. The scan test builds the scan intent the way zxing's IntentIntegrator does, pushes a
 * QR result into the capture manager's private callback, and reads the code back from the activity
 * result.
 */
package com.renmevex.sipc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.renmevex.sipc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J15 the combined search and J28 the installation-code scan. */
@RunWith(RobolectricTestRunner.class)
public class QueryAndScanTest extends ScreenTest {

    @Test
    public void searchByTypeAreaAndKeyword() throws Exception { // J15
        // fill adds 13 sites, which is more than one page of 10.
        restartServer(db -> fill(db, "sites", "siteId", "siteName", 13));
        QueryActivity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
        RecyclerView list = query.findViewById(R.id.rv_smart_lock_simple_list);
        // The adapter may still be null before the first reply, so the wait checks for null before
        // counting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        query.findViewById(R.id.tv_select_type).performClick();
        // Item 3 selects sites. The first page shows 10, and onLoadMore adds the other 3 to make
        // 13.
        query.onListItemClick(3); // 站点: 10, then the other 3
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        query.onLoadMore(null);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        // Item 1 switches to box-lock devices, and the stub data has two of them.
        query.onListItemClick(1); // 箱锁设备
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        query.findViewById(R.id.et_seclect).performClick();
        // The area picker is started for result. Its answer comes back as a tag_names path and
        // narrows the list to one device.
        Intent area = shadowOf(query).getNextStartedActivityForResult().intent;
        assertEquals(TreeSelectActivity.class.getName(), area.getComponent().getClassName());
        shadowOf(query).receiveResult(area, Activity.RESULT_OK, new Intent().putExtra("tag_names", "广东-汕头-龙湖区"));
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // An empty keyword is refused with a toast.
        query.findViewById(R.id.iv_query).performClick();
        waitForToast("输入不能为空");
        ((EditText) query.findViewById(R.id.et_keyword)).setText("控制器A");
        query.findViewById(R.id.iv_query).performClick();
        // 控制器A matches nothing in this area, while 控制器B finds the one remaining device.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        ((EditText) query.findViewById(R.id.et_keyword)).setText("控制器B");
        query.findViewById(R.id.iv_query).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // The row opens the detail with the device id under "device_id". Its operate icon opens
        // the device hub, labelled with the chosen type.
        row(list, 0).performClick();
        Intent detail = shadowOf(query).getNextStartedActivity();
        assertEquals(BoxDeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("b1c50000-0000-4000-8000-000000000002", detail.getStringExtra("device_id"));
        row(list, 0).findViewById(R.id.iv_operate).performClick();
        Intent hub = shadowOf(query).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals("箱锁设备", hub.getStringExtra("label"));
    }

    @Test
    public void scannedCodeComesBackThroughTheScanIntent() throws Exception { // J28
        // MediaPlayer gets an empty media info so that the beep played on a scan can be prepared
        // under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the beep
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // createScanIntent builds IntentIntegrator's extras but aims them at CustomScanActivity.
        Intent scan = new IntentIntegrator(home).setCaptureActivity(CustomScanActivity.class).createScanIntent();
        CustomScanActivity screen = Robolectric.buildActivity(CustomScanActivity.class, scan).setup().get();

        // The capture manager and its callback are private, so reflection is used to reach the
        // callback that a decoded barcode goes through.
        Field manager = CustomScanActivity.class.getDeclaredField("captureManager");
        manager.setAccessible(true);
        Field callback = CaptureManager.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(manager.get(screen)))
                .barcodeResult(new BarcodeResult(new Result("860000000000123", null, null, BarcodeFormat.QR_CODE), null));
        // Idling the main looper runs the posted result handling before the result is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // parseActivityResult reads the contents back the same way a calling screen would.
        assertEquals("860000000000123", IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE,
                Activity.RESULT_OK, shadowOf(screen).getResultIntent()).getContents());

        // The bluetooth entry on the scan screen starts an activity labelled for bluetooth
        // installation.
        screen.findViewById(R.id.ll_bluetooth).performClick();
        assertEquals("蓝牙报装", shadowOf(screen).getNextStartedActivity().getStringExtra("label"));
    }
}
