/*
 * Shared state and setup for every ad wrapper. init keeps the activity weakly, stores the open id
 * and param, makes sure an AdBean exists, and then calls initTime. initTime starts a thread that
 * asks the config service to refresh that bean. canShow becomes true when the thread ends, whether
 * or not the request worked, so showing waits only for the attempt to finish. showMsg hands
 * messages to the listener, tagged with this wrapper's param.
 */
package com.tendcloud.wd.base;

import android.app.Activity;

import com.tendcloud.wd.bean.AdBean;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;

import java.lang.ref.WeakReference;

/**
 * 广告实例的基类
 */
public abstract class BaseWrapper {
    protected WeakReference<Activity> mActivity;
    protected String mOpenId;
    protected int mParam;
    protected AdBean mAdBean;
    protected WDListener mListener;
    /**
     * Volatile because the config thread sets these flags while other threads read them; the tests
     * poll canShow from their own thread.
     */
    protected volatile boolean isAdReady;
    //广告配置请求完成后才可展示
    protected volatile boolean canShow;

    public void init(Activity activity, String adId, String openId, int limit, int param) {
        mActivity = new WeakReference<>(activity);
        mOpenId = openId;
        mParam = param;
        // A subclass may have made the bean already, to hand it on before initTime runs.
        if (mAdBean == null)
            mAdBean = new AdBean(limit);
        initTime();
    }

    //初始化时间：在新线程请求广告配置，完成后才可展示
    public void initTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the activity has been collected, get() returns null; getVersionCode
                    // catches the resulting exception and sends version 0.
                    WdUtils.newAdBean(mAdBean, mOpenId, WdUtils.getVersionCode(mActivity.get()), WdUtils.getIp());
                } catch (Exception e) {
                    WdLog.loge("BaseWrapper--initTime", e);
                }
                canShow = true;
            }
        }).start();
    }

    public void setAdListener(WDListener listener) {
        mListener = listener;
    }

    public void showMsg(boolean isShow, String code) {
        if (mListener != null)
            mListener.onShowMsg(isShow, mParam, code);
    }

    public abstract void loadAd();

    public abstract void destroyAd(Activity activity);

    public abstract boolean showAd();

    public abstract void initAD();
}
