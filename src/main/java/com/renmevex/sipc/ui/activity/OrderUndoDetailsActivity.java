/*
 * Shows one work order's details, lets the user move it to its next status, and lets a to-do order
 * collect up to four watermarked camera photos. initData reads the order id and mode, requests the
 * details (reply code 10004), and onSuccess stores them in mOrderDetail and fills the views
 * through setData. The status button sends a status change (reply code 10003) whose outcome is
 * read against the status still held in mOrderDetail. Photo capture runs getPhotographPermission,
 * then startCameraActivity, then onActivityResult, which watermarks the file at photoPath with the
 * device, address and handler shown on screen and adds the path to mDatas for the grid.
 */
package com.renmevex.sipc.ui.activity;

import android.Manifest;
import android.app.Activity;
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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.api.WorkOrderService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.order.OrderDetail;
import com.renmevex.sipc.ui.adapter.TakePhotosRvAdapter;
import com.renmevex.sipc.ui.dialog.lib.SweetAlertDialog;
import com.renmevex.sipc.util.BitmapUtil;
import com.renmevex.sipc.util.DateUtils;
import com.renmevex.sipc.util.DialogUtils;
import com.renmevex.sipc.util.FileUtils;
import com.renmevex.sipc.util.GsonUtils;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.SDCardUtils;
import com.renmevex.sipc.util.ToastUtil;
import com.renmevex.sipc.util.photoutil.PhotoUtil;
import com.renmevex.sipc.util.photoutil.Watermark;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Description : 待办工单详情查看
 */

