/*
 * Registers a lock reached over Bluetooth with a server, either directly under a site or under a
 * box-lock device on that site, and then uploads watermarked photos for it. onCreate fills the
 * device fields from Bluetooth queries, and the user picks a site, an optional box-lock device and
 * a lock position through child activities whose results come back in onActivityResult. Captured
 * photos are kept twice, as file paths in mDatas for the grid and as DevicePicture byte content in
 * mTempDevicePictures for upload. The title bar's right action calls registerDevice; a code-0
 * reply in onSuccess stores the returned device uuid and sets isRegistered. After that,
 * uploadAllPicture sends the pictures from a background thread and waits on a CountDownLatch
 * before reporting on the UI thread. A site must be chosen before photos can be taken and before
 * registration, because the watermark and both request bodies read it.
 */
package com.renmevex.sipc.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renmevex.segs.lock.model.Lock2;
import com.renmevex.segs.lock.model.LockStatus2;
import com.renmevex.segs.sterm.bluetooth.common.BluetoothConstants;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.DncpDeviceOperate;
import com.renmevex.sipc.R;
import com.renmevex.sipc.api.BlcsApi;
import com.renmevex.sipc.api.PictureService;
import com.renmevex.sipc.api.SmartLockService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.callback.FlaggedCallback;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.ResultCodeMessage;
import com.renmevex.sipc.data.bean.login.UserInfoBean;
import com.renmevex.sipc.data.blcs.DeviceSearchItem;
import com.renmevex.sipc.data.bluetooth.BluetoothDeviceBean;
import com.renmevex.sipc.data.picture.DevicePicture;
import com.renmevex.sipc.data.site.SiteSearchedItem;
import com.renmevex.sipc.data.smartLock.SmartLockRegisterInfo;
import com.renmevex.sipc.data.smartLock.SmartLockRegisterToBlcsInfo;
import com.renmevex.sipc.ui.adapter.TakePhotosRvAdapter;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.ui.dialog.lib.SweetAlertDialog;
import com.renmevex.sipc.util.BitmapUtil;
import com.renmevex.sipc.util.DateUtils;
import com.renmevex.sipc.util.DialogUtils;
import com.renmevex.sipc.util.FileUtils;
import com.renmevex.sipc.util.JSONUtils;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.SDCardUtils;
import com.renmevex.sipc.util.ToastUtil;
import com.renmevex.sipc.util.UserUtils;
import com.renmevex.sipc.util.photoutil.PhotoUtil;
import com.renmevex.sipc.util.photoutil.Watermark;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * The activity is its own listener for button clicks, spinner selection, registration replies and
 * photo-grid taps, so each of those events comes back to a method below.
 */
public class RegisterSmartLockActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, ApiAsyncTask.ResultCallback, TakePhotosRvAdapter.OnItemClickListener, TakePhotosRvAdapter.OnItemLongClickListener {

