/*
 * Registers a Bluetooth box-lock device with the server and attaches watermarked photos of it. On
 * creation it asks the connected device, through mDncpDeviceOperate, for its software and hardware
 * versions, lock states and IMEI; each reply arrives in its own callback and fills a view or a
 * field. The user picks a site through SiteQueryActivity and takes up to four photos, each kept as
 * a file path in mDatas and as a DevicePicture in mTempDevicePictures. The title bar's right
 * button runs registerDevice, which checks the gathered data, sends it to the server, reports the
 * result back to the device and then uploads the photos on a background thread that waits on a
 * CountDownLatch. mDatas and mTempDevicePictures are appended and removed together, so the same
 * index refers to the same photo in both.
 */
package com.renmevex.sipc.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmevex.segs.sterm.bluetooth.constant.BluetoothConstants;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.DncpDeviceOperate;
import com.renmevex.sipc.R;
import com.renmevex.sipc.api.BlcsApi;
import com.renmevex.sipc.api.PictureService;
import com.renmevex.sipc.callback.FlaggedCallback;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.ResultCodeMessage;
import com.renmevex.sipc.data.bean.login.UserInfoBean;
import com.renmevex.sipc.data.blcs.BlcsRegisterInfo;
import com.renmevex.sipc.data.blcs.DeviceInfoBean;
import com.renmevex.sipc.data.blcs.LockInfo;
import com.renmevex.sipc.data.picture.DevicePicture;
import com.renmevex.sipc.data.site.SiteSearchedItem;
import com.renmevex.sipc.ui.adapter.DeviceFunctionAdapter;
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
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Handles clicks on the refresh text and the site button itself, and receives click and long-click
 * events from the photo grid adapter.
 */
