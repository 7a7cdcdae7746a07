package com.renmevex.sipc.util;

import android.content.Context;

import com.renmevex.sipc.ui.dialog.lib.SweetAlertDialog;

/**
 * 对话框工具：同一时刻只保留一个对话框，getDialog 取到它，dismissDialog 关闭它
 */
public class DialogUtils {

    private static SweetAlertDialog dialog;

    public static void showNormalDialog(Context context, String title, String content,
                                        String confirmText, SweetAlertDialog.OnSweetClickListener confirmListener,
                                        String cancelText, SweetAlertDialog.OnSweetClickListener cancelListener) {
        dismissDialog();
        dialog = new SweetAlertDialog(context)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText(confirmText)
                .setConfirmClickListener(confirmListener)
                .setCancelText(cancelText)
                .setCancelClickListener(cancelListener);
        dialog.show();
    }

    public static SweetAlertDialog getDialog() {
        return dialog;
    }

    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public static void showProgressbarDialog(Context context, String content) {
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
