/*
 * Builds dialogs without showing them, a non-cancelable WaitDialog and a confirm AlertDialog; the
 * caller must call show().
 */
package com.raldator.peacevoicechange.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {

    public static WaitDialog getWaitDialog(Context context, String message) {
        return new WaitDialog(context, message);
    }

    /**
     * OK runs the listener; cancel only closes.
     */
    public static AlertDialog getConfirmDialog(Context context, String message, DialogInterface.OnClickListener onOkListener) {
        // The negative button has no listener, so it only dismisses the dialog.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", onOkListener)
                .setNegativeButton("取消", null)
                .create();
    }
}
