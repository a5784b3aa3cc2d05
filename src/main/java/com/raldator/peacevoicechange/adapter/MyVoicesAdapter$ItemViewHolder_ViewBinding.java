/*
 * Fills the seven view fields of a MyVoicesAdapter row holder by id from the row view, and nulls
 * them on unbind. Every field is required, so the row layout item_rv_my_voices must contain each
 * id with a matching view type, or construction fails.
 */
package com.raldator.peacevoicechange.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldator.peacevoicechange.R;

public class MyVoicesAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private MyVoicesAdapter.ItemViewHolder target;

  @UiThread
  public MyVoicesAdapter$ItemViewHolder_ViewBinding(MyVoicesAdapter.ItemViewHolder target,
      View source) {
    // The holder is kept so that unbind can reach the same fields later; it is the only state this
    // object has.
    this.target = target;

    // Each lookup passes a field description that the library uses in its failure message when the
    // id is absent or the view has another type.
    target.tvSoundCount = Utils.findRequiredViewAsType(source, R.id.tv_sound_count, "field 'tvSoundCount'", TextView.class);
    target.tvVoiceSort = Utils.findRequiredViewAsType(source, R.id.tv_voice_sort, "field 'tvVoiceSort'", TextView.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", TextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    target.llSound = Utils.findRequiredViewAsType(source, R.id.ll_sound, "field 'llSound'", LinearLayout.class);
    target.ivSoundEff = Utils.findRequiredViewAsType(source, R.id.iv_sounds_eff, "field 'ivSoundEff'", ImageView.class);
    target.iv_last = Utils.findRequiredViewAsType(source, R.id.iv_last, "field 'iv_last'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyVoicesAdapter.ItemViewHolder target = this.target;
    // The target reference is cleared before the fields, so a repeated unbind throws instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSoundCount = null;
    target.tvVoiceSort = null;
    target.tvDownload = null;
    target.tvDelete = null;
    target.llSound = null;
    target.ivSoundEff = null;
    target.iv_last = null;
  }
}
