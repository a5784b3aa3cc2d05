/*
 * Shows one voice category as a vertical RecyclerView list, loading the entries from the JSON
 * asset named by the json_name argument. It listens on EventBus: message 2 with a result redraws
 * the rows, and message 4 releases media and stops the adapter's soundEff. Media is also released
 * when the fragment is destroyed.
 */
package com.raldator.peacevoicechange.fragment;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.raldator.peacevoicechange.R;
import com.raldator.peacevoicechange.adapter.VoicesListAdapter;
import com.raldator.peacevoicechange.base.BaseActivity;
import com.raldator.peacevoicechange.base.BaseFragment;
import com.raldator.peacevoicechange.bean.VoicesInfo;
import com.raldator.peacevoicechange.utils.JsonUtils;
import com.raldator.peacevoicechange.utils.MediaUtil;
import com.raldator.peacevoicechange.utils.MessageEvent;

import java.util.List;

public class VoicesListFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private Activity mActivity;
    /**
     * This field stays null when the JSON yields no items, which is why the event handler checks
     * it before use.
     */
    private VoicesListAdapter mAdapter;

    private List<VoicesInfo> list;

    private String jsonName;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voices_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mActivity = getActivity();
        initEvent();

        // getArguments() must not be null here. VoicesFragment.getFragments always sets a bundle
        // with this key.
        jsonName = getArguments().getString("json_name");
        String json = JsonUtils.getJson(mActivity, jsonName);
        list = JsonUtils.jsonToList(json, VoicesInfo.class);

        // With a null or empty list no adapter or layout manager is set, and the RecyclerView
        // stays blank.
        if (list != null && list.size() > 0) {
            // The adapter takes the host activity as a BaseActivity, so this fragment must sit in
            // one.
            mAdapter = new VoicesListAdapter((BaseActivity) mActivity, list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mAdapter);
        }
    }

    private void initEvent() {
        //注册 EventBus
        createEventBus(new OnEventBusListener() {
            @Override
            public void onMessageEvent(MessageEvent event) {

                // 2: VIP 开通成功
                if (event.getMessage() == 2 && event.getResult() != null) {
                    if (mAdapter != null) {
                        // Redraws every row so that the rows reflect the new VIP status; the list
                        // itself is not reloaded.
                        mAdapter.notifyDataSetChanged();
                    }
                }

                // 4: 停止播放
                if (event.getMessage() == 4) {
                    MediaUtil.releaseMedia();
                    // Skipped when no adapter was created or no row has played yet.
                    if (mAdapter != null && mAdapter.soundEff != null) {
                        mAdapter.soundEff.stop();
                    }
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases shared media when the fragment is destroyed, not only when the user switches
        // tabs.
        MediaUtil.releaseMedia();
    }
}
