// Stand-in for the maker's ad SDK (com.bfy.adlibrary): callback of the home pop-up ad.
package com.bfy.adlibrary.impl;

public interface HomePopAdCallback {
    void getPopAdSuccess();

    void onCompleteHomePopAd();

    void onShowHomePopAd();
}
