/*
 * Robolectric tests for the smart-lock detail screen, which is opened with a device id. The first
 * test waits for the model and two operation-log rows, then clicks each header link and checks the
 * intent it starts: the location map, then the alarm, work-order and operation-log screens. The
 * log screen is then built from its captured intent. A second test stops StubServer so that no
 * device info arrives, and shows the map link starts nothing. A third opens the screen with a null
 * id, confirms the dialog and finds the activity finishing.
 */
package com.renmevex.sipc.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.location.Location;
import com.renmevex.sipc.util.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24 view a smart lock; J26 its headers open the device's alarm, operation and order lists. */
@RunWith(RobolectricTestRunner.class)
public class SmartLockDetailActivityTest extends ScreenTest {

    @Test
    public void showsTheLockAndOpensItsLists() throws Exception {
        SmartLockDetailActivity activity = open(SmartLockDetailActivity.class, "00000000-0000-0000-0000-000000000001");
        TextView model = activity.findViewById(R.id.tv_device_model);
        // Both conditions are waited on together because the model text and the log list fill in
        // separately, and asserting before both are filled would read empty views.
        waitFor(() -> model.length() > 0 && items(activity.findViewById(R.id.rv_operateLogText)).size() == 2);
        assertEquals("EGLK8421", model.getText().toString());
        assertEquals("智能锁01", ((TextView) activity.findViewById(R.id.tv_deviceShortName)).getText().toString());
        // tv_right opens the device location; the Location travels as a Serializable extra under
        // DeviceLocationActivity.BUNDLE_LOCATION, so it is cast back and its latitude compared as
        // a string.
        activity.findViewById(R.id.tv_right).performClick();
        Location location = (Location) shadowOf(activity).getNextStartedActivity().getSerializableExtra(DeviceLocationActivity.BUNDLE_LOCATION);
        assertEquals("23.2650", location.getLat());

        // getNextStartedActivity removes each intent as it returns it, so each click below is
        // followed by exactly one read, in the same order.
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.tv_alarm).performClick();
        assertEquals(DeviceAlarmActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_work_order).performClick();
        assertEquals(DeviceOrderActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_operate_log).performClick();
        Intent log = shadow.getNextStartedActivity();
        // The device id reaches the log screen under the key device_id, which that screen uses to
        // load its own two rows.
        assertEquals("00000000-0000-0000-0000-000000000001", log.getStringExtra("device_id"));
        // setup runs the lifecycle through resume, so the log screen sends its list request before
        // the wait below.
        DeviceOperateLogActivity logs = Robolectric.buildActivity(DeviceOperateLogActivity.class, log).setup().get();
        List<?> rows = items(logs.findViewById(R.id.recyclerView));
        waitFor(() -> rows.size() == 2);
    }

    @Test
    public void withoutItsInfoTheMapWaits() {
        // With StubServer stopped no device info reply comes, so the screen has no location to
        // open.
        StubServer.stop();
        SmartLockDetailActivity activity = open(SmartLockDetailActivity.class, "00000000-0000-0000-0000-000000000001");
        activity.findViewById(R.id.tv_right).performClick();
        // onSuccess is called directly with tag 14002 and the text "null"; after it, the second
        // click must still start no activity.
        activity.onSuccess(14002, "null");
        activity.findViewById(R.id.tv_right).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutADeviceIdTheScreenCloses() {
        // A null device id makes the screen show a dialog, and confirming it finishes the
        // activity.
        SmartLockDetailActivity activity = open(SmartLockDetailActivity.class, null);
        DialogUtils.getDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
    }
}
