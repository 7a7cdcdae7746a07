/*
 * Runs a screen for registering a box-lock device by hand. The user types a 15-digit serial, picks
 * a site through SiteQueryActivity, long-presses to toggle which of two locks is in use, and takes
 * up to four watermarked photos. Each photo is kept twice, at the same index: its file path in
 * mDatas and its upload data in mTempDevicePictures. The title bar's right button calls
 * registerDevice. On server code 0 that stores the returned device uuid and sets isRegistered, and
 * later presses skip registration and only retry uploadAllPicture. uploadAllPicture sends pictures
 * from a worker thread and waits on a latch before reporting. onDestroy deletes the local photo
 * files.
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmevex.sipc.R;
import com.renmevex.sipc.api.BlcsApi;
import com.renmevex.sipc.api.PictureService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.ResultCodeMessage;
import com.renmevex.sipc.data.bean.login.UserInfoBean;
import com.renmevex.sipc.data.blcs.BlcsRegisterInfo;
import com.renmevex.sipc.data.blcs.LockInfo;
import com.renmevex.sipc.data.picture.DevicePicture;
import com.renmevex.sipc.data.site.SiteSearchedItem;
import com.renmevex.sipc.ui.adapter.DeviceFunctionAdapter;
import com.renmevex.sipc.ui.adapter.TakePhotosRvAdapter;
import com.renmevex.sipc.ui.custom.CustomEditText;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.ui.dialog.lib.SweetAlertDialog;
import com.renmevex.sipc.util.BitmapUtil;
import com.renmevex.sipc.util.DateUtils;
import com.renmevex.sipc.util.DialogUtils;
import com.renmevex.sipc.util.FileUtils;
import com.renmevex.sipc.util.InputLimitUtils;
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

import org.litepal.util.LogUtil;

/**
 * Acts as its own click listener for the site button and as the photo grid's tap and long-press
 * listener, so all these events arrive at the methods below.
 */
