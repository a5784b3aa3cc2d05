// Stand-in for the maker's ad SDK (com.bfy.adlibrary): callback of the splash ad.
package com.bfy.adlibrary.impl;

public interface SplashAdCallBack {
    void skipNextPager();

    void OnClick();

    void OnShow();

    void OnError(boolean isSkip, String message, int code);
}
