// Stand-in for the maker's SDK (com.raldator.zh.bafenyilib): BFYMethod, the client of the maker's
// server. There is no server here: answers come from the public static fields below, which keep
// their defaults unless a test's own code changes them.
package com.raldator.zh.bafenyilib;

import android.app.Activity;
import android.content.Context;

import com.raldator.zh.bafenyilib.util.Enum.ShowUpdateType;

public final class BFYMethod {
    /** Whether the server allows ads. */
    public static boolean showAdState = true;
    /** Whether the app is in store review. */
    public static boolean reviewState = false;
    /** Last value given to setPhoneState. */
    public static boolean phoneState = false;
    /** Update type reported by getUpdateType. */
    public static ShowUpdateType updateType = ShowUpdateType.ShowUpdateTypeNone;

    private BFYMethod() {
    }

    public interface UpdateTypeCallback {
        void onResult(ShowUpdateType updateType);
    }

    public interface InitAdCallback {
        void initAd(String adid);
    }

    public interface SplashResultCallback {
        void onResult(boolean skipSplashAd, String adid, String channelID);
    }

    public static boolean isShowAdState() {
        return showAdState;
    }

    public static boolean isReviewState() {
        return reviewState;
    }

    public static void setPhoneState(boolean state) {
        phoneState = state;
    }

    /** Calls back at once with the current update type. */
    public static void getUpdateType(boolean showToast, boolean manual, UpdateTypeCallback callback) {
        callback.onResult(updateType);
    }

    /** Does nothing: there is no server to download an update from. */
    public static void updateApk(Activity activity) {
    }

    /** Nothing to report to: the ad SDK gets an empty ad id and the splash ad is not skipped. */
    public static void splashReportStatistical(Context context, InitAdCallback initAdCallback,
                                               SplashResultCallback resultCallback) {
        initAdCallback.initAd("");
        resultCallback.onResult(false, "", "");
    }
}
