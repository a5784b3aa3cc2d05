/*
 * Shows the first-run notice as an AnyLayer overlay that only its two buttons can close: touches
 * outside and the back key are ignored. The agree and disagree buttons each dismiss the layer and
 * call OnConfirm or OnRejection on the given OnClickCallBack, so the caller decides what runs
 * next.
 */
package com.raldator.peacevoicechange.utils;

import android.animation.Animator;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.raldator.peacevoicechange.R;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * First-run notice: the user agrees or declines before anything else runs.
 */
public class NoticeUtils {

    public static void showNoticeDialog(Activity mActivity, OnClickCallBack onClickCallBack) {
        AnyLayer.with(mActivity)
                .contentView(R.layout.dialog_notice)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(mActivity.getResources().getColor(R.color.black_80))
                .gravity(Gravity.CENTER)
                .contentAnim(new LayerManager.IAnim() {
                    // Both directions use alpha animations, so the notice fades in on show and
                    // fades out on dismiss.
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createAlphaInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createAlphaOutAnim(target);
                    }
                })
                .onClickToDismiss((anyLayer, v) -> onClickCallBack.OnConfirm(), R.id.btn_agree)
                .onClickToDismiss((anyLayer, v) -> onClickCallBack.OnRejection(), R.id.btn_disagree)
                .show();
    }
}
