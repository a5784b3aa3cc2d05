package com.raldator.peacevoicechange.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner with a message, shown while a save or an ad request runs.
 */
public class WaitDialog extends ProgressDialog {

    public WaitDialog(Context context, String message) {
        super(context);
        setMessage(message);
        // Back cannot dismiss it, so the caller must call dismiss.
        setCancelable(false);
    }
}
