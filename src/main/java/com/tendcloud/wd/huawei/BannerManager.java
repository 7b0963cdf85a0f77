/*
 * Shows a banner ad through the ApiS_Common SDK and passes its callbacks on to the listener held
 * by the base wrapper. loadAd registers the banner at mGravity with an anonymous Listener. That
 * listener sets isAdReady when init succeeds, clears it on each failure, and sets isShowing when
 * the banner is presented. showAd takes one of two paths: free placements spend a per-day count
 * kept in the "wd_share" preferences, and other placements make the loaded banner visible or start
 * a reload. removeBanner hides the banner and resets isShowing, so a later showAd can make it
 * visible again.
 */
package com.tendcloud.wd.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.tendcloud.wd.ad.BannerWrapper;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;
import com.umeng.analytics.sdk.ApiS_Common;
import com.umeng.analytics.sdk.Listener;

/**
 * banner广告
 */
public class BannerManager extends BannerWrapper {
    /**
     * Set only by the SDK's present callback and cleared only by removeBanner; showAd checks it so
     * setVisible(true) is not called on a banner already on screen.
     */
    private boolean isShowing;

    /**
     * Hands the builder's six values to the protected constructor; builder ints that were never
     * set arrive as 0.
     */
    public BannerManager(Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.limit, builder.param, builder.gravity);
    }

    protected BannerManager(Activity activity, @NonNull String adId, String openid, int limit, int param, int gravity) {
        init(activity, adId, openid, limit, param,gravity);
    }

    @Override
    public void loadAd() {
        try {
            // An exception thrown while registering is caught and printed here, so the listener
            // gets no callback from this call.
            ApiS_Common.adBannerAdd(mActivity.get(), mGravity, new Listener() {
                @Override
                public void onAdNoAd(String s) {
                    isAdReady = false;
                    if (mListener != null) mListener.onAdFailed(s);
                }

                @Override
                public void onAdClosed(String s) {
                    if (mListener != null)
                        mListener.onAdClose();
                }

                @Override
                public void onAdReward() {
                }

                // Besides marking the banner as on screen, this reports a successful show to the
                // listener with code "1".
                @Override
                public void onAdPresent(String s) {
                    isShowing = true;
                    showMsg(true, "1");
                }

                @Override
                public void onAdInitSucessed(String s) {
                    // Once ready, the next non-free showAd makes the banner visible instead of
                    // reloading it.
                    isAdReady = true;
                    if (mListener != null)
                        mListener.onAdReady();
                }

                @Override
                public void onAdInitFailed(String s) {
                    isAdReady = false;
                    if (mListener != null) mListener.onAdFailed(s);
                }

                @Override
                public void onAdFailed(String s) {
                    isAdReady = false;
                    if (mListener != null) mListener.onAdFailed(s);
                }

                @Override
                public void onAdClick(String s) {
                    if (mListener != null) mListener.onAdClick(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyAd(Activity activity) {
        try {
            // Removes the banner from the stored activity, not from the activity argument.
            ApiS_Common.adBannerRemove(mActivity.get());
        } catch (Exception e) {
            WdLog.loge("destroyAd--移除banner error", e);
        }
    }

    @Override
    public void showMsg(boolean isShow, String code) {
        if (mListener != null)
            mListener.onShowMsg(isShow, mParam, code);
    }

    @Override
    public boolean showAd() {
        // The key holds the current day and mParam, so counts start over each day and are kept
        // apart per placement; the free count is stored under "public_coins_" plus this key.
        String day = WdUtils.getCurrentDay() + "_banner_" + mParam;
        SharedPreferences preferences = mActivity.get().getSharedPreferences("wd_share", Context.MODE_PRIVATE);
        int limit = mAdBean.getLimit();
        if (mAdBean.isFree()) {
            int publicAdCount = preferences.getInt("public_coins_" + day, 0);
            // A limit of -2 becomes a daily cap of 3: the first three calls of the day pass and
            // the fourth reports code "3".
            if (limit == -2) limit = 3;
            if (publicAdCount >= limit) {
                showMsg(false, "3");
                return false;
            } else {
                // The free use is counted as soon as the cap check passes; when a listener is set,
                // the use is reported as a click and true is returned.
                preferences.edit().putInt("public_coins_" + day, publicAdCount + 1).apply();
                if (mListener != null) {
                    mListener.onAdClick(true);
                    return true;
                }
            }
        } else {
            // The non-free path never reads or writes the daily counter.
            if (mActivity.get() == null) {
                WdLog.loge("activity对象为空，插屏广告展示失败");
                showMsg(false, "activity对象为空，插屏广告初始化失败");
                return false;
            }
            if (!canShow) {
                WdLog.loge("数据还未请求到，插屏广告展示失败");
                showMsg(false, "数据还未请求到，插屏广告展示失败");
                return false;
            }
            // If the banner is not ready, loadAd runs again, and the banner is shown on a later
            // showAd once onAdInitSucessed has set isAdReady.
            if (isAdReady) {
                if (!isShowing) {
                    ApiS_Common.adBannerSetVisible(true);
                    WdLog.loge("adBannerSetVisible方法调用成功");
                } else {
                    WdLog.loge("banner 已经在展示");
                }
            } else {
                WdLog.loge("banner广告未准备好，重新加载");
                loadAd();
            }
        }
        // Every non-free path ends here with false, so show results on that path reach the caller
        // through the listener callbacks.
        return false;
    }

    @Override
    public void closeBanner() {
        removeBanner();
    }

    @Override
    public void initAD() {

    }

    /**
     * The SDK banner is only hidden, not removed, so while isAdReady stays true a later showAd
     * makes it visible again without a reload.
     */
    public void removeBanner() {
        isShowing = false;
        ApiS_Common.adBannerSetVisible(false);
    }

    /**
     * Fluent builder: each setter returns this so calls can be chained before build().
     */
    public static class Builder {
        private Activity activity;
        private String adId;
        private String openId;
        private int limit;
        private int param;
        private int gravity;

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

        public Builder setGravity(int gravity){
           this.gravity = gravity;
           return this;
        }

        public BannerManager build() {
            return new BannerManager(this);
        }
    }
}