public class OrderUndoDetailsActivity extends BaseActivity implements View.OnClickListener, ApiAsyncTask.ResultCallback
        , TakePhotosRvAdapter.OnItemClickListener
        , TakePhotosRvAdapter.OnItemLongClickListener {
    private static String TAG = OrderUndoDetailsActivity.class.getSimpleName();
    private TextView mTvOrderName, mTvOrderSite, mTvOrderAddress, mTvOrderDevice, mTvOrderInfo, mTvOrderCreateTime;
    private TextView mTvOrderCompleteTime, mTvOrderProposer, mTvOrderApprover, mTvOrderHandler;
    private LinearLayout ll_photos;
    private RecyclerView rv_photos;
    private Button mBtnStatues;
    private int mOrderId;
    /**
     * Stays null until the 10004 reply arrives; onClick checks it, and the 10003 branch of
     * onSuccess reads its status.
     */
    private OrderDetail mOrderDetail;

    // photo
    private ArrayList<String> mDatas;
    private TakePhotosRvAdapter mTakePhotosRvAdapter;
    /**
     * Passed as the last argument of every watermark in onActivityResult.
     */
    private final int photoMarginRight = 80;
    /**
     * Used both as the adapter's photo limit and as the number of grid columns, so four photos
     * fill exactly one row.
     */
    private int maxNum = 4;
    private int mode;
    private static final String PHOTO_SUFFIX = ".jpg";
    private static final String PHOTO_ROOT_PATH = SDCardUtils.getAbsolutePath("SIPCV1/photos/");
    /**
     * photoPath is set before the camera starts and read again in onActivityResult, so it must
     * hold the path of the shot in progress.
     */
    private String photoPath, photoName;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_undo);

        initView();

        initData();

        initEvent();
    }

    private void initView() {
        mTvOrderName = findViewById(R.id.tv_order_name);
        mTvOrderSite = findViewById(R.id.tv_order_site);
        mTvOrderAddress = findViewById(R.id.tv_order_address);

        mTvOrderDevice = findViewById(R.id.tv_order_device);
        mTvOrderInfo = findViewById(R.id.tv_order_info);
        mTvOrderCreateTime = findViewById(R.id.tv_order_create_time);
        mTvOrderCompleteTime = findViewById(R.id.tv_order_complete_time);
        mTvOrderProposer = findViewById(R.id.tv_order_proposer);
        mTvOrderApprover = findViewById(R.id.tv_order_approver);

        mTvOrderHandler = findViewById(R.id.tv_order_handler);
        ll_photos = findViewById(R.id.ll_photos);
        rv_photos = findViewById(R.id.rv_photos);
        mBtnStatues = findViewById(R.id.btn_statues);
        mBtnStatues.setOnClickListener(this);

        // photo
        mDatas = new ArrayList<>();
        mTakePhotosRvAdapter = new TakePhotosRvAdapter(this, mDatas, maxNum);
        rv_photos.setLayoutManager(new StaggeredGridLayoutManager(maxNum, StaggeredGridLayoutManager.VERTICAL));
        rv_photos.setAdapter(mTakePhotosRvAdapter);

    }

    private void initData() {
        Intent intent = getIntent();
        mOrderId = intent.getIntExtra("order_id", -1);
        // Compared with OrderListActivity.UP_COMING; a missing extra gives -1, which keeps the
        // photo panel hidden.
        mode = intent.getIntExtra("type", -1);

        if (mOrderId != 0) {
            // The reply arrives asynchronously in onSuccess with code 10004; until then the status
            // button does nothing.
            new WorkOrderService(this).getOrderDetails(mOrderId, this);
        }

        if (mode == OrderListActivity.UP_COMING) {
            ll_photos.setVisibility(View.VISIBLE);
        }

    }

    private void initEvent() {
        mTakePhotosRvAdapter.setOnItemClickListener(this);
        mTakePhotosRvAdapter.setOnItemLongClickListener(this);

    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.btn_statues:
                // 操作
                // The status comes with the details; before they load the click does nothing.
                if (mOrderDetail == null) {
                    break;
                }
                switch (mOrderDetail.getStatus()) {
                    case "0":
                        // 待审核，被点击 进行审核操作,审核工单
                        new WorkOrderService(this).setOrder(mOrderDetail.getId(), 1, "", this);

                        break;
                    case "1":
                        new WorkOrderService(this).setOrder(mOrderDetail.getId(), 3, "", this);
                        break;
                    case "2":
                        // 进行中
                        ToastUtil.showShort(this, "工单任务进行中..");

                        break;
                    case "3":
                        finish();
                        // 已完成，关闭页面
                        break;
                }

                break;
        }


    }


    public void setData(OrderDetail orderDetail) {

        mTvOrderAddress.setText(orderDetail.getAddress());
        mTvOrderCompleteTime.setText(orderDetail.getDatetimeFinished());
        // When there is no device name the part of the order name before the first "-" is used,
        // e.g. "Pump A-leak" shows "Pump A"; a name without "-" is shown whole.
        mTvOrderDevice.setText(TextUtils.isEmpty(orderDetail.getDeviceName()) ? orderDetail.getName().split("-")[0] : orderDetail.getDeviceName());
        mTvOrderSite.setText(orderDetail.getSiteFullName());
        mTvOrderCreateTime.setText(orderDetail.getDatetimeCreate());
        mTvOrderApprover.setText(orderDetail.getApprover());
        mTvOrderHandler.setText(orderDetail.getHandler());
        mTvOrderInfo.setText(orderDetail.getContent());
        mTvOrderName.setText(orderDetail.getName());
        mTvOrderProposer.setText(orderDetail.getCreater());

        // The button label follows the status; only "2" disables the button, and any other status
        // leaves the label unchanged.
        switch (orderDetail.getStatus()) {

            case "0":
                mBtnStatues.setText("审核");
                break;
            case "1":
                mBtnStatues.setText("执行工单");
                break;
            case "2":
                mBtnStatues.setText("进行中");
                mBtnStatues.setEnabled(false);
                break;
            case "3":
                mBtnStatues.setText("已完成");
                break;


        }
    }

    @Override
    public void onSuccess(int code, Object obj) {

        if (obj == null) {
            ToastUtil.showShort(this, "工单操作失败");
            return;
        }

        switch (code) {

            case 10004:
                LogUtils.d(TAG + "/lpq/getOrderDetail", "obj = " + obj.toString());

                mOrderDetail = GsonUtils.string2Object(obj.toString(), OrderDetail.class);
                setData(mOrderDetail);

                break;

            case 10003:

                // 审核操作
                switch (mOrderDetail.getStatus()) {
                    case "0":
                        // 待审核，被点击 进行审核操作
                        ToastUtil.showShort(this, "审核已通过");
                        finish();
                        break;
                    case "1":
                        // 待办,点击 开始执行工单
                        ToastUtil.showShort(this, "开始工单任务");
                        finish();
                        break;
                    case "2":
                        // 进行中，代办点击，不会触发toast信息 ， 不执行任何操作

                        break;
                    case "3":
                        // 已完成，代办点击，不会触发toast信息，不执行任何操作
                        break;
                }

                break;
        }
    }

    @Override
    public void onError(int code, int errorCode) {
        // Every failed request, whether loading details or changing status, shows the same toast.
        ToastUtil.showShort(this, "服务器错误");

    }

    @Override
    public void onItemClick(View view, int position) {
        // Below the limit the grid shows one extra add cell after the photos, e.g. with 2 photos
        // positions 0 and 1 open the photo and position 2 starts the camera; at 4 photos every
        // cell is a photo.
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

    }

    /**
     * 跳转到照片显示页面
     *
     * @param position 要显示的照片
     */
    private void jumpToPhotoDisplay(int position) {
        String filePath = mDatas.get(position);
        // Only files still present on disk are shown.
        if (FileUtils.isFileExist(filePath)) {
            startActivity(PhotoDisplayActivity.getPhotoDisplayIntent(mContext, filePath));

        } else {
            ToastUtil.showShort(mContext, "文件不存在");
        }
    }

    @Override
    public void onItemLongClick(View view, final int position) {
        // The trailing add cell is skipped, so only real photos can be removed.
        if (position < mDatas.size()) {
            DialogUtils.showNormalDialog(mContext, "是否要删除该张照片", "", "是", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog dialog) {
                    // Only the path is dropped from the list; the file written by onActivityResult
                    // stays on disk.
                    mDatas.remove(position);
                    mTakePhotosRvAdapter.notifyDataSetChanged();
                    DialogUtils.dismissDialog();
                }
            }, "否", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog dialog) {
                    DialogUtils.dismissDialog();

                }
            });
            //设置点击外部时取消预览dialog
            DialogUtils.getDialog().setCanceledOnTouchOutside(true);
            //设置当触发取消监听事件时 dismiss预览dialog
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

        // camera

        if (requestCode == 1) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showShort(this, "请授予该APP拍照权限");
            } else {
                // 启动相机
                startCameraActivity();
            }
        }
    }

    /**
     * 通过拍照获取图片
     */
    private void getPhotographPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    1);
        } else {
            // 启动相机
            startCameraActivity();
        }
    }

    private void startCameraActivity() {
        try {
            // The timestamp names the file to the second; if formatting throws, photoName keeps
            // whatever value it had before.
            photoName = DateUtils.dateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd_HH-mm-ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        photoPath = PHOTO_ROOT_PATH + photoName + PHOTO_SUFFIX;
        // The camera app writes straight into photoPath, so the folder has to exist before it
        // starts.
        new File(PHOTO_ROOT_PATH).mkdirs();
        Log.d(TAG + "lpq", "startCameraActivity: photoPath = " + photoPath);

        // The authority string has to match the FileProvider declared for this app, or
        // getUriForFile throws.
        Uri photoUri = FileProvider.getUriForFile(mContext
                , "com.renmevex.sipc.fileprovider"
                , new File(photoPath));

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Only resultCode is checked in onActivityResult, so this request code is not used to tell
        // replies apart.
        startActivityForResult(intent, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // The photo is read back scaled against the screen size before watermarks are drawn on
            // it.
            Bitmap bitmap = BitmapUtil.getBitmapFromFile(photoPath, displayMetrics.widthPixels, displayMetrics.heightPixels);
            if (bitmap != null) {
                // 加水印
                Watermark[] waterMark = new Watermark[4];

                try {
                    // Four lines of text size 50 in red, stepping the fourth argument by 80 (20,
                    // 100, 180, 260); index 0 holds the capture time and 3 the device name, all
                    // read from the views filled by setData.
                    waterMark[3] = new Watermark("设备名称：" + mTvOrderDevice.getText().toString(), 50, Color.RED, 260, photoMarginRight);
                    waterMark[2] = new Watermark("地址：" + mTvOrderAddress.getText().toString(), 50, Color.RED, 180, photoMarginRight);
                    waterMark[1] = new Watermark("处理人：" + mTvOrderHandler.getText().toString(), 50, Color.RED, 100, photoMarginRight);
                    waterMark[0] = new Watermark(mContext.getString(R.string.photo_time) + DateUtils.dateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"), 50, Color.RED, 20, photoMarginRight);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "添加水印失败");
                    return;
                }

                Bitmap markBitmap = PhotoUtil.watermarkBitmap(bitmap, waterMark);
                // The watermarked bitmap overwrites the camera's file at the same path, so the
                // path added to mDatas points at the marked image.
                BitmapUtil.saveBitmap(markBitmap, photoPath);
                if (markBitmap != null) {
                    mDatas.add(photoPath);
                    mTakePhotosRvAdapter.notifyDataSetChanged();
                }


            } else {
                ToastUtil.showShort(mContext, "拍照失败");
            }


        }


    }
}
