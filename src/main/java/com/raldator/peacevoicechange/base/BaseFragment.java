/*
 * Fragment counterpart of BaseActivity. It forwards layout and init hooks to getLayoutId and
 * initView and adds the same fast-click, analytics, click-binding and EventBus helpers.
 */
package com.raldator.peacevoicechange.base;

import android.os.Bundle;
import android.view.View;

import com.raldator.peacevoicechange.utils.MessageEvent;
import com.raldator.zh.bafenyilib.base.BFYBaseFragment;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends BFYBaseFragment {
    @Override
    protected int getBaseLayoutId() {
        return getLayoutId();
    }

    @Override
    protected void initBaseView(Bundle savedInstanceState) {
        initView(savedInstanceState);
    }

    /**
     * This timestamp is separate from BaseActivity's, so an activity tap and a fragment tap within
     * 500 ms do not block each other.
     */
    private static long lastClickTime;

    public interface ClickListener {
        void onClick(View v);
    }

    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public void reportEvent(String event) {
        if (PreferenceUtil.getBoolean("PhoneState", false)) {
            MobclickAgent.onEvent(requireActivity(), event);
        }
    }


    /**
     * Ids are looked up in the host activity's whole view tree, not only in this fragment's view.
     * requireActivity throws when the fragment is detached.
     */
    public void addClick(int[] ids, ClickListener l) {
        for (int id : ids) {
            requireActivity().findViewById(id).setOnClickListener(l::onClick);
        }
    }


    protected abstract void initView(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    public interface OnEventBusListener {
        void onMessageEvent(MessageEvent event);
    }

    private OnEventBusListener onEventBusListener;

    protected void createEventBus(OnEventBusListener listener) {
        EventBus.getDefault().register(this);
        onEventBusListener = listener;
    }

    public void postEventBus(int type, Object data) {
        EventBus.getDefault().post(new MessageEvent(type, data));
    }

    /**
     * Unregisters along with the view, so events stop once the view is destroyed even though the
     * fragment object may live on. createEventBus must be called again after the view is
     * recreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        onEventBusListener.onMessageEvent(event);
    }
}