public class RegisterBlcsByUserInputActivity extends BaseActivity implements View.OnClickListener, TakePhotosRvAdapter.OnItemClickListener, TakePhotosRvAdapter.OnItemLongClickListener {
    private static final String TAG = "RegisterBlcsByUser";
    /**
     * Request codes used by onActivityResult: TAKE_PHOTO returns from the camera and SELECTED_SITE
     * from the site picker. The camera permission request uses its own code 1, handled in
     * onRequestPermissionsResult.
     */
    private static final int TAKE_PHOTO = 0;
    /**
     * Prefix of the device name shown in tvDeviceName, which is sent at registration and written
     * into each photo's watermark.
     */
    private static final String DEVICE_TYPE_1 = "箱锁设备";
    private static final int SELECTED_SITE = 2;
    private CustomEditText ce_deviceImei;
    private CustomEditText ce_device_software;
    private CustomEditText ce_device_hardware;
    private RecyclerView rv_lock_show;
    private TextView tvSiteName;
    private TextView tvSiteAddress;
    private TextView tvDeviceName;
    private Button btnSelectSite;
    private LinearLayout llBlcManage;
    private TitleBar titleBar;
    private String deviceImei;
    private int siteId;
    private SiteSearchedItem mSiteSearchItem;
    private TakePhotosRvAdapter mTakePhotosRvAdapter;
    private RecyclerView rv_photos;
    /**
     * Local file paths of the taken photos, index-aligned with mTempDevicePictures. The same list
     * is handed to the photo adapter, so changes show after notifyDataSetChanged.
     */
    private ArrayList<String> mDatas;
    /**
     * Right margin passed to every watermark line.
     */
    private final int photoMarginRight = 80;
    private String photoName;
    private String photoPath;
    private static final String PHOTO_SUFFIX = ".jpg";
    /**
     * Resolved once when the class loads, and used both as the folder to create and as the prefix
     * of every photo path.
     */
    private static final String PHOTO_ROOT_PATH = SDCardUtils.getAbsolutePath("SIPCV1/photos/");
    /**
     * Photo limit, passed to the adapter and checked in onItemClick to decide whether a tile opens
     * the camera or a photo.
     */
    private int maxNum = 4;
    private Button btnDeleteBlc;
    private String deviceName;
    private BlcsApi mBlcsManager;
    private BlcsRegisterInfo mBlcsRegisterInfo;
    private DeviceFunctionAdapter deviceRecyclerViewAdapter;
    private List<String> lockNameItems;
    private List<Integer> lockResId;
    /**
     * Whether lock 0 and lock 1 go into the registration. Both start true and are flipped by
     * long-pressing the matching lock tile.
     */
    private boolean isFirstUsed = true;
    private boolean isSecondUsed = true;
    private int userId;
    private String userName;
    private PictureService mPhotoManager;
    /**
     * Pictures waiting for upload, each holding the watermarked image bytes, name, operator id and
     * time.
     */
    private ArrayList<DevicePicture> mTempDevicePictures;
    /**
     * Set only when the server answers code 0. From then on registerDevice skips validation and
     * registration and goes straight to uploading.
     */
    private boolean isRegistered = false;
    /**
     * Device uuid taken from the message of a successful registration reply, and used for upload
     * retries.
     */
    private String deviceUuid;
    /**
     * Pictures confirmed uploaded with code 0. Created on the first upload and kept across retries
     * so that successes are not sent again.
     */
    private ArrayList<DevicePicture> uploadSucceedList;
    /**
     * Counts down once per picture sent in the current upload round, and is rebuilt on every call.
     */
    private CountDownLatch photosCountDownLatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_blcs_by_user_input);
        // initView must run before initEvent, because it creates mDatas, the photo adapter and the
        // views that initEvent attaches listeners to.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup only runs while pending pictures remain. Because the two lists shrink together
        // on deletion, removing every photo by long press leaves nothing to delete here.
        if (mTempDevicePictures != null && mTempDevicePictures.size() > 0 && mDatas.size() > 0) {
            for (String path : mDatas) {
                boolean fileExist = FileUtils.isFileExist(path);
                if (fileExist) {
                    boolean deleteFileResult = FileUtils.deleteFile(path);
                    Log.d("RegisterBlcsByUserxyz", "onDestroy: deleteFileResult = " + deleteFileResult);
                }
            }
        }
    }

    private void initView() {
        llBlcManage = findViewById(R.id.ll_blc_manage);
        titleBar = findViewById(R.id.title_Bar);
        ce_deviceImei = findViewById(R.id.et_device_imei);
        ce_device_software = findViewById(R.id.et_device_software);
        ce_device_hardware = findViewById(R.id.et_device_hardware);
        rv_lock_show = findViewById(R.id.rv_lockShow);
        tvSiteName = findViewById(R.id.tv_site_name);
        tvSiteAddress = findViewById(R.id.tv_site_address);
        tvDeviceName = findViewById(R.id.tv_device_name);
        btnSelectSite = findViewById(R.id.btn_select_site);
        btnDeleteBlc = findViewById(R.id.btn_delete);
        rv_photos = findViewById(R.id.rv_photos);
        mDatas = new ArrayList<>();
        mTempDevicePictures = new ArrayList<>();
        // The adapter receives the same mDatas list that onActivityResult and onItemLongClick
        // change.
        mTakePhotosRvAdapter = new TakePhotosRvAdapter(mContext, mDatas, maxNum);
        // Four columns, matching the limit of four photos.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        rv_photos.setLayoutManager(layoutManager);
        rv_photos.setAdapter(mTakePhotosRvAdapter);
        // Limits the serial field to digits with 15 as the limit. Both serial checks reject
        // anything shorter than 15 characters, so exactly 15 is needed.
        InputLimitUtils.setInputType(ce_deviceImei.getEtItem(), InputType.TYPE_CLASS_NUMBER, 15);
    }

    private void initData() {
        // With no current user, userId stays 0 and userName stays null, and those values go into
        // the operator id and the watermark.
        UserInfoBean userInfoBean = UserUtils.getCurrentUserInfo();
        if (userInfoBean != null) {
            userId = userInfoBean.getUserId();
            userName = userInfoBean.getAccount();
        }
        // A single BlcsRegisterInfo is reused for every attempt. registerDevice overwrites its
        // fields and clears its locks each time.
        mBlcsRegisterInfo = new BlcsRegisterInfo();
        mBlcsManager = new BlcsApi(this);
        mPhotoManager = new PictureService(this);
    }

    private void initEvent() {
        btnSelectSite.setOnClickListener(this);
        mTakePhotosRvAdapter.setOnItemClickListener(this);
        mTakePhotosRvAdapter.setOnItemLongClickListener(this);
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
                llBlcManage.setEnabled(false);
                registerDevice();
                llBlcManage.setEnabled(true);
            }
        });
        // Two lock tiles. The position in lockResId matches the lock index used in registerDevice.
        lockNameItems = new ArrayList<>();
        lockResId = new ArrayList<>();
        lockNameItems.add("门1");
        lockNameItems.add("门2");
        lockResId.add(R.drawable.lock_blue_48);
        lockResId.add(R.drawable.lock_blue_48);
        deviceRecyclerViewAdapter = new DeviceFunctionAdapter(this, lockNameItems, lockResId);
        deviceRecyclerViewAdapter.setDeviceRecycleViewListener(new DeviceFunctionAdapter.OnFunctionClickListener() {
            @Override
            public void onFunctionClick(String functionName, int position) {

            }

            @Override
            public void onFunctionLongClick(String functionName, int position) {
                // A long press flips the tile's flag and swaps its icon. For example, the first
                // long press on position 0 sets isFirstUsed to false and shows no_lock_48, so
                // registerDevice leaves lock 0 out. A second long press puts it back.
                if (position == 0) {
                    isFirstUsed = !isFirstUsed;
                    if (isFirstUsed) {
                        lockResId.set(0, R.drawable.lock_blue_48);
                    } else {
                        lockResId.set(0, R.drawable.no_lock_48);
                    }
                } else if (position == 1) {
                    isSecondUsed = !isSecondUsed;
                    if (isSecondUsed) {
                        lockResId.set(1, R.drawable.lock_blue_48);
                    } else {
                        lockResId.set(1, R.drawable.no_lock_48);
                    }
                }
                deviceRecyclerViewAdapter.notifyDataSetChanged();
            }
        });
        // Two columns, so both lock tiles sit on one row.
        rv_lock_show.setLayoutManager(new GridLayoutManager(this, 2));
        rv_lock_show.setAdapter(deviceRecyclerViewAdapter);
    }

    private void registerDevice() {
        // After a successful registration, only the photo upload is retried, using the saved uuid.
        // Serial and site changes made after that point are not sent.
        if (isRegistered) {
            uploadAllPicture(mTempDevicePictures, deviceUuid);
            return;
        }
        // Checks run in order: empty serial, then a serial shorter than 15 characters, then a
        // missing site. Each failure shows a toast and stops before any request.
        deviceImei = ce_deviceImei.getEtItem().getText().toString().trim();
        if (TextUtils.isEmpty(deviceImei)) {
            ToastUtil.showShort(this, "设备序列号不能为空");
            ce_deviceImei.getEtItem().requestFocus();
            return;
        }
        if (deviceImei.length() < 15) {
            ToastUtil.showShort(this, "设备序列号应为15位数字，请确认后重新输入");
            ce_deviceImei.getEtItem().requestFocus();
            return;
        }
        // mSiteSearchItem is set only by a RESULT_OK return from the site picker.
        if (mSiteSearchItem == null) {
            ToastUtil.showShort(this, "还未选择设备所属站点");
            return;
        }
        siteId = mSiteSearchItem.getSiteId();
        // The name comes from the label set when the site was chosen. For a serial ending in 123,
        // it is the type prefix followed by (123).
        deviceName = tvDeviceName.getText().toString();
        mBlcsRegisterInfo.setDeviceName(deviceName);
        mBlcsRegisterInfo.setDeviceImei(deviceImei);
        mBlcsRegisterInfo.setSiteId(siteId);
        // Hardware, software and operate key are always sent as empty strings.
        mBlcsRegisterInfo.setHardware("");
        mBlcsRegisterInfo.setSoftware("");
        mBlcsRegisterInfo.setOperateKey("");
        // The lock list is cleared because the same info object is reused. Without this, a second
        // attempt after a failure would send the locks twice.
        mBlcsRegisterInfo.getLocks().clear();
        // Each enabled lock is added with its own index, tongue, handle and magnetic set to 1, and
        // magnetic type set to 0. With both locks off, the list is sent empty.
        if (isFirstUsed) {
            LockInfo lockInfo = new LockInfo();
            lockInfo.setLockIndex(0);
            lockInfo.setLockTongue(1);
            lockInfo.setLockHandle(1);
            lockInfo.setLockMagnetic(1);
            lockInfo.setLockMagneticType(0);
            mBlcsRegisterInfo.getLocks().add(lockInfo);
        }
        if (isSecondUsed) {
            LockInfo lockInfo2 = new LockInfo();
            lockInfo2.setLockIndex(1);
            lockInfo2.setLockTongue(1);
            lockInfo2.setLockHandle(1);
            lockInfo2.setLockMagnetic(1);
            lockInfo2.setLockMagneticType(0);
            mBlcsRegisterInfo.getLocks().add(lockInfo2);
        }

        // Both callbacks dismiss this progress dialog first.
        DialogUtils.showProgressbarDialog(this, "注册中...");
        mBlcsManager.registerDevice(mBlcsRegisterInfo, new ApiAsyncTask.ResultCallback() {

            @Override
            public void onSuccess(int requestId, Object obj) {
                DialogUtils.dismissDialog();
                LogUtils.d("RegisterBlcsByUser/xyz/", "onSuccess: obj = " + (obj != null ? obj.toString() : null));
                if (obj == null) {
                    ToastUtil.showShort(RegisterBlcsByUserInputActivity.this, "服务器数据为空");
                    return;
                }
                // The reply body is parsed into a code and message. Code 0 means registered, with
                // the message holding the device uuid. Code 1 is a plain failure, code 2 means the
                // device already exists, and any other code gets a retry toast.
                ResultCodeMessage result = JSONUtils.string2Obejct(obj.toString(), ResultCodeMessage.class);
                if (result != null) {
                    switch (result.getCode()) {
                        case 0: {
                            // The flag and uuid are stored before the dialog opens, so the next
                            // right-button press retries the upload even if this dialog's button
                            // is never pressed.
                            isRegistered = true;
                            deviceUuid = result.getMessage();
                            DialogUtils.showSuccessDialog(mContext, "注册成功", "点击\"ok\"上传照片", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    DialogUtils.dismissDialog();
                                    // Passes the same uuid that was stored in deviceUuid, so the
                                    // first upload and later retries tag pictures alike.
                                    uploadAllPicture(mTempDevicePictures, result.getMessage());
                                }
                            });
                            break;
                        }
                        case 1: {
                            DialogUtils.showErrorDialog(mContext, "注册失败", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    DialogUtils.dismissDialog();
                                }
                            });
                            break;
                        }
                        case 2: {
                            DialogUtils.showErrorDialog(mContext, "设备已存在，注册失败", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    DialogUtils.dismissDialog();
                                }
                            });
                            break;
                        }

                        default: {
                            ToastUtil.showShort(RegisterBlcsByUserInputActivity.this, "注册失败，请重试");
                        }
                    }
                } else {
                    ToastUtil.showShort(RegisterBlcsByUserInputActivity.this, "服务器数据错误");
                }
            }

            // A transport or status failure leaves isRegistered false, so the next press runs the
            // whole registration again.
            @Override
            public void onError(int requestId, int statusCode) {
                DialogUtils.dismissDialog();
                LogUtil.d("RegisterBlcsByUser/xyz/", "onError:statusCode = " + statusCode);
                ToastUtil.showShort(RegisterBlcsByUserInputActivity.this, "注册失败，请重试");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_site: {
                // The serial is checked before the site picker opens because the site result
                // builds the device name from the serial's last three characters.
                deviceImei = ce_deviceImei.getEtItem().getText().toString().trim();
                if (TextUtils.isEmpty(deviceImei)) {
                    Toast.makeText(this, "请先输入设备序列号", Toast.LENGTH_SHORT).show();
                    ce_deviceImei.getEtItem().requestFocus();
                    return;
                }
                if (deviceImei.length() < 15) {
                    ToastUtil.showShort(this, "设备序列号应为15位数字，请确认后重新输入");
                    ce_deviceImei.getEtItem().requestFocus();
                    return;
                }
                // The static flag is set before the picker starts, so it is already in place when
                // SiteQueryActivity runs.
                SiteQueryActivity.isSiteSelectedMode = true;
                Intent intent = new Intent(this, SiteQueryActivity.class);
                startActivityForResult(intent, SELECTED_SITE);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every returning request, camera or site picker, whatever the result code.
        llBlcManage.setEnabled(true);
        switch (requestCode) {
            // The result code is not checked. Success depends only on whether a bitmap can be read
            // from photoPath.
            case TAKE_PHOTO: {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int maxWidth = displayMetrics.widthPixels;
                int maxHeight = displayMetrics.heightPixels;
                // Decodes the photo bounded by the screen's width and height in pixels.
                Bitmap compressBitmap = BitmapUtil.getBitmapFromFile(photoPath, maxWidth, maxHeight);
                if (compressBitmap != null) {
                    // Four red lines of size 50, each with its own fourth argument and the shared
                    // right margin. They are stored in the order time, worker, site, device name.
                    Watermark[] waters = new Watermark[4];
                    try {
                        Watermark w1 = new Watermark("设备名称：" + tvDeviceName.getText().toString(), 50, Color.RED, 260, photoMarginRight);
                        // mSiteSearchItem is non-null here because onItemClick opens the camera
                        // only after a site is chosen. Any exception while building the lines,
                        // such as a date formatting failure, shows a toast and drops the photo.
                        Watermark w2 = new Watermark("站点名称：" + mSiteSearchItem.getSiteName(), 50, Color.RED, 180, photoMarginRight);
                        Watermark w3 = new Watermark("工作人员：" + userName, 50, Color.RED, 100, photoMarginRight);
                        String timeNow = DateUtils.dateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss");
                        Watermark w4 = new Watermark(mContext.getString(R.string.photo_time) + timeNow, 50, Color.RED, 20, photoMarginRight);
                        waters[0] = w4;
                        waters[1] = w3;
                        waters[2] = w2;
                        waters[3] = w1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "添加水印失败");
                        return;
                    }
                    Bitmap bitmap = PhotoUtil.watermarkBitmap(compressBitmap, waters);
                    if (bitmap != null) {
                        DevicePicture tempDevicePicture = new DevicePicture();
                        // The upload name is an underscore, the current milliseconds and .jpg, for
                        // example _1700000000000.jpg. It is independent of the local file name.
                        String devicePictureName = "_" + System.currentTimeMillis() + PHOTO_SUFFIX;
                        tempDevicePicture.setName(devicePictureName);
                        tempDevicePicture.setOperatorId(userId + "");
                        try {
                            String time = DateUtils.dateToString(
                                    new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss");
                            tempDevicePicture.setTime(time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The same watermarked bitmap is kept as bytes for upload and saved over
                        // photoPath, so both the preview and the upload show the watermark.
                        byte[] picture = BitmapUtil.getBytesFromBitmap(bitmap);
                        tempDevicePicture.setContent(picture);
                        // Both lists are appended in the same step, which keeps index i pointing
                        // at the same photo in each.
                        mTempDevicePictures.add(tempDevicePicture);
                        BitmapUtil.saveBitmap(bitmap, photoPath);
                        mDatas.add(photoPath);
                        mTakePhotosRvAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showShort(mContext, "拍照失败");
                }
                break;
            }
            case SELECTED_SITE: {
                if (resultCode == RESULT_OK) {
                    // The picker returns the chosen site as a parcelable under the key site.
                    mSiteSearchItem = data.getParcelableExtra("site");
                    if (mSiteSearchItem != null) {
                        tvSiteName.setText(mSiteSearchItem.getSiteName());
                        tvSiteAddress.setText(mSiteSearchItem.getSiteAddress());
                        // For serial 860000000000123, the label becomes the type prefix followed
                        // by (123).
                        tvDeviceName.setText(DEVICE_TYPE_1 + "(" + deviceImei.substring(deviceImei.length() - 3) + ")");
                    }
                }
                break;
            }
        }
    }

    //上传所有离线保存的图片
    public void uploadAllPicture(final ArrayList<DevicePicture> pictures, final String deviceUuid) {
        // An empty or null list stops here without a dialog or thread.
        if (pictures == null || pictures.size() <= 0) {
            ToastUtil.showShort(RegisterBlcsByUserInputActivity.this, "没有需要上传的照片");
            return;
        }
        DialogUtils.showProgressbarDialog(this, "上传照片中");
        // uploadSucceedList is created lazily and then kept, so every retry knows which pictures
        // already succeeded.
        if (uploadSucceedList == null) {
            uploadSucceedList = new ArrayList<>();
        }
        // A photo deleted since the last try no longer counts as uploaded.
        uploadSucceedList.retainAll(pictures);
        // Uploads run on a plain thread so that waiting on the latch does not block the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The latch counts only pictures not yet uploaded, because pictures already in
                // uploadSucceedList are skipped below. With 4 pictures of which 2 succeeded on an
                // earlier try, the latch starts at 2 and only the 2 failures are sent again.
                photosCountDownLatch = new CountDownLatch(pictures.size() - uploadSucceedList.size());
                for (int i = 0; i < pictures.size(); i++) {
                    if (uploadSucceedList.contains(pictures.get(i))) {
                        continue;
                    }
                    final DevicePicture picture = pictures.get(i);
                    // Every picture is tagged with the device uuid just before it is sent.
                    picture.setDeviceUuid(deviceUuid);
                    final int pictureIndex = i;
                    mPhotoManager.sendDevicePicture(picture, new ApiAsyncTask.ResultCallback() {

                        @Override
                        public void onSuccess(int requestId, Object obj) {
                            Log.d("RegisterBlcsByUserxyz", "onSuccess: i = " + pictureIndex);
                            photosCountDownLatch.countDown();
                            if (obj != null) {
                                ResultCodeMessage result = JSONUtils.string2Obejct(obj.toString(), ResultCodeMessage.class);
                                if (result != null && result.getCode() == 0) {
                                    // Only code 0 counts as uploaded. A null body or any other
                                    // code still counts the latch down, but the picture stays out of
                                    // the list, so the next call sends it again.
                                    uploadSucceedList.add(picture);
                                }
                            }
                        }

                        @Override
                        public void onError(int requestId, int statusCode) {
                            // A failed send still counts down, so the waiting thread is released.
                            // The picture stays out of uploadSucceedList and is sent on the next
                            // retry.
                            photosCountDownLatch.countDown();
                            Log.d("RegisterBlcsByUserxyz", "onSuccess: i = " + pictureIndex);
                        }
                    });
                }
                try {
                    Log.d("RegisterBlcsByUserxyz", "uploadAllPicture: ");
                    // Blocks the worker thread until every picture sent in this round has reported
                    // success or error.
                    photosCountDownLatch.await();
                    // Dialogs and toasts must run on the main thread, so the result is posted
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.dismissDialog();
                            // The outcome is decided by how many succeeded against the total. None
                            // gives a retry toast. Some, for example 3 of 4, gives a partial
                            // toast. All gives a success dialog whose button finishes the
                            // activity, after which onDestroy deletes the local files.
                            if (uploadSucceedList.size() == 0) {
                                ToastUtil.showShort(RegisterBlcsByUserInputActivity.this, "照片上传失败，请重试");
                            } else if (uploadSucceedList.size() > 0 && uploadSucceedList.size() < pictures.size()) {
                                ToastUtil.showShort(RegisterBlcsByUserInputActivity.this, "部分照片上传失败，请重试");
                            } else if (uploadSucceedList.size() == pictures.size()) {
                                DialogUtils.showSuccessDialog(RegisterBlcsByUserInputActivity.this, "照片上传成功",
                                        new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                finish();
                                            }
                                        });
                            } else {
                                ToastUtil.showShort(RegisterBlcsByUserInputActivity.this, "上传数据有问题");
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onItemClick(View v, int position) {
        // Photos need a site first, because the watermark prints the site name.
        if (mSiteSearchItem != null) {
            // Below the limit, the grid shows the photos plus one extra tile. Tapping an existing
            // photo opens it, and the extra tile at position equal to the photo count opens the
            // camera. At the limit every tile is a photo, so taps only open photos.
            if (mDatas.size() < maxNum) {
                if (mDatas.size() == 0) {
                    getPhotographPermission();
                } else if (position < mDatas.size()) {
                    jumpToPhotoDisplay(position);
                } else {
                    getPhotographPermission();
                }
            } else {
                jumpToPhotoDisplay(position);
            }
        } else {
            ToastUtil.showShort(mContext, "还未选择站点");
        }
    }

    private void jumpToPhotoDisplay(int position) {
        // The file is checked before opening the viewer so a missing file shows a toast instead.
        String photoPath = mDatas.get(position);
        boolean fileExist = FileUtils.isFileExist(photoPath);
        if (fileExist) {
            Intent intent = PhotoDisplayActivity.getPhotoDisplayIntent(mContext, photoPath);
            startActivity(intent);
        } else {
            ToastUtil.showShort(mContext, "文件不存在");
        }
    }

    @Override
    public void onItemLongClick(View v, final int position) {
        // Only photo tiles react. A long press on the extra camera tile, whose position equals the
        // photo count, does nothing.
        if (position < mDatas.size()) {
            DialogUtils.showNormalDialog(mContext, "是否要删除该张照片", "", "是",
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Deletes the file, then removes the same index from both lists so
                            // they stay aligned. A removed picture is also dropped from
                            // uploadSucceedList by retainAll on the next upload.
                            boolean deleteFileResult = FileUtils.deleteFile(mDatas.get(position));
                            Log.d("RegisterBlcsByUserxyz", "onDestroy: deleteFileResult = " + deleteFileResult);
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
            // Lets a tap outside close the dialog, and the cancel listener then dismisses it
            // through DialogUtils.
            DialogUtils.getDialog().setCanceledOnTouchOutside(true);//设置可以取消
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
        // Code 1 is the code getPhotographPermission uses when it asks for the camera.
        if (requestCode == 1) {
            // Only one permission was requested, so the first grant result decides.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showShort(mContext, "请授予该APP拍照权限");
            } else {
                startCameraActivity();
            }
        }
    }

    private void getPhotographPermission() {
        //检查相机访问权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // The camera starts from onRequestPermissionsResult once permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            startCameraActivity();
        }
    }

    private void startCameraActivity() {
        try {
            // The local file name is the capture time to the second, giving PHOTO_ROOT_PATH +
            // "yyyy-MM-dd_HH-mm-ss" + ".jpg".
            photoName = DateUtils.dateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd_HH-mm-ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If date formatting throws, photoName keeps whatever value it held before.
        photoPath = PHOTO_ROOT_PATH + photoName + PHOTO_SUFFIX;
        // The camera writes through the FileProvider into this folder, which must exist.
        new File(PHOTO_ROOT_PATH).mkdirs();
        // The camera app writes into the file through a FileProvider content URI instead of a raw
        // file path.
        Uri photoUri = FileProvider.getUriForFile(mContext, "com.renmevex.sipc.fileprovider", new File(photoPath));
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // The capture returns to the TAKE_PHOTO case of onActivityResult, which reads the file at
        // photoPath.
        startActivityForResult(takePictureIntent, TAKE_PHOTO);
    }
}
