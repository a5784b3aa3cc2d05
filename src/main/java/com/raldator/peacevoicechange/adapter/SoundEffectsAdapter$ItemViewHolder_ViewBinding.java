/*
 * Binds the ring image and VIP badge of a SoundEffectsAdapter row by id and clears both on unbind.
 * Both ids are required in the row layout with ImageView type.
 */
package com.raldator.peacevoicechange.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldator.peacevoicechange.R;

public class SoundEffectsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private SoundEffectsAdapter.ItemViewHolder target;

  @UiThread
  public SoundEffectsAdapter$ItemViewHolder_ViewBinding(SoundEffectsAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.ivRing = Utils.findRequiredViewAsType(source, R.id.iv_ring, "field 'ivRing'", ImageView.class);
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
  }

  @Override
  public void unbind() {
    SoundEffectsAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind finds target null and throws before touching the fields.
    this.target = null;

    target.ivRing = null;
    target.ivVip = null;
  }
}
