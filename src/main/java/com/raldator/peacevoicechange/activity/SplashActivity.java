/*
 * Runs the launch screen. After a short pause it either shows a consent notice followed by a
 * permission prompt, or goes straight to startup work if the notice was already accepted at the
 * current notice version. Startup work records first-day and daily-return flags and events in
 * preferences and optionally starts analytics. It then asks the statistics library whether to show
 * a splash ad. MainActivity is opened through skipNext, either from the ad's callback or after a
 * fixed pause.
 */
package com.raldator.peacevoicechange.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.raldator.peacevoicechange.MyApplication;
import com.raldator.peacevoicechange.R;
import com.raldator.peacevoicechange.base.BaseActivity;
import com.raldator.peacevoicechange.utils.DialogUtil;
import com.raldator.peacevoicechange.utils.NoticeUtils;
import com.raldator.peacevoicechange.utils.OnClickCallBack;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.SplashAdCallBack;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SplashActivity extends BaseActivity {

    /**
     * Host view that the splash ad is drawn into; skip_view below is handed to the ad library as
     * its skip control.
     */
    @BindView(R.id.splash_container)
    FrameLayout splash_container;
    @BindView(R.id.skip_view)
    TextView skip_view;

    @Override
    protected int getLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Swipe-back is turned off so the launch screen cannot be dismissed by gesture before
        // navigation happens.
        getSwipeBackLayout().setEnableGesture(false);
        // The version check runs 200 ms later through a Handler on this thread's looper, not
        // during initView itself.
        new Handler().postDelayed(() -> {
            int version = PreferenceUtil.getInt("version", 0);
            // Any stored value other than 8 shows the notice, including the default 0 of a first
            // launch. For example, 5 from an older acceptance shows it again, while 8 goes
            // straight to initData.
            if (version == 0) {
                showTips();
            } else if (version != 8) {
                showTips();
            } else {
                initData();
            }
        }, 200);
    }

    /**
     * Two nested dialogs: the notice first, then, only if it is accepted, the permission
     * explanation. Every branch except rejecting the notice ends in initData.
     */
    private void showTips() {
        NoticeUtils.showNoticeDialog(SplashActivity.this, new OnClickCallBack() {
            @Override
            public void OnConfirm() {
                // Saving 8 before the permission step means the notice is skipped on later
                // launches even if permissions are refused. Rejecting the notice saves nothing, so
                // it comes back on the next launch.
                PreferenceUtil.put("version", 8);
                DialogUtil.setPermission(SplashActivity.this, 0, new OnClickCallBack() {
                    @Override
                    public void OnConfirm() {
                        //存储
                        permissionsLinsten = (requestCode, permissions, grantResults) -> {
                            // Only the result for request code 1315 continues. Only
                            // READ_PHONE_STATE is checked, so the storage result does not change
                            // the flow, and initData runs whether or not phone state was granted.
                            if (requestCode == 1315){
                                if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                                    BFYMethod.setPhoneState(true);
                                    PreferenceUtil.put("PhoneState",true);
                                }else {
                                    BFYMethod.setPhoneState(false);
                                }
                                initData();
                            }
                        };
                        // When both permissions are already granted, no request is made and the
                        // listener above is never called, so initData is called here directly.
                        if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            PreferenceUtil.put("PhoneState",true);
                            initData();
                        }else{
                            // Both permissions are asked for together under code 1315, the code
                            // the listener above matches.
                            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},1315);
                        }
                    }

                    @Override
                    public void OnRejection() {
                        // Refusing the explanation dialog stores false, so initData will not start
                        // analytics even if the permission was granted earlier.
                        PreferenceUtil.put("PhoneState",false);
                        BFYMethod.setPhoneState(false);
                        initData();
                    }
                });
            }

            @Override
            public void OnRejection() {
                // Closing here leaves "version" unchanged, so the next launch shows the notice
                // again.
                finish();
            }
        });
    }

    /**
     * Runs after consent. It updates new-user bookkeeping, then hands control to the statistics
     * library, whose second callback decides between the splash ad and a timed jump to
     * MainActivity.
     */
    private void initData() {
        // Analytics starts only when the system permission is granted and the stored "PhoneState"
        // flag is true; either one alone is not enough.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            if (PreferenceUtil.getBoolean("PhoneState",false)){
                initAnalytics();
            }
        }
        // Days are compared as "yyyy-MM-dd" strings, so time of day is ignored and only calendar
        // day matters.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The first time this flag is unset, it is set, today's date is saved as firstDay, and the
        // user2 event is reported once.
        if (!PreferenceUtil.getBoolean("asfasf31",false)){
            PreferenceUtil.put("asfasf31",true);
            PreferenceUtil.put("firstDay",format.format(new Date()));
            reportEvent("002_1.1.0_user2");
        }
        // On the first day every launch marks newUser true. For example, first launch on day D
        // sets firstDay to D. A launch on day D+1 sets newUser false and reports user1 once;
        // further launches that day find laterLoginDay already equal to today and report nothing.
        if (format.format(new Date()).equals(PreferenceUtil.getString("firstDay",""))){
            PreferenceUtil.put("newUser",true);
            PreferenceUtil.put("laterLoginDay",format.format(new Date()));
        }else {
            PreferenceUtil.put("newUser",false);
            if (!PreferenceUtil.getString("laterLoginDay","").equals(format.format(new Date()))){
                reportEvent("001_1.1.0_user1");
                PreferenceUtil.put("laterLoginDay",format.format(new Date()));
            }
        }

        // First callback supplies the ad id used to start the ad SDK; second supplies whether to
        // skip the splash ad, the splash ad id and the channel id.
        BFYMethod.splashReportStatistical(this/*上下文*/
                , adid -> { //初始化 广告 sdk
                    BFYAdMethod.initAd(MyApplication.getInstance(), AppUtils.getAppName(), false, adid, false);
                }, (skipSplashAd, adid, channelID) -> { //广告开关(是否跳过开屏) 开屏广告id 当前包渠道号
                    Log.e("SplashActivity", "onSuccess: " + skipSplashAd);
                    // Both config values must be integer strings here, or parseInt throws before
                    // the ad decision below is reached.
                    Log.e("SplashActivity", "onSuccess: " + Integer.parseInt(BFYConfig.getAppVersionCode()) + "/" + Integer.parseInt(BFYConfig.getUpdateVersion()));
                    if (!skipSplashAd) { //展示开屏广告
                        reportEvent("003_1.1.0_ad1");
                        // The VIP flag and the "splashAd" extra config value are passed through to
                        // the ad library; when its skipNextPager callback fires, navigation
                        // continues.
                        BFYAdMethod.showSplashAd(SplashActivity.this, splash_container, skip_view, adid, channelID, PreferenceUtil.getBoolean("is_vip",false) , BFYConfig.getOtherParamsForKey("splashAd", ""), new SplashAdCallBack() {
                            @Override
                            public void skipNextPager() { //跳转之后的页面
                                skipNext();
                            }

                            @Override
                            public void OnClick() {

                            }

                            @Override
                            public void OnShow() {

                            }

                            @Override
                            public void OnError(boolean isSkip, String message, int code) {
                            }
                        });
                    } else {
                        // Without an ad, the splash stays visible for 1.5 seconds before moving
                        // on.
                        new Handler().postDelayed(() -> {
                            skipNext();
                        }, 1500);
                    }
                });
    }

    public void initAnalytics() {
        // The third argument is left null and automatic page collection is used; process events
        // are enabled after init.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);
    }

    final void skipNext() {
        // If MainActivity is already on top, nothing is started and this activity is not finished,
        // so repeated calls do not open a second MainActivity.
        if (ActivityUtils.getTopActivity() instanceof MainActivity) {
            return;
        }
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

}
