/*
 * Shows one device's position on an AMap map and can hand the same point to an external navigation
 * app. Callers build the launching Intent with getDeviceLocationIntent, which packs a serialized
 * Location, a title, a content text and an optional icon id into extras. onCreate binds the
 * MapView; initData then reads those extras, fills in defaults, converts the location to a LatLng,
 * moves the camera there and adds one marker. Each Activity lifecycle callback is forwarded to the
 * MapView. The title bar's right button opens a bottom popup, and its two buttons launch Baidu or
 * AMap navigation to the stored latLng when that app is installed.
 */
package com.renmevex.sipc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.renmevex.sipc.R;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.data.location.Location;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.util.LatLngTransformUtils;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.ToastUtil;

public class DeviceLocationActivity extends BaseActivity implements AMap.OnMarkerClickListener {

    /**
     * Prefix for the LogUtils.d tags in this class.
     */
    private static String TAG = DeviceLocationActivity.class.getSimpleName();

    //地图定位信息
    public static final String BUNDLE_LOCATION = "location";
    /**
     * Extra keys shared by getDeviceLocationIntent, which writes them, and initData, which reads
     * them back.
     */
    public static final String BUNDLE_TITLE = "title";
    public static final String BUNDLE_CONTENT = "content";
    public static final String BUNDLE_ICON_DRAWABLE_ID = "icon_drawable_id";
    /**
     * Taken once from mMapView in onCreate and used by initData and changeCamera.
     */
    private AMap aMap;
    private MapView mMapView;
    private TitleBar titleBar;
    /**
     * Stays null when no Location extra arrived; onRightClick checks it before opening the popup.
     */
    private LatLng latLng;
    private Location location;
    private PopupWindow mPopWindow;
    private MarkerOptions markerOption;
    private Marker marker;
    private Bundle bundle;

    public static Intent getDeviceLocationIntent(Context context, Location deviceLocation, String title, String content) {
        // Passing 0 writes no icon extra, so initData falls back to red_lock_64.
        return getDeviceLocationIntent(context, deviceLocation, title, content, 0);
    }

    /**
     * 获取地图Intent
     */
    public static Intent getDeviceLocationIntent(Context context, Location deviceLocation, String title, String content, int iconDrawableId) {
        // Expects a Location that the Bundle can serialize, because putSerializable stores it.
        Intent intent = new Intent(context, DeviceLocationActivity.class);

        Bundle bundle = new Bundle();

        bundle.putSerializable(BUNDLE_LOCATION, deviceLocation);
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putString(BUNDLE_CONTENT, content);
        // Zero is left out on purpose: getInt in initData then returns its default of 0, which
        // selects the built-in icon.
        if (iconDrawableId != 0) {//默认是0
            bundle.putInt(BUNDLE_ICON_DRAWABLE_ID, iconDrawableId);
        }
        intent.putExtras(bundle);

        return intent;
    }

