/*
 * Shows a list of VoicesInfo entries as rows that can play, share or download the entry's sound.
 * onBindViewHolder sets each row's name and tag icon and attaches three click handlers. Playback
 * goes through MediaUtil and a frame animation held in the adapter-wide soundEff field, so only
 * one row animates at a time. Sharing is first passed through DialogUtil.down_tip, and so is
 * downloading when ads are enabled outside review. Download asks for confirmation only until the
 * download_sound_effect preference is set.
 */
package com.raldator.peacevoicechange.adapter;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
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
import com.raldator.peacevoicechange.activity.MainActivity;
import com.raldator.peacevoicechange.base.BaseActivity;
import com.raldator.peacevoicechange.bean.VoicesInfo;
import com.raldator.peacevoicechange.utils.DialogHelper;
import com.raldator.peacevoicechange.utils.DialogUtil;
import com.raldator.peacevoicechange.utils.DownloadUtils;
import com.raldator.peacevoicechange.utils.MediaUtil;
import com.raldator.peacevoicechange.utils.Utils;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import java.util.List;

public class VoicesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<VoicesInfo> list;
    BaseActivity mActivity;

    /**
     * mActivity must be a MainActivity by the time a row's sound is tapped, because the play
     * handler casts it.
     */
    public VoicesListAdapter(BaseActivity mContext, List<VoicesInfo> list) {
        this.mActivity = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_rv_voices, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final  int position) {
        // The handlers below close over this bind's position and read list at that index when
        // tapped, not when bound.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).tvName.setText(list.get(position).getName());
            // The tag stays visible only for a non-VIP user when ads are shown and the app is not
            // in review. For example, is_vip false, isShowAdState true and isReviewState false
            // leave it visible, while any other combination ends with GONE after the check below.
            if (PreferenceUtil.getBoolean("is_vip", false)) {
                ((ItemViewHolder) holder).ivRightTag.setVisibility(View.GONE);
            } else {
                ((ItemViewHolder) holder).ivRightTag.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).ivRightTag.setImageResource(R.mipmap.icon_limited_immunity);
            }
            if (!BFYMethod.isShowAdState() || BFYMethod.isReviewState()) {
                ((ItemViewHolder) holder).ivRightTag.setVisibility(View.GONE);
            }
            ((ItemViewHolder) holder).llSound.setOnClickListener(v -> {
                // Stops whichever row's animation is still running, which may belong to a
                // different row, and rewinds it to frame 0 before this row takes over soundEff.
                if (soundEff != null && soundEff.isRunning()) {
                    soundEff.stop();
                    soundEff.selectDrawable(0);
                }
                ((MainActivity) mActivity).setMineVoice();
                // The row icon's background must be an AnimationDrawable for this cast to succeed.
                soundEff = (AnimationDrawable) ((ItemViewHolder) holder).ivSoundEff.getBackground();
                soundEff.start();
                MediaUtil.play(list.get(position).getUrl());
                // When playback finishes, the completion listener resets the shared animation to
                // its first frame. The release callback below does the same reset.
                MediaUtil.getInstances().setOnCompletionListener((mediaPlayer) -> {
                    soundEff.stop();
                    soundEff.selectDrawable(0);
                });

                MediaUtil.release(new MediaUtil.ReleaseCallBack() {
                    @Override
                    public void onRelease() {
                        soundEff.stop();
                        soundEff.selectDrawable(0);
                    }
                });
            });
            ((ItemViewHolder) holder).tvShare.setOnClickListener(v -> {
                // Sharing happens only inside the down_tip callback, and the callback's result
                // value is ignored.
                DialogUtil.down_tip(mActivity, result -> {
                    Utils.share(mActivity, list.get(position).getUrl());
                });
            });

            ((ItemViewHolder) holder).tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 非审核状态下校验是否开启广告状态
                    if (BFYMethod.isShowAdState() && !BFYMethod.isReviewState()) {
                        DialogUtil.down_tip(mActivity, result -> {
                            // On the first download the user is shown the target folder and must
                            // confirm. Once the flag is set, later taps download straight away.
                            if (!PreferenceUtil.getBoolean("download_sound_effect", false)) {
                                //弹出提示
                                DialogHelper.getConfirmDialog(mActivity, "是否保存到" + mActivity.getExternalFilesDir(null).getAbsolutePath() + Constants.DOWNLOAD_PATH + "/ ?", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DownloadUtils.download(mActivity, list.get(position).getName(), list.get(position).getUrl());
                                    }
                                }).show();
                            } else {
                                DownloadUtils.download(mActivity, list.get(position).getName(), list.get(position).getUrl());
                            }
                            // The flag is written right after the dialog is shown, not on confirm,
                            // so later taps skip the prompt even if this one was dismissed.
                            PreferenceUtil.put("download_sound_effect", true);
                        });
                    } else {
                        // Without ads or in review the down_tip step is skipped, but the same
                        // confirm-once logic applies.
                        if (!PreferenceUtil.getBoolean("download_sound_effect", false)) {
                            DialogHelper.getConfirmDialog(mActivity, "是否保存到" + mActivity.getExternalFilesDir(null).getAbsolutePath() + Constants.DOWNLOAD_PATH + "/ ?", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DownloadUtils.download(mActivity, list.get(position).getName(), list.get(position).getUrl());
                                }
                            }).show();
                        } else {
                            DownloadUtils.download(mActivity, list.get(position).getName(), list.get(position).getUrl());
                        }
                        PreferenceUtil.put("download_sound_effect", true);
                    }
                }
            });
        }

    }

    /**
     * Shared by all rows and kept between taps, so a new tap can stop the previous row's
     * animation.
     */
    public AnimationDrawable soundEff;

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is reused only for
        // the same position.
        return position;
    }

    /**
     * Holds the row views. ButterKnife.bind in the constructor fills the annotated fields through
     * the generated binding class.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_sound_count)
        TextView tvSoundCount;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_download)
        TextView tvDownload;
        @BindView(R.id.tv_share)
        TextView tvShare;
        @BindView(R.id.iv_right_tag)
        ImageView ivRightTag;
        @BindView(R.id.ll_ad)
        LinearLayout llAd;
        @BindView(R.id.ll_sound)
        LinearLayout llSound;
        @BindView(R.id.iv_sounds_eff)
        ImageView ivSoundEff;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
