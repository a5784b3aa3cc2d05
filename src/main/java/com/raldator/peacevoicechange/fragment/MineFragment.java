/*
 * Saved-voices page that lists the rows from DBMgr.getAllMyVoices through MyVoicesAdapter, or
 * shows an empty-state text when there are none. Event bus messages reload the list after a save
 * (3), hide the red dot (5) and stop playback (4), and the top-right icon opens AboutActivity.
 */
package com.raldator.peacevoicechange.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.peacevoicechange.R;
import com.raldator.peacevoicechange.activity.AboutActivity;
import com.raldator.peacevoicechange.adapter.MyVoicesAdapter;
import com.raldator.peacevoicechange.base.BaseActivity;
import com.raldator.peacevoicechange.base.BaseFragment;
import com.raldator.peacevoicechange.bean.VoicesInfo;
import com.raldator.peacevoicechange.db.DBMgr;
import com.raldator.peacevoicechange.utils.MediaUtil;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import io.realm.RealmResults;

/**
 * @Desc 我的语音
 */
public class MineFragment extends BaseFragment {

    @BindView(R.id.iv_right)     ImageView ivRight;
    @BindView(R.id.tv_no_record) TextView  tvNoRecord;
    @BindView(R.id.iv_point) ImageView iv_point;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    private MyVoicesAdapter mAdapter;
    private Activity        mActivity;

    //初始化视图
    @Override
    protected void initView(Bundle bundle) {
        // The red dot shows when the stored HomeFragment_point value differs from the
        // PrivacyPolicy config parameter; both default to "0", so it stays hidden when neither is
        // set.
        if (!PreferenceUtil.getString("HomeFragment_point", "0").equals(BFYConfig.getOtherParamsForKey("PrivacyPolicy", "0"))) {
            iv_point.setVisibility(View.VISIBLE);
        }
        mActivity = getActivity();
        readDB();
        initEvent();
    }

    //布局id
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    //按钮点击
    @OnClick({R.id.iv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_right:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            default:
                break;
        }

    }


    //语音播放完成，切换图片
    public void setVoice() {
        if (!isAdded()){
            // 当前Fragment未加载，不执行刷新操作
            return;
        }
        if (mAdapter != null) {
            mAdapter.setAnimation();
        }
    }


    //监听eventBus
    private void initEvent() {
        createEventBus(messageEvent -> {
            // Message 3 reloads the list only with a non-null result, 5 hides the red dot if the
            // view is still bound, and 4 releases the player and stops the adapter's animation
            // when an adapter exists.
            if (messageEvent.getMessage() == 3) {//刷新语音列表
                if (messageEvent.getResult() != null) {
                    readDB();
                }
            } else if (messageEvent.getMessage() == 5) {//不再提示当前页小红点
                if (iv_point != null) {
                    iv_point.setVisibility(View.GONE);
                }
            }
            if(messageEvent.getMessage() == 4){//停止播放
                MediaUtil.releaseMedia();
                if (mAdapter != null) {
                    mAdapter.soundEff.stop();
                }
            }
        });
    }

    //读db
    private void readDB() {
        // Each call builds a new adapter over the live, newest-first results; a null or empty
        // result shows the placeholder instead and leaves any earlier adapter attached but hidden.
        RealmResults<VoicesInfo> allMyVoices = DBMgr.getAllMyVoices();
        if (allMyVoices != null && allMyVoices.size() > 0) {
            mAdapter = new MyVoicesAdapter((BaseActivity)mActivity, allMyVoices);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mAdapter);

            recyclerView.setVisibility(View.VISIBLE);
            tvNoRecord.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            tvNoRecord.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared player when the fragment goes away.
        MediaUtil.releaseMedia();
    }
}
