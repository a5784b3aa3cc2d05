// Stand-in for the maker's ad SDK (com.bfy.adlibrary): BFYAdMethod with no ads at all. The splash
// step moves on at once; reward videos and pop ads never show.
package com.bfy.adlibrary;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bfy.adlibrary.impl.HomePopAdCallback;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;
import com.bfy.adlibrary.impl.SplashAdCallBack;

public final class BFYAdMethod {
    private BFYAdMethod() {
    }

    public static void initAd(Context context, String appName, boolean debug, String adid,
                              boolean multiProcess) {
    }

    /** No splash ad: goes straight to the next page. */
    public static void showSplashAd(Activity activity, ViewGroup container, View skipView, String adid,
                                    String channelID, boolean isVip, String param,
                                    SplashAdCallBack callBack) {
        callBack.skipNextPager();
    }

    /** No video ever shows, so no callback comes; the caller's own timeout decides. */
    public static void showRewardVideoAd(Activity activity, boolean showLoading, String adServer,
                                         String adJson, RewardVideoAdCallBack callBack) {
    }

    public static void showHomePopAd(Activity activity, String adServer, String adJson, boolean isVip,
                                     String param, HomePopAdCallback callback) {
    }

    public static void onDestroy() {
    }
}
