/*
 * Connects VoicesFragment's annotated fields to the views in its inflated layout and routes taps
 * on tv_free_get to its onClick handler. The constructor looks up each required view by id and
 * casts it to the field's type. unbind undoes this by clearing the fields and the click listener.
 */
package com.raldator.peacevoicechange.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldator.peacevoicechange.R;

public class VoicesFragment_ViewBinding implements Unbinder {
    private VoicesFragment target;

    private View tvFreeGetView;

    public VoicesFragment_ViewBinding(VoicesFragment fragment, View source) {
        this.target = fragment;

        fragment.frameLayout = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'frameLayout'", FrameLayout.class);
        fragment.radioGroupTab = Utils.findRequiredViewAsType(source, R.id.radio_group_tab, "field 'radioGroupTab'", RadioGroup.class);
        fragment.tvVipInstr = Utils.findRequiredViewAsType(source, R.id.tv_vip_instr, "field 'tvVipInstr'", TextView.class);
        View view;
        // The view is kept in tvFreeGetView as well as cast into the field, so unbind can detach
        // its listener after the field has been set to null.
        view = Utils.findRequiredView(source, R.id.tv_free_get, "field 'tvFreeGet' and method 'onClick'");
        fragment.tvFreeGet = Utils.castView(view, R.id.tv_free_get, "field 'tvFreeGet'", TextView.class);
        tvFreeGetView = view;
        // DebouncingOnClickListener drops a tap that follows too closely after the previous one,
        // so a double tap opens the free-VIP dialog only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                fragment.onClick(clicked);
            }
        });
        fragment.iv_image_view = Utils.findRequiredViewAsType(source, R.id.iv_image_view, "field 'iv_image_view'", ImageView.class);
        fragment.ivVipLogo = Utils.findRequiredViewAsType(source, R.id.iv_vip_logo, "field 'ivVipLogo'", ImageView.class);
        fragment.rlVipPanel = Utils.findRequiredViewAsType(source, R.id.rl_vip_panel, "field 'rlVipPanel'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        VoicesFragment fragment = this.target;
        // unbind works only once: a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        fragment.frameLayout = null;
        fragment.radioGroupTab = null;
        fragment.tvVipInstr = null;
        fragment.tvFreeGet = null;
        fragment.iv_image_view = null;
        fragment.ivVipLogo = null;
        fragment.rlVipPanel = null;

        tvFreeGetView.setOnClickListener((View.OnClickListener) null);
        tvFreeGetView = null;
    }
}
