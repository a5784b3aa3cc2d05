/*
 * Builds modal AnyLayer dialogs on a BaseActivity: permission explanations, an update prompt, a
 * download tip, and a chain of reward-video task dialogs that ends by storing is_vip and buy_time.
 * The chain runs showStartTaskFirst, then showTaskSecondDialog, then showTaskThreeDialog. Closing
 * the second or third step instead opens showFirstResultDialog or showSecondResultDialog. Every ad
 * goes through showRewardVideoAd, whose 4-second fallback reads and writes the static mAdError.
 * The static countDownTimer is one slot shared by the later dialogs, and new Handler() and
 * CountDownTimer bind to the calling thread's Looper, so callers need a Looper thread, normally
 * the UI thread.
 */
package com.raldator.peacevoicechange.utils;

import android.animation.Animator;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.raldator.peacevoicechange.R;
import com.raldator.peacevoicechange.base.BaseActivity;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.HomePopAdCallback;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * 弹框工具
 */
public class DialogUtil {
    /**
     * Cleared just before each reward-ad request in showRewardVideoAd and set to true only when
     * the ad library reports the ad as shown; it stays false when the request errors or times out.
     */
    public static boolean isShowAd;
    /**
     * Guards setPermission so only one explanation dialog is open at a time. It is set before the
     * layer is shown and cleared by the dismiss listener in both its dismissing and dismissed
     * callbacks.
     */
    public static boolean isPermissionShowing;
    /**
     * The last download-tip layer, stored in down_tip's bindData. While this layer reports it is
     * showing, down_tip returns early without invoking its callback. It is never reset to null, so
     * after the first tip the isShow check alone decides.
     */
    public static AnyLayer downAnyLayer;
    /**
     * One timer slot shared by showTaskThreeDialog, showFirstResultDialog and
     * showSecondResultDialog. Each assignment replaces the previous reference, so close and button
     * handlers cancel whichever timer was created last. showRewardVideoAd declares a local of the
     * same name, which hides this field there.
     */
    private static CountDownTimer countDownTimer;
    /**
     * Holds 0 or 1 in the shown code: every task dialog sets it to 0 when shown,
     * showRewardVideoAd's timeout sets it to 1 on a first failure and back to 0 on the next, and a
     * shown ad resets it to 0.
     */
    public static int mAdError = 0;

