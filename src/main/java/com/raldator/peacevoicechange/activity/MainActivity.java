/*
 * Hosts the app's three tab pages and a press-and-hold record button, turning each hold into a WAV
 * recording that is handed to HomeFragment for voice-effect playback. initView runs the setup in a
 * fixed order: the permission check and recorder setup, then fragments, event-bus handlers, the
 * tab bar and the touch handler, followed by the VIP flag and the update and ad checks. Touch down
 * starts RecordManager and a one-second runnable that feeds myHandler. myHandler formats the
 * elapsed time and ends the take when the seconds reach 15, while touch up ends it earlier. The
 * touch handler, myHandler, the recorder result listener and showRecordIcon all share path,
 * recordTime, isShowRecord and selectSoundEffectType.
 */
package com.raldator.peacevoicechange.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.raldator.peacevoicechange.R;
import com.raldator.peacevoicechange.VoiceTools;
import com.raldator.peacevoicechange.base.BaseActivity;
import com.raldator.peacevoicechange.fragment.HomeFragment;
import com.raldator.peacevoicechange.fragment.MineFragment;
import com.raldator.peacevoicechange.fragment.VoicesFragment;
import com.raldator.peacevoicechange.utils.DateUtils;
import com.raldator.peacevoicechange.utils.DialogUtil;
import com.raldator.peacevoicechange.utils.FileUtils;
import com.raldator.peacevoicechange.utils.MediaUtil;
import com.raldator.peacevoicechange.utils.OnClickCallBack;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.Enum.ShowUpdateType;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.fadai.particlesmasher.ParticleSmasher;
import com.gyf.immersionbar.ImmersionBar;
import com.jpeng.jptabbar.JPTabBar;
import com.jpeng.jptabbar.OnTabSelectListener;
import com.plattysoft.leonids.ParticleSystem;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;
import com.zlw.main.recorderlib.utils.Logger;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import jaygoo.widget.wlv.WaveLineView;

import org.fmod.FMOD;

public class MainActivity extends BaseActivity {
    @BindView(R.id.rl_recording)
    RelativeLayout rlRecording;
    @BindView(R.id.tv_record_time)
    TextView tvTime;
    private ImageView ivRecord;
    @BindView(R.id.tabbar)
    JPTabBar jpTabBar;
    @BindView(R.id.tv_voice_bubble)
    TextView tvBubble;
    @BindView(R.id.waveLineView)
    WaveLineView waveLineView;

    @BindView(R.id.iv_point)
    ImageView iv_point;
    @BindView(R.id.cl_show_ad_over_tips)
    ConstraintLayout cl_show_ad_over_tips;
    @BindView(R.id.ll_tips)
    LinearLayout ll_tips;
    @BindView(R.id.iv_tips)
    ImageView iv_tips;
    /**
     * Created anew each time event 2 arrives; showAdOverTipsDialog's end listener and the 2100 ms
     * restore step both read it, so it must be set before the tip animation starts.
     */
    ParticleSmasher smasher;
    /**
     * Index into fragments of the page now shown; toggleFragment hides this one before showing the
     * next, then updates it.
     */
    private int lastSelectedPosition = 0;
    private ArrayList<Fragment> fragments;
    private FragmentManager fm;
    private HomeFragment homeFragment;
    private VoicesFragment voicesFragment;
    private MineFragment mineFragment;
    private long backPressedLastTime;//返回键按压时间

