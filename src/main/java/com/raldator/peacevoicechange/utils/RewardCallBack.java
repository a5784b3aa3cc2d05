package com.raldator.peacevoicechange.utils;

/**
 * Outcome of a reward video request made by DialogUtil.showRewardVideoAd.
 */
public interface RewardCallBack {
    void onRewardSuccessShow();

    void onRewardAgainError();

    void onShowSuccess();
}
