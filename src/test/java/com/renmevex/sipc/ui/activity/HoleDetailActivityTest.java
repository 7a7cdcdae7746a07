/*
 * Checks the well-lid detail screen against the StubServer. It opens one lid by id, waits for the
 * chart, operation log, status list and short name, then checks the map intent's location, the
 * chart's point count and the first log line. A second case stops the server: the map button must
 * do nothing, and a direct onSuccess with tag 13003 plus a pull must run without error. A third
 * case opens the screen with an empty id and confirms the closing dialog.
 */
package com.renmevex.sipc.ui.activity;

import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.renmevex.sipc.R;
import com.renmevex.sipc.data.location.Location;
import com.renmevex.sipc.util.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23 view a well lid with its voltage and signal chart. */
@RunWith(RobolectricTestRunner.class)
public class HoleDetailActivityTest extends ScreenTest {

    @Test
    public void showsTheWellLidAndItsChart() throws Exception {
        HoleDetailActivity activity = open(HoleDetailActivity.class, "3e110000-0000-4000-8000-000000000001");
        LineChart chart = activity.findViewById(R.id.lc_power_and_signal);
        // The name view fills from its own request, so it is part of the wait. The length check
        // keeps the test from asserting on an empty label.
        waitFor(() -> chart.getData() != null && !items(activity.findViewById(R.id.rv_operate_log_text)).isEmpty()
                && !items(activity.findViewById(R.id.rv_hole_device_status)).isEmpty()
                && ((TextView) activity.findViewById(R.id.tv_device_short_name)).length() > 0);
        assertEquals("井盖01", ((TextView) activity.findViewById(R.id.tv_device_short_name)).getText().toString());
        // After the wait the location is present, so the click starts an activity. In the
        // server-less case below, nothing starts.
        activity.findViewById(R.id.tv_right).performClick();
        Location location = (Location) shadowOf(activity).getNextStartedActivity().getSerializableExtra(DeviceLocationActivity.BUNDLE_LOCATION);
        assertEquals("23.2580", location.getLat());
        // The first data set holds five points from the stub data.
        assertEquals(5, chart.getData().getDataSetByIndex(0).getValues().size());
        assertEquals("●井盖巡检正常", items(activity.findViewById(R.id.rv_operate_log_text)).get(0));
    }

    @Test
    public void withoutAServerTheMapWaitsAndAPullEnds() throws Exception {
        StubServer.stop();
        HoleDetailActivity activity = open(HoleDetailActivity.class, "3e110000-0000-4000-8000-000000000001");
        activity.findViewById(R.id.tv_right).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Feeds the screen a reply body of the text "null" for tag 13003. The test expects this to
        // be handled without an exception.
        activity.onSuccess(13003, "null");
        drag(activity.findViewById(R.id.refresh_Layout), 300);
    }

    @Test
    public void withoutADeviceIdTheScreenCloses() {
        // An empty id behaves like a missing one: the screen shows a dialog whose confirm button
        // finishes the activity.
        HoleDetailActivity activity = open(HoleDetailActivity.class, "");
        DialogUtils.getDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
    }
}
