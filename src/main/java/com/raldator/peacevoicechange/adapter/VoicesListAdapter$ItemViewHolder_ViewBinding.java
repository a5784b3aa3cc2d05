/*
 * Wires the eight views of one voice-list row into the matching fields of a
 * VoicesListAdapter.ItemViewHolder and clears them again on unbind.
 */
package com.raldator.peacevoicechange.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldator.peacevoicechange.R;

public class VoicesListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private VoicesListAdapter.ItemViewHolder target;

  /**
   * Each lookup finds the view by id under source and casts it to the given class. ButterKnife's
   * findRequiredViewAsType throws if the id is absent or has another type, and puts the quoted
   * field name in the message, so the row layout must contain all eight ids.
   */
  public VoicesListAdapter$ItemViewHolder_ViewBinding(VoicesListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.tvSoundCount = Utils.findRequiredViewAsType(source, R.id.tv_sound_count, "field 'tvSoundCount'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", TextView.class);
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", TextView.class);
    target.ivRightTag = Utils.findRequiredViewAsType(source, R.id.iv_right_tag, "field 'ivRightTag'", ImageView.class);
    target.llAd = Utils.findRequiredViewAsType(source, R.id.ll_ad, "field 'llAd'", LinearLayout.class);
    target.llSound = Utils.findRequiredViewAsType(source, R.id.ll_sound, "field 'llSound'", LinearLayout.class);
    target.ivSoundEff = Utils.findRequiredViewAsType(source, R.id.iv_sounds_eff, "field 'ivSoundEff'", ImageView.class);
  }

  @Override
  public void unbind() {
    VoicesListAdapter.ItemViewHolder target = this.target;
    // Guards against a second unbind: target is nulled first, so a repeat call throws instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSoundCount = null;
    target.tvName = null;
    target.tvDownload = null;
    target.tvShare = null;
    target.ivRightTag = null;
    target.llAd = null;
    target.llSound = null;
    target.ivSoundEff = null;
  }
}
