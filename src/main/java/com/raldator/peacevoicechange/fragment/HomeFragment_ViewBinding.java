/*
 * Butter Knife binding for HomeFragment: the constructor looks up each view by id in the inflated
 * layout and stores it in the matching field, and unbind clears those fields again.
 */
package com.raldator.peacevoicechange.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldator.peacevoicechange.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * findRequiredViewAsType throws if an id is missing from the layout or the view has another
   * type; the quoted field name goes into that error message.
   */
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.llSound = Utils.findRequiredViewAsType(source, R.id.ll_sound, "field 'llSound'", LinearLayout.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    target.tvSoundCount = Utils.findRequiredViewAsType(source, R.id.tv_sound_count, "field 'tvSoundCount'", TextView.class);
    target.tvVipInstr = Utils.findRequiredViewAsType(source, R.id.tv_vip_instr, "field 'tvVipInstr'", TextView.class);
    target.tvFreeGet = Utils.findRequiredViewAsType(source, R.id.tv_free_get, "field 'tvFreeGet'", TextView.class);
    target.iv_image_view = Utils.findRequiredViewAsType(source, R.id.iv_image_view, "field 'iv_image_view'", ImageView.class);
    target.ivVipLogo = Utils.findRequiredViewAsType(source, R.id.iv_vip_logo, "field 'ivVipLogo'", ImageView.class);
    target.ivSoundsEff = Utils.findRequiredViewAsType(source, R.id.iv_sounds_eff, "field 'ivSoundsEff'", ImageView.class);
    target.rlVipPanel = Utils.findRequiredViewAsType(source, R.id.rl_vip_panel, "field 'rlVipPanel'", ConstraintLayout.class);
    target.tv_record_save = Utils.findRequiredViewAsType(source , R.id.tv_record_save, "field 'tv_record_save'" , TextView.class) ;
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so any later unbind call hits
    // the check above.
    this.target = null;

    // Nulling every bound field means the fragment no longer holds the old views.
    target.recyclerView = null;
    target.llSound = null;
    target.ivDelete = null;
    target.tvSoundCount = null;
    target.tvVipInstr = null;
    target.tvFreeGet = null;
    target.iv_image_view = null;
    target.ivVipLogo = null;
    target.ivSoundsEff = null;
    target.rlVipPanel = null;
    target.tv_record_save = null ;
  }
}
