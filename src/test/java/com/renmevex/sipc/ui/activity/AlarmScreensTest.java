/*
 * Drives the alarm list, alarm details, device alarm and alarm feed screens under Robolectric
 * against a local test server, checking rows and toasts. Each test builds a screen from an Intent
 * and lets setup() take it through create, start and resume. It then waits for the server's answer
 * before reading views. The list and the details screen are chained by hand: the intent the list
 * records for a row click is replayed into a new ComfirmAlarmActivity, and that screen's result
 * code is handed back to the list.
 */
package com.renmevex.sipc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.bean.login.UserInfoBean;
import com.renmevex.sipc.util.UserUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** J7, J8, J9, J26 (alarms), J44: the alarm screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AlarmScreensTest extends ScreenTest {

    /**
     * setup() runs create, start and resume, so the screen has begun its work before the caller
     * looks at it.
     */
    private static AlarmListActivity alarmList(Intent intent) {
        return Robolectric.buildActivity(AlarmListActivity.class, intent).setup().get();
    }

    /** Opens the newest alarm from the list, as its row does, and waits for its details. */
    private static ComfirmAlarmActivity openNewest(AlarmListActivity list) throws Exception {
        // The click only records the started-for-result intent, because Robolectric does not
        // launch the next activity, so the test builds the details screen from that intent itself.
        row(list.findViewById(R.id.recyclerview), 0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        ComfirmAlarmActivity confirm = Robolectric.buildActivity(ComfirmAlarmActivity.class, intent).setup().get();
        // The alarm text arrives asynchronously, so the level is checked only after the text
        // matches the newest alarm.
        waitFor(() -> text(confirm.getWindow().getDecorView(), R.id.tv_alarm_info).equals("井盖被打开"));
        assertEquals("Level-2", text(confirm.getWindow().getDecorView(), R.id.tv_alarm_level));
        return confirm;
    }

    @Test
    public void unsolvedAlarmsRefreshAndLoadMore() throws Exception {
        AlarmListActivity list = alarmList(new Intent());
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // The default data has five unsolved alarms, fewer than the page of 10 seen in the
        // clearing test, so a load-more has nothing left to add and the count stays 5.
        assertEquals(5, rows(rows));
        assertEquals("井盖被打开", text(row(rows, 0), R.id.tv_alarm_name));
        assertEquals("井盖02", text(row(rows, 0), R.id.tv_dev_name));

        // The layout argument is unused here, so null is passed; with every alarm already shown
        // the screen answers with a toast instead of rows.
        list.onLoadMore(null);
        waitForToast("已加载全部数据");
        assertEquals(5, rows(rows));
    }

    @Test
    public void pullingTheListRefreshesAndLoadsMore() throws Exception {
        AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class, new Intent()).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        SmartRefreshLayout layout = list.findViewById(R.id.refreshLayout);
        assertEquals(5, rows(rows));
        // Each pull empties the adapter's backing list first, so a count of five afterwards can
        // only come from the refresh that the drag starts.
        for (int pull = 0; pull < 2; pull++) {
            items(rows).clear();
            drag(layout, 300);
            assertEquals(5, items(rows).size());
        }
        // Scrolling to the last row and idling the looper lets the list settle, so the upward drag
        // (negative distance) reaches load-more at the bottom; resetting the toasts keeps an
        // earlier toast from passing the check.
        rows.scrollToPosition(4);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ShadowToast.reset();
        drag(layout, -300);
        assertEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());
        assertEquals(5, items(rows).size());
    }

    @Test
    public void aSiteWithoutAlarmsShowsAnEmptyPage() throws Exception {
        // Site 4 has no alarms, so the first load comes back empty.
        alarmList(new Intent().putExtra("site_id", 4));
        waitForToast("当前没有数据");
    }

    @Test
    public void clearedAlarmLeavesTheListAndLoadMoreSkipsNone() throws Exception {
        // With 17 unsolved alarms the first page shows 10; clearing one leaves 9 shown and 16
        // unsolved.
        restartServer(db -> fill(db, "alarms", "id", "content", 19)); // 17 unsolved
        AlarmListActivity list = alarmList(new Intent());
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        assertEquals(10, rows(rows));
        ComfirmAlarmActivity confirm = openNewest(list);

        confirm.findViewById(R.id.btn_alarm_comfirm).performClick();
        waitForToast("告警消除成功");
        assertTrue(confirm.isFinishing());
        // Robolectric does not return results by itself, so the details screen's result code is
        // delivered to the list, which drops the cleared row: 10 becomes 9.
        shadowOf(list).receiveResult(confirm.getIntent(), shadowOf(confirm).getResultCode(), null);
        assertEquals(9, rows(rows));

        list.onLoadMore(null);
        // The next page must start after the rows already shown: 9 shown plus the 7 remaining
        // unsolved makes 16, so no alarm is skipped or repeated.
        waitFor(() -> items(rows).size() == 16);
    }

    @Test
    public void alarmTurnedIntoAWorkOrderAwaitsApproval() throws Exception {
        // Turning an alarm into a work order needs a current user, so user 1 is saved locally and
        // selected first.
        UserInfoBean user = new UserInfoBean();
        user.setUserId(1);
        user.save();
        UserUtils.setCurrentUserId(1);
        AlarmListActivity list = alarmList(new Intent());
        // The count is not checked; the call only makes sure the list has rows before openNewest
        // clicks the first one.
        rows(list.findViewById(R.id.recyclerview));
        ComfirmAlarmActivity confirm = openNewest(list);

        confirm.findViewById(R.id.btn_alarm_order).performClick();
        waitForToast("告警转工单成功");
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        // currentMode is static and is read when the screen is built, so the pending tab must be
        // set before setup().
        OrderListActivity.currentMode = OrderListActivity.PADDING;
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView orderRows = orders.findViewById(R.id.rv_work_order);
        assertEquals(2, rows(orderRows));
        assertEquals("井盖02告警工单", text(row(orderRows, 0), R.id.tv_order_name));
    }

    @Test
    public void noAlarmIdShowsAnError() throws Exception {
        // With no alarm id in the intent the details fetch fails, and the order button then does
        // not finish the screen.
        ComfirmAlarmActivity confirm = Robolectric.buildActivity(ComfirmAlarmActivity.class, new Intent()).setup().get();
        waitForToast("获取告警数据失败");
        confirm.findViewById(R.id.btn_alarm_order).performClick();
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void deviceAlarmsAndLatestAlarmFeed() throws Exception {
        // The device id picks a door device with two alarms in the data.
        DeviceAlarmActivity device = Robolectric.buildActivity(DeviceAlarmActivity.class,
                new Intent().putExtra("device_id", "b1c50000-0000-4000-8000-000000000001")).setup().get();
        RecyclerView deviceRows = device.findViewById(R.id.recyclerView);
        assertEquals(2, rows(deviceRows));
        assertEquals("门1非法打开", text(row(deviceRows, 0), R.id.tv_alarm_name));

        DynamicActivity feed = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        RecyclerView feedRows = feed.findViewById(R.id.recyclerView);
        assertEquals(5, rows(feedRows));
        // The feed row shows the alarm text behind a bullet.
        assertEquals("●井盖被打开", text(row(feedRows, 0), R.id.textView));
    }
}