    /*****************************录音***************/
    private static final int RECORD_START = 1;
    /**
     * Taken from elapsedRealtime at touch down; myHandler subtracts it and divides by 1000 to get
     * whole seconds recorded.
     */
    private long baseTimer;
    /**
     * True only between a permitted touch down and the end of that take, so the end steps run once
     * even if both the 15-second limit and touch up reach them.
     */
    private boolean isRecording;
    /**
     * Absolute path of the last file delivered by the recorder result listener; RECORD_PLAY plays
     * it with the chosen effect, and touch up deletes it when recordTime is still empty.
     */
    private String path;
    /**
     * Message codes for myHandler: RECORD_START is sent every second, RECORD_END resets the time
     * text, RECORD_PLAY runs the effect and SHOW_WAVELINE starts the wave animation.
     */
    private int RECORD_END = 2;
    private int RECORD_CANCEL = 3;
    private int RECORD_PLAY = 4;
    private int SHOW_WAVELINE = 5;
    private int RECORD_COUNT = 6;
    /**
     * Effect index passed to VoiceTools.changeVoice; reset to 0 on each touch down and set from
     * the payload of event 1.
     */
    public int selectSoundEffectType = 0;
    public boolean isSelectedSoundEffect;
    /**
     * Holds the seconds part of the elapsed time as text and is written on each RECORD_START tick.
     * An empty value means no tick has happened yet, and touch up treats that as a take too short
     * to keep.
     */
    public String recordTime = "";

