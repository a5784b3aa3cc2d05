// Stand-in for the recorder library (com.zlw.main.recorderlib, not served): its log helper.
package com.zlw.main.recorderlib.utils;

import android.util.Log;

import java.util.Locale;

public final class Logger {
    private Logger() {
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, String.format(Locale.getDefault(), format, args));
    }
}
