/*
 * Exercises the detail screen for site 1: its sections fill from StubServer replies, and a door in
 * the grid sends a remote-open command whose log entry appears after a refresh. It also checks
 * that bare or failed replies leave the screen usable, and that the door grid shows only for a
 * user saved with appIsOk "1".
 */
package com.renmevex.sipc.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 view a site, J20 remote-open one of its doors; the door grid only for users allowed to. */
@RunWith(RobolectricTestRunner.class)
public class SiteDetailsActivityNewTest extends ScreenTest {

    private SiteDetailsActivityNew open(int siteId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SiteDetailsActivityNew.class);
        intent.putExtra("site_id", siteId);
        return Robolectric.buildActivity(SiteDetailsActivityNew.class, intent).setup().get();
    }

    @Test
    public void showsTheSiteAndOpensADoorRemotely() throws Exception {
        signIn("1");
        SiteDetailsActivityNew activity = open(1);
        RecyclerView doors = activity.findViewById(R.id.rv_operateDoorRemote);
        List<String> ops = items(activity.findViewById(R.id.rv_operateLogText));
        waitFor(() -> doors.getAdapter().getItemCount() == 3 && !ops.isEmpty()
                && items(activity.findViewById(R.id.rv_alarm)).size() == 2);
        assertTrue(((TextView) activity.findViewById(R.id.tv_site_name)).getText().toString().contains("潮阳光交箱01"));
        assertEquals(1, items(activity.findViewById(R.id.rv_boxDeviceStatus)).size());
        assertEquals(1, items(activity.findViewById(R.id.rv_workOrderText)).size());
        assertEquals(View.VISIBLE, doors.getVisibility());
        activity.findViewById(R.id.tv_right).performClick();
        // The title's right action starts an activity whose Location extra carries the site's
        // coordinates.
        Location location = (Location) shadowOf(activity).getNextStartedActivity().getSerializableExtra(DeviceLocationActivity.BUNDLE_LOCATION);
        assertEquals("23.2650", location.getLat());

        // measure(0, 0) passes UNSPECIFIED specs, letting the grid size itself before the fixed
        // layout creates the children that getChildAt reads.
        doors.measure(0, 0);
        doors.layout(0, 0, 400, 400);
        doors.getChildAt(0).performClick();
        waitFor(() -> "开锁指令发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The refresh reloads the operation log, and the new entry is expected at position 0.
        activity.onRefresh(null);
        waitFor(() -> ops.get(0).contains("门1远程开锁指令已发送"));
    }

    @Test
    public void repliesWithoutListsAndFailedPullsLeaveItUsable() throws Exception {
        StubServer.stop();
        SiteDetailsActivityNew activity = open(1);
        // Hands an empty JSON object to the success handler under each of these request codes, so
        // every reply lacks the lists it normally carries; none of them may throw.
        for (int requestCode : new int[]{5001, 3003, 10000, 11000}) {
            activity.onSuccess(requestCode, "{}");
        }
        assertTrue(items(activity.findViewById(R.id.rv_operateLogText)).isEmpty());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_operateDoorRemote)).getAdapter().getItemCount());
        // This screen's refresh layout id is spelled refresh_Layout, unlike the query screens'
        // refresh_layout; the drag still has to end with the layout idle.
        drag(activity.findViewById(R.id.refresh_Layout), 300);
    }

    @Test
    public void hidesTheDoorsFromOtherUsers() {
        signIn("0");
        assertEquals(View.GONE, open(1).findViewById(R.id.rv_operateDoorRemote).getVisibility());
    }
}
