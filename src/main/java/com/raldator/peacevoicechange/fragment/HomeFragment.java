/*
 * Home page with a horizontal row of sound effects, a bar for the recorded clip with its length, a
 * VIP panel and a save button. The public setters setVoicePath, showRecordTime and showVoiceBar
 * take in the recording, while the save and delete paths read and reset state held on
 * MainActivity: the chosen effect, the recording time and the record-icon flag. Saving converts
 * the recording with the chosen effect on a worker thread, renames the output to a timestamped
 * file, stores a VoicesInfo row through DBMgr and posts event 3 so the saved-voice list reloads.
 * Event bus messages 1, 2 and 4 stop the playback animation or switch the VIP display.
 */
package com.raldator.peacevoicechange.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.raldator.peacevoicechange.Constants;
import com.raldator.peacevoicechange.R;
import com.raldator.peacevoicechange.VoiceTools;
import com.raldator.peacevoicechange.activity.MainActivity;
import com.raldator.peacevoicechange.adapter.SoundEffectsAdapter;
import com.raldator.peacevoicechange.base.BaseActivity;
import com.raldator.peacevoicechange.base.BaseFragment;
import com.raldator.peacevoicechange.bean.SoundEffectsInfo;
import com.raldator.peacevoicechange.db.DBMgr;
import com.raldator.peacevoicechange.utils.DateUtils;
import com.raldator.peacevoicechange.utils.DialogHelper;
import com.raldator.peacevoicechange.utils.DialogUtil;
import com.raldator.peacevoicechange.utils.FileUtils;
import com.raldator.peacevoicechange.utils.MediaUtil;
import com.raldator.peacevoicechange.utils.WaitDialog;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * home
 */
public class HomeFragment extends BaseFragment {

    @BindView(R.id.recyclerView) RecyclerView      recyclerView;
    @BindView(R.id.ll_sound)         LinearLayout     llSound;
    @BindView(R.id.iv_delete)        ImageView        ivDelete;
    @BindView(R.id.tv_sound_count)   TextView         tvSoundCount;
    @BindView(R.id.tv_vip_instr)     TextView         tvVipInstr;
    @BindView(R.id.tv_free_get)      TextView         tvFreeGet;
    @BindView(R.id.iv_image_view)    ImageView        iv_image_view;
    @BindView(R.id.iv_vip_logo)      ImageView        ivVipLogo;
    @BindView(R.id.iv_sounds_eff)    ImageView        ivSoundsEff;
    @BindView(R.id.rl_vip_panel)     ConstraintLayout rlVipPanel;
    @BindView(R.id.tv_record_save)     TextView tv_record_save ;
    private SoundEffectsAdapter mAdapter;
    private Activity            mActivity;
    private List<SoundEffectsInfo>            list;
    /**
     * Frame animation taken from the effect icon's background; it starts when the recording plays
     * and stops on completion, on events 1 and 4, and on destroy.
     */
    public AnimationDrawable                  soundEff;

    /**
     * Recorded file path from setVoicePath; null until it is set, and the delete and play handlers
     * both read it.
     */
    private String path;

