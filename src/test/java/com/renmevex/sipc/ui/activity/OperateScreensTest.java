/*
 * Exercises the general operation-log list and the per-device log list against the StubServer,
 * then opens the top entry of each in OperateLogDetailActivity. openTop clicks row 0, takes the
 * intent Robolectric recorded, and builds the detail screen from it, so the detail shows exactly
 * what the row passed along. The general list is also dragged both ways with the server stopped,
 * to check that failing pulls end.
 */
package com.renmevex.sipc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.renmevex.sipc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stub.server.StubServer;

/** J14, J26 (operations): the operation-log screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OperateScreensTest extends ScreenTest {

    /** Opens the log entry at the top of a list the way its row does. */
    private static Activity openTop(Activity list, RecyclerView rows) {
        // Under Robolectric the click only records the started intent, so the activity has to be
        // built from it by hand.
        row(rows, 0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(OperateLogDetailActivity.class, intent).setup().get();
    }

    @Test
    public void operationLogsAndOneOpened() throws Exception {
        // visible() attaches the window so that the rows lay out and the drags below reach the
        // refresh layout.
        OperateListActivity<?> list = Robolectric.buildActivity(OperateListActivity.class).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.rv_operate_log);
        // The stub data holds four operation logs.
        assertEquals(4, rows(rows));
        StubServer.stop(); // pulls that fail end their indicators
        drag(list.findViewById(R.id.refresh_layout), 300);
        // Scrolling to the last row and idling the main looper settles the list at its bottom end
        // before the -300 drag pulls from there.
        rows.scrollToPosition(3);
        ShadowLooper.idleMainLooper();
        drag(list.findViewById(R.id.refresh_layout), -300);
        // The failed pulls leave the rows unchanged, so the top row is still the inspection entry.
        assertEquals("巡检", text(row(rows, 0), R.id.tv_operate_content));

        Activity detail = openTop(list, rows);
        assertEquals("巡检", text(detail.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("井盖巡检正常", text(detail.getWindow().getDecorView(), R.id.tv_operation));
    }

    @Test
    public void deviceOperationLogs() throws Exception {
        // The device id is passed under DEVICE_ID, and the stub data has one log for this
        // controller.
        DeviceOperateLogActivity device = Robolectric.buildActivity(DeviceOperateLogActivity.class,
                new Intent().putExtra(DeviceOperateLogActivity.DEVICE_ID, "b1c50000-0000-4000-8000-000000000001")).setup().get();
        RecyclerView rows = device.findViewById(R.id.recyclerView);
        assertEquals(1, rows(rows));
        Activity detail = openTop(device, rows);
        assertEquals("门1远程开锁指令已发送", text(detail.getWindow().getDecorView(), R.id.tv_operation));
    }
}