    /**
     * Requested together under request code 10002; recording is set up only when all three are
     * granted.
     */
    private String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };
    private String[] storagePermission = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private boolean permissionGranted;//权限状态
    /**
     * Compared with the two-digit seconds field ("00" to "59") of the elapsed time, so a take
     * stops when that field reads 15.
     */
    private int MAX_RECORD_TIME = 15;
    /**
     * True while the record button should show instead of HomeFragment's voice bar; showRecordIcon
     * applies it.
     */
    public boolean isShowRecord = true;

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //本地记录与配置值不同时显示小红点
        String seenPolicy = PreferenceUtil.getString("HomeFragment_point", "0");
        // Event 5 from the event bus hides the dot again. Both values default to "0", so the dot
        // stays hidden while neither is set.
        String policy = BFYConfig.getOtherParamsForKey("PrivacyPolicy", "0");
        if (!seenPolicy.equals(policy)) {
            iv_point.setVisibility(View.VISIBLE);
        }
        // Paired with FMOD.close in onDestroy.
        FMOD.init(this);
        setSwipeBackEnable(false);
        ImmersionBar.hideStatusBar(getWindow());
        // When any permission is missing, initRecord waits for onRequestPermissionsResult, and
        // each press on the record button asks again.
        permissionGranted = checkPermissionAllGranted(permissions);
        if (permissionGranted) {
            initRecord();
        }
        // Resets the bubble hint on every launch; the first touch on the record button sets it
        // false, after which toggleFragment no longer shows the bubble.
        PreferenceUtil.put("isShowTip",true);
        // Must run before createTouch and before any recording result, because showRecordIcon and
        // the recorder listener call homeFragment directly.
        initFragment();
        initEvent();
        createTabbar();
        createTouch();
        // vipLimitTime is compared with the current epoch seconds: is_vip is true while now is at
        // or before that limit, and the touch handler reads it to allow recording.
        long vip =  DateUtils.vipLimitTime();
        long nowTime =  System.currentTimeMillis()/1000;
        if(nowTime>vip){
            PreferenceUtil.put("is_vip",false);

        }else {
            PreferenceUtil.put("is_vip",true);
        }
        // The callback shows an update dialog for any type other than none, made forced for the
        // force-update type. It then shows a local insert ad only when ad state is on, review
        // state is off and the PopAd config is not "off".
        BFYMethod.getUpdateType(true, false, updateType -> {
            if (updateType != ShowUpdateType.ShowUpdateTypeNone) {
                DialogUtil.set_update(this, updateType == ShowUpdateType.ShowUpdateTypeForceUpdate);
            }
            if (BFYMethod.isShowAdState() && !BFYMethod.isReviewState() && !BFYConfig.getOtherParamsForKey("PopAd", "").equals("off")) {
                DialogUtil.showLocalInsertAd(this);
            }
        });
    }

    /**
     * Refreshes the mine page's voice data when that fragment exists, then releases any playing
     * media; a click on the record button also runs this.
     */
    public void setMineVoice() {
        if (mineFragment != null) {
            mineFragment.setVoice();
        }
        //释放媒体播放
        MediaUtil.releaseMedia();
    }

    private void createTabbar() {
        ivRecord = findViewById(R.id.iv_record_action);
        tvBubble = findViewById(R.id.tv_voice_bubble);
        // Titles and icons follow tab order 0 to 2, the same order getFragments builds, so a tab
        // position indexes fragments directly.
        jpTabBar.setTitles("音效变声", "语音资源", "我的语音");
        jpTabBar.setNormalIcons(
                        R.mipmap.icon_home_press_no,
                        R.mipmap.icon_listen_press_no,
                        R.mipmap.icon_mine_press_no)
                .setSelectedIcons(
                        R.mipmap.icon_home_press,
                        R.mipmap.icon_listen_press,
                        R.mipmap.icon_mine_press)
                .generate();
        ivRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMineVoice();
            }
        });
        jpTabBar.setTabListener(new OnTabSelectListener() {
            @Override
            public boolean onInterruptSelect(int position) {
                // Returning false lets every tab tap through to onTabSelect.
                return false;
            }

            @Override
            public void onTabSelect(int position) {
                toggleFragment(position);
            }
        });

    }

    private void initEvent() {
        // Event codes handled: 1 carries the chosen effect index and plays path with it 500 ms
        // later, 5 hides the red dot, and 2 shows the tip animation.
        createEventBus(event -> {
            if (event.getMessage() == 1 && event.getResult() != null) {
                selectSoundEffectType = (int) event.getResult();
                isSelectedSoundEffect = true;
                myHandler.sendEmptyMessageDelayed(RECORD_PLAY, 500);

            } else if (event.getMessage() == 5) {
                //隐藏小红点
                if (iv_point != null) {
                    iv_point.setVisibility(View.GONE);
                }
            } else if (event.getMessage() == 2) {
                // The tip views are null once bindings are cleared, and in that case the animation
                // is skipped.
                if (ll_tips == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //显示提示动画，2.1秒后复原并隐藏
                        smasher = new ParticleSmasher(MainActivity.this);
                        // Timeline from here: the scale-in runs from 0 to 500 ms and particles
                        // burst at 100 ms. ll_tips is smashed at about 1000 ms, and at 2100 ms it
                        // is restored and the container hidden.
                        showAdOverTipsDialog();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (smasher != null) {
                                    // Brings ll_tips back after the smash so a later event 2 can
                                    // show it again.
                                    smasher.reShowView(ll_tips);
                                }
                                if (cl_show_ad_over_tips != null) {
                                    cl_show_ad_over_tips.setVisibility(View.GONE);
                                    ll_tips.clearAnimation();
                                }
                            }
                        }, 2100);
                    }
                });
            }
        });
    }

    /**
     * 广告结束之后显示提示文字
     */
    final void showAdOverTipsDialog() {
        // Expects smasher to be set already, because the end listener uses it to break up ll_tips.
        cl_show_ad_over_tips.setVisibility(View.VISIBLE);
        // Both axes grow from 30% to full size over 500 ms and are played together.
        ObjectAnimator animatorLL_X = ObjectAnimator.ofFloat(ll_tips, "scaleX", 0.3f, 1.0f);
        ObjectAnimator animatorLL_Y = ObjectAnimator.ofFloat(ll_tips, "scaleY", 0.3f, 1.0f);
        animatorLL_X.setDuration(500);
        animatorLL_Y.setDuration(500);
        AnimatorSet out_animatorLL = new AnimatorSet();
        out_animatorLL.play(animatorLL_X).with(animatorLL_Y);
        out_animatorLL.start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cl_show_ad_over_tips == null) {
                    return;
                }
                // At most 130 particles exist at once and each lives 450 ms; oneShot emits 100 of
                // them from iv_tips in one burst.
                new ParticleSystem(MainActivity.this, 130, R.drawable.circle_white_8, 450L)
                        .setSpeedRange(0.2f, 0.35f)
                        .setScaleRange(0.8f, 1.3f)
                        .setAcceleration(0.0001f, 90)
                        .setRotationSpeedRange(90, 180)
                        .setFadeOut(200, new AccelerateInterpolator())
                        .oneShot(iv_tips, 100);
            }
        }, 100);
        out_animatorLL.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Runs 500 ms after the scale-in ends, and is skipped if the 2100 ms step has
                // already hidden the container.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //以粒子效果隐藏提示
                        if (cl_show_ad_over_tips != null && cl_show_ad_over_tips.getVisibility() == View.VISIBLE) {
                            if (smasher != null) {
                                smasher.with(ll_tips).setStyle(1).setHorizontalMultiple(1.3f).setVerticalMultiple(6f).start();
                            }
                        }
                    }
                }, 500);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    private void createTouch() {
        // Any touch hides the bubble and turns off isShowTip. Every branch returns false, which
        // leaves the event to the view's own handling, so the click listener set in createTabbar
        // still fires.
        ivRecord.setOnTouchListener((view, motionEvent) -> {
            tvBubble.setVisibility(View.GONE);
            PreferenceUtil.put("isShowTip",false);
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Without permission, a press opens the permission dialog instead of
                    // recording.
                    if (!permissionGranted) {
                        requestPermission();
                        return false;
                    }
                    selectSoundEffectType = 0;
                    // Recording is allowed for VIP users, when ad state is off or in review state;
                    // otherwise the start-task dialog is shown and no take starts.
                    if (PreferenceUtil.getBoolean("is_vip", false) || !BFYMethod.isShowAdState() || BFYMethod.isReviewState()) {
                        MediaUtil.releaseMedia();
                        rlRecording.setVisibility(View.VISIBLE);
                        // The first tick comes 1000 ms after this base time, and the wave
                        // animation starts 200 ms later.
                        baseTimer = SystemClock.elapsedRealtime();
                        RecordManager.getInstance().start();
                        isRecording = true;
                        myHandler.postDelayed(runnable, 1000);
                        waveLineView.setVisibility(View.VISIBLE);
                        myHandler.sendEmptyMessageDelayed(SHOW_WAVELINE, 200);
                    } else {
                        DialogUtil.showStartTaskFirst(MainActivity.this);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (!permissionGranted) {
                        requestPermission();
                        return false;
                    }


                    // Uses the same gate as touch down; the end steps inside run only if the take
                    // was still recording and not already ended at 15 seconds.
                    if (PreferenceUtil.getBoolean("is_vip", false) || !BFYMethod.isShowAdState() || BFYMethod.isReviewState()) {
                        rlRecording.setVisibility(View.GONE);
                        RecordManager.getInstance().stop();
                        if (isRecording) {
                            // RECORD_END clears the time text one second later, and removing
                            // runnable stops the ticks.
                            myHandler.sendEmptyMessageDelayed(RECORD_END, 1000);
                            myHandler.removeCallbacks(runnable);
                            PreferenceUtil.put("has_record", true);
                            isShowRecord = false;
                            showRecordIcon();
                            isSelectedSoundEffect = true;
                            // After a take the home page is forced to the front so its voice bar
                            // is visible.
                            if (lastSelectedPosition != 0) {
                                toggleFragment(0);
                                jpTabBar.setSelectTab(0);
                            }
                        }
                        isRecording = false;
                        waveLineView.setVisibility(View.GONE);
                        waveLineView.stopAnim();
                    }


                    // recordTime is still empty when release comes before the first one-second
                    // tick. For example, on a release at 0.6 s no RECORD_START has run, so on the
                    // home tab the file at path is deleted, has_record is cleared and the record
                    // button is shown again, which also clears isSelectedSoundEffect.
                    if (recordTime != null && recordTime.equals("")) {
                        if (jpTabBar.getSelectPosition() == 0) {
                            if (path != null) {
                                FileUtils.delete(path);
                                PreferenceUtil.put("has_record", false);
                            }
                            isShowRecord = true;
                            showRecordIcon();
                        }

                    }

                    break;

                default:
                    break;
            }
            return false;
        });
    }

    /**
     * Switches between the record button and HomeFragment's voice bar; showing the button also
     * clears the effect selection and recordTime. It needs homeFragment to be non-null.
     */
    public void showRecordIcon() {
        if (isShowRecord) {
            ivRecord.setVisibility(View.VISIBLE);
            isSelectedSoundEffect = false;
            recordTime = "";
        } else {
            ivRecord.setVisibility(View.GONE);
        }
        homeFragment.showVoiceBar(!isShowRecord);
    }

    private void initRecord() {
        // Sets WAV format and a Records folder under the app's external files directory. If that
        // directory is unavailable it returns before attaching any listener, so no result reaches
        // HomeFragment.
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.WAV);
        File file = getExternalFilesDir(null);
        if (file == null) {
            return;
        }
        String ss = file.getAbsolutePath() + "/Records/";
        RecordManager.getInstance().changeRecordDir(ss);

        RecordManager.getInstance().setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(RecordHelper.RecordState state) {
            }

            @Override
            public void onError(String error) {
                Logger.i("tag", "onError %s", error);
            }
        });

        RecordManager.getInstance().setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                // Stores the file path and passes it, along with the current recordTime, to
                // HomeFragment; this only happens after a take ends, by which time initFragment
                // has created homeFragment.
                path = result.getAbsolutePath();
                homeFragment.setVoicePath(path);
                homeFragment.showRecordTime(recordTime);
            }
        });
    }

    private void initFragment() {
        fragments = getFragments();
        fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // lastSelectedPosition is 0 here, so the home page goes in with replace; later switches
        // use hide, show and add.
        transaction.replace(R.id.fl_main, fragments.get(lastSelectedPosition));
        transaction.commit();
    }


    private void toggleFragment(int position) {
        //切换页面时发送通知
        if (position != lastSelectedPosition) {
            // Event 4 is posted only on a real page change, but media and voice playback are
            // stopped on every call.
            postEventBus(4, null);
        }
        MediaUtil.getInstances().stop();
        VoiceTools.pauseVoice();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment to = fragments.get(position);
        // Already-added fragments are shown again so their state survives switching; a page is
        // added on its first visit.
        if (to.isAdded()) {
            transaction.hide(fragments.get(lastSelectedPosition)).show(to);
        } else {
            transaction.hide(fragments.get(lastSelectedPosition)).add(R.id.fl_main, to);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, instead of throwing.
        transaction.commitAllowingStateLoss();
        ivRecord.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // The bubble appears only on the home tab and only until the record button is first
        // touched.
        boolean isShowTip = PreferenceUtil.getBoolean("isShowTip", true);
        if(isShowTip){
            tvBubble.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        }

        if (position == 0) {
            showRecordIcon();
        }
        lastSelectedPosition = position;
    }


    /**
     * Existing instances are reused, so repeated calls return the same three fragments in tab
     * order.
     */
    public ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        if (voicesFragment == null) {
            voicesFragment = new VoicesFragment();
        }
        if (mineFragment == null) {
            mineFragment = new MineFragment();
        }

        fragmentList.add(homeFragment);
        fragmentList.add(voicesFragment);
        fragmentList.add(mineFragment);

        return fragmentList;
    }

    private void requestPermission() {
        // Below Android 6 permissions are granted at install, so there is nothing to ask.
        // Otherwise the dialog's confirm requests all three under code 10002, and rejection does
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        DialogUtil.setPermission(MainActivity.this, 1, new OnClickCallBack() {
            @Override
            public void OnConfirm() {
                ActivityCompat.requestPermissions(MainActivity.this, permissions, 10002);
            }

            @Override
            public void OnRejection() {

            }
        });
    }


    /**
     * Returns false at the first permission not granted; an empty array gives true.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, which a cancelled request produces, is ignored. A single denial
        // shows the toast and leaves permissionGranted false.
        if (requestCode == 10002 && grantResults.length > 0) {
            boolean flag = true;
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                permissionGranted = true;
                initRecord();
            } else {
                ToastUtils.showShort("当前功能需要获取权限");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 1000 ms exit. For example, presses at 0 and 0.8 s close the activity,
        // while presses at 0 and 1.5 s only store the new time and show the hint again.
        if (System.currentTimeMillis() - backPressedLastTime < 1000) {
            super.onBackPressed();
        } else {
            backPressedLastTime = System.currentTimeMillis();
            ToastUtils.showLong("再按一次退出");
        }
    }


    /**
     * Reposts itself every second until removeCallbacks at the end of a take or in onDestroy; each
     * run sends one RECORD_START.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            myHandler.sendEmptyMessage(RECORD_START);
            myHandler.postDelayed(this, 1000);
        }
    };
    /**
     * A no-argument Handler binds to the looper of the creating thread, which is the main thread
     * for this field, so handleMessage can update views.
     */
    private final Handler myHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == RECORD_START) {
                // Example: 15 s elapsed gives h "00", m "00", s "15" and recordTime "15". Since s
                // equals MAX_RECORD_TIME, the take ends here with the same steps as touch up.
                // Because s wraps every 60 s, the check would match second 15 of any minute.
                int time = (int) ((SystemClock.elapsedRealtime() - baseTimer) / 1000);
                recordTime = new DecimalFormat("0").format(time%60);
                String h = new DecimalFormat("00").format(time / 3600);
                String m = new DecimalFormat("00").format(time % 3600 / 60);
                String s = new DecimalFormat("00").format(time % 60);
                if (Integer.parseInt(s) == MAX_RECORD_TIME) {
                    ToastUtils.showShort(R.string.record_is_end);
                    rlRecording.setVisibility(View.GONE);
                    RecordManager.getInstance().stop();
                    if (isRecording) {
                        myHandler.sendEmptyMessageDelayed(RECORD_END, 1000);
                        myHandler.removeCallbacks(runnable);
                        PreferenceUtil.put("has_record", true);

                        isShowRecord = false;
                        showRecordIcon();
                        isSelectedSoundEffect = true;
                        if (lastSelectedPosition != 0) {
                            toggleFragment(0);
                            jpTabBar.setSelectTab(0);
                        }
                    }
                    isRecording = false;
                    waveLineView.setVisibility(View.GONE);
                    waveLineView.stopAnim();
                }
                // Full-width colons separate the fields, the same as in the reset text set by
                // RECORD_END.
                String value = h + "：" + m + "：" + s;
                if (tvTime != null) {
                    tvTime.setText(value);
                }

            } else if (what == RECORD_END) {
                tvTime.setText("00：00：00");
            } else if (what == RECORD_PLAY) {
                // Effect processing runs off the main thread, and pausing first stops any earlier
                // playback.
                new Thread(() -> {
                    VoiceTools.pauseVoice();
                    VoiceTools.changeVoice(path, selectSoundEffectType, false);
                }).start();
            } else if (what == SHOW_WAVELINE) {
                // Reached 200 ms after touch down.
                waveLineView.startAnim();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (waveLineView != null) {
            waveLineView.onResume();
            // The wave stays hidden until the next permitted touch down shows it.
            waveLineView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        waveLineView.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the repeating runnable and any pending messages so none of them run after the
        // activity is destroyed.
        myHandler.removeCallbacksAndMessages(null);
        waveLineView.release();
        FMOD.close();
    }
}
