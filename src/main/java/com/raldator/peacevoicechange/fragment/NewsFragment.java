/*
 * Fragment that only inflates fragment_news; initView does nothing, so the page shows its layout
 * with no behaviour attached.
 */
package com.raldator.peacevoicechange.fragment;

import android.os.Bundle;

import com.raldator.peacevoicechange.R;
import com.raldator.peacevoicechange.base.BaseFragment;

public class NewsFragment extends BaseFragment {

    //布局id
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {

    }
}
