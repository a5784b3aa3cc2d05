// Stand-in for the maker's ad SDK (com.bfy.adlibrary): callback of the reward video ad.
package com.bfy.adlibrary.impl;

public interface RewardVideoAdCallBack {
    void onErrorRewardVideo(boolean isServerError, String errorMessage, int errorCode, boolean isCached);

    void onShowRewardVideo();

    void onCloseRewardVideo(boolean complete);

    void onGetReward(boolean isCallback, int rewardType, String rewardName, int rewardAmount,
                     String errorInfo);
}