    /**
     * 初始化地图
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_location);
        mMapView = findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            // The map comes from the view, so mMapView.onCreate must run before this.
            aMap = mMapView.getMap();
        }
        // onMarkerClick returns false, so AMap still applies its default handling to marker taps.
        aMap.setOnMarkerClickListener(this);
        // initView must run before initEvent, which attaches a listener to titleBar; initData
        // needs aMap, which is set above.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onCloseClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                // latLng is null when initData found no Location, so the popup is never shown
                // without a target.
                if (latLng == null) {
                    ToastUtil.showShort(DeviceLocationActivity.this, "位置信息错误");
                    return;
                }
                showPopupWindow(latLng);
            }
        });
    }

    private void initView() {
        titleBar = findViewById(R.id.title_bar);
    }

    /**
     * 初始化地图数据
     */
    private void initData() {
        // Reads the extras written by getDeviceLocationIntent.
        bundle = getIntent().getExtras();
        location = (Location) bundle.getSerializable(DeviceLocationActivity.BUNDLE_LOCATION);

        int iconDrawableId = bundle.getInt(DeviceLocationActivity.BUNDLE_ICON_DRAWABLE_ID, 0);
        String title = bundle.getString(DeviceLocationActivity.BUNDLE_TITLE);
        String content = bundle.getString(DeviceLocationActivity.BUNDLE_CONTENT);
        if (iconDrawableId == 0) {
            iconDrawableId = R.drawable.red_lock_64;
        }
        if (title == null) {
            title = "标题";
        }
        if (content == null) {
            content = "详细信息";
        }
        if (location == null) {
            ToastUtil.showShort(DeviceLocationActivity.this, "位置信息为空");
        } else {
            // For example, a Location whose getLat is "30.5" and getLon is "114.3" becomes
            // LatLng(30.5, 114.3).
            latLng = locationToLatLng(location);
            LogUtils.d(TAG + ": dev", "initData: latLng = " + latLng);
            // CameraPosition takes the target, then zoom 15, tilt 30 and bearing 30 degrees.
            changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    latLng, 15, 30, 30)));

            // Title and snippet are the texts AMap shows in the marker's info window; the icon is
            // a drawable resource id.
            markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(iconDrawableId))
                    .position(latLng)
                    .title(title).snippet(content);
            marker = aMap.addMarker(markerOption);
        }
        LogUtils.d(TAG + "dev", "location = " + location);
    }

    /**
     * 根据定位设置更改地图位置
     */
    private void changeCamera(CameraUpdate update) {
        // moveCamera jumps without animation.
        aMap.moveCamera(update);
    }

    /**
     * 将位置信息转换成经纬度信息
     */
    private LatLng locationToLatLng(Location location) {
        // getLon and getLat are parsed with Double.valueOf, so a non-numeric string throws
        // NumberFormatException here. LatLng takes the latitude first.
        return new LatLng(Double.valueOf(location.getLat()), Double.valueOf(location.getLon()));
    }

    /**
     * 销毁地图生命周期
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle override calls super first and then the matching MapView method, so the
        // map follows the Activity.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 地图生命周期跟随，实现地图生命周期管理
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its own state into the same Bundle that onCreate later hands back
        // to it.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 弹出导航选择弹窗
     */
    private void showPopupWindow(LatLng latLng) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_view, null);
        // Full width, height wrapping the content; the final true makes the popup focusable.
        mPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);

        Button bt1 = (Button) contentView
                .findViewById(R.id.btn_baidu_map);
        Button bt2 = (Button) contentView
                .findViewById(R.id.btn_gaode_map);

        // One listener serves both buttons and tells them apart by view id.
        MapButtonClickListener mapButtonClickListener = new MapButtonClickListener(latLng);
        bt1.setOnClickListener(mapButtonClickListener);
        bt2.setOnClickListener(mapButtonClickListener);

        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);

        //设置弹窗出现的动画
        mPopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Anchored to the bottom of the screen with no offset, after the animation style is set.
        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 导航按钮点击事件监听
     */
    class MapButtonClickListener implements View.OnClickListener {

        /**
         * Target point captured when the popup opens.
         */
        private LatLng latLng;

        /**
         * @param latLng 目标点经纬度
         */
        public MapButtonClickListener(LatLng latLng) {
            this.latLng = latLng;
        }

        @Override
        public void onClick(View v) {
            // Clicks from any other view id do nothing.
            switch (v.getId()) {
                case R.id.btn_baidu_map:
                    startBaiduMap(latLng);
                    break;
                case R.id.btn_gaode_map:
                    startGaoDeMap(latLng);
                    break;
            }
        }
    }

    /**
     * 打开百度地图
     */
    public void startBaiduMap(LatLng latLng) {
        Intent intent = null;
        // AMap coordinates are GCJ-02 and Baidu takes BD-09, so the point is converted first; the
        // call takes longitude first, and the URI writes index 1 before index 0.
        Double[] doubles = LatLngTransformUtils.GCJ02ToBD09(latLng.longitude, latLng.latitude);
        try {
            // Intent.getIntent parses an intent: URI; if it throws, the exception is only printed
            // and intent stays null.
            intent = Intent.getIntent("intent://map/direction?" +
                    "destination=latlng:" +
                    doubles[1] + "," + doubles[0] + "|name:" +
                    "&" + "origin=我的位置" +
                    "&mode=driving" +
                    "?ion=我的位置" +
                    "&referer=Autohome|GasStation#Intent;" +
                    "scheme=bdapp;package=com.baidu.BaiduMap;end");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //判断手机是否安装百度地图
        boolean install = isInstallByread("com.baidu.BaiduMap");
        // The Intent is started only when the Baidu package is found; otherwise a toast tells the
        // user it is missing.
        if (install){
            startActivity(intent);
        }else {
            ToastUtil.showShort(this,R.string.tip_not_install_baidumap);
        }
    }

    /**
     * 打开高德地图
     */
    private void startGaoDeMap(LatLng latLng) {
        // AMap reads GCJ-02 itself, so latitude and longitude go into the URI without conversion.
        Intent intent = new Intent("android.intent.action.VIEW",
                android.net.Uri.parse("androidamap://navi?sourceApplication=amap&lat="
                        + latLng.latitude + "&lon="
                        + latLng.longitude + "&dev=0&style=0"));
        // Limits the VIEW intent to the AMap app, so no chooser appears.
        intent.setPackage("com.autonavi.minimap");
        // NEW_TASK with CLEAR_TOP opens the navigation app in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        //判断手机是否安装高德地图
        boolean install = isInstallByread("com.autonavi.minimap");
        if (install){
            startActivity(intent);
        }else {
            ToastUtil.showShort(this,R.string.tip_not_install_gaodemap);
        }


    }


    /**
     * 判断包名所对应的应用是否存在
     */
    private boolean isInstallByread(String packageName) {
        // Asks PackageManager: another app's data directory is not visible to this one.
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // becomes false.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the click unconsumed.
        return false;
    }

}
