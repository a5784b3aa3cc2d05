package com.raldator.peacevoicechange.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.raldator.peacevoicechange.R;
import com.raldator.peacevoicechange.base.BaseActivity;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.blankj.utilcode.util.AppUtils;

/**
 * About screen: the app's name and version. Opening it marks the current remote "PrivacyPolicy"
 * value as seen, and event 5 hides the red dots.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText("版本 " + AppUtils.getAppVersionName());
        // The current remote value is stored before event 5 is posted, so receivers of the event
        // already see it. The default is "0" when the value is absent.
        PreferenceUtil.put("HomeFragment_point", BFYConfig.getOtherParamsForKey("PrivacyPolicy", "0"));
        postEventBus(5, "");
    }
}
