/*
 * Channel SDK base that the game's activity drives. init records the application, the debug flag
 * and the ad config URL from meta-data. onCreate stores the activity and listener, asks for any
 * missing permissions, and runs initSDK once they are answered or are already granted. Each show
 * method keeps one ad wrapper per ad kind and per landscape value: a subclass factory builds it on
 * first use, it is reused after that, and it is then asked to show. Subclasses supply the SDK
 * start, the factories, lifecycle handling and cleanup.
 */
package com.tendcloud.wd.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tendcloud.wd.ad.BannerWrapper;
import com.tendcloud.wd.ad.InterstitialWrapper;
import com.tendcloud.wd.ad.OnlyInterstitialWrapper;
import com.tendcloud.wd.ad.RewardWrapper;
import com.tendcloud.wd.grant.PermissionsManager;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 渠道SDK的基类：游戏的Activity通过它初始化SDK、展示广告
 */
public abstract class WdWrapper {
    protected WeakReference<Context> mContext;
    protected WeakReference<Activity> mActivity;
    protected WDListener _Listener;
    protected boolean hasInitAdSDK;
    //广告实例，key为String.valueOf(landscape)
    protected Map<String, BaseWrapper> mBMap = new HashMap<>();
    protected Map<String, BaseWrapper> mIMap = new HashMap<>();
    protected Map<String, BaseWrapper> mOMap = new HashMap<>();
    protected Map<String, BaseWrapper> mRMap = new HashMap<>();

    /**
     * @param application Application
     * @param isDebug 是否开启Debug日志
     */
    public void init(Application application, boolean isDebug) {
        mContext = new WeakReference<Context>(application);
        WdLog.setDebug(isDebug);
        // Must run before any wrapper's initTime, since newAdBean makes no request while the URL
        // is null; a missing meta-data value leaves it null.
        WdUtils.setAdUrl(WdUtils.getMETA_Data(application, "wd_ad_url"));
    }

    /**
     * 主Activity创建时调用：申请权限，权限回调后初始化SDK
     */
    public void onCreate(Activity activity, WDListener listener) {
        mActivity = new WeakReference<>(activity);
        _Listener = listener;
        // The runnable runs at once when every permission is already granted; otherwise it waits
        // until notifyPermissionsChange receives the result.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, getPermissionsArrays(), new Runnable() {
            @Override
            public void run() {
                initSDK();
            }
        });
    }

    public boolean showBanner(Activity activity, String adId, String openId, int landscape, int space, WDListener listener) {
        // One wrapper per landscape value: two calls with landscape 0 share the wrapper from the
        // first call, and only that first call's adId, openId, space and listener are used.
        String key = String.valueOf(landscape);
        if (mBMap.get(key) == null)
            mBMap.put(key, getBannerWrapper(activity, adId, openId, landscape, space, listener));
        return mBMap.get(key).showAd();
    }

    public boolean showInterstitial(Activity activity, String adId, String openId, int landscape, int space, WDListener listener) {
        // Same keying as showBanner: a different adId or openId with an existing landscape value
        // still reuses the kept interstitial.
        String key = String.valueOf(landscape);
        if (mIMap.get(key) == null)
            mIMap.put(key, getInterstitialWrapper(activity, adId, openId, landscape, space, listener));
        return mIMap.get(key).showAd();
    }

    public boolean showOnlyInterstitial(Activity activity, String adId, String openId, int landscape, int space, WDListener listener) {
        String key = String.valueOf(landscape);
        if (mOMap.get(key) == null) {
            // The getter leaves the listener and initAD to its caller.
            OnlyInterstitialWrapper wrapper = getOnlyInterstitialWrapper(activity, adId, openId, landscape, space);
            wrapper.setAdListener(listener);
            // initAD runs after the listener is set, so any callback it triggers already has
            // somewhere to go.
            wrapper.initAD();
            mOMap.put(key, wrapper);
        }
        return mOMap.get(key).showAd();
    }

    public boolean showReward(Activity activity, String adId, String openId, int landscape, int space, WDListener listener) {
        String key = String.valueOf(landscape);
        if (mRMap.get(key) == null)
            mRMap.put(key, getRewardWrapper(activity, adId, openId, landscape, space, listener));
        return mRMap.get(key).showAd();
    }

    public abstract void closeBanner();

    public abstract String[] getPermissionsArrays();

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onBannerDestroy(Activity activity);

    public abstract void onInterstitialAdDestroy(Activity activity);

    public abstract void onInterstitialAd2Destroy(Activity activity);

    public abstract void onRewardDestroy(Activity activity);

    public abstract void onQuitGame(Activity activity);

    public abstract void initSDK();

    public abstract InterstitialWrapper getInterstitialWrapper(Activity activity, String adId, String openId, int landscape, int space, WDListener wmListener);

    public abstract OnlyInterstitialWrapper getOnlyInterstitialWrapper(Activity activity, String adId, String openId, int landscape, int space);

    public abstract BannerWrapper getBannerWrapper(Activity activity, String adId, String openId, int landscape, int space, WDListener wmListener);

    public abstract RewardWrapper getRewardWrapper(Activity activity, String adId, String openId, int landscape, int space, WDListener wmListener);
}
