/*
 * Alert dialog made of a title, optional content, a confirm button and an optional cancel button.
 * The chained setters only store values, and onCreate copies them into the layout when the dialog
 * is first shown, so they must be called before show. A click on either button goes to that
 * button's listener, or closes the dialog when none is set.
 */
package com.renmevex.sipc.ui.dialog.lib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renmevex.sipc.R;

/**
 * 提示对话框：标题、内容，一个确认按钮和一个可选的取消按钮，按钮把点击交给各自的监听
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    private String mTitleText;
    private String mContentText;
    private String mConfirmText;
    private String mCancelText;
    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sweet_alert);
        ((TextView) findViewById(R.id.tv_title)).setText(mTitleText);
        TextView content = findViewById(R.id.tv_content);
        content.setText(mContentText);
        // Empty or null content hides the content view; the title is always shown.
        content.setVisibility(TextUtils.isEmpty(mContentText) ? View.GONE : View.VISIBLE);
        Button confirm = findViewById(R.id.btn_confirm);
        confirm.setText(mConfirmText);
        confirm.setOnClickListener(this);
        Button cancel = findViewById(R.id.btn_cancel);
        cancel.setText(mCancelText);
        // Without cancel text the cancel button is hidden, leaving a one-button dialog.
        cancel.setVisibility(TextUtils.isEmpty(mCancelText) ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(this);
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the confirm button counts as cancel.
        OnSweetClickListener listener = v.getId() == R.id.btn_confirm ? mConfirmClickListener : mCancelClickListener;
        if (listener != null) {
            // A listener that is set takes over closing: the dialog stays open unless the listener
            // calls dismiss on the dialog it receives.
            listener.onClick(this);
        } else {
            dismiss();
        }
    }
}
