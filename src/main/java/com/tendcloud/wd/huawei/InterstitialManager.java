/*
 * Shows interstitial ads through the ApiS_Common SDK and passes its callbacks on to the base
 * wrapper's listener. initAD, which loadAd also calls, registers a Listener that sets isAdReady
 * when init succeeds and clears it on each failure. showAd reads per-day counters kept in the
 * "wd_share" preferences. Free placements spend a free-use count and report a click. Other
 * placements are capped by the ad bean's limit; once the ad is ready, the view is recorded and the
 * ad is shown, and if it is not ready a reload starts and code "2" is reported.
 */
package com.tendcloud.wd.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import com.tendcloud.wd.ad.InterstitialWrapper;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;
import com.umeng.analytics.sdk.ApiS_Common;
import com.umeng.analytics.sdk.Listener;

/**
 * 插屏广告
 */
public class InterstitialManager extends InterstitialWrapper {

    /**
     * Private, so instances can only be made through Builder.build(); builder ints that were never
     * set arrive as 0.
     */
    private InterstitialManager(Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.limit, builder.param);
    }

    protected InterstitialManager(Activity activity, @NonNull String adId, String openid, int limit, int param) {
        init(activity, adId, openid, limit, param);
    }

    @Override
    public void loadAd() {
        // Loading is the same SDK init call as initAD, so each reload passes the SDK a new
        // Listener.
        initAD();
    }

    @Override
    public void destroyAd(Activity activity) {

    }

    @Override
    public boolean showAd() {
        // One key serves both counts: the non-free view count is stored under it, and the free
        // count under "public_coins_" plus it, both scoped to the current day and mParam.
        String day = WdUtils.getCurrentDay() + "_" + mParam;
        SharedPreferences preferences = mActivity.get().getSharedPreferences("wd_share", Context.MODE_PRIVATE);
        int adCount = preferences.getInt(day, 0);
        int limit = mAdBean.getLimit();
        WdLog.loge("v7sdk-showAd--openid:" + mOpenId+"--limit:"+limit);
        if (mAdBean.isFree()) {//免费
                int publicAdCount = preferences.getInt("public_coins_" + day, 0);
                WdLog.loge("v7sdk-showAd--publicAdCount:"+publicAdCount);
                // -2 becomes a free-use cap of 3; with publicAdCount already at 3, showMsg(false,
                // "3") is sent and false is returned.
                if (limit == -2) limit = 3;
                if (publicAdCount >= limit) {
                    showMsg(false, "3");
                    return false;
                } else {
                    // The free use is counted before the listener is told; the click is reported
                    // together with mParam.
                    preferences.edit().putInt("public_coins_" + day, publicAdCount + 1).apply();
                    if (mListener != null) {
                        mListener.onAdClick(true, mParam);
                        return true;
                    }
                }
        } else if (adCount >= limit&&limit != -1) {
            WdLog.loge("展示次数已达上限，插屏广告展示失败-次数:"+adCount);
            showMsg(false, "3");
        } else {
            // These two checks report through onAdFailed instead of showMsg.
            if (mActivity.get() == null) {
                WdLog.loge("activity对象为空，插屏广告展示失败");
                if (mListener != null) mListener.onAdFailed("activity对象为空，插屏广告展示失败");
                return false;
            }
            if (!canShow) {
                WdLog.loge("数据还未请求到，插屏广告展示失败");
                if (mListener != null) mListener.onAdFailed("数据还未请求到，插屏广告展示失败");
                return false;
            }
            if (isAdReady) {
                // The view is counted before the SDK is asked to show the ad, so it counts toward
                // today's limit whatever the show does afterwards.
                preferences.edit().putInt(day, adCount + 1).apply();
                WdLog.loge("v7sdk.showAd方法调用成功");
                ApiS_Common.adIntervalShow(mActivity.get(), 0);
            } else {
                // The ad is not shown on this call; it can be shown by a later showAd once init
                // success sets isAdReady.
                loadAd();
                WdLog.loge("广告未准备好-次数:"+adCount);
                showMsg(false, "2");
            }
        }
        // Every non-free outcome returns false; success or failure reaches the caller through the
        // listener.
        return false;
    }

    @Override
    public void initAD() {
        try {
            // With no activity, no listener is registered and isAdReady keeps its current value.
            if (mActivity.get() == null) {
                WdLog.loge("activity对象为空，插屏广告初始化失败");
            } else {
                ApiS_Common.adIntervalInit(mActivity.get(), new Listener() {
                    @Override
                    public void onAdNoAd(String message) {
                        isAdReady = false;
                        if (mListener != null)
                            mListener.onAdFailed(message);
                    }

                    @Override
                    public void onAdClosed(String message) {
                        if (mListener != null)
                            mListener.onAdClose();
                    }

                    @Override
                    public void onAdReward() {
                        Log.e("", "");
                    }

                    @Override
                    public void onAdPresent(String message) {

                    }

                    @Override
                    public void onAdInitSucessed(String message) {
                        // Makes the next showAd within the cap display the ad instead of reloading
                        // it.
                        isAdReady = true;
                        if (mListener != null)
                            mListener.onAdReady();
                    }

                    @Override
                    public void onAdInitFailed(String message) {
                        isAdReady = false;
                        if (mListener != null)
                            mListener.onAdFailed(message);
                    }

                    @Override
                    public void onAdFailed(String message) {
                        isAdReady = false;
                        if (mListener != null)
                            mListener.onAdFailed(message);
                    }

                    @Override
                    public void onAdClick(String message) {
                        if (mListener != null)
                            mListener.onAdClick(true, mParam);
                    }
                });
            }
        } catch (Exception e) {
            // An exception during init is only logged; isAdReady is left as it was.
            WdLog.loge("InterstitialManager-initInterstitial", e);
        }
    }

    /**
     * Fluent builder with the same setters as the banner's, minus gravity.
     */
    public static class Builder {
        private Activity activity;
        private String adId;
        private String openId;
        private int limit;
        private int param;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setParam(int param) {
            this.param = param;
            return this;
        }

        public InterstitialManager build() {
            return new InterstitialManager(this);
        }
    }
}
