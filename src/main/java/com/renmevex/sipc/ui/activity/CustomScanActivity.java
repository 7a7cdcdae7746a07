/*
 * Hosts a barcode scanner view driven by a ZXing-embedded CaptureManager and offers two other
 * routes from the same screen: a Bluetooth row and a manual-entry row that opens a bottom dialog.
 * onCreate binds the views, wires the listeners, then creates the CaptureManager and starts
 * decoding. Every later lifecycle callback forwards to that manager. Torch state comes back
 * through the TorchListener callbacks into isLightOn, which the title bar's right button reads to
 * toggle the light. The activity is the single click listener for both the screen rows and the
 * dialog buttons, which share mCameraDialog.
 */
package com.renmevex.sipc.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.renmevex.sipc.R;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.util.ToastUtil;

public class CustomScanActivity extends BaseActivity implements View.OnClickListener, DecoratedBarcodeView.TorchListener, TitleBar.OnTitleClickListener {
    private DecoratedBarcodeView mDBV;
    private CaptureManager captureManager;
    /**
     * Mirrors the state reported by onTorchOn/onTorchOff rather than the last request, so the
     * toggle follows what the scanner view confirmed.
     */
    private boolean isLightOn = false;
    private TitleBar title_Bar;
    private LinearLayout ll_bluetooth_install, ll_hand_install;
    /**
     * Holds the most recently built manual-entry dialog; popDialog sets it and the dialog-button
     * cases in onClick dismiss it.
     */
    private Dialog mCameraDialog;

    @Override
    protected void onPause() {
        super.onPause();
        // captureManager exists only after onCreate's initCapture, so these forwards rely on
        // onCreate having run first.
        captureManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outputState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outputState, outPersistentState);
        // Lets CaptureManager save its own state so initializeFromIntent can restore it from
        // savedInstanceState.
        captureManager.onSaveInstanceState(outputState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first; default handling runs only when the view does not
        // consume it.
        return mDBV.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scan);
        initView();
        initEvent();
        // Order matters: initCapture needs mDBV from initView, and the torch listener is
        // registered before decoding starts.
        initCapture(savedInstanceState);
    }

    private void initView() {
        title_Bar = (TitleBar) findViewById(R.id.title_Bar);
        ll_bluetooth_install = (LinearLayout) findViewById(R.id.ll_bluetooth);
        ll_hand_install = (LinearLayout) findViewById(R.id.ll_hand);
        mDBV = (DecoratedBarcodeView) findViewById(R.id.dbv_custom);
    }

    private void initEvent() {
        mDBV.setTorchListener(this);
        title_Bar.setOnTitleClickListener(this);
        ll_bluetooth_install.setOnClickListener(this);
        ll_hand_install.setOnClickListener(this);
    }

    private void initCapture(Bundle savedInstanceState) {
        captureManager = new CaptureManager(this, mDBV);
        // Scan options come from the launching intent, and any saved state is restored before
        // decode() begins scanning.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
    }

    @Override
    public void onCloseClick(View v) {

    }



    @Override
    public void onTorchOn() {
        ToastUtil.showShort(this,"闪光灯开启");
        isLightOn = true;
    }


    @Override
    public void onTorchOff() {
        ToastUtil.showShort(this,"闪光灯熄灭");
        isLightOn = false;

    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {
        // Chooses the direction from the last confirmed state; isLightOn itself changes only when
        // the callback arrives.
        if (isLightOn) {
            mDBV.setTorchOff();
        } else {
            mDBV.setTorchOn();
        }
    }

    @Override
    public void onClick(View v) {
        // The btn_ cases come from dialog buttons, which exist only after popDialog has assigned
        // mCameraDialog.
        switch (v.getId()) {
            case R.id.ll_bluetooth:
                startActivity(DeviceActivity.getDeviceIntent(mContext, "蓝牙报装"));
                break;
            case R.id.ll_hand:
                popDialog();
                break;
            case R.id.btn_blc:
                startActivity(new Intent(this, RegisterBlcsByUserInputActivity.class));
                mCameraDialog.dismiss();
                break;
            case R.id.btn_hole:
                startActivity(new Intent(this, RegisterHoleByUserInputActivity.class));
                mCameraDialog.dismiss();
                break;
            case R.id.btn_cancel:
                mCameraDialog.dismiss();
                break;
        }
    }

    private void popDialog() {
        // A fresh dialog is built on every tap, replacing the previous reference in the field.
        mCameraDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.bottom_dialog_layout, null);
        root.findViewById(R.id.btn_blc).setOnClickListener(this);
        root.findViewById(R.id.btn_hole).setOnClickListener(this);
        root.findViewById(R.id.btn_cancel).setOnClickListener(this);

        //将布局设置给Dialog
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);  //设置在底部
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取窗口属性
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels; //设置窗口宽度为充满全屏
        // measure(0, 0) passes UNSPECIFIED specs, so root reports its natural height, which then
        // becomes the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();

        lp.alpha = 20f;      //透明度
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();

    }
}
