/*
 * Registers a device from a 15-digit serial number typed by the user, a site picked in
 * SiteQueryActivity and up to maxNum watermarked camera photos. The device is sent through
 * WellLidService, and the photos go through PictureService under the uuid the server returns.
 * Choosing a site requires a valid serial, and taking photos requires a chosen site. The title
 * bar's right button calls registerDevice. After the first success it sets isRegistered and keeps
 * the uuid, so later presses only retry the photo upload. mDatas and mTempDevicePictures stay
 * index-aligned, and uploads wait on a CountDownLatch on a worker thread before reporting on the
 * UI thread.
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
import com.renmevex.sipc.api.WellLidService;
import com.renmevex.sipc.api.PictureService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.ResultCodeMessage;
import com.renmevex.sipc.data.bean.login.UserInfoBean;
import com.renmevex.sipc.data.hole.HolesRegisterInfo;
import com.renmevex.sipc.data.picture.DevicePicture;
import com.renmevex.sipc.data.site.SiteSearchedItem;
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
import java.util.concurrent.CountDownLatch;

/**
 * 井盖由用户输入并注册
 */
public class RegisterHoleByUserInputActivity extends BaseActivity implements View.OnClickListener,
        TakePhotosRvAdapter.OnItemClickListener, TakePhotosRvAdapter.OnItemLongClickListener {
    private static final String TAG = "RegisterHoleByUser";
    /**
     * Serial-number input, limited to 15 digits in initView; both registerDevice and the site
     * button reject anything shorter.
     */
    private CustomEditText ce_deviceImei;
    private CustomEditText ce_device_software;//软件版本
    private CustomEditText ce_device_hardware;//硬件版本

    private TextView tvSiteName;//所属站点
    private TextView tvSiteAddress;//站点地址
    private TextView tvDeviceName;//设备名称
    private Button btnSelectSite;
    private Button btnDeleteBlc;
    /**
     * Request code for the site picker, kept distinct from TAKE_PHOTO (0) so onActivityResult can
     * tell the two results apart.
     */
    private static final int SELECTED_SITE = 2;
    /**
     * Prefix of the device-name label, which becomes the registered device name and the text of
     * the device-name watermark.
     */
    private static final String DEVICE_TYPE = "井盖设备";//设备类型
    private int siteId;

    //照片相关
    private RecyclerView rv_photos;
    /**
     * Built over mDatas and maxNum; it is notified after every add to or removal from mDatas.
     */
    private TakePhotosRvAdapter mTakePhotosRvAdapter;
    /**
     * Right margin passed to every Watermark drawn on a photo.
     */
    private final int photoMarginRight = 80;
    /**
     * Photo cap: once mDatas holds this many paths, tapping a tile opens the viewer instead of the
     * camera.
     */
    private int maxNum = 4;
    /**
     * Local file paths of the watermarked photos, index-aligned with mTempDevicePictures: entry i
     * of each list is the same photo.
     */
    private ArrayList<String> mDatas;
    /**
     * Upload payloads (bytes, name, operator, time), in the same order as mDatas.
     */
    private ArrayList<DevicePicture> mTempDevicePictures;
    /**
     * Stays 0, and userName stays null, when no current user info is available in initData.
     */
    private int userId;
    private String userName;
    private static final int TAKE_PHOTO = 0;
    private static final String PHOTO_ROOT_PATH = SDCardUtils.getAbsolutePath("SIPCV1/photos/");
    private static final String PHOTO_SUFFIX = ".jpg";
    /**
     * Set by startCameraActivity before the camera opens and read back when the TAKE_PHOTO result
     * arrives, so only one capture is tracked at a time.
     */
    private String photoName;
    private String photoPath;
    /**
     * Created anew on the worker thread for every upload attempt.
     */
    private CountDownLatch photosCountDownLatch;//发送完数据源才能提交
    /**
     * Pictures of mTempDevicePictures that the server accepted (code 0); used to skip them on the
     * next upload attempt.
     */
    private ArrayList<DevicePicture> uploadSucceedList;
    /**
     * Null until a site comes back from the picker; registration and photo taking both require it.
     */
    private SiteSearchedItem mSiteSearchItem;

    //设备信息
    private String deviceName;
    private String deviceImei;
    /**
     * Server message from a successful registration, reused as the uuid when the title button
     * retries the upload.
     */
    private String deviceUuid;

    private static final String SITE_TYPE = "管井";

    private WellLidService mHoleManager;
    /**
     * One instance, refilled by every registration attempt.
     */
    private HolesRegisterInfo mHoleRegisterInfo;
    private LinearLayout llBlcManage;

    //title
    private TitleBar titleBar;
    private PictureService mPhotoManager;

    /**
     * Set on the first accepted registration; from then on registerDevice only uploads photos.
     */
    private boolean isRegistered = false;//是否已经注册了

    /**
     * initView must run before initEvent, because initEvent attaches listeners to the views and
     * adapter that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_hole_by_user_input);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Photo files are deleted whenever the screen is destroyed with any picture payload
        // present, whether or not they were uploaded.
        if (mTempDevicePictures != null && mTempDevicePictures.size() > 0 && mDatas.size() > 0) {
            for (String path : mDatas) {
                if (FileUtils.isFileExist(path)) {
                    boolean deleteFileResult = FileUtils.deleteFile(path);
                    Log.d("RegisterHoleByUserlpq", "onDestroy: deleteFileResult = " + deleteFileResult);
                }
            }
        }
    }

    private void initView() {
        llBlcManage = (LinearLayout) findViewById(R.id.ll_blc_manage);
        titleBar = (TitleBar) findViewById(R.id.title_Bar);

        ce_deviceImei = (CustomEditText) findViewById(R.id.et_device_imei);
        ce_device_software = (CustomEditText) findViewById(R.id.et_device_software);
        ce_device_hardware = (CustomEditText) findViewById(R.id.et_device_hardware);

        tvSiteName = (TextView) findViewById(R.id.tv_site_name);
        tvSiteAddress = (TextView) findViewById(R.id.tv_site_address);
        tvDeviceName = (TextView) findViewById(R.id.tv_device_name);
        btnSelectSite = (Button) findViewById(R.id.btn_select_site);
        btnDeleteBlc = (Button) findViewById(R.id.btn_delete);

        rv_photos = (RecyclerView) findViewById(R.id.rv_photos);
        mDatas = new ArrayList<>();
        mTempDevicePictures = new ArrayList<>();
        // Four columns, so maxNum photos fill one row.
        mTakePhotosRvAdapter = new TakePhotosRvAdapter(mContext, mDatas, maxNum);
        rv_photos.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        rv_photos.setAdapter(mTakePhotosRvAdapter);

        // Numeric input capped at 15 characters, so the length checks below pass only for exactly
        // 15 digits.
        InputLimitUtils.setInputType(ce_deviceImei.getEtItem(), InputType.TYPE_CLASS_NUMBER, 15);
    }

    /**
     * Services are created here and used later by registerDevice and uploadAllPicture.
     */
    private void initData() {
        UserInfoBean currentUserInfo = UserUtils.getCurrentUserInfo();
        if (currentUserInfo != null) {
            userId = currentUserInfo.getUserId();
            userName = currentUserInfo.getAccount();
        }

        mHoleRegisterInfo = new HolesRegisterInfo();
        mHoleManager = new WellLidService(this);
        mPhotoManager = new PictureService(this);
    }


    private void initEvent() {
        btnSelectSite.setOnClickListener(this);
        btnDeleteBlc.setOnClickListener(this);
        mTakePhotosRvAdapter.setOnItemClickListener(this);
        mTakePhotosRvAdapter.setOnItemLongClickListener(this);
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            // Starts registration, or an upload retry once the device is registered; the async
            // work continues after llBlcManage is re-enabled.
            @Override
            public void onRightClick(View v) {
                llBlcManage.setEnabled(false);
                registerDevice();
                llBlcManage.setEnabled(true);
            }

            @Override
            public void onCloseClick(View v) {

            }
        });
    }

    /**
     * Validates the serial and the site, fills mHoleRegisterInfo and posts it. On code 0 it stores
     * the uuid and offers the photo upload.
     */
    private void registerDevice() {
        // Once registered, the serial and site are not checked again; the stored uuid is reused
        // for the retry.
        if (isRegistered) {//已经注册了，上传照片
            uploadAllPicture(mTempDevicePictures, deviceUuid);
            return;
        }
        //1.判断序列号
        deviceImei = ce_deviceImei.getEtItem().getText().toString().trim();
        if (TextUtils.isEmpty(deviceImei)) {
            ToastUtil.showShort(this, "设备序列号不能为空");
            ce_deviceImei.getEtItem().requestFocus();
            return;
        } else if (deviceImei.length() < 15) {
            ToastUtil.showShort(this, "设备序列号应为15位数字，请确认后重新输入");
            ce_deviceImei.getEtItem().requestFocus();
            return;
        }
        //2.判断站点是否选择
        if (mSiteSearchItem == null) {
            ToastUtil.showShort(this, "还未选择设备所属站点");
            return;
        }

        siteId = mSiteSearchItem.getSiteId();

        //注册设备
        deviceName = tvDeviceName.getText().toString();
        mHoleRegisterInfo.setDeviceName(deviceName);
        mHoleRegisterInfo.setSiteId(mSiteSearchItem.getSiteId() + "");
        mHoleRegisterInfo.setType(mSiteSearchItem.getSiteType());
        mHoleRegisterInfo.setHardwareVersion("");
        mHoleRegisterInfo.setSoftwareVersion("");
        mHoleRegisterInfo.setSerialNumber(deviceImei);
        mHoleRegisterInfo.setSubDeviceNumber(0);

        LogUtils.d("RegisterHoleByUser/lpq/", "mHoleRegisterInfo = " + mHoleRegisterInfo.toString());
        DialogUtils.showProgressbarDialog(this, "注册中...");
        //注册设备
        mHoleManager.addWellLid(mHoleRegisterInfo, new ApiAsyncTask.ResultCallback() {
            @Override
            public void onSuccess(int requestId, Object obj) {
                DialogUtils.dismissDialog();
                LogUtils.d("RegisterHoleByUserlpq", "onSuccess: obj = " + (obj != null ? obj.toString() : null));
                if (obj == null) {
                    ToastUtil.showShort(RegisterHoleByUserInputActivity.this, "服务器数据为空");
                } else {
                    // A null result means the body could not be parsed into a ResultCodeMessage,
                    // which gets its own toast.
                    ResultCodeMessage resultCodeMessage = JSONUtils.string2Obejct(obj.toString(), ResultCodeMessage.class);
                    if (resultCodeMessage != null) {
                        // On code 0 the message field carries the new device uuid.
                        if (resultCodeMessage.getCode() == 0) {//注册成功上传照片
                            isRegistered = true;
                            deviceUuid = resultCodeMessage.getMessage();
                            // The upload starts only from the dialog's confirm button;
                            // isRegistered is already true, so a later title press can still
                            // upload.
                            DialogUtils.showSuccessDialog(mContext, "注册成功", "请手动重启设备，并点\"ok\"上传照片", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    uploadAllPicture(mTempDevicePictures, resultCodeMessage.getMessage());
                                }
                            });
                        } else {
                            ToastUtil.showShort(RegisterHoleByUserInputActivity.this, "注册失败，请重试");
                        }
                    } else {
                        ToastUtil.showShort(RegisterHoleByUserInputActivity.this, "服务器数据错误");
                    }
                }
            }

            @Override
            public void onError(int requestId, int statusCode) {
                DialogUtils.dismissDialog();
                LogUtils.d("RegisterHoleByUserlpq", "onError: statusCode = " + statusCode);
                ToastUtil.showShort(RegisterHoleByUserInputActivity.this, "注册失败，请重试");
            }
        });
    }

    /**
     * Only the site button is handled; the picker opens only after the same serial check that
     * registerDevice applies.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_select_site:
                deviceImei = ce_deviceImei.getEtItem().getText().toString().trim();
                if (TextUtils.isEmpty(deviceImei)) {
                    Toast.makeText(this, "请先输入设备序列号", Toast.LENGTH_SHORT).show();
                    ce_deviceImei.getEtItem().requestFocus();
                    return;
                } else if (deviceImei.length() < 15) {
                    ToastUtil.showShort(this, "设备序列号应为15位数字，请确认后重新输入");
                    ce_deviceImei.getEtItem().requestFocus();
                    return;
                }
                // A static flag, set before launch, is the only thing passed to SiteQueryActivity;
                // the intent carries no extras.
                SiteQueryActivity.isSiteSelectedMode = true;
                Intent intent = new Intent(this, SiteQueryActivity.class);
                startActivityForResult(intent, SELECTED_SITE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // llBlcManage is re-enabled for every result, whichever request it answers.
        llBlcManage.setEnabled(true);
        switch (requestCode) {
            case SELECTED_SITE://从站点查询Activity中返回
                if (resultCode == RESULT_OK) {//返回了结果
                    // The picker's intent is read under the "site" key; a null item leaves the
                    // labels unchanged.
                    mSiteSearchItem = data.getParcelableExtra("site");
                    if (mSiteSearchItem != null) {
                        tvSiteName.setText(mSiteSearchItem.getSiteName());
                        tvSiteAddress.setText(mSiteSearchItem.getSiteAddress());
                        // Uses the serial validated when the site button was pressed, which is at
                        // least 15 characters, so the last three digits always exist.
                        tvDeviceName.setText(DEVICE_TYPE + "(" + deviceImei.substring(deviceImei.length() - 3) + ")");
                    }
                }
                break;
            // resultCode is not checked here; the branch goes by the decoded bitmap, and a null
            // bitmap takes the failure toast.
            case TAKE_PHOTO:
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // The screen's width and height in pixels are passed as decode targets for the
                // captured file.
                Bitmap bmp = BitmapUtil.getBitmapFromFile(photoPath, displayMetrics.widthPixels, displayMetrics.heightPixels);
                if (bmp != null) {
                    // The four watermarks are stored time first and device name last. Their fourth
                    // argument steps by 80 from 20 to 260 in that array order.
                    Watermark[] watermarks = new Watermark[4];
                    try {
                        Watermark watermarkDeviceName = new Watermark("设备名称：" + tvDeviceName.getText().toString(), 50, Color.RED, 260, photoMarginRight);
                        Watermark watermarkSiteName = new Watermark("站点名称：" + mSiteSearchItem.getSiteName(), 50, Color.RED, 180, photoMarginRight);
                        Watermark watermarkOperator = new Watermark("工作人员：" + userName, 50, Color.RED, 100, photoMarginRight);
                        Watermark watermarkTime = new Watermark(mContext.getString(R.string.photo_time) + DateUtils.dateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"), 50, Color.RED, 20, photoMarginRight);
                        watermarks[3] = watermarkDeviceName;
                        watermarks[2] = watermarkSiteName;
                        watermarks[1] = watermarkOperator;
                        watermarks[0] = watermarkTime;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "添加水印失败");
                        return;
                    }
                    // A null result from watermarking drops the photo with no message.
                    bmp = PhotoUtil.watermarkBitmap(bmp, watermarks);
                    if (bmp != null) {//水印添加成功
                        DevicePicture picture = new DevicePicture();
                        // The upload name is an underscore, the current millis and ".jpg",
                        // separate from the date-based file name on disk.
                        String pictureName = "_" + System.currentTimeMillis() + PHOTO_SUFFIX;
                        picture.setName(pictureName);
                        picture.setOperatorId(userId + "");
                        try {
                            picture.setTime(DateUtils.dateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        picture.setContent(BitmapUtil.getBytesFromBitmap(bmp));

                        // Appending to both lists in the same step keeps their indices aligned;
                        // long-click delete removes the same index from each.
                        mTempDevicePictures.add(picture);

                        // Overwrites the camera's file with the watermarked bitmap, so the viewer
                        // shows the watermarked version.
                        BitmapUtil.saveBitmap(bmp, photoPath);

                        mDatas.add(photoPath);
                        mTakePhotosRvAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showShort(mContext, "拍照失败");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads every picture not yet accepted, tagging each with the device uuid. An empty or null
     * list only shows a toast. uploadSucceedList holds the pictures already accepted and persists
     * across calls.
     */
    public void uploadAllPicture(final ArrayList<DevicePicture> picturesList, final String uuid) {
        if (picturesList != null && picturesList.size() > 0) {
            // Shown on the calling UI thread and dismissed from the runnable posted after the
            // latch opens.
            DialogUtils.showProgressbarDialog(this, "上传照片中");
            if (uploadSucceedList == null) {
                uploadSucceedList = new ArrayList<>();
            }
            // A photo deleted since the last try no longer counts as uploaded.
            uploadSucceedList.retainAll(picturesList);
            // A worker thread is needed because await blocks until every sent picture has
            // answered.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The count covers only pictures not yet accepted, and the loop below sends
                    // only those, so a retry re-sends just the failures. With 4 pictures where
                    // the first and third already succeeded, the latch starts at 2 and only the
                    // second and fourth go out.
                    photosCountDownLatch = new CountDownLatch(picturesList.size() - uploadSucceedList.size());
                    for (int i = 0; i < picturesList.size(); i++) {
                        // Pictures already recorded as accepted are skipped. If all of them were
                        // accepted, the latch starts at 0, await returns at once and the success
                        // dialog shows.
                        if (!uploadSucceedList.contains(picturesList.get(i))) {
                            DevicePicture devicePicture = picturesList.get(i);
                            // The uuid is written into the shared picture object itself before
                            // sending.
                            devicePicture.setDeviceUuid(uuid);
                            // Captured only for the log lines in the callbacks.
                            final int position = i;
                            mPhotoManager.sendDevicePicture(devicePicture, new ApiAsyncTask.ResultCallback() {
                                @Override
                                public void onSuccess(int requestId, Object obj) {
                                    Log.d("RegisterHoleByUserlpq", "onSuccess: i = " + (position));
                                    // Every reply, accepted or not, counts down once, so await
                                    // returns after each sent picture has answered. Only a reply
                                    // with code 0 records the picture as uploaded.
                                    photosCountDownLatch.countDown();
                                    if(obj != null){
                                        ResultCodeMessage resultCodeMessage = JSONUtils.string2Obejct(obj.toString(), ResultCodeMessage.class);
                                        if (resultCodeMessage != null && resultCodeMessage.getCode() == 0) {
                                            uploadSucceedList.add(devicePicture);
                                        }
                                    }
                                }

                                @Override
                                public void onError(int requestId, int statusCode) {
                                    photosCountDownLatch.countDown();
                                    Log.d("RegisterHoleByUserlpq", "onSuccess: i = " + (position));
                                }
                            });
                        }
                    }
                    try {
                        Log.d("RegisterHoleByUserlpq", "uploadAllPicture: ");
                        // Blocks the worker until the count reaches zero, e.g. two sends need two
                        // callbacks.
                        photosCountDownLatch.await();
                        // Dialogs and toasts must run on the UI thread, so the result is posted
                        // back to it.
                        RegisterHoleByUserInputActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismissDialog();
                                // Outcome by count: with 4 pictures, 0 accepted gives the retry
                                // toast, 3 gives the partial toast, and 4 gives the success
                                // dialog, whose button closes the activity.
                                if (uploadSucceedList.size() == 0) {
                                    ToastUtil.showShort(RegisterHoleByUserInputActivity.this, "照片上传失败，请重试");
                                } else if (uploadSucceedList.size() > 0 && uploadSucceedList.size() < picturesList.size()) {
                                    ToastUtil.showShort(RegisterHoleByUserInputActivity.this, "部分照片上传失败，请重试");
                                } else if (uploadSucceedList.size() == picturesList.size()) {
                                    DialogUtils.showSuccessDialog(RegisterHoleByUserInputActivity.this, "照片上传成功", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            finish();
                                        }
                                    });
                                } else {
                                    ToastUtil.showShort(RegisterHoleByUserInputActivity.this, "上传数据有问题");
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // Runs when the list is null or empty, for example when registration succeeded before
            // any photo was taken.
            ToastUtil.showShort(RegisterHoleByUserInputActivity.this, "没有需要上传的照片");
        }
    }

    /**
     * A site is required first because the watermarks print the site name. Below maxNum, a tap on
     * an existing photo opens the viewer and any other tile opens the camera. With 2 photos,
     * position 2 starts a capture. At maxNum every tap opens the viewer.
     */
    @Override
    public void onItemClick(View view, final int position) {
        if (mSiteSearchItem != null) {

            if (mDatas.size() < maxNum) {
                if (mDatas.size() == 0) { //没有任何照片,直接拍
                    getPhotographPermission();
                } else { //已经存在多个照片
                    if (position < mDatas.size()) {//点击列表已存在的照片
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

    /**
     * Opens the viewer only if the file is still on disk; otherwise a toast reports it missing.
     */
    private void jumpToPhotoDisplay(int position) {
        String filePath = mDatas.get(position);
        if (FileUtils.isFileExist(filePath)) {
            startActivity(PhotoDisplayActivity.getPhotoDisplayIntent(mContext, filePath));
        } else {
            ToastUtil.showShort(mContext, "文件不存在");
        }
    }

    @Override
    public void onItemLongClick(View view, final int position) {
        // Positions at or past mDatas.size() are the add tile and offer no delete.
        if (position < mDatas.size()) {
            DialogUtils.showNormalDialog(mContext, "是否要删除该张照片", "", "是", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // The file is deleted first, then the same index is removed from both lists to
                    // keep them aligned. An upload later drops the removed picture from
                    // uploadSucceedList through retainAll.
                    boolean deleteFileResult = FileUtils.deleteFile(mDatas.get(position));
                    Log.d("RegisterHoleByUserlpq", "onClick: deleteFileResult = " + deleteFileResult);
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
            // Touching outside cancels the dialog, and the cancel listener dismisses it the same
            // way as "否".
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
        // Request code 1 matches the one used by getPhotographPermission.
        if (requestCode == 1) {
            // Only the camera permission is requested, so the first grant result decides.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showShort(mContext, "请授予该APP拍照权限");
            } else {
                startCameraActivity();
            }
        }
    }

    /**
     * Opens the camera at once if permission is already granted; otherwise the camera opens from
     * onRequestPermissionsResult.
     */
    private void getPhotographPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            startCameraActivity();
        }
    }

    private void startCameraActivity() {
        try {
            // The file name is the capture time to the second, e.g. 2020-01-02_03-04-05 gives that
            // name plus ".jpg" under PHOTO_ROOT_PATH.
            photoName = DateUtils.dateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd_HH-mm-ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        photoPath = PHOTO_ROOT_PATH + photoName + PHOTO_SUFFIX;
        // The camera writes through the FileProvider into this folder, which must exist.
        new File(PHOTO_ROOT_PATH).mkdirs();
        // FileProvider.getUriForFile needs this authority declared as a provider and the path
        // covered by its configured paths.
        Uri photoURI = FileProvider.getUriForFile(mContext, "com.renmevex.sipc.fileprovider", new File(photoPath));
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        // The result returns to the TAKE_PHOTO branch, which reads the file back from photoPath.
        startActivityForResult(cameraIntent, TAKE_PHOTO);
    }
}
