/*
 * Drives the box-lock controller detail screen under Robolectric against the StubServer. It signs
 * in, opens the screen for one controller id and waits for the chart, photos, warnings, operation
 * log and work orders to load before asserting on them. Taps on the title bar's right button check
 * the map intent, a photo tap checks the viewer intent, and door rows check the remote-open
 * request. Other cases stop the server, restart it with altered data, or open the screen with no
 * id, so the failure paths run too.
 */
package com.renmevex.sipc.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.renmevex.sipc.R;
import com.renmevex.sipc.data.location.Location;
import com.renmevex.sipc.ui.adapter.ImageListAdapter;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.util.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21 view a box-lock controller, J22 remote-open its doors, J25's start from a detail header. */
@RunWith(RobolectricTestRunner.class)
public class BoxDeviceDetailActivityTest extends ScreenTest {

    /**
     * Controller id found in the stub server's data. The second test swaps it out of a copy of
     * that data so the server no longer knows the device.
     */
    private static final String BLCS_A = "b1c50000-0000-4000-8000-000000000001";

    @Test
    public void showsTheControllerAndItsMap() throws Exception {
        signIn("1");
        BoxDeviceDetailActivity activity = open(BoxDeviceDetailActivity.class, BLCS_A);
        LineChart chart = activity.findViewById(R.id.lc_powerAndSignal);
        RecyclerView photos = activity.findViewById(R.id.rv_attributePhotos);
        // The chart and the four lists each fill from their own request. The wait covers all of
        // them so that no assertion below races a list that is still loading.
        waitFor(() -> chart.getData() != null && photos.getAdapter().getItemCount() == 1
                && items(activity.findViewById(R.id.rv_warnText)).size() == 2
                && !items(activity.findViewById(R.id.rv_operateLogText)).isEmpty()
                && !items(activity.findViewById(R.id.rv_workOrderText)).isEmpty());
        assertEquals("箱锁控制器A", ((TextView) activity.findViewById(R.id.tv_deviceShortName)).getText().toString());
        assertEquals(7, items(activity.findViewById(R.id.rv_boxDeviceStatus)).size());
        assertEquals(3, items(activity.findViewById(R.id.rv_operateDoorRemote)).size());
        // The chart has two data sets, and the second holds ten points from the stub data.
        assertEquals(2, chart.getData().getDataSetCount());
        assertEquals(10, chart.getData().getDataSetByIndex(1).getValues().size());

        // Once the location has loaded, the right button starts DeviceLocationActivity with the
        // device's Location as a serializable extra.
        activity.findViewById(R.id.tv_right).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceLocationActivity.class.getName(), map.getComponent().getClassName());
        Location location = (Location) map.getSerializableExtra(DeviceLocationActivity.BUNDLE_LOCATION);
        assertEquals("23.2650", location.getLat());

        // The photo shown keeps opening the viewer after the adapter's listener is cleared.
        View photo = row(photos, 0).findViewById(R.id.image);
        ((ImageListAdapter) photos.getAdapter()).setOnImageClickListener(null);
        // The adapter's listener is now null, but the bound row still starts PhotoDisplayActivity.
        photo.performClick();
        assertEquals(PhotoDisplayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The title bar's own right and close listeners take the taps.
        List<View> taps = new ArrayList<>();
        TitleBar bar = activity.findViewById(R.id.title_bar);
        // Both title bar listeners are replaced, so both taps land in the list and nothing is
        // started, which the null check below confirms.
        bar.setOnRightClickListener(taps::add);
        bar.setOnCloseClickListener(taps::add);
        activity.findViewById(R.id.tv_right).performClick();
        activity.findViewById(R.id.ib_close).performClick();
        assertEquals(2, taps.size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void opensADoorAndReportsAnUnknownDevice() throws Exception {
        signIn("1");
        BoxDeviceDetailActivity activity = open(BoxDeviceDetailActivity.class, BLCS_A);
        RecyclerView doors = activity.findViewById(R.id.rv_operateDoorRemote);
        List<String> ops = items(activity.findViewById(R.id.rv_operateLogText));
        waitFor(() -> items(doors).size() == 3 && !ops.isEmpty());
        // Measuring and laying out at 400x400 gives the RecyclerView child views. Without this
        // step getChildAt would have nothing to click.
        doors.measure(0, 0);
        doors.layout(0, 0, 400, 400);
        // Child 1 is the second door, and the log entry awaited below names door 2.
        doors.getChildAt(1).performClick();
        waitFor(() -> "开锁指令发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Calling onRefresh directly reloads the operation log, which puts the new entry at
        // position 0.
        activity.onRefresh(null);
        waitFor(() -> ops.get(0).contains("门2远程开锁指令已发送"));

        // the server restarts without this controller
        Path data = Files.createTempFile("data", ".json");
        // Copies the server data with the controller id replaced by another. The restarted server
        // then has no record of BLCS_A while the screen still shows it.
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8")
                .replace(BLCS_A, "b1c50000-0000-4000-8000-0000000000ff").getBytes("UTF-8"));
        // The system property points startServer at the copy. It is cleared in finally so later
        // tests get the default data even if the start throws.
        System.setProperty("stub.data", data.toString());
        try {
            startServer();
        } finally {
            System.clearProperty("stub.data");
        }
        // Opening door 1 now fails on the server, and the screen toasts that the device was not
        // found.
        doors.getChildAt(0).performClick();
        waitFor(() -> "没有查询到该设备信息".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutAServerTheMapWaitsAndAPullEnds() throws Exception {
        // With the server stopped no location loads. The map button must therefore start nothing,
        // and a pull to refresh must still end.
        StubServer.stop();
        BoxDeviceDetailActivity activity = open(BoxDeviceDetailActivity.class, BLCS_A);
        activity.findViewById(R.id.tv_right).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A 300-pixel drag on the refresh layout starts a pull. The test passes if this returns
        // without error.
        drag(activity.findViewById(R.id.refresh_Layout), 300);
    }

    @Test
    public void withoutADeviceIdTheScreenCloses() {
        // A null id makes the screen show a dialog at once, and confirming that dialog finishes
        // the activity.
        BoxDeviceDetailActivity activity = open(BoxDeviceDetailActivity.class, null);
        assertTrue(DialogUtils.getDialog().isShowing());
        DialogUtils.getDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
    }
}
