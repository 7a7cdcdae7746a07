package com.renmevex.sipc.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.PopupWindow;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J25 locate a device on the map and offer navigation; the check on a missing location. The AMap
 * MapView is created (its native renderer does not load here and only logs), so what is checked is
 * the screen around it: the navigation choices and the missing-location toast.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLocationActivityTest {

    @Test
    public void showsTheDeviceAndOffersNavigation() {
        Location location = new Location();
        location.setLat("23.2650");
        location.setLon("116.6020");
        Intent intent = DeviceLocationActivity.getDeviceLocationIntent(RuntimeEnvironment.getApplication(), location, "箱锁控制器A", "中华路1号");
        DeviceLocationActivity activity = Robolectric.buildActivity(DeviceLocationActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_right).performClick();
        PopupWindow navigation = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(navigation.isShowing());
        navigation.getContentView().findViewById(R.id.btn_baidu_map).performClick();
        assertEquals("未安装百度地图", ShadowToast.getTextOfLatestToast());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(activity.getPackageManager()).installPackage(amap);
        navigation.getContentView().findViewById(R.id.btn_gaode_map).performClick();
        assertEquals("androidamap://navi?sourceApplication=amap&lat=23.265&lon=116.602&dev=0&style=0",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutALocationItSaysSo() {
        Intent intent = DeviceLocationActivity.getDeviceLocationIntent(RuntimeEnvironment.getApplication(), null, "t", "c");
        Robolectric.buildActivity(DeviceLocationActivity.class, intent).setup();
        assertEquals("位置信息为空", ShadowToast.getTextOfLatestToast());
    }
}
