/*
 * Lists the user's saved voice recordings, one row per entry of the shared list. Each row can play
 * the clip, delete it or request a save. A single AnimationDrawable field, soundEff, tracks
 * whichever row's playing animation is active, so starting a clip in one row stops the animation
 * in another. Deletion goes through DBMgr and an event posted on the owning BaseActivity.
 */
package com.raldator.peacevoicechange.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raldator.peacevoicechange.Constants;
import com.raldator.peacevoicechange.R;
import com.raldator.peacevoicechange.base.BaseActivity;
import com.raldator.peacevoicechange.bean.VoicesInfo;
import com.raldator.peacevoicechange.db.DBMgr;
import com.raldator.peacevoicechange.utils.DialogHelper;
import com.raldator.peacevoicechange.utils.MediaUtil;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

public class MyVoicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflating rows, for posting events and for the save-dialog text, which reads its
     * external files directory.
     */
    private BaseActivity mActivity; // 上下文
    List<VoicesInfo> list;

    public MyVoicesAdapter(BaseActivity mActivity, List<VoicesInfo> list) {
        this.mActivity = mActivity;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_rv_my_voices, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof ItemViewHolder) {

            // Only the final row shows iv_last; every other row hides it, so the indicator follows
            // the end of the list after each rebind.
            if (pos == list.size() - 1) {
                ((ItemViewHolder) holder).iv_last.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).iv_last.setVisibility(View.GONE);
            }

            ((ItemViewHolder) holder).tvSoundCount.setText(list.get(pos).getVoiceLength() + "''");
            ((ItemViewHolder) holder).tvVoiceSort.setText(list.get(pos).getSort());

            ((ItemViewHolder) holder).tvDelete.setOnClickListener(view -> {
                // Stops the shared animation and releases playback before the database entry is
                // removed, so a deleted clip is not left playing.
                setAnimation();
                MediaUtil.releaseMedia();
                // The id is read from the position captured at bind time. The list is not changed
                // here; the posted event 3 and the full refresh below are what follow the
                // deletion.
                DBMgr.deleteMyVoice(list.get(pos).getVoiceId());
                mActivity.postEventBus(3, "");
                MediaUtil.getInstances().stop();
                notifyDataSetChanged();
            });

            ((ItemViewHolder) holder).llSound.setOnClickListener(view -> {
                // Any animation still running from an earlier tap is stopped and reset to its
                // first frame before this row's one takes over the shared field.
                if (soundEff != null && soundEff.isRunning()) {
                    soundEff.stop();
                    soundEff.selectDrawable(0);
                }
                // The row's background must be an AnimationDrawable, or this cast throws.
                soundEff = (AnimationDrawable) ((ItemViewHolder) holder).ivSoundEff.getBackground();
                soundEff.start();

                MediaUtil.play(list.get(pos).getPath());
                // The completion listener is set after play is called and stops whichever
                // animation soundEff holds when playback ends.
                MediaUtil.getInstances().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        soundEff.stop();
                        soundEff.selectDrawable(0);
                    }
                });
            });

            ((ItemViewHolder) holder).tvDownload.setOnClickListener(view -> {

                // The confirm dialog appears only while the flag is false. The flag is set right
                // after the dialog is shown, not on confirm, so the second tap skips the dialog
                // even if the first was cancelled.
                if (!PreferenceUtil.getBoolean("download_sound_effect", false)) {
                    DialogHelper.getConfirmDialog(mActivity, "是否保存到" + mActivity.getExternalFilesDir(null).getAbsolutePath() + Constants.DOWNLOAD_PATH + "/ ?",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    savePath(list.get(pos).getPath());
                                }
                            }).show();
                } else {
                    savePath(list.get(pos).getPath());
                }
                PreferenceUtil.put("download_sound_effect", true);
            });
        }
    }

    /**
     * Shared across all rows; null until the first play tap, which setAnimation checks for.
     */
    public AnimationDrawable soundEff;//正在播放的动图

    /**
     * Stops and rewinds the current row animation; does nothing if no clip has been played yet.
     */
    public void setAnimation() {
        if (soundEff == null)
            return;
        soundEff.stop();
        soundEff.selectDrawable(0);
    }

    //延迟1.5秒后提示已保存
    final void savePath(String path) {
        // new Handler() binds to the calling thread's looper, which here is the click's thread, so
        // the toast is posted back to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort("已将语音保存到本机的文件管理");
            }
        }, 1500);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    /**
     * Views are bound from the row by ButterKnife in the constructor; the field names must match
     * the ids bound there.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_sound_count)
        TextView tvSoundCount;
        @BindView(R.id.tv_voice_sort)
        TextView tvVoiceSort;
        @BindView(R.id.tv_download)
        TextView tvDownload;
        @BindView(R.id.tv_delete)
        TextView tvDelete;
        @BindView(R.id.ll_sound)
        LinearLayout llSound;

        @BindView(R.id.iv_sounds_eff)
        ImageView ivSoundEff;

        @BindView(R.id.iv_last)
        ImageView iv_last;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
