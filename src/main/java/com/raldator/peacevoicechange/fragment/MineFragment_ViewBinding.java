/*
 * Butter Knife binding for MineFragment: it stores four views in their fields and routes iv_right
 * clicks to MineFragment.onClick, and unbind clears the fields and the click listener.
 */
package com.raldator.peacevoicechange.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldator.peacevoicechange.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View ivRightView;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onClick'");
    target.ivRight = Utils.castView(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
    // The view is kept so unbind can detach the click listener later.
    ivRightView = view;
    // Clicks go through Butter Knife's debouncing listener, so rapid repeat taps collapse into one
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvNoRecord = Utils.findRequiredViewAsType(source, R.id.tv_no_record, "field 'tvNoRecord'", TextView.class);
    target.iv_point = Utils.findRequiredViewAsType(source, R.id.iv_point, "field 'iv_point'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRight = null;
    target.tvNoRecord = null;
    target.iv_point = null;
    target.recyclerView = null;

    // Removing the listener drops the click callback's reference to the fragment.
    ivRightView.setOnClickListener(null);
    ivRightView = null;
  }
}