    private static final String TAG = "RegisterSmartLock";
    private static final String PHOTO_SUFFIX = ".jpg";
    /**
     * Request code for the camera intent. It shares onActivityResult's switch with
     * SELECTED_BLC_DEVICE (1) and SELECTED_SITE (2), so the three values must stay distinct.
     */
    private static final int TAKE_PHOTO = 0;
    private LinearLayout llSmartLockManage;
    private TitleBar titleBar;
    private TextView tvDeviceModel;
    private TextView tvDeviceName;
    private TextView tvDeviceType;
    private TextView tvDeviceHardwareVersion;
    private TextView tvDeviceSoftwareVersion;
    private TextView tvDeviceSN;
    private TextView tvSiteName;
    private TextView tvSiteAddress;
    private TextView tvSiteType;
    private TextView tvBlcName;
    private TextView tvBlcAddress;
    private Button btnSelectSite;
    private Button btnSelectBlc;
    private LinearLayout ll_blc_select;
    private static final int SELECTED_BLC_DEVICE = 1;
    private static final int SELECTED_SITE = 2;
    private RecyclerView rv_photos;
    private Spinner sp_lock_position;
    private TakePhotosRvAdapter mTakePhotosRvAdapter;
    /**
     * Photo limit given to the grid adapter. onItemClick also compares mDatas against it to decide
     * whether a tap adds a photo or opens one.
     */
    private int maxNum = 4;
    /**
     * Paths of the watermarked photo files. The adapter is built on this same list, so any change
     * must be followed by notifyDataSetChanged.
     */
    private ArrayList<String> mDatas;
    private ArrayAdapter<CharSequence> spinnerAdapter;
    private Lock2 lock;
    /**
     * Bound to the current Bluetooth channel in initData. Every device query in this activity goes
     * through it.
     */
    public DncpDeviceOperate mDncpDeviceOperate;
    private String mDeviceImei;
    private String model;
    private PictureService mPhotoManager;
    private String userName;
    private int userId;
    /**
     * Text of the spinner entry last selected. It is sent only in the box-lock registration body.
     */
    private String lockPosition;
    private SiteSearchedItem mSiteSearchItem;
    private DeviceSearchItem mDeviceSearchItem;
    /**
     * Server reply with its square brackets stripped, kept as comma-separated position text.
     */
    private String lockPositions;
    private ArrayAdapter<String> spinnerAdapter_1;
    private static final String SITE_TYPE = "光交";
    private static final String DEVICE_TYPE_1 = "智能锁设备";
    private BluetoothDeviceBean mDeviceModel;
    /**
     * The two request bodies are created once and filled again on each attempt, so fields from an
     * earlier try are overwritten rather than cleared.
     */
    private SmartLockRegisterInfo mSmartLockRegisterInfo;
    private SmartLockRegisterToBlcsInfo mSmartLockRegisterToBlcsInfo;
    /**
     * Folder for camera output. startCameraActivity creates it if needed and builds each photo
     * path inside it.
     */
    private static final String PHOTO_ROOT_PATH = SDCardUtils.getAbsolutePath("SIPCV1/photos/");
    /**
     * A new latch is created on every upload run, sized to that run's pending photos.
     */
    private CountDownLatch photosCountDownLatch;
    private String photoName;
    /**
     * Set in startCameraActivity and read back in the TAKE_PHOTO result, so it must still hold the
     * same value when the camera returns.
     */
    private String photoPath;
    /**
     * Pictures whose upload got a code-0 reply. It is kept across uploadAllPicture calls.
     */
    private ArrayList<DevicePicture> uploadSucceedList;
    private TextView tvRefresh;
    /**
     * Uuid returned by the server in the message of a successful registration; every uploaded
     * picture is tagged with it.
     */
    private String deviceUuid;
    private String areas;
    private String lockDoorStatus;
    public static final String KEY_AUTHORIZATION = "AUTH";
    /**
     * Once true, the title bar's right action skips registration and only retries the photo
     * upload.
     */
    private boolean isRegistered = false;
    /**
     * In-memory pictures, index-aligned with mDatas.
     */
    private ArrayList<DevicePicture> mTempDevicePictures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_lock_register);
        // initView must run before bindView, because it creates mDatas and the adapter that
        // bindView attaches listeners to. initData must run before getAllDeviceInfo, which reads
        // mDeviceModel and mDncpDeviceOperate.
        initView();
        initData();
        bindView();
        getAllDeviceInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Local photo files are removed when the activity ends. The check on mTempDevicePictures
        // matches mDatas being non-empty, because both lists grow and shrink together.
        if (mTempDevicePictures != null && mTempDevicePictures.size() > 0) {
            if (mDatas.size() > 0) {
                for (String string : mDatas) {
                    if (FileUtils.isFileExist(string)) {
                        boolean deleteResult = FileUtils.deleteFile(string);
                        Log.d("RegisterSmartLockdev", "onDestroy: deleteFileResult = " + deleteResult);
                    }
                }
            }
        }
    }

    private void initView() {
        llSmartLockManage = (LinearLayout) findViewById(R.id.ll_smart_lock_manage);
        titleBar = (TitleBar) findViewById(R.id.title_Bar);
        tvRefresh = (TextView) findViewById(R.id.tv_refreshDeviceInfo);//刷新
        tvDeviceName = (TextView) findViewById(R.id.tv_device_name);
        tvDeviceType = (TextView) findViewById(R.id.tv_device_type);
        tvDeviceModel = (TextView) findViewById(R.id.tv_device_model);
        tvDeviceSN = (TextView) findViewById(R.id.tv_device_sn);
        tvDeviceSoftwareVersion = (TextView) findViewById(R.id.tv_device_software_version);
        tvDeviceHardwareVersion = (TextView) findViewById(R.id.tv_device_hardware_version);
        tvSiteName = (TextView) findViewById(R.id.tv_site_name);
        tvSiteAddress = (TextView) findViewById(R.id.tv_site_address);
        tvSiteType = (TextView) findViewById(R.id.tv_site_type);
        btnSelectSite = (Button) findViewById(R.id.btn_selectSite);
        ll_blc_select = (LinearLayout) findViewById(R.id.ll_blc_select);
        tvBlcName = (TextView) findViewById(R.id.tv_blc_name);
        tvBlcAddress = (TextView) findViewById(R.id.tv_blc_address);
        sp_lock_position = (Spinner) findViewById(R.id.sp_lock_position);
        btnSelectBlc = (Button) findViewById(R.id.btn_selectBlc);
        rv_photos = (RecyclerView) findViewById(R.id.rv_photos);
        mDatas = new ArrayList<String>();
        // The adapter gets the same list instance, so adding to or removing from mDatas changes
        // what the grid shows.
        mTakePhotosRvAdapter = new TakePhotosRvAdapter(mContext, mDatas, maxNum);
        // Four columns, one row per four photos at the default limit.
        rv_photos.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        rv_photos.setAdapter(mTakePhotosRvAdapter);
    }

    private void initData() {
        //获取当前用户信息
        UserInfoBean userInfo = UserUtils.getCurrentUserInfo();
        // Without a current user, userId stays 0 and userName stays null. Those values then go
        // into each picture's operator id and the staff watermark.
        if (null != userInfo) {
            userId = userInfo.getUserId();
            userName = userInfo.getAccount();
        }

        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry a "lockInfo" extra. Without it, lock is null and the next
        // lines fail.
        lock = (Lock2) bundle.getSerializable("lockInfo");
        boolean isLocked = bundle.getBoolean("isLocked");
        areas = bundle.getString("areas");
        lockDoorStatus = bundle.getString("doorStatus");
        LogUtils.d(TAG + "/dev/", "areas = " + areas);
        LogUtils.d(TAG + "/dev/", "doorStatus = " + lockDoorStatus);
        // The lock's status is set from the "isLocked" extra, which reads false when that extra is
        // absent.
        lock.setStatus(isLocked ? LockStatus2.SERVING_LOCK : LockStatus2.SERVING_UNLOCK);
        mDncpDeviceOperate = new DncpDeviceOperate(BluetoothConstants.currentChannel);
        // Device details come from a static field on DeviceActivity, which must already be set
        // when this screen opens; getAllDeviceInfo reads its name.
        mDeviceModel = DeviceActivity.mDeviceModel;//设备信息
        mSmartLockRegisterInfo = new SmartLockRegisterInfo();
        mSmartLockRegisterToBlcsInfo = new SmartLockRegisterToBlcsInfo();
        mTempDevicePictures = new ArrayList<DevicePicture>();
    }

    private void bindView() {

        mTakePhotosRvAdapter.setOnItemClickListener(this);
        mTakePhotosRvAdapter.setOnItemLongClickListener(this);
        //设置标题栏按钮监听
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onCloseClick(View view) {
                //do nothing
            }

            @Override
            public void onRightClick(View view) {
                //完成按钮事件
                llSmartLockManage.setEnabled(false);
                registerDevice();
                llSmartLockManage.setEnabled(true);
            }
        });
        btnSelectSite.setOnClickListener(this);
        btnSelectBlc.setOnClickListener(this);
        tvRefresh.setOnClickListener(this);
        sp_lock_position.setOnItemSelectedListener(this);
    }

    /**
     * 注册设备
     */
    private void registerDevice() {
        // After a successful registration, pressing the action again re-sends only the photos that
        // have not yet succeeded.
        if (isRegistered) {
            uploadAllPicture(mTempDevicePictures, deviceUuid);
        } else {

            // An empty name or serial number is sent as null rather than as an empty string.
            String name = TextUtils.isEmpty(tvDeviceName.getText().toString()) ? null : tvDeviceName.getText().toString();
            String type = tvDeviceType.getText().toString();
            String model = tvDeviceModel.getText().toString();
            String sn = TextUtils.isEmpty(tvDeviceSN.getText().toString()) ? null : tvDeviceSN.getText().toString();
            String softwareVersion = tvDeviceSoftwareVersion.getText().toString();
            String hardwareVersionNum = tvDeviceHardwareVersion.getText().toString();

            // Both version fields are filled only by the Bluetooth callbacks. A timeout leaves
            // them empty and blocks registration until a refresh succeeds.
            if (!TextUtils.isEmpty(softwareVersion) && !TextUtils.isEmpty(hardwareVersionNum)) {
                // A hidden box-lock block means registration goes directly under the site. A
                // visible block means the lock is registered under the chosen box-lock device at
                // the chosen position.
                if (ll_blc_select.getVisibility() == View.GONE) {
                    if (mSiteSearchItem == null) {
                        Toast.makeText(this, "还未选择智能锁所属站点", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mSmartLockRegisterInfo.setUuid(String.valueOf(lock.getUuid()));
                    mSmartLockRegisterInfo.setName(name);
                    mSmartLockRegisterInfo.setSiteId(mSiteSearchItem.getSiteId() + "");
                    mSmartLockRegisterInfo.setType(type);
                    mSmartLockRegisterInfo.setModel(model);
                    mSmartLockRegisterInfo.setHardwareVersion(hardwareVersionNum);
                    mSmartLockRegisterInfo.setSoftwareVersion(softwareVersion);
                    mSmartLockRegisterInfo.setSerialNumber(sn);
                    mSmartLockRegisterInfo.setOperateKey(lock.getOperateKey());
                    LogUtils.d(TAG + "/dev/", mSmartLockRegisterInfo.toString());
                    // This activity is passed as the callback, so the reply lands in onSuccess or
                    // onError, and both dismiss the progress dialog shown next.
                    new SmartLockService(this).addSmartLock(mSmartLockRegisterInfo, this);
                    DialogUtils.showProgressbarDialog(this, "注册中...");
                } else {
                    if (mDeviceSearchItem == null) {
                        Toast.makeText(this, "还未选择智能锁所属箱锁设备", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mSmartLockRegisterToBlcsInfo.setUuid(String.valueOf(lock.getUuid()));
                    mSmartLockRegisterToBlcsInfo.setName(name);
                    // This branch also reads the site. The block only becomes visible from the
                    // dialog shown after a site was picked, so mSiteSearchItem is set here.
                    mSmartLockRegisterToBlcsInfo.setSiteId(mSiteSearchItem.getSiteId() + "");
                    mSmartLockRegisterToBlcsInfo.setBlcsUuid(mDeviceSearchItem.getDeviceId());
                    mSmartLockRegisterToBlcsInfo.setLockPosition(lockPosition);
                    mSmartLockRegisterToBlcsInfo.setType(type);
                    mSmartLockRegisterToBlcsInfo.setModel(model);
                    mSmartLockRegisterToBlcsInfo.setHardwareVersion(hardwareVersionNum);
                    mSmartLockRegisterToBlcsInfo.setSoftwareVersion(softwareVersion);
                    mSmartLockRegisterToBlcsInfo.setDoorStatus(lockDoorStatus);
                    mSmartLockRegisterToBlcsInfo.setOperateKey(lock.getOperateKey());
                    LogUtils.d(TAG + "/dev/", mSmartLockRegisterToBlcsInfo.toString());
                    new SmartLockService(this).addSmartLockBlcs(mSmartLockRegisterToBlcsInfo, this);
                    DialogUtils.showProgressbarDialog(this, "注册中...");
                }
            } else {
                ToastUtil.showShort(this, "版本信息获取失败，请刷新设备信息");
            }
        }
    }

    private void getAllDeviceInfo() {

        // For names containing "BB" or "MJ", only the two versions are read from the device. Type
        // and model are fixed, and the serial number is a random UUID.
        if (mDeviceModel.getDeviceName().contains("BB") || mDeviceModel.getDeviceName().contains("MJ")) {//名称含BB或MJ的设备使用固定的类型和型号

            getSoftwareVersion();
            getHardwareVersion();
            tvDeviceType.setText("SLK_CR4");
            tvDeviceModel.setText("EGLK8421");
            tvDeviceSN.setText(UUID.randomUUID().toString());
            // Every UUID string is 36 characters long, so substring(33) keeps the last three
            // characters of a fresh random UUID. For example, one ending in "…c4e" gives the
            // suffix "(c4e)".
            tvDeviceName.setText("智能锁设备(" + (UUID.randomUUID().toString().substring(UUID.randomUUID().toString().length() - 3)) + ")");
        } else {
            getSoftwareVersion();
            getHardwareVersion();
            getType();
            getModel();
            getSerialNumber();
        }
    }

    /**
     * 1.获取智能锁软件版本号
     */
    private void getSoftwareVersion() {

        // The callback writes the value into its text view. A timeout or null value shows a toast
        // and leaves the field as it was, which keeps registerDevice's version check failing.
        mDncpDeviceOperate.getSoftwareVersion(new FlaggedCallback<String>() {
            @Override
            public void onResult(boolean timeout, String value) {
                if (!timeout) {
                    if (value != null) {
                        tvDeviceSoftwareVersion.setText(value);
                        LogUtils.d("RegisterSmartLockdev", "getSoftwareVersion:  = " + value);
                    } else {
                        ToastUtil.showShort(RegisterSmartLockActivity.this, "数据获取有误");
                    }
                } else {
                    ToastUtil.showShort(RegisterSmartLockActivity.this, "获取设备软件版本超时");
                }

            }
        }, true);
    }

    /**
     * 2.获取智能锁硬件版本号
     */
    private void getHardwareVersion() {

        // Hardware version query. It has the same failure handling as the software version, and
        // registration needs both fields.
        mDncpDeviceOperate.getHardwareVersion(new FlaggedCallback<String>() {
            @Override
            public void onResult(boolean timeout, String value) {
                if (!timeout) {
                    if (value != null) {
                        tvDeviceHardwareVersion.setText(value);
                        LogUtils.d("RegisterSmartLockdev", "getHardwareVersion:  = " + value);
                    } else {
                        ToastUtil.showShort(RegisterSmartLockActivity.this, "数据获取有误");
                    }
                } else {
                    ToastUtil.showShort(RegisterSmartLockActivity.this, "获取设备硬件版本超时");
                }
            }
        }, true);
    }

    /**
     * 3.获取智能锁类型
     */
    private void getType() {
        // Only used for devices outside the BB/MJ naming, whose type is read from the device
        // rather than fixed.
        mDncpDeviceOperate.getType(new FlaggedCallback<String>() {
            @Override
            public void onResult(boolean timeout, String value) {
                if (!timeout) {
                    if (value != null) {
                        tvDeviceType.setText(value);
                        LogUtils.d("RegisterSmartLockdev", "getType:  = " + value);
                    } else {
                        ToastUtil.showShort(RegisterSmartLockActivity.this, "获取设备类型有误");
                    }
                } else {
                    ToastUtil.showShort(RegisterSmartLockActivity.this, "获取设备类型超时");
                }
            }
        }, true);
    }


    /**
     * 4.获取智能锁型号
     */
    private void getModel() {
        // Same flow as getType, filling the model field from the device.
        mDncpDeviceOperate.getModelNumber(new FlaggedCallback<String>() {
            @Override
            public void onResult(boolean timeout, String value) {
                if (!timeout) {
                    if (value != null) {
                        tvDeviceModel.setText(value);
                        LogUtils.d("RegisterSmartLockdev", "getModel:  = " + value);
                    } else {
                        ToastUtil.showShort(RegisterSmartLockActivity.this, "获取设备型号有误");
                    }
                } else {
                    ToastUtil.showShort(RegisterSmartLockActivity.this, "获取设备型号超时");
                }
            }
        }, true);
    }

    /**
     * 5.获取智能锁序列号
     */
    private void getSerialNumber() {
        // Besides the serial number, this callback also chooses the device name, so every branch
        // below sets the name.
        mDncpDeviceOperate.getSerialNumber(new FlaggedCallback<String>() {
            @Override
            public void onResult(boolean timeout, String value) {
                if (!timeout) {
                    if (value != null) {
                        tvDeviceSN.setText(value);
                        if (!TextUtils.isEmpty(value)) {
                            // The name uses the last three characters of the serial number. For
                            // example, "SN00012345" gives "(345)".
                            tvDeviceName.setText("智能锁设备(" + (value.substring(value.length() - 3)) + ")");//生成设备名称
                        } else {
                            // Math.random() * 9 + 1 lies in [1, 10). Times 100 and cast to int,
                            // that gives 100 to 999. For example, 0.5 becomes 5.5, then 550.
                            tvDeviceName.setText("智能锁设备" + (int) ((Math.random() * 9 + 1) * 100));
                        }
                    } else {
                        tvDeviceName.setText("智能锁设备" + (int) ((Math.random() * 9 + 1) * 100));
                        ToastUtil.showShort(RegisterSmartLockActivity.this, "获取设备序列号有误");
                    }
                } else {
                    tvDeviceName.setText("智能锁设备" + (int) ((Math.random() * 9 + 1) * 100));
                    ToastUtil.showShort(RegisterSmartLockActivity.this, "获取设备序列号超时");
                }
            }
        }, true);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_selectSite:
                // The static flag on SiteQueryActivity is set before it starts; the reply returns
                // under SELECTED_SITE.
                SiteQueryActivity.isSiteSelectedMode = true;
                intent = new Intent(this, SiteQueryActivity.class);
                intent.putExtra("areas", areas);
                startActivityForResult(intent, SELECTED_SITE);
                break;
            case R.id.btn_selectBlc:

                DeviceQueryActivity.isBlcSelectedMode = true;
                intent = new Intent(this, DeviceQueryActivity.class);
                // The device search is limited to the id of the site chosen earlier.
                intent.putExtra("siteId", mSiteSearchItem.getSiteId());
                startActivityForResult(intent, SELECTED_BLC_DEVICE);
                break;
            case R.id.tv_refreshDeviceInfo:
                refreshDeviceInfo();
                break;
            default:
                break;
        }
    }

    private void refreshDeviceInfo() {
        // Only fields that are still empty are queried again, so values already shown are kept.
        if (TextUtils.isEmpty(tvDeviceHardwareVersion.getText().toString().trim())) {
            getHardwareVersion();
        }
        if (TextUtils.isEmpty(tvDeviceSoftwareVersion.getText().toString().trim())) {
            getSoftwareVersion();
        }
        if (TextUtils.isEmpty(tvDeviceSN.getText().toString().trim())) {
            getSerialNumber();
        }
        if (TextUtils.isEmpty(tvDeviceType.getText().toString().trim())) {
            getType();
        }
        if (TextUtils.isEmpty(tvDeviceModel.getText().toString().trim())) {
            getModel();
        }
        // This toast appears as soon as the queries are sent, before any device reply arrives.
        ToastUtil.showShort(this, "刷新设备信息完成");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The layout is re-enabled on every returned result, whatever its request code.
        llSmartLockManage.setEnabled(true);
        switch (requestCode) {
            case SELECTED_SITE:
                if (resultCode == RESULT_OK) {
                    mSiteSearchItem = data.getParcelableExtra("site");
                    if (mSiteSearchItem != null) {
                        tvSiteName.setText(mSiteSearchItem.getSiteName());
                        tvSiteAddress.setText(mSiteSearchItem.getSiteAddress());
                        String siteType = mSiteSearchItem.getSiteType();
                        // Site type "3" shows the SITE_TYPE label, and any other type code shows a
                        // generic label.
                        if (siteType.equals("3")) {
                            tvSiteType.setText(SITE_TYPE);
                        } else {
                            tvSiteType.setText("其他");
                        }

                        // Box-lock registration is offered only for sites that report at least one
                        // device. Confirming shows the device and position block, and cancelling
                        // hides it.
                        if (mSiteSearchItem.getDeviceNum() > 0) {

                            DialogUtils.showNormalDialog(this, "注册至箱锁防控", "是否要将智能锁注册到箱锁设备下", "确认", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    ll_blc_select.setVisibility(View.VISIBLE);
                                    DialogUtils.dismissDialog();
                                }
                            }, "取消", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    ll_blc_select.setVisibility(View.GONE);
                                    DialogUtils.dismissDialog();
                                }
                            });
                        } else {
                            // Choosing a site with no devices hides the block again, so
                            // registration falls back to the direct site path.
                            ll_blc_select.setVisibility(View.GONE);
                        }
                    }

                }
                break;
            case SELECTED_BLC_DEVICE:
                if (resultCode == RESULT_OK) {
                    mDeviceSearchItem = data.getParcelableExtra("device");
                    // "Add" fetches free positions from the server for the chosen device.
                    // "Replace" fills the spinner with the fixed list from the lock_position
                    // resource array.
                    DialogUtils.showNormalDialog(this, "设备注册方式", "请选择设备注册方式", "新增", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // 从箱锁设备下获取待安装锁具位置
                            new BlcsApi(RegisterSmartLockActivity.this).getEmptyLockIndex(mDeviceSearchItem.getDeviceId(), new ApiAsyncTask.ResultCallback() {
                                @Override
                                public void onSuccess(int requestId, Object obj) {
                                    // For a reply whose text is "[1,3,5]", stripping the brackets
                                    // leaves "1,3,5", and the split gives three spinner items:
                                    // "1", "3" and "5".
                                    lockPositions = obj.toString().replace("[", "").replace("]", "");
                                    String[] split = lockPositions.split(",");
                                    spinnerAdapter_1 = new ArrayAdapter<String>(RegisterSmartLockActivity.this, android.R.layout.simple_spinner_item, split);
                                    sp_lock_position.setAdapter(spinnerAdapter_1);
                                    DialogUtils.dismissDialog();
                                }

                                @Override
                                public void onError(int requestId, int statusCode) {
                                    LogUtils.d(TAG + "/dev/", "onError:statusCode = " + statusCode);
                                    ToastUtil.showShort(RegisterSmartLockActivity.this, "获取箱锁设备下待安装锁具位置失败");
                                    DialogUtils.dismissDialog();
                                }
                            });


                        }
                    }, "替换", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // A new adapter replaces whatever list the spinner held, so the
                            // position shown is reset.
                            spinnerAdapter = ArrayAdapter.createFromResource(RegisterSmartLockActivity.this, R.array.lock_position, android.R.layout.simple_spinner_item);
                            sp_lock_position.setAdapter(spinnerAdapter);
                            DialogUtils.dismissDialog();
                        }
                    });

                    if (mDeviceSearchItem != null) {
                        tvBlcName.setText(mDeviceSearchItem.getDeviceName());
                        tvBlcAddress.setText(mDeviceSearchItem.getAddress());
                    } else {
                        // Without a device the choice dialog above has nothing to add to or replace.
                        DialogUtils.dismissDialog();
                        ToastUtil.showShort(mContext, "搜索箱锁设备失败");
                        ll_blc_select.setVisibility(View.GONE);
                    }
                }
                break;
            case TAKE_PHOTO:
                //添加水印，后存入sd卡
                DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
                // The captured file is loaded scaled to the screen size before watermarks are
                // drawn.
                Bitmap bitmapFromFile = BitmapUtil.getBitmapFromFile(photoPath, displayMetrics.widthPixels, displayMetrics.heightPixels);

                if (bitmapFromFile != null) {
                    Watermark[] watermarks = new Watermark[4];
                    // Any exception while building the four text stamps, for example with no site
                    // selected, aborts with a toast and adds no photo.
                    try {
                        watermarks[3] = new Watermark("设备名称：" + tvDeviceName.getText().toString(), 50, Color.RED, 260, 130);
                        watermarks[2] = new Watermark("站点名称：" + mSiteSearchItem.getSiteName(), 50, Color.RED, 180, 130);
                        watermarks[1] = new Watermark("工作人员：" + userName, 50, Color.RED, 100, 130);
                        watermarks[0] = new Watermark(mContext.getString(R.string.photo_time) + DateUtils.dateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"), 50, Color.RED, 20, 130);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "添加水印失败");
                        return;
                    }
                    //保存拍照图片
                    Bitmap newBitmap = PhotoUtil.watermarkBitmap(bitmapFromFile, watermarks);
                    if (newBitmap != null) {
                        DevicePicture devicePicture = new DevicePicture();
                        // The picture name is built from the current milliseconds and is separate
                        // from the timestamp-based file name in photoPath.
                        devicePicture.setName("_" + System.currentTimeMillis() + PHOTO_SUFFIX);
                        devicePicture.setOperatorId(userId + "");
                        try {
                            devicePicture.setTime(DateUtils.dateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The upload sends these in-memory bytes; the file saved below feeds the
                        // grid and the photo viewer.
                        devicePicture.setContent(BitmapUtil.getBytesFromBitmap(newBitmap));
                        // mTempDevicePictures and mDatas are kept index-aligned: entry i of each
                        // is the same photo. Long-click deletion removes the same position from
                        // both.
                        mTempDevicePictures.add(devicePicture);

                        // The watermarked image is written over the raw camera file at the same
                        // path.
                        BitmapUtil.saveBitmap(newBitmap, photoPath);
                        // The path is added right after the picture so that both lists keep the
                        // same index for this photo.
                        mDatas.add(photoPath);
                        mTakePhotosRvAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showShort(mContext, "拍照失败");
                }
                break;
        }

    }

    @Override
    public void onSuccess(int requestId, Object obj) {
        LogUtils.d(TAG + "/dev/", "onSuccess:obj = " + obj);
        DialogUtils.dismissDialog();
        if (obj == null) {
            ToastUtil.showShort(this, "服务器数据为空");
        } else {
            // The reply is parsed as JSON into a code and a message. If parsing gives null, the
            // server data is reported as wrong.
            ResultCodeMessage resultCodeMessage = JSONUtils.string2Obejct(obj.toString(), ResultCodeMessage.class);
            if (null != resultCodeMessage) {
                switch (resultCodeMessage.getCode()) {
                    case 0://成功
                        isRegistered = true;
                        // On success, the message field carries the new device uuid, which tags
                        // each uploaded photo.
                        deviceUuid = resultCodeMessage.getMessage();
                        // The upload starts only when the user confirms this dialog. Until then,
                        // isRegistered already routes the next title-bar press to the upload.
                        DialogUtils.showSuccessDialog(mContext, "注册成功", "点击'ok'开始上传照片", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                uploadAllPicture(mTempDevicePictures, deviceUuid);
                            }
                        });
                        break;
                    case 1:
                        ToastUtil.showShort(mContext, "设备名为空，注册失败，请清空锁具后重试");
                        break;
                    default:
                        ToastUtil.showShort(this, "注册失败");
                        break;
                }
            } else {
                ToastUtil.showShort(this, "服务器数据错误");
            }
        }
    }

    @Override
    public void onError(int requestId, int statusCode) {
        // Only a failed registration request reaches here; the user can retry from the title bar.
        LogUtils.d(TAG + "/dev/", "onError:statusCode = " + statusCode);
        DialogUtils.dismissDialog();
        ToastUtil.showShort(this, "注册失败，请重试");
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads the entry text at the chosen index from whichever adapter the spinner currently
        // holds.
        lockPosition = sp_lock_position.getItemAtPosition(i).toString();
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onItemClick(View view, int pos) {
        // A site is required because the photo watermark includes the site name.
        if (mSiteSearchItem != null) {  // 需要站点信息加水印
            // While there are fewer photos than maxNum, the grid has one extra add slot after
            // them. With 2 photos and a limit of 4, taps on positions 0 and 1 open a photo, and a
            // tap on position 2 starts the camera.
            if (mDatas.size() < maxNum) {//mDatas+一个+号
                if (mDatas.size() == 0) {
                    getPhotographPermission();
                } else {
                    if (pos < mDatas.size()) {
                        jumpToPhotoDisplay(pos);
                    } else {
                        getPhotographPermission();
                    }
                }
            } else {
                // At the limit there is no add slot, so every tap opens an existing photo.
                jumpToPhotoDisplay(pos);
            }
        } else {
            ToastUtil.showShort(mContext, "还未选择站点");
        }
    }

    //记录已上传成功的照片，再次上传时跳过这些照片
    public void uploadAllPicture(final ArrayList<DevicePicture> devicePictures, final String signDeviceUuid) {
        // An empty or null list does nothing except show a toast.
        if (devicePictures != null && devicePictures.size() > 0) {
            DialogUtils.showProgressbarDialog(this, "上传照片中");
            // The success list lives across calls so that retries skip pictures that have already
            // been uploaded.
            if (uploadSucceedList == null) {
                uploadSucceedList = new ArrayList<>();
            }
            // A photo deleted since the last try no longer counts as uploaded.
            uploadSucceedList.retainAll(devicePictures);

            // A separate thread is used because await() blocks until every pending upload has
            // replied.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The latch counts only the photos not yet uploaded, so a retry waits for just
                    // those. For example, with 4 photos of which the first and third succeeded
                    // earlier, the latch starts at 4 - 2 = 2.
                    photosCountDownLatch = new CountDownLatch(devicePictures.size() - uploadSucceedList.size());
                    for (int i = 0; i < devicePictures.size(); i++) {
                        if (!uploadSucceedList.contains(devicePictures.get(i))) {
                            DevicePicture devicePicture = devicePictures.get(i);
                            // Each pending picture is tagged with the registered device uuid
                            // before it is sent.
                            devicePicture.setDeviceUuid(signDeviceUuid);
                            // The index is copied into a final variable only so the callbacks can
                            // log it.
                            final int finalI = i;
                            new PictureService(RegisterSmartLockActivity.this)
                                    .sendDevicePicture(devicePicture, new ApiAsyncTask.ResultCallback() {


                                        @Override
                                        public void onSuccess(int requestId, Object obj) {
                                            Log.d("RegisterSmartLockdev", "onSuccess: i = " + finalI);
                                            // The latch counts replies, not successes, so a reply
                                            // that is not code 0 still lets await() return.
                                            photosCountDownLatch.countDown();
                                            if (obj != null) {
                                                ResultCodeMessage resultCodeMessage = JSONUtils.string2Obejct(obj.toString(), ResultCodeMessage.class);
                                                if (resultCodeMessage != null) {
                                                    if (resultCodeMessage.getCode() == 0) {
                                                        // Only a reply with code 0 records the picture.
                                                        // Pictures in this list are skipped on the next call,
                                                        // so a photo that failed is sent again and one that
                                                        // succeeded is not.
                                                        uploadSucceedList.add(devicePicture);
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(int requestId, int statusCode) {
                                            // Errors also count down; without this, one failed
                                            // request would block the waiting thread forever.
                                            photosCountDownLatch.countDown();
                                            Log.d("RegisterSmartLockdev", "onSuccess: i = " + finalI);
                                        }
                                    });
                        }
                    }
                    try {
                        Log.d("RegisterSmartLockdev", "uploadAllPicture: ");
                        // After all pending replies arrive, the outcome is reported on the UI
                        // thread.
                        photosCountDownLatch.await();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismissDialog();
                                // The outcome is chosen by comparing successes with all pictures.
                                // With 4 photos, 0 successes asks for a retry, 2 reports a partial
                                // failure, and 4 shows the success dialog that closes the
                                // activity.
                                if (uploadSucceedList.size() == 0) {
                                    ToastUtil.showShort(RegisterSmartLockActivity.this, "照片上传失败，请重试");
                                } else if (uploadSucceedList.size() > 0 && uploadSucceedList.size() < devicePictures.size()) {
                                    ToastUtil.showShort(RegisterSmartLockActivity.this, "部分照片上传失败，请重试");
                                } else if (uploadSucceedList.size() == devicePictures.size()) {
                                    DialogUtils.showSuccessDialog(RegisterSmartLockActivity.this, "照片上传成功", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            finish();
                                        }
                                    });
                                } else {
                                    ToastUtil.showShort(RegisterSmartLockActivity.this, "上传数据有问题");
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            ToastUtil.showShort(this, "没有需要上传的照片");
        }
    }

    /**
     * 跳转照片展示页面
     */
    private void jumpToPhotoDisplay(int pos) {
        // The position is assumed to be a real photo; onItemClick routes add-slot taps elsewhere.
        String filePath = mDatas.get(pos);
        if (FileUtils.isFileExist(filePath)) {
            Intent PhotoDisplayIntent = PhotoDisplayActivity.getPhotoDisplayIntent(mContext, filePath);
            startActivity(PhotoDisplayIntent);
        } else {
            ToastUtil.showShort(mContext, "文件不存在");
        }
    }

    @Override
    public void onItemLongClick(View view, final int pos) {
        // Only real photos can be deleted; a long press on the add slot is ignored.
        if (pos < mDatas.size()) {
            DialogUtils.showNormalDialog(mContext, "是否要删除该张照片", "", "是", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // The file is deleted first, then the same index is removed from both lists so
                    // they stay aligned.
                    Log.d("RegisterSmartLockdev", "onDestroy: deleteFileResult = " + FileUtils.deleteFile(mDatas.get(pos)));
                    mTempDevicePictures.remove(pos);
                    mDatas.remove(pos);
                    mTakePhotosRvAdapter.notifyDataSetChanged();
                    DialogUtils.dismissDialog();
                }
            }, "否", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    DialogUtils.dismissDialog();
                }
            });
            // A tap outside the dialog cancels it, which dismisses it just like choosing "no".
            DialogUtils.getDialog().setCanceledOnTouchOutside(true);
            DialogUtils.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    DialogUtils.dismissDialog();
                }
            });

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSIONS:
                //如果请求被拒绝，那么通常grantResults数组为空
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showShort(mContext, "请授予该APP拍照权限");
                } else {
                    startCameraActivity();
                }
                break;
            default:
                break;
        }
    }

    /**
     * This value equals SELECTED_BLC_DEVICE, but permission replies come through
     * onRequestPermissionsResult, not onActivityResult, so they never meet.
     */
    private static final int CAMERA_PERMISSIONS = 1;

    /**
     * 获取拍照权限
     */
    private void getPhotographPermission() {
        // If the camera permission is already granted, the camera opens at once. Otherwise it
        // opens from onRequestPermissionsResult after the user grants it.
        if (ContextCompat.checkSelfPermission(RegisterSmartLockActivity.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            //进行权限请求
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSIONS);
        } else {
            startCameraActivity();
        }
    }

    private void startCameraActivity() {
        //跳转至拍照界面
        try {
            // The file name is the current time to the second. If formatting throws, photoName
            // keeps whatever value it held before.
            photoName = DateUtils.dateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd_HH-mm-ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        photoPath = PHOTO_ROOT_PATH + photoName + PHOTO_SUFFIX;
        // The camera writes through the FileProvider into this folder, which must exist.
        new File(PHOTO_ROOT_PATH).mkdirs();
        // getUriForFile needs a provider declared with this authority that covers the photo
        // folder; the camera app then writes through the returned content URI.
        Uri uriForFile = FileProvider.getUriForFile(mContext, "com.renmevex.sipc.fileprovider", new File(photoPath));
        // With EXTRA_OUTPUT set, the full-size image goes to photoPath, and the TAKE_PHOTO branch
        // of onActivityResult reads it from there.
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        startActivityForResult(takePhotoIntent, TAKE_PHOTO);
    }


}
