/*
 * Shows a row of selectable voice effects. It keeps exactly one checked entry, indexed by
 * lastChecked. Tapping a row is gated by VIP and ad state, then by whether a recording exists. An
 * accepted tap moves the check, posts event 1 with the position to the owning activity and redraws
 * every row. The activity passed in must be a BaseActivity, because the click path casts it.
 */
package com.raldator.peacevoicechange.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raldator.peacevoicechange.R;
import com.raldator.peacevoicechange.base.BaseActivity;
import com.raldator.peacevoicechange.bean.SoundEffectsInfo;
import com.raldator.peacevoicechange.utils.DialogUtil;
import com.raldator.peacevoicechange.utils.MediaUtil;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

public class SoundEffectsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    /**
     * Index of the checked entry; it starts at 0, so the first effect is treated as selected until
     * another is tapped.
     */
    private int lastChecked = 0;

    private List<SoundEffectsInfo> list;

    public SoundEffectsAdapter(Activity mActivity, List<SoundEffectsInfo> list) {
        this.mActivity = mActivity;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_rv_sound_effects, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof ItemViewHolder) {
            // Each bind marks the remembered entry checked again, so entry lastChecked is checked
            // even if its flag was cleared elsewhere.
            list.get(lastChecked).setChecked(true);
            if (list.get(pos).isChecked()) {
                // Checked rows at positions 0 to 5 get a fixed icon. A checked row past 5 matches
                // no case and keeps whatever background it had, while unchecked rows use their own
                // getBg resource.
                switch (pos) {
                    case 0:
                        ((ItemViewHolder) holder).ivRing.setBackground(ContextCompat.getDrawable(mActivity, R.mipmap.icon_voice_original));
                        break;
                    case 1:
                        ((ItemViewHolder) holder).ivRing.setBackground(ContextCompat.getDrawable(mActivity, R.mipmap.icon_voice_mengmei));
                        break;
                    case 2:
                        ((ItemViewHolder) holder).ivRing.setBackground(ContextCompat.getDrawable(mActivity, R.mipmap.icon_voice_dashu));
                        break;
                    case 3:
                        ((ItemViewHolder) holder).ivRing.setBackground(ContextCompat.getDrawable(mActivity, R.mipmap.icon_voice_jingsong));
                        break;
                    case 4:
                        ((ItemViewHolder) holder).ivRing.setBackground(ContextCompat.getDrawable(mActivity, R.mipmap.icon_voice_gaoguai));
                        break;
                    case 5:
                        ((ItemViewHolder) holder).ivRing.setBackground(ContextCompat.getDrawable(mActivity, R.mipmap.icon_voice_kongling));
                        break;
                }
            } else {
                ((ItemViewHolder) holder).ivRing.setBackground(ContextCompat.getDrawable(mActivity, list.get(pos).getBg()));
            }

            // The badge shows for non-VIP users, but the next check hides it whenever ads are off
            // or review state is on.
            if (PreferenceUtil.getBoolean("is_vip",false)){
                ((ItemViewHolder) holder).ivVip.setVisibility(View.GONE);
            }else {
                ((ItemViewHolder) holder).ivVip.setVisibility(View.VISIBLE);
            }
            // 不展示广告或处于审核状态时隐藏VIP标识
            if (!BFYMethod.isShowAdState() || BFYMethod.isReviewState()) {
                ((ItemViewHolder) holder).ivVip.setVisibility(View.GONE);
            }

            // Playback is released before any check, so even a tap that is turned away stops
            // current audio.
            holder.itemView.setOnClickListener(view -> {
                MediaUtil.releaseMedia();

                // The same three-part condition that shows the badge here blocks the tap and opens
                // the task dialog instead.
                if (!PreferenceUtil.getBoolean("is_vip",false) && BFYMethod.isShowAdState() && !BFYMethod.isReviewState()) {
                    DialogUtil.showStartTaskFirst((BaseActivity) mActivity);
                    return;
                }

                // Without the "has_record" flag a toast is shown and the selection stays where it
                // was.
                if (!PreferenceUtil.getBoolean("has_record", false)) {
                    ToastUtils.showShort(R.string.no_record);
                }else {
                    // The old entry is unchecked before the new one is checked. Tapping the
                    // already selected row leaves it checked and still posts the event.
                    list.get(lastChecked).setChecked(false);
                    list.get(pos).setChecked(true);
                    lastChecked = pos;

                    ((BaseActivity) mActivity).postEventBus(1, pos);
                    // A full refresh is needed because two rows change: the old one loses its icon
                    // and the new one gains it.
                    notifyDataSetChanged();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @SuppressLint("NotifyDataSetChanged")
    public void resetNoSelectedStatus() {
        // Expects a non-empty list. After this, lastChecked is 0 and the next bind checks entry 0
        // again; for example, with entry 3 selected, entry 3 is cleared and entry 0 becomes the
        // selected one.
        list.get(lastChecked).setChecked(false);
        lastChecked = 0;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so holders are never shared between positions.
        return position;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_ring)
        ImageView ivRing;

        @BindView(R.id.iv_vip)
        ImageView ivVip;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
