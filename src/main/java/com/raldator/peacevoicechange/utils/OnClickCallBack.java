package com.raldator.peacevoicechange.utils;

/**
 * Answer of a two-button dialog.
 */
public interface OnClickCallBack {
    /**
     * In NoticeUtils, btn_agree calls OnConfirm and btn_disagree calls OnRejection.
     */
    void OnConfirm();

    void OnRejection();
}
