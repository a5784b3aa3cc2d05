/*
 * Base for app activities. It routes the parent class's layout and init hooks to getLayout and
 * initView, and adds a shared fast-click check, optional EventBus wiring, gated analytics
 * reporting and bulk click binding. EventBus use runs in order: createEventBus registers the
 * activity and stores a listener, main-thread events are forwarded to that listener, and onDestroy
 * unregisters the activity.
 */
package com.raldator.peacevoicechange.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raldator.peacevoicechange.utils.MessageEvent;
import com.raldator.peacevoicechange.utils.WaitDialog;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends BFYBaseActivity  {
    @Override
    protected int getBaseLayout() {
        return getLayout();
    }

    @Override
    protected void onPrepareCreate() {
    }

    @Override
    protected void initBaseView(Bundle savedInstanceState) {
        initView(savedInstanceState);
    }

    @Override
    protected void initAnylayerShow() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }


    private static long lastClickTime;

    public interface ClickListener {
        void onClick(View v);
    }

    /**
     * Debounces taps across all activities through one static timestamp. Taps at 1000 ms and 1300
     * ms give false then true. A rejected tap leaves lastClickTime at 1000, so a tap at 1600 is
     * accepted.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    protected abstract int getLayout();

    protected abstract void initView(Bundle savedInstanceState);



    public interface OnEventBusListener {
        void onMessageEvent(MessageEvent event);
    }

    private OnEventBusListener onEventBusListener;

    public void createEventBus(OnEventBusListener listener) {
        EventBus.getDefault().register(this);
        onEventBusListener = listener;
    }

    /**
     * Events arrive here only after createEventBus has registered this activity, and that call
     * also supplies the listener they are forwarded to.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        onEventBusListener.onMessageEvent(event);
    }

    public void postEventBus(int type, Object data) {
        EventBus.getDefault().post(new MessageEvent(type, data));
    }




    /**
     * Sends the event to Umeng analytics only when the PhoneState preference is true; otherwise
     * the event is dropped.
     */
    public void reportEvent(String event) {
        if (PreferenceUtil.getBoolean("PhoneState", false)) {
            MobclickAgent.onEvent(BaseActivity.this, event);
        }
    }

    /**
     * Every id must exist in the current content view, since a null result from findViewById would
     * fail on setOnClickListener.
     */
    public void addClick(int[] ids, ClickListener l) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(l::onClick);
        }
    }

    private WaitDialog mWaitDialog;

    private void showDialog() {
         if (mWaitDialog != null){
             if (!mWaitDialog.isShowing()){
                 mWaitDialog.show();
             }
         }
    }

    private void hideDialog() {
        if (mWaitDialog != null){
            if (mWaitDialog.isShowing()){
                mWaitDialog.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
