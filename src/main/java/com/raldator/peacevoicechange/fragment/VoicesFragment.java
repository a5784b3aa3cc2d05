/*
 * Shows the voice categories as a row of radio-button tabs, one for each entry of
 * Constants.SOUND_RES_NAME, and hosts one VoicesListFragment per tab in fl_content through the
 * child fragment manager. initView sets mActivity before the tabs are inflated, and it creates the
 * children in the same call, before any tab can be tapped, because tab clicks reach
 * toggleFragment, which needs fm and mFragmentList. Switching tabs hides the visible child and
 * shows or adds the chosen one, with lastSelectedPosition recording which child is visible. The
 * VIP panel starts from the is_vip preference and switches to the VIP look when a message-2 event
 * with a result arrives.
 */
package com.raldator.peacevoicechange.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.peacevoicechange.Constants;
import com.raldator.peacevoicechange.R;
import com.raldator.peacevoicechange.base.BaseActivity;
import com.raldator.peacevoicechange.base.BaseFragment;
import com.raldator.peacevoicechange.utils.DateUtils;
import com.raldator.peacevoicechange.utils.DialogUtil;
import com.raldator.peacevoicechange.utils.MediaUtil;
import com.raldator.peacevoicechange.utils.MessageEvent;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import java.util.ArrayList;

/**
 * 声音列表
 */
public class VoicesFragment extends BaseFragment {

    @BindView(R.id.fl_content)
    FrameLayout frameLayout;
    @BindView(R.id.radio_group_tab)
    RadioGroup radioGroupTab;
    @BindView(R.id.tv_vip_instr)
    TextView tvVipInstr;
    @BindView(R.id.tv_free_get)
    TextView tvFreeGet;
    @BindView(R.id.iv_image_view)
    ImageView iv_image_view;
    @BindView(R.id.iv_vip_logo)
    ImageView ivVipLogo;
    @BindView(R.id.rl_vip_panel)
    ConstraintLayout rlVipPanel;
    /**
     * Index into mFragmentList of the visible child. It starts at 0 to match both the first radio
     * button checked in initTab and the child that initFragment shows.
     */
    private int lastSelectedPosition = 0;
    private Activity mActivity;
    private ArrayList<Fragment> mFragmentList;
    private FragmentManager fm;

