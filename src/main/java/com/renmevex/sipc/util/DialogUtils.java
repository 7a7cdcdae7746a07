/*
 * Shows alert dialogs through one static SweetAlertDialog slot and custom-view dialogs through a
 * second Dialog slot. Every showNormalDialog, showSuccessDialog, showWarningDialog,
 * showErrorDialog and showProgressbarDialog overload fills in defaults and ends in the
 * seven-argument showNormalDialog. That method dismisses whatever dialog is in the slot before
 * storing and showing the new one. The two slots are independent, so a custom dialog and an alert
 * can be open together.
 */
package com.renmevex.sipc.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;

import com.renmevex.sipc.ui.dialog.lib.SweetAlertDialog;

/**
 * 对话框工具：同一时刻只保留一个对话框，getDialog 取到它，dismissDialog 关闭它
 */
public class DialogUtils {

    /**
     * Holds the last alert shown; it stays set after the user closes it with a button, until
     * dismissDialog or the next show replaces it.
     */
    private static SweetAlertDialog dialog;

    private static Dialog niftyDialog;

    public static void showNormalDialog(Context context, String title, String confirmText,
                                        SweetAlertDialog.OnSweetClickListener confirmListener,
                                        String cancelText, SweetAlertDialog.OnSweetClickListener cancelListener) {
        // Null content hides the content text.
        showNormalDialog(context, title, null, confirmText, confirmListener, cancelText, cancelListener);
    }

    public static void showNormalDialog(Context context, String title, String content,
                                        SweetAlertDialog.OnSweetClickListener confirmListener) {
        // A null cancel text leaves only the confirm button, and a null listener makes a button
        // just close the dialog.
        showNormalDialog(context, title, content, "确定", confirmListener, null, null);
    }

    public static void showNormalDialog(Context context, @StringRes int content) {
        showNormalDialog(context, "提示", context.getString(content), "确定", null, null, null);
    }

    public static void showProgressbarDialog(Context context, @StringRes int content) {
        showProgressbarDialog(context, context.getString(content));
    }

    public static void showSuccessDialog(Context context, String title, String content,
                                         SweetAlertDialog.OnSweetClickListener confirmListener) {
        showNormalDialog(context, title, content, "确定", confirmListener, null, null);
    }

    public static void showSuccessDialog(Context context, String title, SweetAlertDialog.OnSweetClickListener confirmListener) {
        showNormalDialog(context, title, null, "确定", confirmListener, null, null);
    }

    public static void showWarningDialog(Context context, String title, String content,
                                         SweetAlertDialog.OnSweetClickListener confirmListener) {
        showNormalDialog(context, title, content, "确定", confirmListener, null, null);
    }

    /** 带自定义内容 (如列表) 的对话框，与上面的提示框互不影响 */
    public static void showNiftyCustonDialog(Context context, @StringRes int title, View view) {
        dismissNiftyDialog();
        // show() returns the shown dialog, which is stored so dismissNiftyDialog can close it.
        niftyDialog = new AlertDialog.Builder(context).setTitle(title).setView(view).show();
    }

    public static void dismissNiftyDialog() {
        if (niftyDialog != null) {
            niftyDialog.dismiss();
            niftyDialog = null;
        }
    }

    public static void showNormalDialog(Context context, String title, String content,
                                        String confirmText, SweetAlertDialog.OnSweetClickListener confirmListener,
                                        String cancelText, SweetAlertDialog.OnSweetClickListener cancelListener) {
        // Closes any previous alert first, so at most one alert from here is open at a time.
        dismissDialog();
        dialog = new SweetAlertDialog(context)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText(confirmText)
                .setConfirmClickListener(confirmListener)
                .setCancelText(cancelText)
                .setCancelClickListener(cancelListener);
        // The setters have all run by now, and show is when SweetAlertDialog copies their values
        // into its views.
        dialog.show();
    }

    public static SweetAlertDialog getDialog() {
        return dialog;
    }

    public static void dismissDialog() {
        if (dialog != null) {
            // Checks isShowing because the user may already have closed it.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even if it was already closed, so getDialog returns null afterwards.
            dialog = null;
        }
    }

    public static void showProgressbarDialog(Context context, String content) {
        // Shows the text as the title with one button and no content; with no listener, that
        // button just closes the dialog.
        showNormalDialog(context, content, null, "隐藏", null, null, null);
    }

    public static void showErrorDialog(Context context, String title, String content, SweetAlertDialog.OnSweetClickListener confirmListener) {
        showNormalDialog(context, title, content, "确定", confirmListener, null, null);
    }

    public static void showProgressbarDialog(Context context) {
        showNormalDialog(context, "正在加载...", null, "隐藏", null, null, null);
    }

    public static void showErrorDialog(Context context, String content, SweetAlertDialog.OnSweetClickListener confirmListener) {
        showNormalDialog(context, "错误", content, "确定", confirmListener, null, null);
    }

    public static void showErrorDialog(Context context, String content) {
        showErrorDialog(context, content, null);
    }

    public static void showErrorDialog(Context context, int contentResId) {
        showErrorDialog(context, context.getString(contentResId), null);
    }

    public static void showWarningDialog(Context context, String content) {
        showNormalDialog(context, "提示", content, "确定", null, null, null);
    }
}