public class RegisterBlcsDeviceNewActivity extends BaseActivity implements View.OnClickListener, TakePhotosRvAdapter.OnItemClickListener, TakePhotosRvAdapter.OnItemLongClickListener {
    /**
     * When true, the Log.d calls throughout the activity are enabled.
     */
    public static final boolean DEBUG = true;
    /**
     * Request codes: TAKE_PHOTO and SELECTED_SITE come back through onActivityResult, and
     * CAMERA_PERMISSIONS comes back through onRequestPermissionsResult.
     */
    private static final int TAKE_PHOTO = 0;
    private static final int CAMERA_PERMISSIONS = 1;
    private static final int SELECTED_SITE = 2;
    // 相册根目录路径
    private static final String PHOTO_ROOT_PATH = SDCardUtils.getAbsolutePath("SIPCV1/photos/");
    /**
     * Used both for the photo file on disk and for the name of the uploaded DevicePicture.
     */
    private static final String PHOTO_SUFFIX = ".jpg";
    private static final String TAG = "BluetoothDisplay";
    private static final String DEVICE_TYPE_1 = "箱锁设备1";
    private static final String DEVICE_TYPE_2 = "箱锁设备2";
    /**
     * Prefix of the device name generated when a site is selected.
     */
    private static final String DEVICE_TYPE = "箱锁设备";
    private TitleBar titleBar;
    private LinearLayout llBluetoothManage;
    private Context mContext;
    private int userId;
    private String userName;
    private BlcsApi mBlcsManager;
    private PictureService mPhotoManager;
    /**
     * Every device query and command goes through this object. Each callback gets a timeout flag
     * plus the result.
     */
    public DncpDeviceOperate mDncpDeviceOperate;
    /**
     * Reused across attempts. registerDevice overwrites its fields and clears its lock list before
     * each send.
     */
    private BlcsRegisterInfo mBlcsRegisterInfo;
    private TextView tv_refreshDeviceInfo;
    private TextView tvDeviceImei;
    private TextView tvDeviceSoftwareVersion;
    private TextView tvDeviceHardwareVersion;
    private RecyclerView rvLockShow;
    private TextView tvSiteName;
    private TextView tvDeviceName;
    private TextView tvSiteAddress;
    private Button btnSelectSite;
    private Button btnDeleteDevice;
    private RecyclerView rv_photos;
    /**
     * The photo limit, also passed to the adapter. In onItemClick it decides between taking a new
     * photo and viewing an existing one.
     */
    private int maxNum = 4;    // 最多显示的张数
    /**
     * Paths of the photos taken so far, index-aligned with mTempDevicePictures; the grid shows
     * this list.
     */
    private ArrayList<String> mDatas;
    private TakePhotosRvAdapter mTakePhotosRvAdapter;
    /**
     * Set in startCameraActivity before the camera starts, and read in onActivityResult once the
     * camera writes the file there.
     */
    private String photoPath;
    private String photoName;
    /**
     * Created lazily and kept between upload attempts, so a retry only sends the pictures that
     * have not yet succeeded.
     */
    private ArrayList<DevicePicture> uploadSucceedList;
    /**
     * Created anew for each upload round, with its count equal to the number of pictures still to
     * send.
     */
    private CountDownLatch photosCountDownLatch;
    /**
     * Null until a site is chosen. Registration and photo taking both require it, and its name
     * goes into the watermark.
     */
    private SiteSearchedItem mSiteSearchedItem;
    private List<String> lockNameItems;
    private List<Integer> lockResId;
    private DeviceFunctionAdapter deviceRecyclerViewAdapter;
    /**
     * Lock state arrays reported by the device. A long press in the lock grid edits its lock list
     * in place, and registerDevice reads that edited list.
     */
    private DeviceInfoBean mDeviceInfoBean;
    // 用于存储设备临时照片的信息
    private ArrayList<DevicePicture> mTempDevicePictures;
    /**
     * Set together with deviceUuid once the server accepts the registration; after that the title
     * button only retries the photo upload.
     */
    private boolean isRegistered = false;
    private String deviceUuid;
    /**
     * Set only by the getImei callback. Registration and the generated device name both read it.
     */
    private String mDeviceImei;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_blcs_device);
        mContext = this;

        // Order matters: bindView uses the photo adapter created in initView, and the device query
        // callbacks write into the lock lists created in bindView.
        initView();
        initData();
        bindView();
        getAllDeviceInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 丢弃没有上传的图片照片
        if (mTempDevicePictures != null && mTempDevicePictures.size() > 0 && mDatas.size() > 0) {
            for (String path : mDatas) {
                if (FileUtils.isFileExist(path)) {
                    boolean deleteFileResult = FileUtils.deleteFile(path);
                    if (DEBUG) {
                        Log.d(TAG + "lpq", "onDestroy: deleteFileResult = " + deleteFileResult);
                    }
                }
            }
        }
    }

    public void initView() {
        llBluetoothManage = (LinearLayout) findViewById(R.id.ll_bluetoothManage);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        tv_refreshDeviceInfo = (TextView) findViewById(R.id.tv_refreshDeviceInfo);
        tvDeviceImei = (TextView) findViewById(R.id.tv_device_imei);
        tvDeviceSoftwareVersion = (TextView) findViewById(R.id.tv_device_software_version);
        tvDeviceHardwareVersion = (TextView) findViewById(R.id.tv_device_hardware_version);
        rvLockShow = (RecyclerView) findViewById(R.id.rv_lockShow);
        btnSelectSite = (Button) findViewById(R.id.btn_selectSite);
        btnSelectSite.setOnClickListener(this);
        tvSiteName = (TextView) findViewById(R.id.tv_site_name);
        tvDeviceName = (TextView) findViewById(R.id.tv_device_name);
        tvSiteAddress = (TextView) findViewById(R.id.tv_site_address);
        btnDeleteDevice = (Button) findViewById(R.id.btn_delete_device);
        rv_photos = (RecyclerView) findViewById(R.id.rv_photos);
        mDatas = new ArrayList<>();
        mTempDevicePictures = new ArrayList<>();
        // Hands the adapter mDatas and maxNum. Each change to mDatas is followed by
        // notifyDataSetChanged.
        mTakePhotosRvAdapter = new TakePhotosRvAdapter(mContext, mDatas, maxNum);
        // Four columns, so up to maxNum photos fit on one row.
        rv_photos.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        rv_photos.setAdapter(mTakePhotosRvAdapter);
    }

    public void initData() {
        UserInfoBean userInfoBean = UserUtils.getCurrentUserInfo();
        // Without a current user, userId stays 0 and userName stays null. Those values then go
        // into the photo operator id and the watermark.
        if (userInfoBean != null) {
            userId = userInfoBean.getUserId();
            userName = userInfoBean.getAccount();
        }

        mBlcsManager = new BlcsApi(this);
        mPhotoManager = new PictureService(this);
        mBlcsRegisterInfo = new BlcsRegisterInfo();
        mDncpDeviceOperate = new DncpDeviceOperate(BluetoothConstants.DEFAULT_ADDRESS);
    }

    private void bindView() {
        mTakePhotosRvAdapter.setOnItemClickListener(this);
        mTakePhotosRvAdapter.setOnItemLongClickListener(this);
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onCloseClick(View v) {
                // do nothing
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                // Disables the container around the call. registerDevice only starts asynchronous
                // requests and then returns.
                llBluetoothManage.setEnabled(false);
                registerDevice();
                llBluetoothManage.setEnabled(true);
            }
        });

        lockNameItems = new ArrayList<>();
        lockResId = new ArrayList<>();

        deviceRecyclerViewAdapter = new DeviceFunctionAdapter(this, lockNameItems, lockResId);

        // flag is the zero-based grid position. Opening a lock requires the lock flag to be 1 and
        // DeviceActivity.isConnecting to be true, and switchLock receives the one-based number
        // flag + 1.
        deviceRecyclerViewAdapter.setDeviceRecycleViewListener(new DeviceFunctionAdapter.OnFunctionClickListener() {
            @Override
            public void onFunctionClick(String title, int flag) {
                if (mDeviceInfoBean != null) {
                    if (mDeviceInfoBean.getLock().get(flag) == 1) {
                        if (!DeviceActivity.isConnecting) {
                            DialogUtils.showErrorDialog(mContext, "错误", "蓝牙连接已断开，请重新连接", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    DialogUtils.dismissDialog();
                                }
                            });
                        } else {
                            switchLock(flag + 1);
                        }
                    } else {
                        ToastUtil.showShort(RegisterBlcsDeviceNewActivity.this, "该插口无锁连接");
                    }
                } else {
                    ToastUtil.showShort(RegisterBlcsDeviceNewActivity.this, "获取锁具信息失败");
                }
            }

            // Long press toggles the lock flag between 1 and 0 and swaps the icon to match. Any
            // other value is left unchanged. registerDevice uses this edited flag to decide which
            // locks to register.
            @Override
            public void onFunctionLongClick(String title, int flag) {
                if (mDeviceInfoBean != null) {
                    if (mDeviceInfoBean.getLock().get(flag) == 1) {
                        mDeviceInfoBean.getLock().set(flag, 0);
                        lockResId.set(flag, R.drawable.no_lock_48);
                    } else if (mDeviceInfoBean.getLock().get(flag) == 0) {
                        mDeviceInfoBean.getLock().set(flag, 1);
                        lockResId.set(flag, R.drawable.lock_blue_48);
                    }
                    deviceRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showShort(RegisterBlcsDeviceNewActivity.this, "获取锁具信息失败");
                }
            }
        });
        // Two columns for the two lock entries that getDeviceInfo builds.
        rvLockShow.setLayoutManager(new GridLayoutManager(this, 2));
        rvLockShow.setAdapter(deviceRecyclerViewAdapter);
        tv_refreshDeviceInfo.setOnClickListener(this);
    }

    /**
     * id is one-based. Subtraction binds tighter than the shift, so the mask is 1 << (id - 1): id
     * 1 gives 0x01, id 2 gives 0x02. The byte cast keeps only the low eight bits, so only ids 1 to
     * 8 produce a bit.
     */
    private void switchLock(int id) {
        int status = 1 << id - 1;
        if (DEBUG) {
            Log.d(TAG + "lpq", "switchLock: lockIndex = " + status);
        }
        mDncpDeviceOperate.operateSwitchLock((byte) status, new FlaggedCallback<Boolean>() {
            @Override
            public void onResult(boolean isOutTime, Boolean result) {
                // A timeout is reported first; otherwise result tells whether the device opened
                // the lock.
                if (isOutTime) {
                    ToastUtil.showShort(mContext, "开锁超时");
                } else {
                    if (result) {
                        ToastUtil.showShort(mContext, "开锁成功");
                    } else {
                        ToastUtil.showShort(mContext, "开锁失败");
                    }
                }
            }
        }, true);
    }

    // 注册设备，已注册时只上传照片
    private void registerDevice() {
        // After a successful registration, only the upload runs again, reusing the uuid the server
        // returned.
        if (isRegistered) {
            uploadAllPicture(mTempDevicePictures, deviceUuid);
            return;
        } else {
            // Without a Bluetooth connection, registration stops, and the dialog's button closes
            // the activity.
            if (!DeviceActivity.isConnecting) {
                DialogUtils.showErrorDialog(mContext, "错误", "蓝牙连接已断开，请重新连接", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        finish();
                    }
                });
                return;
            }
        }

        // The name shown was generated in onActivityResult when the site was picked; before that
        // the view holds whatever the layout provides.
        String deviceName = tvDeviceName.getText().toString();

        if (mSiteSearchedItem == null) {
            ToastUtil.showShort(this, "请选择站点！");
            return;
        }

        // The IMEI must be present and must contain no NUL character. The same rule decides, at
        // site selection, whether the name uses the IMEI.
        if (TextUtils.isEmpty(mDeviceImei) || mDeviceImei.contains("\0")) {
            ToastUtil.showShort(this, "设备序列号不能为空！请刷新设备信息");
            return;
        }

        // The versions are read back from the views their callbacks filled. An empty view means
        // that query has failed or has not answered yet.
        String deviceSoftwareVersion = tvDeviceSoftwareVersion.getText().toString();
        String deviceHardwareVersion = tvDeviceHardwareVersion.getText().toString();

        if (TextUtils.isEmpty(deviceSoftwareVersion) || TextUtils.isEmpty(deviceHardwareVersion)) {
            ToastUtil.showShort(this, "版本信息获取失败，请刷新设备信息");
            return;
        }

        // Without lock info the method only shows a toast and sends nothing.
        if (mDeviceInfoBean == null) {
            ToastUtil.showShort(this, "锁具信息获取失败，请刷新设备信息");
        } else {
            mBlcsRegisterInfo.setSiteId(mSiteSearchedItem.getSiteId());
            mBlcsRegisterInfo.setDeviceImei(mDeviceImei);
            mBlcsRegisterInfo.setDeviceName(deviceName);
            mBlcsRegisterInfo.setSoftware(deviceSoftwareVersion);
            mBlcsRegisterInfo.setHardware(deviceHardwareVersion);
            mBlcsRegisterInfo.setOperateKey(null);
            // Clearing first keeps a repeated attempt from adding the same locks twice.
            mBlcsRegisterInfo.getLocks().clear();

            // Checks indices 0 to 3, so the device lists need at least four entries. Only locks
            // flagged 1 are sent, with a zero-based index. The grid shows and edits only the first
            // two, so indices 2 and 3 come straight from the device data.
            for (int i = 0; i < 4; i++) {
                if (mDeviceInfoBean.getLock().get(i) == 1) {
                    LockInfo lockInfo = new LockInfo();
                    lockInfo.setLockIndex(i);
                    lockInfo.setLockTongue(mDeviceInfoBean.getLockTongue().get(i));
                    lockInfo.setLockHandle(mDeviceInfoBean.getLockHandle().get(i));
                    lockInfo.setLockMagnetic(mDeviceInfoBean.getLockMagnetic().get(i));
                    lockInfo.setLockMagneticType(mDeviceInfoBean.getLockMagneticType().get(i));
                    mBlcsRegisterInfo.getLocks().add(lockInfo);
                }
            }
            LogUtils.d(TAG + "/lpq/", "mBlcsRegisterInfo = " + mBlcsRegisterInfo.toString());

            DialogUtils.showProgressbarDialog(this, "注册中...");

            // A code of 0 in the parsed reply means success, and the reply's message text is then
            // taken as the device uuid.
            mBlcsManager.registerDevice(mBlcsRegisterInfo, new ApiAsyncTask.ResultCallback() {
                @Override
                public void onSuccess(int statusCode, Object obj) {
                    DialogUtils.dismissDialog();
                    if (DEBUG) {
                        Log.d(TAG + "lpq", "onSuccess: obj = " + (obj != null ? obj.toString() : null));
                    }

                    if (obj == null) {
                        ToastUtil.showShort(RegisterBlcsDeviceNewActivity.this, "服务器数据为空");
                    } else {
                        ResultCodeMessage message = JSONUtils.string2Obejct(obj.toString(), ResultCodeMessage.class);
                        if (message != null) {
                            // 注册失败
                            if (message.getCode() != 0) {
                                ToastUtil.showShort(RegisterBlcsDeviceNewActivity.this, message.getMessage());
                            } else {
                                // The uuid is stored and isRegistered is set before the device is
                                // told, so any later title click goes straight to the upload.
                                deviceUuid = message.getMessage();
                                isRegistered = true;
                                setReturnRegResult();
                            }
                            ToastUtil.showShort(RegisterBlcsDeviceNewActivity.this, message.getMessage());
                        } else {
                            ToastUtil.showShort(RegisterBlcsDeviceNewActivity.this, "服务器数据错误");
                        }
                    }
                }

                // On a transport error isRegistered stays false, so the next title click runs the
                // whole registration again.
                @Override
                public void onError(int statusCode, int errorCode) {
                    DialogUtils.dismissDialog();
                    if (DEBUG) {
                        Log.d(TAG + "lpq", "onError: statusCode = " + errorCode);
                    }
                    ToastUtil.showShort(RegisterBlcsDeviceNewActivity.this, "注册失败，请重试");
                }
            });
        }
    }

    /**
     * Sends 0 to the device as the registration result. Either outcome opens a dialog whose button
     * starts the photo upload; a false result adds a warning to restart the device by hand.
     */
    private void setReturnRegResult() {
        mDncpDeviceOperate.returnRegResult((byte) 0, new FlaggedCallback<Boolean>() {
            @Override
            public void onResult(boolean isOutTime, Boolean result) {
                if (result) {
                    DialogUtils.showSuccessDialog(RegisterBlcsDeviceNewActivity.this, "注册成功", "点击'ok'开始上传照片", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            DialogUtils.dismissDialog();
                            // 注册成功后开始上传设备的照片
                            uploadAllPicture(mTempDevicePictures, deviceUuid);
                        }
                    });
                } else {
                    DialogUtils.showWarningDialog(RegisterBlcsDeviceNewActivity.this, "警告", "注册成功！但请手动重启设备保证设备正常运行！点击'ok'开始上传照片", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            DialogUtils.dismissDialog();
                            // 注册成功后开始上传设备的照片
                            uploadAllPicture(mTempDevicePictures, deviceUuid);
                        }
                    });
                }
            }
        }, true);
    }

    /**
     * Fires four independent asynchronous queries. Each callback fills only its own view or field,
     * so the order of the replies does not matter.
     */
    private void getAllDeviceInfo() {
        getSoftwareVersion();
        getHardwareVersion();
        getDeviceInfo();
        getImei();
    }

    /**
     * On timeout or a null reply it shows a toast and leaves the view unchanged, which keeps
     * registerDevice blocked until a refresh succeeds.
     */
    private void getSoftwareVersion() {
        mDncpDeviceOperate.getSoftwareVersion(new FlaggedCallback<String>() {
            @Override
            public void onResult(boolean isOutTime, String s) {
                if (isOutTime) {
                    ToastUtil.showShort(RegisterBlcsDeviceNewActivity.this, "获取设备软件版本超时");
                } else if (s != null) {
                    tvDeviceSoftwareVersion.setText(s);
                    if (DEBUG) {
                        Log.d(TAG + "lpq", "getSoftwareVersion:  = " + s);
                    }
                } else {
                    ToastUtil.showShort(RegisterBlcsDeviceNewActivity.this, "数据获取有误");
                }
            }
        }, true);
    }

    private void getHardwareVersion() {
        mDncpDeviceOperate.getHardwareVersion(new FlaggedCallback<String>() {
            @Override
            public void onResult(boolean isOutTime, String s) {
                if (isOutTime) {
                    ToastUtil.showShort(RegisterBlcsDeviceNewActivity.this, "获取设备硬件版本超时");
                } else if (s != null) {
                    tvDeviceHardwareVersion.setText(s);
                    if (DEBUG) {
                        Log.d(TAG + "lpq", "getHardwareVersion:  = " + s);
                    }
                } else {
                    ToastUtil.showShort(RegisterBlcsDeviceNewActivity.this, "数据获取有误");
                }
            }
        }, true);
    }

    /**
     * Rebuilds the grid lists for locks 1 and 2 only. An absent lock shows no_lock; a present lock
     * shows lock_blue when its tongue value is 1 and unlock otherwise. For example, lock [1,0,…]
     * with tongue [0,…] gives unlock for lock 1 and no_lock for lock 2.
     */
    private void getDeviceInfo() {
        mDncpDeviceOperate.getDeviceInfo(new FlaggedCallback<DeviceInfoBean>() {
            @Override
            public void onResult(boolean isOutTime, DeviceInfoBean deviceInfoBean) {
                if (isOutTime) {
                    ToastUtil.showShort(RegisterBlcsDeviceNewActivity.this, "获取设备信息超时");
                } else if (deviceInfoBean != null) {
                    mDeviceInfoBean = deviceInfoBean;
                    lockNameItems.clear();
                    lockResId.clear();
                    for (int i = 1; i <= 2; i++) {
                        lockNameItems.add("锁" + i);
                        if (deviceInfoBean.getLock().get(i - 1) == 1) {
                            if (deviceInfoBean.getLockTongue().get(i - 1) == 1) {
                                lockResId.add(R.drawable.lock_blue_48);
                            } else {
                                lockResId.add(R.drawable.unlock_48);
                            }
                        } else {
                            lockResId.add(R.drawable.no_lock_48);
                        }
                    }
                    deviceRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showShort(RegisterBlcsDeviceNewActivity.this, "数据获取有误");
                }
            }
        }, true);
    }

    /**
     * Stores the IMEI for registration and naming, and also shows it.
     */
    private void getImei() {
        mDncpDeviceOperate.getImei(new FlaggedCallback<String>() {
            @Override
            public void onResult(boolean isOutTime, String s) {
                if (isOutTime) {
                    ToastUtil.showShort(RegisterBlcsDeviceNewActivity.this, "获取设备序列号超时");
                } else if (s != null) {
                    mDeviceImei = s;
                    tvDeviceImei.setText(mDeviceImei);
                    if (DEBUG) {
                        Log.d(TAG + "lpq", "mDeviceImei:  = " + s);
                    }
                } else {
                    ToastUtil.showShort(RegisterBlcsDeviceNewActivity.this, "获取设备序列号有误");
                }
            }
        }, true);
    }

    /**
     * ===========================================
     * 监听函数
     * ===========================================
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_refreshDeviceInfo:
                refreshDeviceInfo();
                break;
            case R.id.btn_selectSite:
                // The static flag makes SiteQueryActivity act as a picker, and the chosen site
                // comes back as SELECTED_SITE.
                SiteQueryActivity.isSiteSelectedMode = true;
                startActivityForResult(new Intent(this, SiteQueryActivity.class), SELECTED_SITE);
                // Runs right after the picker starts, not after it returns.
                refreshDeviceInfo();
                break;

        }
    }

    /**
     * Re-queries only the values whose views are still empty; lock info is not queried again here.
     * The toast appears at once, before any reply arrives.
     */
    private void refreshDeviceInfo() {
        if (TextUtils.isEmpty(tvDeviceHardwareVersion.getText().toString().trim())) {
            getHardwareVersion();
        }
        if (TextUtils.isEmpty(tvDeviceSoftwareVersion.getText().toString().trim())) {
            getSoftwareVersion();
        }
        if (TextUtils.isEmpty(tvDeviceImei.getText().toString().trim())) {
            getImei();
        }

        ToastUtil.showShort(this, "刷新设备信息完成");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-enabled on every returning result, whatever the request code.
        llBluetoothManage.setEnabled(true);
        switch (requestCode) {
            // The result code is not checked. The file at photoPath is decoded at screen size, and
            // a cancelled shot or missing file yields null, which leads to the failure toast.
            case TAKE_PHOTO:
                DisplayMetrics dm = getResources().getDisplayMetrics();
                Bitmap image = BitmapUtil.getBitmapFromFile(photoPath, dm.widthPixels, dm.heightPixels);
                // Four text watermarks: time, operator, site and device name. They share the size,
                // color and last argument and differ only in the fourth argument (20, 100, 180,
                // 260).
                ArrayList<Watermark> watermarkArray = new ArrayList<>();
                if (image != null) {
                    // 加水印
                    try {
                        // 加时间
                        watermarkArray.add(new Watermark(mContext.getString(R.string.photo_time) + DateUtils.dateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"), 50.0F, Color.RED, 20, 130));
                        // 加人员编号
                        watermarkArray.add(new Watermark("工作人员：" + userName, 50.0F, Color.RED, 100, 130));
                        // 加站点名称
                        watermarkArray.add(new Watermark("站点名称：" + mSiteSearchedItem.getSiteName(), 50.0F, Color.RED, 180, 130));

                        // 加设备名称
                        watermarkArray.add(new Watermark("设备名称：" + tvDeviceName.getText().toString(), 50.0F, Color.RED, 260, 130));

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "添加水印失败");
                        return;
                    }

                    Watermark[] watermarks = new Watermark[watermarkArray.size()];
                    watermarkArray.toArray(watermarks);
                    // 加水印
                    image = PhotoUtil.watermarkBitmap(image, watermarks);
                    // 获取照片实体
                    if (image != null) {
                        DevicePicture picture = new DevicePicture();
                        // The uploaded name is "_" plus the current milliseconds plus ".jpg",
                        // which differs from the date-based file name on disk.
                        picture.setName("_" + System.currentTimeMillis() + PHOTO_SUFFIX);
                        picture.setOperatorId(userId + "");
                        try {
                            picture.setTime(DateUtils.dateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The upload sends these watermarked bytes. The file saved next is what
                        // the grid and the viewer display.
                        picture.setContent(BitmapUtil.getBytesFromBitmap(image));
                        // The picture and its path are added in the same step, keeping the two
                        // lists index-aligned.
                        mTempDevicePictures.add(picture);
                        // 保存照片
                        BitmapUtil.saveBitmap(image, photoPath);
                        mDatas.add(photoPath);
                        mTakePhotosRvAdapter.notifyDataSetChanged();
                    }

                } else {
                    ToastUtil.showShort(mContext, "拍照失败");
                }
                break;
            case SELECTED_SITE:
                // Only RESULT_OK is handled; the picker returns the site as the "site" parcelable
                // extra.
                if (resultCode == RESULT_OK) {
                    // 站点选择成功
                    mSiteSearchedItem = data.getParcelableExtra("site");
                    if (mSiteSearchedItem != null) {
                        tvSiteName.setText(mSiteSearchedItem.getSiteName());
                        tvSiteAddress.setText(mSiteSearchedItem.getSiteAddress());
                        // 序列号不可用时使用随机编号
                        if (mDeviceImei == null || mDeviceImei.length() < 3 || mDeviceImei.contains("\0")) {
                            tvDeviceName.setText(DEVICE_TYPE + (int) ((Math.random() * 9 + 1) * 100));
                        } else {
                            tvDeviceName.setText(DEVICE_TYPE + "(" + mDeviceImei.substring(mDeviceImei.length() - 3) + ")");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击RecyclerView的Item后执行的接口方法
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        // 当站点选择后才能开始拍照或查看照片
        if (mSiteSearchedItem != null) {
            // 当前相册显示的照片张数小于4时
            if (mDatas.size() < maxNum) {
                // 如果当前相册还未有照片，则拉起相机拍照添加照片
                if (mDatas.size() == 0) {
                    // With no photos, every position opens the camera. With two photos, positions
                    // 0 and 1 open the viewer and position 2 opens the camera; with four photos,
                    // every position opens the viewer.
                    getPhotographPermission();
                } else if (position < mDatas.size()) {
                    // 如果当前相册已经有了照片，则查看大图
                    jumpToPhotoDisplay(position);
                } else {
                    // 拉起相机拍照添加照片
                    getPhotographPermission();
                }
            } else {
                // 当前相册显示的照片张数大于或等于4时，则查看图片
                jumpToPhotoDisplay(position);
            }
        } else {
            ToastUtil.showShort(mContext, "还未选择站点");
        }
    }

    /**
     * Sends every picture not yet in uploadSucceedList, then reports on the UI thread. With no
     * pictures it shows a toast and closes the activity, so a registration without photos ends
     * here.
     */
    public void uploadAllPicture(final ArrayList<DevicePicture> pictures, final String deviceUuid) {
        if (pictures != null && pictures.size() > 0) {
            DialogUtils.showProgressbarDialog(this, "上传照片中");

            if (uploadSucceedList == null) {
                uploadSucceedList = new ArrayList<>();
            }
            // A photo deleted since the last try no longer counts as uploaded.
            uploadSucceedList.retainAll(pictures);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sized to the pictures still pending: four pictures with one earlier success
                    // give a count of 3.
                    photosCountDownLatch = new CountDownLatch(pictures.size() - uploadSucceedList.size());
                    for (int i = 0; i < pictures.size(); i++) {
                        if (!uploadSucceedList.contains(pictures.get(i))) {
                            final int index = i;
                            DevicePicture devicePicture = pictures.get(i);
                            // Each picture is stamped with the uuid the server returned before it
                            // is sent.
                            devicePicture.setDeviceUuid(deviceUuid);

                            mPhotoManager.sendDevicePicture(devicePicture, new ApiAsyncTask.ResultCallback() {
                                @Override
                                public void onSuccess(int statusCode, Object obj) {
                                    if (DEBUG) {
                                        Log.d(TAG + "lpq", "onSuccess: " + "i = " + index);
                                    }
                                    // Both callbacks count down, so await returns once every
                                    // request has answered. Only a reply with code 0 is recorded
                                    // as a success.
                                    photosCountDownLatch.countDown();
                                    if (obj != null) {
                                        ResultCodeMessage message = JSONUtils.string2Obejct(obj.toString(), ResultCodeMessage.class);
                                        if (message != null && message.getCode() == 0) {
                                            uploadSucceedList.add(devicePicture);
                                        }
                                    }
                                }

                                @Override
                                public void onError(int statusCode, int errorCode) {
                                    photosCountDownLatch.countDown();
                                    if (DEBUG) {
                                        Log.d(TAG + "lpq", "onSuccess: " + "i = " + index);
                                    }
                                }
                            });
                        }
                    }

                    try {
                        if (DEBUG) {
                            Log.d(TAG + "lpq", "uploadAllPicture: ");
                        }
                        // Blocks the background thread, not the UI thread, until all replies
                        // arrive.
                        photosCountDownLatch.await();
                        // UI线程更新
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismissDialog();
                                // 没有一张照片上传成功
                                if (uploadSucceedList.size() == 0) {
                                    ToastUtil.showShort(RegisterBlcsDeviceNewActivity.this, "照片上传失败，请重试");
                                } else if (uploadSucceedList.size() > 0 && uploadSucceedList.size() < pictures.size()) {
                                    // 部分照片上传成功
                                    ToastUtil.showShort(RegisterBlcsDeviceNewActivity.this, "部分照片上传失败，请重试");
                                } else if (uploadSucceedList.size() == pictures.size()) {
                                    // 所有照片上传成功
                                    DialogUtils.showSuccessDialog(RegisterBlcsDeviceNewActivity.this, "照片上传成功", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            finish();
                                        }
                                    });
                                } else {
                                    ToastUtil.showShort(RegisterBlcsDeviceNewActivity.this, "上传数据有问题");
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            ToastUtil.showShort(RegisterBlcsDeviceNewActivity.this, "没有需要上传的照片");
            finish();
        }
    }

    /**
     * Opens the viewer only when the file at that position still exists on disk.
     */
    private void jumpToPhotoDisplay(int position) {
        String path = mDatas.get(position);
        if (FileUtils.isFileExist(path)) {
            startActivity(PhotoDisplayActivity.getPhotoDisplayIntent(mContext, path));
        } else {
            ToastUtil.showShort(mContext, "文件不存在");
        }
    }

    /**
     * 长按RecyclerView的Item后执行的接口方法
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemLongClick(View view, final int position) {
        // Positions past the last photo belong to the add cell and are ignored. Deleting the same
        // index from both lists keeps them aligned; the file is removed as well.
        if (position < mDatas.size()) {
            DialogUtils.showNormalDialog(mContext, "是否要删除该张照片", "", "是", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    boolean deleteFileResult = FileUtils.deleteFile(mDatas.get(position));
                    if (DEBUG) {
                        Log.d(TAG + "lpq", "onDestroy: deleteFileResult = " + deleteFileResult);
                    }
                    mTempDevicePictures.remove(position);
                    mDatas.remove(position);
                    mTakePhotosRvAdapter.notifyDataSetChanged();
                    DialogUtils.dismissDialog();
                }
            }, "否", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    DialogUtils.dismissDialog();
                }
            });
            // Touching outside cancels the dialog, and the cancel listener dismisses it through
            // DialogUtils.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSIONS:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showShort(mContext, "请授予该APP拍照权限");
                } else {
                    startCameraActivity();
                }
        }
    }

    // 获取拍照权限
    private void getPhotographPermission() {
        int hasCameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSIONS);
        } else {
            startCameraActivity();
        }
    }

    /**
     * The file name is the capture time to the second. If formatting throws, photoName keeps its
     * previous value.
     */
    private void startCameraActivity() {
        try {
            // 拍照开始时间
            photoName = DateUtils.dateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd_HH-mm-ss");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 跳转到照相界面
        photoPath = PHOTO_ROOT_PATH + photoName + PHOTO_SUFFIX;
        // The camera writes through the FileProvider into this folder, which must exist.
        new File(PHOTO_ROOT_PATH).mkdirs();
        // getUriForFile throws IllegalArgumentException when this authority and folder are not
        // configured as a FileProvider for the app.
        Uri photoUri = FileProvider.getUriForFile(mContext, "com.renmevex.sipc" +
                ".fileprovider", new File(photoPath));
        // EXTRA_OUTPUT makes the camera write the full image to photoUri, which is why
        // onActivityResult reads photoPath instead of the returned intent.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(cameraIntent, TAKE_PHOTO);
    }

}