    //初始化视图
    @Override
    protected void initView(Bundle savedInstanceState) {
        mActivity = getActivity();
        createClick();
        initEvent();//绑定监听事件
        initData();
        // 如果is_vip的值是true
        if (PreferenceUtil.getBoolean("is_vip", false)) {
            toBeVip();
        } else {
            vipOverdue();
        }

        // The VIP panel is hidden, but keeps its space, when ads are off or the app is in review
        // state.
        if (!BFYMethod.isShowAdState() || BFYMethod.isReviewState()) {
            rlVipPanel.setVisibility(View.INVISIBLE);
        }

        // The icon's background must be an AnimationDrawable, or this cast throws.
        soundEff = (AnimationDrawable) ivSoundsEff.getBackground();


         tv_record_save.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 MainActivity activity = (MainActivity) requireActivity();
                 // Saving needs an effect chosen first; otherwise only a toast is shown.
                 if(!activity.isSelectedSoundEffect){
                     ToastUtils.showShort(R.string.select_u_like_sound_effect);
                     return  ;
                 }
                   // has_record is cleared as soon as saving starts, before the conversion runs.
                   PreferenceUtil.put("has_record",false);

                 WaitDialog waitDialog = DialogHelper.getWaitDialog(requireContext(), "正在保存...");
                 waitDialog.show();

                 // Conversion runs off the main thread; the rename below expects its output as
                 // changedVoice.wav in the download folder.
                 new Thread(() -> {
                     VoiceTools.changeVoice(path, activity.selectSoundEffectType,true);

                     // The activity taken at the tap finishes the save even if this fragment has
                     // been detached by the time conversion finishes.
                     activity.runOnUiThread(() -> {
                         // A destroyed activity has already taken the dialog's window away.
                         if (!activity.isDestroyed()) {
                             waitDialog.dismiss();
                         }
                         //重命名
                         String oldChangedName = activity.getExternalFilesDir(null).getAbsolutePath() + Constants.DOWNLOAD_PATH + "/changedVoice.wav";
                         // The new name appends the save time in seconds formatted as
                         // yyyyMMdd_HH_mm_ss, so saves made in different seconds get different
                         // files.
                         String newChangedName = activity.getExternalFilesDir(null).getAbsolutePath() + Constants.DOWNLOAD_PATH + "/changedV_" + DateUtils.convertToString(System.currentTimeMillis() / 1000,"yyyyMMdd_HH_mm_ss") +".wav";
                         // The file is renamed first and then stored with vipType 0, an empty url,
                         // the new path, MainActivity's recorded length and the effect name looked
                         // up by the selected index.
                         FileUtils.renameFile(oldChangedName, newChangedName);
                         //存数据库
                         DBMgr.saveVoice(0, "我的语音", "",newChangedName, activity.recordTime,
                                 activity.getResources().getString(Constants.SOUND_EFFECTS_NAME[activity.selectSoundEffectType]));

                         ToastUtils.showShort("已保存到我的语音");

                         // Returns to the recording state: the record icon comes back, the stored
                         // length is cleared and event 3 asks MineFragment to reload its list.
                         activity.isShowRecord = true;
                         activity.showRecordIcon();
                         activity.recordTime = "";
                         postEventBus(3,"");
                     });
                 }).start();
             }

         });
    }
    /**
     * Builds one unchecked, non-VIP entry per image in SOUND_EFFECTS_IMAGE_RES and reads the
     * background and name arrays at the same index, so those two arrays must be at least as long.
     */
    private void initData() {
        // 初始化数据集
          list = new ArrayList<>() ;
        for (int i = 0; i < Constants.SOUND_EFFECTS_IMAGE_RES.length; i++) {
            SoundEffectsInfo info = new SoundEffectsInfo() ;
            info.setChecked(false) ;
            info.setIcon(Constants.SOUND_EFFECTS_IMAGE_RES[i]) ;
            info.setBg(Constants.SOUND_EFFECTS_BG_RES[i]) ;
            info.setName(getActivity().getResources().getString(Constants.SOUND_EFFECTS_NAME[i])) ;
            info.setVip(false) ;
            list.add(info) ;
        }
        // 初始化适配器
        mAdapter = new SoundEffectsAdapter(mActivity, list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        // The effects scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        postEventBus(1,"");

    }

    //初始化监听
    private void initEvent() {
        // Each message code is checked on its own: 2 with a result switches to the VIP look and
        // redraws the effects, 1 with a result stops the animation and rewinds it to its first
        // frame, and 4 releases the player and stops the animation where it is.
        createEventBus(messageEvent -> {
            if (messageEvent.getMessage() == 2) {//vip信息
                if (messageEvent.getResult() != null) {
                    toBeVip();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            if(messageEvent.getMessage() == 1){//停止播放
                if(messageEvent.getResult() != null){
                    soundEff.stop();
                    soundEff.selectDrawable(0);
                }
            }
            if(messageEvent.getMessage() == 4){//停止播放
                MediaUtil.releaseMedia();
                soundEff.stop();
            }
        });
    }

    /**
     * Shows the VIP background, the expiry date from DateUtils.vipLimitTime formatted as
     * yyyy-MM-dd and the VIP logo, and hides the free-offer button.
     */
    public void toBeVip() {
        iv_image_view.setBackground(ContextCompat.getDrawable(requireContext(), R.mipmap.icon_vip_background_welcome));
        String endTime = DateUtils.convertToString(DateUtils.vipLimitTime(), "yyyy-MM-dd");
        tvVipInstr.setText("有效期至：" + endTime);
        tvVipInstr.setVisibility(View.VISIBLE);
        ivVipLogo.setVisibility(View.VISIBLE);
        tvFreeGet.setVisibility(View.GONE);
    }


    /**
     * Reverse of toBeVip: plain background, no expiry text or logo, and the free-offer button
     * shown.
     */
    public void vipOverdue() {
        iv_image_view.setBackground(ContextCompat.getDrawable(requireContext(), R.mipmap.icon_vip_background));
        tvVipInstr.setVisibility(View.GONE);
        ivVipLogo.setVisibility(View.GONE);
        tvFreeGet.setVisibility(View.VISIBLE);
    }

    //布局id
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }


    //按钮点击
    private void createClick() {
        addClick(new int[]{R.id.iv_delete, R.id.tv_free_get, R.id.tv_sound_count,},
                v -> {
                        // Taps that come too soon after the previous one are dropped.
                        if (isFastClick()) {
                            return;
                        }
                        switch (v.getId()) {
                            case R.id.iv_delete://删除录音，相当于重录
                                // The file and has_record are cleared only when a path is known,
                                // but the view returns to recording either way; the path field
                                // keeps its old value.
                                if (path != null) {
                                    FileUtils.delete(path);
                                    PreferenceUtil.put("has_record",false);
                                }
                                ((MainActivity)mActivity).isShowRecord = true;
                                ((MainActivity)mActivity).showRecordIcon();
                                break;
                            case R.id.tv_free_get://vip
                                DialogUtil.showStartTaskFirst((BaseActivity) mActivity);
                                break;
                            case R.id.tv_sound_count://播放录音
                                // pauseVoice runs on a worker thread, then playback and the
                                // animation start on the main thread; the completion listener is
                                // set after play starts and stops and rewinds the animation.
                                new Thread(() -> {
                                    VoiceTools.pauseVoice();
                                    requireActivity().runOnUiThread(() -> {
                                        MediaUtil.play(path);
                                        soundEff.start();
                                        MediaUtil.getInstances().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                soundEff.stop();
                                                soundEff.selectDrawable(0);
                                            }
                                        });
                                    });
                                }).start();
                                break;
                        }
                });
    }

    //录音时间
    public void showRecordTime(String time) {
        // A null time leaves the old text; otherwise two apostrophes are appended, so "5" shows as
        // "5 ''".
        if (time != null) {
            tvSoundCount.setText(time +" ''");
        }

    }

    //设置录音路径
    public void setVoicePath(String path) {
        this.path = path;
    }

    //是否展示音频处理条
    public void showVoiceBar(boolean isShow) {
        // Showing the bar redraws the effect list and hiding it clears the selection; has_record
        // is stored to match in both cases.
        if (isShow) {
            llSound.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            llSound.setVisibility(View.GONE);
            mAdapter.resetNoSelectedStatus();
        }
        PreferenceUtil.put("has_record",isShow);
    }

    //移除监听
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared player and stops the animation before the ad library's cleanup.
        MediaUtil.releaseMedia();
        soundEff.stop();
        BFYAdMethod.onDestroy();
    }

}
