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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmevex.segs.sterm.bluetooth.common.BluetoothConstants;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.DncpDeviceOperate;
import com.renmevex.sipc.R;
import com.renmevex.sipc.api.PictureService;
import com.renmevex.sipc.api.WellLidService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.callback.FlaggedCallback;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.ResultCodeMessage;
import com.renmevex.sipc.data.bean.login.UserInfoBean;
import com.renmevex.sipc.data.hole.HolesRegisterInfo;
import com.renmevex.sipc.data.picture.DevicePicture;
import com.renmevex.sipc.data.site.SiteSearchedItem;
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
import java.util.concurrent.CountDownLatch;

public class RegisterHoleCoverActivity extends BaseActivity implements View.OnClickListener, TakePhotosRvAdapter.OnItemClickListener,
        TakePhotosRvAdapter.OnItemLongClickListener {

    private static final String TAG = "RegisterHoleCover";
    private static final String SITE_TYPE = "管井";
    private static final String DEVICE_TYPE_1 = "井盖监控设备";
    private static final String PHOTO_SUFFIX = ".jpg";

    private static final int TAKE_PHOTO = 0;
    private static final int SELECTED_SITE = 2;
    private static final String PHOTO_ROOT_PATH = SDCardUtils.getAbsolutePath("SIPCV1/photos/");

    private Button btnSelectSite;
    private ArrayList<String> mDatas;
    public DncpDeviceOperate mDncpDeviceOperate;
    private int maxNum = 4;
    private TakePhotosRvAdapter mTakePhotosRvAdapter;
    private RecyclerView rv_photos;
    private TextView tvDeviceName, tvDeviceImei, tvDeviceSoftwareVersion, tvDeviceHardwareVersion;
    private TextView tvSiteAddress;
    private TextView tvSiteName;
    private TextView tvSiteType;
    private TextView tvRefresh;
    private SiteSearchedItem mSiteSearchItem;
    private String photoName;
    private String photoPath;
    private HolesRegisterInfo mHoleRegisterInfo;
    private String mDeviceImei;
    private int userId;
    private String userName;
    private LinearLayout llHoleManager;
    private TitleBar titleBar;
    private CountDownLatch photosCountDownLatch;
    private ArrayList<DevicePicture> uploadSucceedList;
    private PictureService mPhotoManager;
    private boolean isRegistered = false;
    private ArrayList<DevicePicture> mTempDevicePictures;
    private String deviceUuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_man_hole_cover);
        initView();
        initData();
        bindView();
        getAllDeviceInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTempDevicePictures != null && mTempDevicePictures.size() > 0 && mDatas.size() > 0) {
            for (String filePath : mDatas) {
                if (FileUtils.isFileExist(filePath)) {
                    boolean deleteFileResult = FileUtils.deleteFile(filePath);
                    Log.d("RegisterHoleCoverlpq", "onDestroy: deleteFileResult = " + deleteFileResult);
                }
            }
        }
    }

    private void initView() {
        llHoleManager = findViewById(R.id.ll_HoleManage);
        titleBar = findViewById(R.id.title_Bar);
        tvRefresh = findViewById(R.id.tv_refreshDeviceInfo);

        tvDeviceName = findViewById(R.id.tv_device_name);
        tvDeviceImei = findViewById(R.id.tv_device_imei);
        tvDeviceSoftwareVersion = findViewById(R.id.tv_device_software_version);
        tvDeviceHardwareVersion = findViewById(R.id.tv_device_hardware_version);

        btnSelectSite = findViewById(R.id.btn_selectSite);
        tvSiteName = findViewById(R.id.tv_site_name);
        tvSiteAddress = findViewById(R.id.tv_site_address);
        tvSiteType = findViewById(R.id.tv_site_type);

        rv_photos = findViewById(R.id.rv_photos);
        mDatas = new ArrayList<>();
        mTempDevicePictures = new ArrayList<>();
        mTakePhotosRvAdapter = new TakePhotosRvAdapter(mContext, mDatas, maxNum);
        rv_photos.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        rv_photos.setAdapter(mTakePhotosRvAdapter);
    }

    private void initData() {
        UserInfoBean userInfo = UserUtils.getCurrentUserInfo();
        if (userInfo != null) {
            userId = userInfo.getUserId();
            userName = userInfo.getAccount();
        }
        mPhotoManager = new PictureService(this);
        mDncpDeviceOperate = new DncpDeviceOperate(BluetoothConstants.deviceConnection);
        mHoleRegisterInfo = new HolesRegisterInfo();
    }

    private void bindView() {
        mTakePhotosRvAdapter.setOnItemClickListener(this);
        mTakePhotosRvAdapter.setOnItemLongClickListener(this);
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                llHoleManager.setEnabled(false);
                registerDevice();
                llHoleManager.setEnabled(true);
            }

            @Override
            public void onCloseClick(View v) {

            }
        });

        btnSelectSite.setOnClickListener(this);
        tvRefresh.setOnClickListener(this);
    }

    private void registerDevice() {
        if (isRegistered) {
            uploadAllPicture(mTempDevicePictures, deviceUuid);
            return;
        }
        if (!DeviceActivity.isConnecting) {
            DialogUtils.showErrorDialog(RegisterHoleCoverActivity.this, "错误", "蓝牙连接已断开，请重新连接", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    finish();
                }
            });
            return;
        }
        String deviceName = tvDeviceName.getText().toString();
        if (mSiteSearchItem == null) {
            ToastUtil.showShort(this, "请选择站点！");
            return;
        }
        if (TextUtils.isEmpty(mDeviceImei) || mDeviceImei.contains("\u0000")) {
            ToastUtil.showShort(this, "设备序列号不能为空！请刷新设备信息");
            return;
        }
        String softwareVersion = tvDeviceSoftwareVersion.getText().toString();
        String hardwareVersion = tvDeviceHardwareVersion.getText().toString();
        if (TextUtils.isEmpty(softwareVersion) || TextUtils.isEmpty(hardwareVersion)) {
            ToastUtil.showShort(this, "版本信息获取失败，请刷新设备信息");
            return;
        }
        mHoleRegisterInfo.setDeviceName(deviceName);
        mHoleRegisterInfo.setSiteId("" + mSiteSearchItem.getSiteId());
        mHoleRegisterInfo.setType(mSiteSearchItem.getSiteType());
        mHoleRegisterInfo.setHardwareVersion(hardwareVersion);
        mHoleRegisterInfo.setSoftwareVersion(softwareVersion);
        mHoleRegisterInfo.setSerialNumber(mDeviceImei);
        mHoleRegisterInfo.setSubDeviceNumber(0);

        DialogUtils.showProgressbarDialog(RegisterHoleCoverActivity.this, "注册中...");
        WellLidService wellLidService = new WellLidService(RegisterHoleCoverActivity.this);
        wellLidService.addWellLid(mHoleRegisterInfo, new ApiAsyncTask.ResultCallback() {
            @Override
            public void onSuccess(int index, Object obj) {
                DialogUtils.dismissDialog();
                LogUtils.d("RegisterHoleCoverlpq", "onSuccess: obj = " + (obj != null ? obj.toString() : null));
                if (obj == null) {
                    ToastUtil.showShort(RegisterHoleCoverActivity.this, "服务器数据为空");
                    return;
                }
                ResultCodeMessage resultCodeMessage = JSONUtils.string2Obejct(obj.toString(), ResultCodeMessage.class);
                if (resultCodeMessage != null) {
                    if (resultCodeMessage.getCode() != 0) {
                        ToastUtil.showShort(RegisterHoleCoverActivity.this, resultCodeMessage.getMessage());
                    } else {
                        isRegistered = true;
                        deviceUuid = resultCodeMessage.getMessage();
                        DialogUtils.showNormalDialog(RegisterHoleCoverActivity.this, "注册成功", "点击'ok'后开始上传照片", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                DialogUtils.dismissDialog();
                                uploadAllPicture(mTempDevicePictures, deviceUuid);
                            }
                        });
                    }
                    ToastUtil.showShort(RegisterHoleCoverActivity.this, resultCodeMessage.getMessage());
                } else {
                    ToastUtil.showShort(RegisterHoleCoverActivity.this, "服务器数据错误");
                }

            }

            @Override
            public void onError(int index, int statusCode) {
                DialogUtils.dismissDialog();
                LogUtils.d("RegisterHoleCoverlpq", "onError: statusCode = " + statusCode);
                ToastUtil.showShort(RegisterHoleCoverActivity.this, "注册失败，请重试");
            }
        });
    }

    private void getAllDeviceInfo() {
        getSoftwareVersion();
        getHardwareVersion();
        getImei();
    }

    private void getSoftwareVersion() {
        mDncpDeviceOperate.getSoftwareVersion(new FlaggedCallback<String>() {
            @Override
            public void onResult(boolean timeout, String data) {
                if (!timeout) {
                    if (data != null) {
                        tvDeviceSoftwareVersion.setText(data);
                        LogUtils.d("RegisterHoleCoverlpq", "getSoftwareVersion: " + " = " + data);
                    } else {
                        ToastUtil.showShort(RegisterHoleCoverActivity.this, "数据获取有误");
                    }
                } else {
                    ToastUtil.showShort(RegisterHoleCoverActivity.this, "获取设备软件版本超时");
                }
            }
        }, true);
    }

    private void getHardwareVersion() {
        mDncpDeviceOperate.getHardwareVersion(new FlaggedCallback<String>() {
            @Override
            public void onResult(boolean timeout, String data) {
                if (!timeout) {
                    if (data != null) {
                        tvDeviceHardwareVersion.setText(data);
                        LogUtils.d("RegisterHoleCoverlpq", "getHardwareVersion: " + " = " + data);
                    } else {
                        ToastUtil.showShort(RegisterHoleCoverActivity.this, "数据获取有误");
                    }
                } else {
                    ToastUtil.showShort(RegisterHoleCoverActivity.this, "获取设备硬件版本超时");
                }
            }
        }, true);
    }

    private void getImei() {
        mDncpDeviceOperate.getImei(new FlaggedCallback<String>() {
            @Override
            public void onResult(boolean timeout, String data) {
                if (!timeout) {
                    if (data != null) {
                        mDeviceImei = data;
                        tvDeviceImei.setText(data);
                        LogUtils.d("RegisterHoleCoverlpq", "mDeviceImei: " + " = " + data);
                        if (!mDeviceImei.contains("\u0000")) {
                            tvDeviceName.setText(DEVICE_TYPE_1 + "(" + ((mDeviceImei.substring(mDeviceImei.length() - 3))) + ")");
                        } else {
                            // No valid serial number: use a random suffix between 100 and 999
                            tvDeviceName.setText(DEVICE_TYPE_1 + (int) ((Math.random() * 9 + 1) * 100));
                        }
                    } else {
                        ToastUtil.showShort(RegisterHoleCoverActivity.this, "获取设备序列号有误");
                    }
                } else {
                    ToastUtil.showShort(RegisterHoleCoverActivity.this, "获取设备序列号超时");
                }
            }
        }, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_refreshDeviceInfo:
            case R.id.btn_selectSite:
                if (v.getId() == R.id.btn_selectSite) {
                    SiteQueryActivity.isSiteSelectedMode = true;
                    startActivityForResult(new Intent(this, SiteQueryActivity.class), SELECTED_SITE);
                }
                refreshDeviceInfo();
                break;
        }
    }

    private void refreshDeviceInfo() {
        String tempHardwareVersion = tvDeviceHardwareVersion.getText().toString().trim();
        if (TextUtils.isEmpty(tempHardwareVersion)) {
            getHardwareVersion();
        }
        String tempSoftwareVersion = tvDeviceSoftwareVersion.getText().toString().trim();
        if (TextUtils.isEmpty(tempSoftwareVersion)) {
            getSoftwareVersion();
        }
        String tempImei = tvDeviceImei.getText().toString().trim();
        if (TextUtils.isEmpty(tempImei)) {
            getImei();
        }
        ToastUtil.showShort(this, "刷新设备信息完成");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        llHoleManager.setEnabled(true);
        switch (requestCode) {
            case TAKE_PHOTO:
                DisplayMetrics dm = getResources().getDisplayMetrics();
                Bitmap bitmap = BitmapUtil.getBitmapFromFile(photoPath, dm.widthPixels, dm.heightPixels);
                if (bitmap != null) {
                    Watermark watermark_time;
                    Watermark watermark_operator;
                    Watermark watermark_siteName;
                    Watermark watermark_deviceName;
                    try {
                        watermark_time = new Watermark(mContext.getString(R.string.photo_time) + DateUtils.dateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"), 50, Color.RED, 20, 130);
                        watermark_operator = new Watermark("工作人员：" + userName, 50, Color.RED, 100, 130);
                        watermark_siteName = new Watermark("站点名称：" + mSiteSearchItem.getSiteName(), 50, Color.RED, 180, 130);
                        watermark_deviceName = new Watermark("设备名称：" + tvDeviceName.getText().toString(), 50, Color.RED, 260, 130);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "添加水印失败");
                        return;
                    }
                    bitmap = PhotoUtil.watermarkBitmap(bitmap, watermark_time, watermark_operator, watermark_siteName, watermark_deviceName);
                    if (bitmap != null) {
                        DevicePicture devicePicture = new DevicePicture();
                        devicePicture.setName("_" + System.currentTimeMillis() + PHOTO_SUFFIX);

                        devicePicture.setOperatorId("" + userId);
                        try {
                            devicePicture.setTime(DateUtils.dateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        byte[] byteArray = BitmapUtil.getBytesFromBitmap(bitmap);
                        devicePicture.setContent(byteArray);
                        mTempDevicePictures.add(devicePicture);

                        BitmapUtil.saveBitmap(bitmap, photoPath);
                        mDatas.add(photoPath);
                        mTakePhotosRvAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showShort(mContext, "拍照失败");
                }
                break;

            case SELECTED_SITE:
                if (resultCode == RESULT_OK) {
                    mSiteSearchItem = data.getParcelableExtra("site");
                    if (mSiteSearchItem != null) {
                        tvSiteName.setText(mSiteSearchItem.getSiteName());
                        tvSiteAddress.setText(mSiteSearchItem.getSiteAddress());
                        if (mSiteSearchItem.getSiteType().equals("3")) {
                            tvSiteType.setText(SITE_TYPE);
                        } else {
                            tvSiteType.setText("其他");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (mSiteSearchItem != null) {
            if (mDatas.size() < maxNum) {
                if (mDatas.size() == 0) {
                    getPhotographPermission();
                } else {
                    if (position < mDatas.size()) {
                        jumpToPhotoDisplay(position);
                    } else {
                        getPhotographPermission();
                    }
                }
            } else {
                jumpToPhotoDisplay(position);
            }
        } else {
            ToastUtil.showShort(mContext, "还未选择站点");
        }
    }

    public void uploadAllPicture(ArrayList<DevicePicture> pictures, String deviceUuid) {
        if (pictures != null && pictures.size() > 0) {
            DialogUtils.showProgressbarDialog(RegisterHoleCoverActivity.this, "上传照片中");
            if (uploadSucceedList == null) {
                uploadSucceedList = new ArrayList<>();
            }
            // A photo deleted since the last try no longer counts as uploaded.
            uploadSucceedList.retainAll(pictures);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Only pictures that have not been uploaded successfully yet are sent again
                    photosCountDownLatch = new CountDownLatch(pictures.size() - uploadSucceedList.size());
                    for (int i = 0; i < pictures.size(); i++) {
                        if (!uploadSucceedList.contains(pictures.get(i))) {
                            DevicePicture devicePicture = pictures.get(i);
                            devicePicture.setDeviceUuid(deviceUuid);
                            int index = i;
                            mPhotoManager.sendDevicePicture(devicePicture, new ApiAsyncTask.ResultCallback() {
                                @Override
                                public void onSuccess(int code, Object obj) {
                                    Log.d("RegisterHoleCoverlpq", "onSuccess: i = " + index);
                                    photosCountDownLatch.countDown();
                                    if (obj != null) {
                                        ResultCodeMessage resultCodeMessage = JSONUtils.string2Obejct(obj.toString(), ResultCodeMessage.class);
                                        if (resultCodeMessage != null && resultCodeMessage.getCode() == 0) {
                                            uploadSucceedList.add(devicePicture);
                                        }
                                    }
                                }

                                @Override
                                public void onError(int code, int statusCode) {
                                    photosCountDownLatch.countDown();
                                    Log.d("RegisterHoleCoverlpq", "onSuccess: i = " + index);
                                }
                            });
                        }

                    }
                    try {
                        Log.d("RegisterHoleCoverlpq", "uploadAllPicture: ");
                        photosCountDownLatch.await();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismissDialog();
                                if (uploadSucceedList.size() == 0) {
                                    ToastUtil.showShort(RegisterHoleCoverActivity.this, "照片上传失败，请重试");
                                } else if (uploadSucceedList.size() > 0 && uploadSucceedList.size() < pictures.size()){
                                    ToastUtil.showShort(RegisterHoleCoverActivity.this, "部分照片上传失败，请重试");
                                } else if (uploadSucceedList.size() == pictures.size()) {
                                    DialogUtils.showSuccessDialog(RegisterHoleCoverActivity.this, "照片上传成功", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            finish();
                                        }
                                    });
                                } else {
                                    ToastUtil.showShort(RegisterHoleCoverActivity.this, "上传数据有问题");
                                }
                            }
                        });

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            ToastUtil.showShort(RegisterHoleCoverActivity.this, "没有需要上传的照片");

        }
    }

    private void jumpToPhotoDisplay(int currentPhotoPosition) {
        String filePath = mDatas.get(currentPhotoPosition);
        boolean isFileExist = FileUtils.isFileExist(filePath);
        if (isFileExist) {
            startActivity(PhotoDisplayActivity.getPhotoDisplayIntent(mContext, filePath));
        } else {
            ToastUtil.showShort(mContext, "文件不存在");
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        if (position < mDatas.size()) {
            DialogUtils.showNormalDialog(mContext, "是否要删除该张照片", "", "是", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            boolean deleteFileResult = FileUtils.deleteFile(mDatas.get(position));
                            Log.d("RegisterHoleCoverlpq", "onDestroy: deleteFileResult = " + deleteFileResult);
                            mTempDevicePictures.remove(position);
                            mDatas.remove(position);
                            mTakePhotosRvAdapter.notifyDataSetChanged();
                            DialogUtils.dismissDialog();
                        }
                    }, "否", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            DialogUtils.dismissDialog();
                        }
                    }
            );
            DialogUtils.getDialog().setCanceledOnTouchOutside(true);
            DialogUtils.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    DialogUtils.dismissDialog();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showShort(mContext, "请授予该APP拍照权限");
                } else {
                    startCameraActivity();
                }
                break;
            default:
                break;
        }
    }


    private void getPhotographPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            startCameraActivity();
        }
    }

    private void startCameraActivity() {
        try {
            photoName = DateUtils.dateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd_HH-mm-ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        photoPath = PHOTO_ROOT_PATH + photoName + PHOTO_SUFFIX;
        // The camera writes through the FileProvider into this folder, which must exist.
        new File(PHOTO_ROOT_PATH).mkdirs();

        Uri imageUri = FileProvider.getUriForFile(mContext, "com.renmevex.sipc.fileprovider", new File(photoPath));
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, imageUri), TAKE_PHOTO);
    }
}
