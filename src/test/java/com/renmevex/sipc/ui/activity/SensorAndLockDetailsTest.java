/*
 * Opens the sensor and lock detail screens with their "device_uuid" and "device_type" extras
 * against StubServer and checks the fields filled from the reply. It also checks the toasts the
 * screens show when one of those extras is null.
 */
package com.renmevex.sipc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renmevex.sipc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** J43 sensor and lock details, started with the extras they read; the checks on missing extras. */
@RunWith(RobolectricTestRunner.class)
public class SensorAndLockDetailsTest extends ScreenTest {

    /**
     * A null argument is still put as an extra with a null value, so the screen finds the key but
     * reads null from it.
     */
    private static <T extends Activity> T start(Class<T> screen, String uuid, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("device_uuid", uuid);
        intent.putExtra("device_type", type);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsATemperatureSensor() throws Exception {
        DeviceSensorDetailsActivity activity = start(DeviceSensorDetailsActivity.class, "5e750000-0000-4000-8000-000000000001", "温度传感器");
        // The name view is empty until the reply has been bound, so any text at all means the
        // screen has loaded.
        waitFor(() -> text(activity, R.id.tv_device_name).length() > 0);
        assertEquals("温度传感器01", text(activity, R.id.tv_device_name));
        assertEquals("31.5", text(activity, R.id.tv_device_real_value));
        assertEquals("-10", text(activity, R.id.tv_device_low_threshold));
        // For this sensor the high-threshold row shows and the single-threshold row stays hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_device_high_threshold).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_device_threshold).getVisibility());
    }

    @Test
    public void showsALock() throws Exception {
        LockDetailsActivity activity = start(LockDetailsActivity.class, "5e750000-0000-4000-8000-000000000006", "智能锁");
        waitFor(() -> text(activity, R.id.tv_lock_name).length() > 0);
        assertEquals("电子锁01", text(activity, R.id.tv_lock_name));
        assertEquals("关闭", text(activity, R.id.tv_lock_status));
        assertEquals("张工", text(activity, R.id.tv_lock_last_operateuser));
    }

    @Test
    public void withoutTheirExtrasTheySaySo() {
        start(DeviceSensorDetailsActivity.class, "5e750000-0000-4000-8000-000000000001", null);
        assertEquals("查找不到该设备数据", ShadowToast.getTextOfLatestToast());
        start(LockDetailsActivity.class, null, "智能锁");
        assertEquals("没有锁具uuid信息", ShadowToast.getTextOfLatestToast());
    }
}