    /**
     * Explains a permission before it is requested. scene picks the text and the preference key, 0
     * to 4; any other value shows the dialog with no text and records nothing. Once either button
     * has been pressed for a given scene, later calls only show a toast pointing to system
     * settings.
     */
    public static void setPermission(BaseActivity mActivity, int scene, OnClickCallBack onClickCallBack) {
        // Each scene from 0 to 4 checks its own stored flag first. Once that flag is set, the
        // method only toasts and returns, before the isPermissionShowing check, so no dialog and
        // no callback follow. Example: scene 2 with is_Shard_Activity stored true ends at the
        // toast.
        switch (scene) {
            case 0:
                if (PreferenceUtil.getBoolean("is_splash_phone", false)) {
                    ToastUtils.showShort("请到系统设置中开启相关权限！");
                    return;
                }
                break;
            case 1:
                if (PreferenceUtil.getBoolean("is_home_location", false)) {
                    ToastUtils.showShort("请到系统设置中开启相关权限！");
                    return;
                }
                break;
            case 2:
                if (PreferenceUtil.getBoolean("is_Shard_Activity", false)) {
                    ToastUtils.showShort("请到系统设置中开启相关权限！");
                    return;
                }
                break;
            case 3:
                if (PreferenceUtil.getBoolean("is_SettingFragment", false)) {
                    ToastUtils.showShort("请到系统设置中开启相关权限！");
                    return;
                }
                break;
            case 4:
                if (PreferenceUtil.getBoolean("is_WallPaperActivity", false)) {
                    ToastUtils.showShort("请到系统设置中开启相关权限！");
                    return;
                }
                break;
        }

        // A second call while a dialog is open returns silently, so that caller gets neither
        // OnConfirm nor OnRejection.
        if (isPermissionShowing) {
            return;
        }
        // Set before the layer is built and shown, so a call arriving during the show animation is
        // already blocked.
        isPermissionShowing = true;

        // Touching outside dismisses the dialog with neither callback and without storing the
        // scene flag, so the explanation can appear again on the next call. The back key is
        // ignored.
        AnyLayer.with(mActivity)
                .contentView(R.layout.dialog_permission)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(mActivity.getResources().getColor(R.color.black_80))
                .gravity(Gravity.CENTER)
                .onLayerDismissListener(new LayerManager.OnLayerDismissListener() {
                    // Because the flag is cleared in both callbacks, a new dialog may open as soon
                    // as dismissing begins, even while the fade-out still runs.
                    @Override
                    public void onDismissing(AnyLayer anyLayer) {
                        isPermissionShowing = false;

                    }

                    @Override
                    public void onDismissed(AnyLayer anyLayer) {
                        isPermissionShowing = false;

                    }
                })
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createAlphaInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createAlphaOutAnim(target);
                    }
                })
                .bindData(anyLayer -> {
                    TextView tvContent = anyLayer.getView(R.id.tvContent);
                    // The text switch mirrors the flag switch above, case for case.
                    switch (scene) {
                        case 0:
                            tvContent.setText("存储权限：用于图片存储及上传、个人设置信息缓存读写、系统及日志文件创建。如您拒绝授权，一些必要的信息与文件将无法在设备上保存，您的使用体验将显著降低，但这不影响您继续使用。\n" +
                                    "\n" +
                                    "读取电话状态权限：用于综合判断检测及防范安全事件、诈骗监测、存档和备份。如您拒绝授权，检测出存在或疑似存在安全风险时，我们无法使用相关信息进行安全验证与风险排除，但这不影响您继续使用。\n");
                            break;
                        case 1:
                            // Scene 1 checks the read-storage permission at bind time. When it is
                            // not yet granted, the text covers storage and recording; otherwise it
                            // covers recording alone.
                            if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                tvContent.setText("存储权限：用于缓存录音文件。\n录音权限：用于录取声音信息。");
                            } else {
                                tvContent.setText("录音权限：用于录取声音信息。");
                            }
                            break;
                        case 2:
                            tvContent.setText("存储权限：用于图片的保存与分享功能");
                            break;
                        case 3:
                            tvContent.setText("允许使用存储权限和相册权限,方便您上传所要反馈的图片跟文件资源");
                            break;
                        case 4:
                            tvContent.setText("存储权限：用于图片的保存与分享功能！");
                            break;

                    }
                })
                .onClick(new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View v) {
                        // When BaseActivity.isFastClick() reports true, the tap is ignored
                        // entirely: no callback, no dismiss and no stored flag.
                        if (BaseActivity.isFastClick()) {
                            return;
                        }
                        // The callback runs before dismiss and before the flag is stored. If
                        // OnConfirm throws, neither of those happens.
                        onClickCallBack.OnConfirm();
                        anyLayer.dismiss();
                        // Pressing either button stores the same flag, so the explanation is shown
                        // at most once per scene, whether the user agreed or refused.
                        switch (scene) {
                            case 0:
                                PreferenceUtil.put("is_splash_phone", true);
                                break;
                            case 1:
                                PreferenceUtil.put("is_home_location", true);
                                break;
                            case 2:
                                PreferenceUtil.put("is_Shard_Activity", true);
                                break;
                            case 3:
                                PreferenceUtil.put("is_SettingFragment", true);

                                break;
                            case 4:
                                PreferenceUtil.put("is_WallPaperActivity", true);
                                break;
                        }
                    }
                }, R.id.btn_know)
                .onClick(new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View v) {
                        if (BaseActivity.isFastClick()) {
                            return;
                        }
                        // Same order as the confirm handler: the callback first, then dismiss,
                        // then the scene flag.
                        onClickCallBack.OnRejection();
                        anyLayer.dismiss();
                        switch (scene) {
                            case 0:
                                PreferenceUtil.put("is_splash_phone", true);
                                break;
                            case 1:
                                PreferenceUtil.put("is_home_location", true);
                                break;
                            case 2:
                                PreferenceUtil.put("is_Shard_Activity", true);
                                break;
                            case 3:
                                PreferenceUtil.put("is_SettingFragment", true);

                                break;
                            case 4:
                                PreferenceUtil.put("is_WallPaperActivity", true);
                                break;
                        }
                    }
                }, R.id.btn_not_now)
                .show();
    }

    /**
     * down_tip answers through this. It passes false when ads are off, in review, or is_vip is
     * stored. It passes true when isShowSaveImageAd is stored or a reward ad succeeds. Closing the
     * tip or opening the task chain never calls it.
     */
    public interface DownTipCallback {
        void onIsShowAd(boolean isAdFlag);
    }

    /**
     * Entry point of the task chain. It shows nothing unless ads are enabled and the app is not in
     * review state.
     */
    public static void showStartTaskFirst(BaseActivity mActivity) {
        if (!BFYMethod.isShowAdState() || BFYMethod.isReviewState()) {
            return;
        }


        // isClose comes from the remote parameter TaskAd, which defaults to "true" when absent;
        // only the exact string "true" gives true. It is passed down the whole chain and decides
        // whether close icons appear, whether rl_ad_panel taps work, and whether later dialogs
        // auto-start ads on a 5-second timer.
        boolean isClose = BFYConfig.getOtherParamsForKey("TaskAd", "true").equals("true");

        // Reset on every dialog in the chain, so each step starts with a fresh timeout fallback.
        mAdError = 0;
        // Neither an outside touch nor the back key dismisses this layer. With isClose false the
        // close icon is hidden, so leaving goes through a reward-ad callback.
        AnyLayer.with(mActivity)
                .contentView(R.layout.dialog_get_times)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(mActivity.getResources().getColor(R.color.black_80))
                .gravity(Gravity.CENTER)

                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createAlphaInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createAlphaOutAnim(target);
                    }
                }).bindData(new LayerManager.IDataBinder() {
            @Override
            public void bind(AnyLayer anyLayer) {
                TextView tv_button = anyLayer.getView(R.id.tv_button);
                ImageView iv_data_error_close = anyLayer.getView(R.id.iv_data_error_close);
                // With isClose false, the close icon is removed and the button's compound
                // drawables are cleared.
                if (!isClose) {
                    iv_data_error_close.setVisibility(View.GONE);
                }
                if (!isClose) {
                    tv_button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
            }
        })
                .onClickToDismiss(R.id.iv_data_error_close)

                .onClick((anyLayer, v) -> showRewardVideoAd(mActivity, new RewardCallBack() {
                    // btn_get_pro starts an ad on every tap, with no fast-click guard. Success
                    // dismisses this layer and opens the second step 500 ms later, while
                    // onRewardAgainError only dismisses.
                    @Override
                    public void onRewardSuccessShow() {
                        anyLayer.dismiss();
                        // The second step is posted 500 ms after dismiss is requested, so it
                        // appears after this layer has begun to fade out.
                        new Handler().postDelayed(() -> {
                            showTaskSecondDialog(mActivity, isClose);
                        }, 500);
                    }

                    @Override
                    public void onRewardAgainError() {
                        anyLayer.dismiss();
                    }

                    @Override
                    public void onShowSuccess() {
                        // Reported each time showRewardVideoAd forwards the library's shown notice
                        // through onShowSuccess.
                        mActivity.reportEvent("0005");
                    }
                }), R.id.btn_get_pro)

                .onClick((anyLayer, v) -> {
                    // With isClose true the whole ad panel is inert and only btn_get_pro starts an
                    // ad; otherwise the panel does exactly what that button does.
                    if (isClose) {
                        return;
                    }
                    showRewardVideoAd(mActivity, new RewardCallBack() {
                        @Override
                        public void onRewardSuccessShow() {
                            anyLayer.dismiss();
                            new Handler().postDelayed(() -> {
                                showTaskSecondDialog(mActivity, isClose);
                            }, 500);
                        }

                        @Override
                        public void onRewardAgainError() {
                            anyLayer.dismiss();
                        }

                        @Override
                        public void onShowSuccess() {
                            mActivity.reportEvent("0005");
                        }
                    });
                }, R.id.rl_ad_panel)

                .show();
    }

    /**
     * Second step of the chain, shown after the first step's ad succeeds. Its close icon stays
     * visible and leads straight to showFirstResultDialog, while a successful ad leads to
     * showTaskThreeDialog.
     */
    public static void showTaskSecondDialog(BaseActivity mActivity, boolean isClose) {
        mAdError = 0;
        AnyLayer.with(mActivity)
                .contentView(R.layout.dialog_task_two)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(mActivity.getResources().getColor(R.color.black_80))
                .gravity(Gravity.CENTER)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createAlphaInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createAlphaOutAnim(target);
                    }
                })
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        TextView tv_button = anyLayer.getView(R.id.tv_button);
                        // Only the button decoration depends on isClose here; unlike the first
                        // step, the close icon is never hidden.
                        if (!isClose) {
                            tv_button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        }
                    }
                })
                .onClickToDismiss((anyLayer, v) -> {
                    // The close tap dismisses this layer and, with no delay, opens the first
                    // result dialog, which offers another route to step three.
                    showFirstResultDialog(mActivity, isClose);
                }, R.id.iv_data_error_close)
                .onClick((anyLayer, v) -> {
                    if (isClose) {
                        return;
                    }
                    if (isClose) {
                        mActivity.reportEvent("015_1.1.0_ad9");
                        mActivity.reportEvent("016_1.1.0_ad10");
                    } else {
                        mActivity.reportEvent("024_1.1.0_ad18");
                    }
                    // onRewardAgainError and onShowSuccess do nothing in this step, so an ad that
                    // fails to appear leaves the dialog open for another tap, subject to
                    // showRewardVideoAd's timeout fallback.
                    showRewardVideoAd(mActivity, new RewardCallBack() {
                        @Override
                        public void onRewardSuccessShow() {
                            if (isClose) {
                                mActivity.reportEvent("017_1.1.0_ad11");
                            } else {
                                mActivity.reportEvent("025_1.1.0_ad19");
                            }
                            anyLayer.dismiss();
                            // Step three opens right after dismiss, without the 500 ms delay the
                            // first step uses.
                            showTaskThreeDialog(mActivity, isClose);
                        }

                        @Override
                        public void onRewardAgainError() {

                        }

                        @Override
                        public void onShowSuccess() {

                        }
                    });
                }, R.id.rl_ad_panel)
                .onClick((anyLayer, v) -> {
                    // btn_get_pro works whatever isClose is. It reports the event pair or single
                    // event matching isClose before requesting the ad.
                    if (isClose) {
                        mActivity.reportEvent("015_1.1.0_ad9");
                        mActivity.reportEvent("016_1.1.0_ad10");
                    } else {
                        mActivity.reportEvent("024_1.1.0_ad18");
                    }
                    showRewardVideoAd(mActivity, new RewardCallBack() {
                        @Override
                        public void onRewardSuccessShow() {
                            if (isClose) {
                                mActivity.reportEvent("017_1.1.0_ad11");
                            } else {
                                mActivity.reportEvent("025_1.1.0_ad19");
                            }
                            anyLayer.dismiss();
                            showTaskThreeDialog(mActivity, isClose);
                        }

                        @Override
                        public void onRewardAgainError() {

                        }

                        @Override
                        public void onShowSuccess() {

                        }
                    });
                }, R.id.btn_get_pro)
                .show();
    }


    /**
     * Final task step. It reports an event and resets mAdError on every show. On reward success it
     * stores is_vip true and buy_time, posts bus code 2 and dismisses.
     */
    public static void showTaskThreeDialog(BaseActivity mActivity, boolean isClose) {
        mActivity.reportEvent("0003");
        mAdError = 0;
        AnyLayer.with(mActivity)
                .contentView(R.layout.dialog_task_three)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(mActivity.getResources().getColor(R.color.black_80))
                .gravity(Gravity.CENTER)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createAlphaInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createAlphaOutAnim(target);
                    }
                }).bindData(new LayerManager.IDataBinder() {
            @Override
            public void bind(AnyLayer anyLayer) {
                TextView tv_button = anyLayer.getView(R.id.tv_button);
                // With isClose false, the dialog counts down five seconds in the button text and
                // then starts the ad by itself. With isClose true no timer is created, so the
                // field keeps any earlier timer reference.
                if (!isClose) {
                    tv_button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    tv_button.setText("完成最后一个任务（5s)");


                    // Ticks every 1000 ms. The label shows millisUntilFinished / 1000 with integer
                    // division, so a tick with 3990 ms left reads 3s. The last second ends in
                    // onFinish rather than showing a 0s label.
                    countDownTimer = new CountDownTimer(5 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tv_button.setText("完成最后一个任务（" + millisUntilFinished / 1000 + "s)");
                        }

                        @Override
                        public void onFinish() {
                            if (isClose) {
                                mActivity.reportEvent("018_1.1.0_ad12");
                                mActivity.reportEvent("019_1.1.0_ad13");
                            } else {
                                mActivity.reportEvent("026_1.1.0_ad20");
                            }
                            showRewardVideoAd(mActivity, new RewardCallBack() {
                                @Override
                                public void onRewardSuccessShow() {
                                    if (isClose) {
                                        mActivity.reportEvent("020_1.1.0_ad14");
                                    } else {
                                        mActivity.reportEvent("027_1.1.0_ad21");
                                    }
                                    mActivity.reportEvent("0004");
                                    // is_vip is written before buy_time. buy_time is
                                    // System.currentTimeMillis() / 1000 in whole seconds, so
                                    // 1234567 ms becomes 1234.
                                    PreferenceUtil.put("is_vip", true);
                                    PreferenceUtil.put("buy_time", System.currentTimeMillis() / 1000L);
                                    // postEventBus(2, "") runs before dismiss, so listeners hear
                                    // of the change while this layer is still up.
                                    mActivity.postEventBus(2, "");
                                    anyLayer.dismiss();
                                }

                                @Override
                                public void onRewardAgainError() {

                                }

                                @Override
                                public void onShowSuccess() {
                                    mActivity.reportEvent("0007");
                                }
                            });
                        }
                    };

                    // The timer starts during binding, so the countdown begins as the layer's
                    // views are bound, while the fade-in still runs.
                    countDownTimer.start();
                }
            }
        })
                .onClickToDismiss((anyLayer, v) -> {
                    // The timer is cancelled at once, so it cannot start an ad after the close.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // The second result dialog follows 500 ms after the close, whatever isClose
                    // is.
                    new Handler().postDelayed(() -> {
                        showSecondResultDialog(mActivity, isClose);
                    }, 500);


                }, R.id.iv_data_error_close)

                .onClick(R.id.btn_get_pro, (anyLayer, v) -> {
                    // A manual tap cancels the shared timer first, so the auto-start cannot issue
                    // a second ad request on top of this one.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (isClose) {
                        mActivity.reportEvent("018_1.1.0_ad12");
                        mActivity.reportEvent("019_1.1.0_ad13");
                    } else {
                        mActivity.reportEvent("026_1.1.0_ad20");
                    }
                    showRewardVideoAd(mActivity, new RewardCallBack() {
                        @Override
                        public void onRewardSuccessShow() {
                            if (isClose) {
                                mActivity.reportEvent("020_1.1.0_ad14");
                            } else {
                                mActivity.reportEvent("027_1.1.0_ad21");
                            }
                            // Every success path of this dialog, timer or tap, runs the same steps
                            // in the same order: events, is_vip, buy_time, bus post, dismiss.
                            mActivity.reportEvent("0004");
                            PreferenceUtil.put("is_vip", true);
                            PreferenceUtil.put("buy_time", System.currentTimeMillis() / 1000L);
                            mActivity.postEventBus(2, "");
                            anyLayer.dismiss();
                        }

                        @Override
                        public void onRewardAgainError() {

                        }

                        @Override
                        public void onShowSuccess() {
                            mActivity.reportEvent("0007");
                        }
                    });
                })
                .onClick(R.id.rl_ad_panel, (anyLayer, v) -> {
                    // Panel taps are ignored when isClose is true, as in the other steps.
                    if (isClose) {
                        return;
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (isClose) {
                        mActivity.reportEvent("018_1.1.0_ad12");
                        mActivity.reportEvent("019_1.1.0_ad13");
                    } else {
                        mActivity.reportEvent("026_1.1.0_ad20");
                    }
                    showRewardVideoAd(mActivity, new RewardCallBack() {
                        @Override
                        public void onRewardSuccessShow() {
                            if (isClose) {
                                mActivity.reportEvent("020_1.1.0_ad14");
                            } else {
                                mActivity.reportEvent("027_1.1.0_ad21");
                            }
                            mActivity.reportEvent("0004");
                            PreferenceUtil.put("is_vip", true);
                            PreferenceUtil.put("buy_time", System.currentTimeMillis() / 1000L);
                            mActivity.postEventBus(2, "");
                            anyLayer.dismiss();
                        }

                        @Override
                        public void onRewardAgainError() {

                        }

                        @Override
                        public void onShowSuccess() {
                            mActivity.reportEvent("0007");
                        }
                    });
                })

                .show();

    }

    /**
     * Shown when the second step is closed, with an event reported on every show. With isClose
     * false it hides its close icon and auto-starts an ad after five seconds. Any successful ad
     * leads to step three 500 ms after dismiss.
     */
    public static void showFirstResultDialog(BaseActivity mActivity, boolean isClose) {
        mAdError = 0;
        mActivity.reportEvent("028_1.1.0_function1");
        AnyLayer.with(mActivity)
                .contentView(R.layout.dialog_task_first_last)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(mActivity.getResources().getColor(R.color.black_80))
                .gravity(Gravity.CENTER)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createAlphaInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createAlphaOutAnim(target);
                    }
                }).bindData(new LayerManager.IDataBinder() {
            @Override
            public void bind(AnyLayer anyLayer) {
                ImageView iv_data_error_close = anyLayer.getView(R.id.iv_data_error_close);
                TextView tv_button = anyLayer.getView(R.id.tv_button);

                if (!isClose) {
                    iv_data_error_close.setVisibility(View.GONE);

                    tv_button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    tv_button.setText("继续任务（5s)");

                    // Same 5-second countdown with 1-second ticks as step three; it overwrites the
                    // shared countDownTimer field.
                    countDownTimer = new CountDownTimer(5 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tv_button.setText("继续任务（" + millisUntilFinished / 1000 + "s)");
                        }

                        @Override
                        public void onFinish() {
                            if (isClose) {
                                mActivity.reportEvent("015_1.1.0_ad9");
                                mActivity.reportEvent("016_1.1.0_ad10");
                            } else {
                                mActivity.reportEvent("024_1.1.0_ad18");
                            }
                            showRewardVideoAd(mActivity, new RewardCallBack() {
                                @Override
                                public void onRewardSuccessShow() {
                                    if (isClose) {
                                        mActivity.reportEvent("017_1.1.0_ad11");
                                    } else {
                                        mActivity.reportEvent("025_1.1.0_ad19");
                                    }
                                    // Dismiss first, then step three after 500 ms, the same
                                    // pattern as the chain's first step.
                                    anyLayer.dismiss();
                                    new Handler().postDelayed(() -> {
                                        showTaskThreeDialog(mActivity, isClose);
                                    }, 500);
                                }

                                @Override
                                public void onRewardAgainError() {

                                }

                                @Override
                                public void onShowSuccess() {
                                    // In this dialog onShowSuccess reports 0006, where step three
                                    // reports 0007.
                                    mActivity.reportEvent("0006");
                                }
                            });
                        }
                    };

                    countDownTimer.start();
                }
            }
        })
                .onClickToDismiss(R.id.iv_data_error_close, (anyLayer, v) -> {
                    // The close icon is visible only when isClose is true, and in that case this
                    // dialog made no timer, so the cancel applies to whatever timer the shared
                    // field last held. Closing ends the chain here and nothing further opens.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                })
                .onClick(R.id.btn_get_pro, new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View v) {
                        // Cancelling before the ad request keeps the timer's onFinish from issuing
                        // a second request.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        if (isClose) {
                            mActivity.reportEvent("015_1.1.0_ad9");
                            mActivity.reportEvent("016_1.1.0_ad10");
                        } else {
                            mActivity.reportEvent("024_1.1.0_ad18");
                        }
                        showRewardVideoAd(mActivity, new RewardCallBack() {
                            @Override
                            public void onRewardSuccessShow() {
                                if (isClose) {
                                    mActivity.reportEvent("017_1.1.0_ad11");
                                } else {
                                    mActivity.reportEvent("025_1.1.0_ad19");
                                }
                                anyLayer.dismiss();
                                new Handler().postDelayed(() -> {
                                    showTaskThreeDialog(mActivity, isClose);
                                }, 500);
                            }

                            @Override
                            public void onRewardAgainError() {

                            }

                            @Override
                            public void onShowSuccess() {
                                mActivity.reportEvent("0006");
                            }
                        });
                    }
                })
                .onClick(R.id.rl_ad_panel, new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View v) {
                        if (isClose) {
                            return;
                        }
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // Only the panel path reports the function2 event, before the ad events;
                        // the button path in this dialog does not report it.
                        mActivity.reportEvent("029_1.1.0_function2");
                        if (isClose) {
                            mActivity.reportEvent("015_1.1.0_ad9");
                            mActivity.reportEvent("016_1.1.0_ad10");
                        } else {
                            mActivity.reportEvent("024_1.1.0_ad18");
                        }
                        showRewardVideoAd(mActivity, new RewardCallBack() {
                            @Override
                            public void onRewardSuccessShow() {
                                if (isClose) {
                                    mActivity.reportEvent("017_1.1.0_ad11");
                                } else {
                                    mActivity.reportEvent("025_1.1.0_ad19");
                                }
                                anyLayer.dismiss();
                                new Handler().postDelayed(() -> {
                                    showTaskThreeDialog(mActivity, isClose);
                                }, 500);
                            }

                            @Override
                            public void onRewardAgainError() {

                            }

                            @Override
                            public void onShowSuccess() {
                                mActivity.reportEvent("0006");
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Shown 500 ms after step three is closed. It is built like showFirstResultDialog, but a
     * successful ad stores is_vip and buy_time and posts bus code 2 instead of opening another
     * step.
     */
    public static void showSecondResultDialog(BaseActivity mActivity, boolean isClose) {
        mAdError = 0;
        AnyLayer.with(mActivity)
                .contentView(R.layout.dialog_task_last)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(mActivity.getResources().getColor(R.color.black_80))
                .gravity(Gravity.CENTER)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createAlphaInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createAlphaOutAnim(target);
                    }
                })
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        ImageView iv_data_error_close = anyLayer.getView(R.id.iv_data_error_close);
                        TextView tv_button = anyLayer.getView(R.id.tv_button);

                        if (!isClose) {
                            iv_data_error_close.setVisibility(View.GONE);

                            tv_button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            tv_button.setText("继续任务（5s)");

                            countDownTimer = new CountDownTimer(5 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    tv_button.setText("继续任务（" + millisUntilFinished / 1000 + "s)");
                                }

                                @Override
                                public void onFinish() {
                                    // The timer path reports the function2 event before the ad
                                    // events. Its success stores the flags without reporting 0004,
                                    // and its onShowSuccess is empty, unlike the tap paths below.
                                    mActivity.reportEvent("029_1.1.0_function2");
                                    if (isClose) {
                                        mActivity.reportEvent("018_1.1.0_ad12");
                                        mActivity.reportEvent("019_1.1.0_ad13");
                                    } else {
                                        mActivity.reportEvent("026_1.1.0_ad20");
                                    }
                                    showRewardVideoAd(mActivity, new RewardCallBack() {
                                        @Override
                                        public void onRewardSuccessShow() {
                                            if (isClose) {
                                                mActivity.reportEvent("020_1.1.0_ad14");
                                            } else {
                                                mActivity.reportEvent("027_1.1.0_ad21");
                                            }
                                            PreferenceUtil.put("is_vip", true);
                                            PreferenceUtil.put("buy_time", System.currentTimeMillis() / 1000L);
                                            mActivity.postEventBus(2, "");
                                            anyLayer.dismiss();
                                        }

                                        @Override
                                        public void onRewardAgainError() {

                                        }

                                        @Override
                                        public void onShowSuccess() {

                                        }
                                    });
                                }
                            };

                            countDownTimer.start();
                        }
                    }
                })
                .onClickToDismiss(R.id.iv_data_error_close, (anyLayer, v) -> {
                    // Closing cancels the shared timer and dismisses the layer; nothing follows,
                    // so the chain ends here.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                })
                .onClick(R.id.btn_get_pro, new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View v) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }

                        // The button path reports the ad events before the function2 event, the
                        // reverse of the timer and panel paths.
                        if (isClose) {
                            mActivity.reportEvent("018_1.1.0_ad12");
                            mActivity.reportEvent("019_1.1.0_ad13");
                        } else {
                            mActivity.reportEvent("026_1.1.0_ad20");
                        }
                        mActivity.reportEvent("029_1.1.0_function2");
                        showRewardVideoAd(mActivity, new RewardCallBack() {
                            @Override
                            public void onRewardSuccessShow() {
                                if (isClose) {
                                    mActivity.reportEvent("020_1.1.0_ad14");
                                } else {
                                    mActivity.reportEvent("027_1.1.0_ad21");
                                }
                                mActivity.reportEvent("0004");
                                PreferenceUtil.put("is_vip", true);
                                PreferenceUtil.put("buy_time", System.currentTimeMillis() / 1000L);
                                mActivity.postEventBus(2, "");
                                anyLayer.dismiss();
                            }

                            @Override
                            public void onRewardAgainError() {

                            }

                            @Override
                            public void onShowSuccess() {
                                mActivity.reportEvent("0007");
                            }
                        });
                    }
                })
                .onClick(R.id.rl_ad_panel, (anyLayer, v) -> {
                    if (isClose) {
                        return;
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    mActivity.reportEvent("029_1.1.0_function2");
                    if (isClose) {
                        mActivity.reportEvent("018_1.1.0_ad12");
                        mActivity.reportEvent("019_1.1.0_ad13");
                    } else {
                        mActivity.reportEvent("026_1.1.0_ad20");
                    }
                    showRewardVideoAd(mActivity, new RewardCallBack() {
                        @Override
                        public void onRewardSuccessShow() {
                            if (isClose) {
                                mActivity.reportEvent("020_1.1.0_ad14");
                            } else {
                                mActivity.reportEvent("027_1.1.0_ad21");
                            }
                            mActivity.reportEvent("0004");
                            PreferenceUtil.put("is_vip", true);
                            PreferenceUtil.put("buy_time", System.currentTimeMillis() / 1000L);
                            mActivity.postEventBus(2, "");
                            anyLayer.dismiss();
                        }

                        @Override
                        public void onRewardAgainError() {

                        }

                        @Override
                        public void onShowSuccess() {
                            mActivity.reportEvent("0007");
                        }
                    });
                })
                .show();
    }


    /**
     * Requests one reward video and reports back through rewardCallBack on the UI thread. A wait
     * dialog covers the load, and a 4-second timer acts as the fallback when no ad appears.
     * onRewardSuccessShow can come either from the ad closing or from a second timeout in a row.
     */
    public static void showRewardVideoAd(BaseActivity mActivity, RewardCallBack rewardCallBack) {

        // The null checks let the call go on without a wait dialog, and a wait dialog that is
        // already showing is not shown again.
        WaitDialog mWaitDialog = DialogHelper.getWaitDialog(mActivity, "加载中..");
        if (mWaitDialog != null) {
            if (!mWaitDialog.isShowing()) {
                mWaitDialog.show();  //显示
            }
        }
        // 广告未在4秒内展示时的兜底处理
        CountDownTimer countDownTimer = new CountDownTimer(4 * 1000, 1000) {
            // This local timer is separate from the static field, so dialog handlers that cancel
            // the field never stop it; only onShowRewardVideo does.
            @Override
            public void onTick(long millisUntilFinished) {
                // Logs the whole seconds left on each tick, so 2999 ms is logged as 2.
                Log.e("DialogUtil", "l: " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // The wait dialog is closed on timeout whether or not the caller will try again.
                if (mWaitDialog != null && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }

                // mAdError decides the fallback: the first 4-second timeout with no ad shown only
                // toasts and sets it to 1, and the next timeout after that grants the reward
                // anyway and resets it to 0.
                if (mAdError == 1) {
                    // Example: in the second step, tap, 4 s pass with no ad, a toast shows and
                    // mAdError becomes 1. Tap again, 4 s pass, and onRewardSuccessShow dismisses
                    // and opens step three as if the ad had played.
                    mAdError = 0;
                    rewardCallBack.onRewardSuccessShow();
                } else {
                    ToastUtils.showShort(R.string.try_again);
                    mAdError = 1;
                }
            }
        };

        // Started before the ad request, so the 4 seconds include loading. Every call starts its
        // own timer, so two quick calls run two timers against the same mAdError.
        countDownTimer.start();


        // Cleared before the request, so it reads true only once this request's ad has shown.
        isShowAd = false;
        // The ad server and ad JSON are read from BFYConfig on each call, so remote config changes
        // apply to the next request.
        BFYAdMethod.showRewardVideoAd(mActivity, true, BFYConfig.getAdServer(), BFYConfig.getOtherParamsForKey("adJson", ""), new RewardVideoAdCallBack() {
            @Override
            public void onErrorRewardVideo(boolean isServerError, String errorMessage, int errorCode, boolean isCached) {

            }

            @Override
            public void onShowRewardVideo() {
                // An ad that shows resets the timeout fallback counter.
                mAdError = 0;
                isShowAd = true;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // The caller's callback and the wait dialog's dismiss go through runOnUiThread, so
                // they run on the UI thread whatever thread the ad library reports from.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardCallBack.onShowSuccess();
                        if (mWaitDialog.isShowing()) {
                            mWaitDialog.dismiss();
                        }
                    }
                });


            }

            @Override
            public void onCloseRewardVideo(boolean complete) {
                // Any close, complete or not, is reported to the caller as onRewardSuccessShow.
                // The timer was already cancelled when the ad showed, so this is the only success
                // signal for an ad that appeared.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardCallBack.onRewardSuccessShow();
                    }
                });


            }

            @Override
            public void onGetReward(boolean isCallback, int rewardType, String rewardName, int rewardAmount, String errorInfo) {

            }
        });


    }


    /**
     * When isForce is true the update is forced: the cancel icon is invisible, and neither tap nor
     * a touch outside dismisses the dialog.
     */
    public static void set_update(BaseActivity mActivity, boolean isForce) {
        // The back key never dismisses, forced or not, and the content fades in and out over 1000
        // ms.
        AnyLayer.with(mActivity)
                .contentView(R.layout.dialog_update)
                .cancelableOnTouchOutside(!isForce)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(mActivity.getResources().getColor(R.color.black_80))
                .gravity(Gravity.CENTER)
                .defaultContentAnimDuration(1000L)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createAlphaInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createAlphaOutAnim(target);
                    }
                })
                .bindData(layer -> {
                    ImageView iv_cancle = layer.getView(R.id.iv_cancle);
                    // INVISIBLE keeps the icon's space in the layout, unlike GONE, so the dialog
                    // looks the same size forced or not.
                    iv_cancle.setVisibility(isForce ? View.INVISIBLE : View.VISIBLE);

                })
                .onClick((layer, v) -> {
                    // The guard keeps a forced dialog open even if this handler runs.
                    if (!isForce) {
                        layer.dismiss();
                    }
                }, R.id.iv_cancle)

                .onClick((anyLayer, v) -> {
                    // A forced dialog stays on screen while BFYMethod.updateApk runs, so another
                    // tap calls updateApk again.
                    if (!isForce) {
                        anyLayer.dismiss();
                    }
                    BFYMethod.updateApk(mActivity);


                }, R.id.btn_update)
                .show();
    }

    /**
     * Shows the home pop-up ad only when ads are enabled and the app is not in review. The is_vip
     * flag is read once, at call time, and passed to the ad library along with the PopAd
     * parameter.
     */
    public static void showLocalInsertAd(BaseActivity mActivity) {
        if (!BFYMethod.isShowAdState() || BFYMethod.isReviewState()) {
            return;
        }
        mActivity.reportEvent("004_1.1.0_ad2");
        BFYAdMethod.showHomePopAd(mActivity, BFYConfig.getAdServer(), BFYConfig.getOtherParamsForKey("adJson", ""), PreferenceUtil.getBoolean("is_vip", false)
                , BFYConfig.getOtherParamsForKey("PopAd", ""),
                new HomePopAdCallback() {
                    @Override
                    public void getPopAdSuccess() {


                    }

                    @Override
                    public void onCompleteHomePopAd() {
                        PreferenceUtil.getBoolean("is_vip", false);
                    }

                    @Override
                    public void onShowHomePopAd() {

                    }
                });


    }

    /**
     * The checks run in order and the first match wins: an open tip returns with no callback, ads
     * off or review gives false, a stored isShowSaveImageAd gives true, and a stored is_vip gives
     * false. Example: a user with both isShowSaveImageAd and is_vip stored gets true, because the
     * save-image flag is read first.
     */
    public static void down_tip(BaseActivity mActivity, DownTipCallback downTipCallback) {
        if (downAnyLayer != null && downAnyLayer.isShow()) {
            return;
        }
        if (!BFYMethod.isShowAdState() || BFYMethod.isReviewState()) {
            downTipCallback.onIsShowAd(false);
            return;
        }
        // This flag is read through SPUtils, while the other flags in this class go through
        // PreferenceUtil.
        if (SPUtils.getInstance().getBoolean("isShowSaveImageAd", false)) {
            downTipCallback.onIsShowAd(true);
            return;
        }
        if (PreferenceUtil.getBoolean("is_vip", false)) {
            downTipCallback.onIsShowAd(false);
            return;
        }
        // Neither an outside touch nor the back key dismisses the tip; it ends through the reward,
        // the task chain, or iv_close.
        AnyLayer.with(mActivity)
                .contentView(R.layout.dialog_ad_tip)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(ContextCompat.getColor(mActivity, R.color.black_80))
                .gravity(Gravity.CENTER)
                .defaultContentAnimDuration(1000L)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createAlphaInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createAlphaOutAnim(target);
                    }
                })
                .bindData(layer -> {
                    // Storing the layer here lets the next down_tip call see it as open.
                    downAnyLayer = layer;
                })
                .onClick((anyLayer, v) -> {
                    // When BaseActivity.isFastClick() is true, the tap is ignored, so no event is
                    // reported and no ad is requested.
                    if (BaseActivity.isFastClick()) {
                        return;
                    }
                    mActivity.reportEvent("032_1.1.0_ad24");
                    showRewardVideoAd(mActivity, new RewardCallBack() {
                        @Override
                        public void onRewardSuccessShow() {
                            mActivity.reportEvent("033_1.1.0_ad25");
                            // The callback fires before dismiss. An attempt that only toasts
                            // leaves the tip open for another tap.
                            downTipCallback.onIsShowAd(true);
                            anyLayer.dismiss();
                        }

                        @Override
                        public void onRewardAgainError() {

                        }

                        @Override
                        public void onShowSuccess() {

                        }
                    });

                }, R.id.rtl_get)
                .onClick((layer, v) -> {
                    if (BaseActivity.isFastClick()) {
                        return;
                    }
                    // Opens the task chain and closes the tip without calling downTipCallback. The
                    // chain's own success stores is_vip and posts bus code 2 instead.
                    DialogUtil.showStartTaskFirst(mActivity);
                    layer.dismiss();

                }, R.id.rtl_pro)
                .onClickToDismiss(R.id.iv_close)
                .show();
    }
}