    /**
     * Asset names passed to the list fragments: tab i gets jsonNames[i]. getFragments indexes this
     * array once for each entry of Constants.SOUND_RES_NAME, so it needs at least that many
     * entries.
     */
    private String[] jsonNames = {"daimeng.json", "luoli.json", "nvyou.json", "shaonv.json", "youxi.json"};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voices;
    }

    @OnClick({R.id.tv_free_get})
    public void onClick(View view) {
        // Only tv_free_get is wired to this handler. It casts mActivity to BaseActivity, so the
        // host activity must be one.
        if (view.getId() == R.id.tv_free_get) {
            //免费获取VIP
            DialogUtil.showStartTaskFirst((BaseActivity) mActivity);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mActivity = getActivity();
        initTab();
        initEvent();
        initFragment();
        // The stored flag picks the starting panel state. A later successful VIP event calls
        // toBeVip again without re-reading the preference.
        if (PreferenceUtil.getBoolean("is_vip", false)) {
            toBeVip();
        } else {
            vipOverdue();
        }
        // The panel is visible only when ad state is on and review state is off; in every other
        // case it is GONE.
        rlVipPanel.setVisibility(BFYMethod.isShowAdState() && !BFYMethod.isReviewState() ? View.VISIBLE : View.GONE);

    }

    private void initTab() {

        for (int i = 0; i < Constants.SOUND_RES_NAME.length; i++) {
            // The button is inflated with no parent, so the LinearLayout params passed to addView
            // decide its size. The margins of 10 are in pixels.
            RadioButton radioButton = (RadioButton) LayoutInflater.from(mActivity).inflate(R.layout.item_rbtn_tab, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 10;
            params.rightMargin = 10;
            radioButton.setText(Constants.SOUND_RES_NAME[i]);
            radioGroupTab.addView(radioButton, params);
            // Only the first button starts checked, which agrees with lastSelectedPosition being
            // 0.
            if (i == 0) {
                radioButton.setChecked(true);
            }
            // Copies the loop index into a local so that each listener captures its own tab
            // position.
            int pos = i;
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Releases any playing sound before the visible list changes, so audio from
                    // the previous tab stops.
                    MediaUtil.releaseMedia();
                    toggleFragment(pos);
                }
            });
        }
    }

    private void initEvent() {
        //注册 EventBus
        createEventBus(new OnEventBusListener() {
            @Override
            public void onMessageEvent(MessageEvent event) {
                // 2: VIP 开通成功
                if (event.getMessage() == 2 && event.getResult() != null) {
                    toBeVip();
                }
            }
        });
    }

    public void toBeVip() {
        iv_image_view.setBackground(ContextCompat.getDrawable(requireContext(), R.mipmap.icon_vip_background_welcome));
        // The label shows the VIP expiry returned by DateUtils.vipLimitTime(), formatted as
        // year-month-day.
        String vipLimitTime = DateUtils.convertToString(DateUtils.vipLimitTime(), "yyyy-MM-dd");
        tvVipInstr.setText("有效期至：" + vipLimitTime);
        tvVipInstr.setVisibility(View.VISIBLE);
        ivVipLogo.setVisibility(View.VISIBLE);
        tvFreeGet.setVisibility(View.GONE);
    }

    public void vipOverdue() {
        iv_image_view.setBackground(ContextCompat.getDrawable(requireContext(), R.mipmap.icon_vip_background));
        tvVipInstr.setVisibility(View.GONE);
        ivVipLogo.setVisibility(View.GONE);
        tvFreeGet.setVisibility(View.VISIBLE);
    }


    //设置FragMent的替换、切换
    private void initFragment() {
        mFragmentList = getFragments();
        // The child manager keeps these list fragments with fl_content, which is in this
        // fragment's view, so a recreated activity restores them once that view exists.
        fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace puts the first child into the empty container. Later switches go through
        // toggleFragment with hide, show and add instead.
        transaction.replace(R.id.fl_content, mFragmentList.get(lastSelectedPosition));
        transaction.commit();
    }

    /**
     * Swaps the visible child without removing any. Hidden fragments stay attached and keep their
     * state, and a child is added only the first time its tab is chosen. Example: from tab 0,
     * tapping 2 hides 0 and adds 2; tapping 0 afterwards hides 2 and shows 0, which initFragment
     * already added.
     */
    private void toggleFragment(int position) {
        // 获取事务
        FragmentTransaction transaction = fm.beginTransaction();
        //获取新Fragment
        Fragment newFragment = mFragmentList.get(position);
        //判断新Fragment是否添加
        if (newFragment.isAdded()) {
            // isAdded separates a child that was already put into fl_content from one that has
            // never been shown.
            transaction
                    //隐藏当前Fragment
                    .hide(mFragmentList.get(lastSelectedPosition))
                    //显示新Fragment
                    .show(newFragment);
        } else {
            transaction
                    //隐藏当前Fragment
                    .hide(mFragmentList.get(lastSelectedPosition))
                    //添加新Fragment
                    .add(R.id.fl_content, newFragment);
        }

        //提交事务
        transaction.commitAllowingStateLoss();

        //重置当前Fragment位置
        lastSelectedPosition = position;
    }

    /**
     * Creates new, unattached instances on every call. Each one gets its asset name as an argument
     * rather than through a setter, so the name is still there when the system re-creates the
     * fragment.
     */
    public ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

        for (int i = 0; i < Constants.SOUND_RES_NAME.length; i++) {
            VoicesListFragment voicesListFragment = new VoicesListFragment();

            Bundle bundle = new Bundle();
            // VoicesListFragment.initView reads this key to choose which JSON file to load.
            bundle.putString("json_name", jsonNames[i]);
            voicesListFragment.setArguments(bundle);

            fragmentList.add(voicesListFragment);
        }


        return fragmentList;
    }


}
