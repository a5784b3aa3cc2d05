package com.raldator.peacevoicechange.utils;

import android.content.Context;
import android.content.Intent;

public class Utils {

    /**
     * Opens the system share chooser with the text, e.g. a clip's URL.
     */
    public static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A chooser shows the picker every time instead of a remembered default app.
        context.startActivity(Intent.createChooser(intent, "分享"));
    }
}
