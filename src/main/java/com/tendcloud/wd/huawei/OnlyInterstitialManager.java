/*
 * Shows an interstitial ad through the ApiS_Common SDK while capping how many times it can be
 * shown each day for each param value. A Builder collects the activity, ids, limit and param and
 * hands them to the inherited init. initTime refreshes every AdBean in _Map on a background thread
 * and then sets canShow. initAD registers the SDK listener, which sets isAdReady and forwards
 * events to mListener. showAd reads a per-day counter from the "wd_share" preferences and asks the
 * SDK to show only when the limit allows and both canShow and isAdReady are true.
 */
package com.tendcloud.wd.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tendcloud.wd.ad.OnlyInterstitialWrapper;
import com.tendcloud.wd.bean.AdBean;
import com.tendcloud.wd.bean.OnlyOne;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;
import com.umeng.analytics.sdk.ApiS_Common;
import com.umeng.analytics.sdk.Listener;

public class OnlyInterstitialManager extends OnlyInterstitialWrapper {
    public OnlyInterstitialManager(Builder builder) {
        init(builder.activity, builder.adId, builder.openId, builder.limit, builder.param);
    }

    //初始化时间
    @Override
    public void initTime() {
        // The refresh runs on its own thread so initTime returns at once; in this file canShow
        // only becomes true after the loop over every _Map key has finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String newIp = WdUtils.getIp();
                int versionCode = WdUtils.getVersionCode(mActivity.get());
                for (String key : _Map.keySet()) {
                    // Each entry has its own try, so a failing refresh is logged and the loop goes
                    // on with the next key instead of leaving canShow unset.
                    try {
                        OnlyOne onlyOne = _Map.get(key);
                        if (onlyOne != null) {
                            AdBean adBean = onlyOne.getAdBean();
                            WdUtils.newAdBean(adBean, onlyOne.getOpenId(), versionCode, newIp);
                        } else {
                            WdLog.loge("_Map--key:" + key + "--value:null");
                        }
                    } catch (Exception e) {
                        WdLog.loge("OnlyInterstitialManager--initTime", e);
                    }
                }
                // Set even when some entries were null or threw, since those cases are only
                // logged.
                canShow = true;
            }
        }).start();
    }

    @Override
    public void destroyAd(Activity activity) {

    }

    @Override
    public void loadAd() {
        initAD();
    }

    @Override
    public boolean showAd() {
        // The key joins the current day and mParam, so each param value gets its own counter that
        // starts again at 0 on a new day; for example param 3 uses "<day>_3".
        String day = WdUtils.getCurrentDay() + "_" + mParam;
        SharedPreferences sharedPreferences = mActivity.get().getSharedPreferences("wd_share", Context.MODE_PRIVATE);

        int adCount = sharedPreferences.getInt(day, 0);
        int limit = mAdBean.getLimit();
        WdLog.loge("v7sdk-showAd--openid:" + mOpenId + "--limit:" + limit);
        // In free mode no SDK ad is shown: a separate "public_coins_" counter for the same day is
        // checked, and while it is below the limit it is incremented and mListener.onAdClick(true,
        // mParam) is called directly.
        if (mAdBean.isFree()) {
            int publicAdCount = sharedPreferences.getInt("public_coins_" + day, 0);
            WdLog.loge("v7sdk-showAd--publicAdCount:" + publicAdCount);
            // Only in free mode, a limit of -2 is read as 3; with publicAdCount 2 the check 2 < 3
            // passes, the counter becomes 3 and the next call reports "3".
            if(limit == -2){
                limit = 3;
            }
            if (publicAdCount < limit) {
                // The counter is incremented before the listener check, and true is returned only
                // when mListener is set.
                sharedPreferences.edit().putInt("public_coins_" + day, publicAdCount + 1).apply();
                if (mListener != null) {
                    mListener.onAdClick(true, mParam);
                    return true;
                }
            } else {
                showMsg(false, "3");
            }
            return false;
        } else if (adCount < limit || limit == -1) {
            if (mActivity.get() == null) {
                WdLog.loge("activity对象为空，插屏广告展示失败");
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "activity对象为空，插屏广告展示失败");
                }
                return false;
            }
            if (!canShow) {
                WdLog.loge("数据还未请求到，插屏广告展示失败");
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "数据还未请求到，插屏广告展示失败");
                }
                return false;
            }

            // The counter grows only when the SDK reports ready, and it grows before the show
            // call; this path still returns false, so the outcome reaches callers through the
            // listener callbacks.
            if (isAdReady) {
                sharedPreferences.edit().putInt(day, adCount + 1).apply();
                WdLog.loge("v7sdk.showAd方法调用成功");
                ApiS_Common.adIntervalShow(mActivity.get(), 0);
            } else {
                // When not ready, loadAd runs initAD again so a later call can find the ad ready,
                // and code "2" is reported.
                loadAd();
                WdLog.loge("广告未准备好-次数:" + adCount);
                showMsg(false, "2");
            }
        } else {
            WdLog.loge("展示次数已达上限，插屏广告展示失败-次数:" + adCount);
            showMsg(false, "3");
        }
        return false;
    }

    @Override
    public void initAD() {
        try {
            if (mActivity.get() == null) {
                WdLog.loge("activity对象为空，插屏广告初始化失败");
                return;
            }
            // In this file only these callbacks change isAdReady: init success sets it true, while
            // init failure, load failure and no-ad all set it false and report through onAdFailed.
            ApiS_Common.adIntervalInit(mActivity.get(), new Listener() {
                @Override
                public void onAdInitFailed(String msg) {
                    isAdReady = false;
                    if (mListener != null) {
                        mListener.onAdFailed(mParam, msg);
                    }
                }

                @Override
                public void onAdReward() {
                    Log.e("","");
                }

                @Override
                public void onAdPresent(String msg) {
                    // A presentation is reported as a success with code "1" through showMsg.
                    showMsg(true, "1");
                }

                @Override
                public void onAdClick(String msg) {
                    if (mListener != null) {
                        mListener.onAdClick(true, mParam);
                    }
                }

                @Override
                public void onAdClosed(String msg) {
                    if (mListener != null) {
                        mListener.onAdClose(mParam);
                    }
                }

                @Override
                public void onAdFailed(String msg) {
                    isAdReady = false;
                    if (mListener != null) {
                        mListener.onAdFailed(mParam, msg);
                    }
                }

                @Override
                public void onAdNoAd(String msg) {
                    isAdReady = false;
                    if (mListener != null) {
                        mListener.onAdFailed(mParam, msg);
                    }
                }

                @Override
                public void onAdInitSucessed(String msg) {
                    isAdReady = true;
                    if (mListener != null) {
                        mListener.onAdReady(mParam);
                    }
                }
            });
        } catch (Exception e) {
            // An exception while registering is logged and swallowed, so isAdReady keeps its
            // previous value.
            WdLog.loge("OnlyInterstitialManager-initInterstitial", e);
        }
    }

    //Builder类
    public static class Builder {
        private Activity activity;
        private String adId;
        private String openId;
        private int limit;
        private int param;

        public Builder setContext(Activity context) {
            this.activity = context;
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

        /**
         * Fields are passed on unchecked; any setter not called leaves its field null or 0.
         */
        public OnlyInterstitialManager build() {
            return new OnlyInterstitialManager(this);
        }
    }
}
