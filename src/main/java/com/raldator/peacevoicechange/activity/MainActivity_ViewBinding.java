/*
 * Fills MainActivity's nine @BindView fields from a root view and clears them again on unbind. The
 * one-argument constructor uses the window's decor view as that root. The two-argument constructor
 * looks up each id, requires a view of the stated type, and uses the quoted field name in the
 * error. unbind can run only once; a second call throws IllegalStateException. ivRecord is not in
 * this set, because MainActivity looks it up itself.
 */
package com.raldator.peacevoicechange.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldator.peacevoicechange.R;
import com.jpeng.jptabbar.JPTabBar;

import jaygoo.widget.wlv.WaveLineView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup fails at once, naming the field, if the id is missing or the view has another
    // type.
    target.rlRecording = Utils.findRequiredViewAsType(source, R.id.rl_recording, "field 'rlRecording'", RelativeLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tvTime'", TextView.class);
    target.jpTabBar = Utils.findRequiredViewAsType(source, R.id.tabbar, "field 'jpTabBar'", JPTabBar.class);
    target.tvBubble = Utils.findRequiredViewAsType(source, R.id.tv_voice_bubble, "field 'tvBubble'", TextView.class);
    target.waveLineView = Utils.findRequiredViewAsType(source, R.id.waveLineView, "field 'waveLineView'", WaveLineView.class);
    target.iv_point = Utils.findRequiredViewAsType(source, R.id.iv_point, "field 'iv_point'", ImageView.class);
    target.cl_show_ad_over_tips = Utils.findRequiredViewAsType(source, R.id.cl_show_ad_over_tips, "field 'cl_show_ad_over_tips'", ConstraintLayout.class);
    target.ll_tips = Utils.findRequiredViewAsType(source, R.id.ll_tips, "field 'll_tips'", LinearLayout.class);
    target.iv_tips = Utils.findRequiredViewAsType(source, R.id.iv_tips, "field 'iv_tips'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target becomes null after the first unbind, so a repeated call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, MainActivity's null checks on tvTime, iv_point, ll_tips and
    // cl_show_ad_over_tips skip their delayed work.
    target.rlRecording = null;
    target.tvTime = null;
    target.jpTabBar = null;
    target.tvBubble = null;
    target.waveLineView = null;
    target.iv_point = null;
    target.cl_show_ad_over_tips = null;
    target.ll_tips = null;
    target.iv_tips = null;
  }
}
