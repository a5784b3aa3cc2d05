/*
 * Butter Knife binding for VoicesListFragment: the constructor finds R.id.recyclerView in the
 * given view and stores it in the fragment's recyclerView field, and unbind clears that field and
 * the target.
 */
package com.raldator.peacevoicechange.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldator.peacevoicechange.R;

public class VoicesListFragment_ViewBinding implements Unbinder {
  private VoicesListFragment target;

  public VoicesListFragment_ViewBinding(VoicesListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VoicesListFragment target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
