/*
 * Reward ad manager whose SDK hooks are empty. Its Builder and constructors only pass the
 * activity, ids, limit and param to the inherited init. loadAd, destroyAd, showMsg and initAD do
 * nothing, so this class neither loads nor shows an ad.
 */
package com.tendcloud.wd.huawei;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.tendcloud.wd.ad.RewardWrapper;

/*******
 * 暂无华为激励广告
 */
public class RewardManager extends RewardWrapper {

    /**
     * Delegates to the protected constructor, which subclasses can also call with plain values and
     * no Builder.
     */
    public RewardManager(Builder builder){
        this(builder.activity, builder.adId, builder.openId, builder.limit, builder.param);
    }

    protected RewardManager(Activity activity, @NonNull String adId, String openId, int limit, int param) {
        init(activity,adId,openId,limit,param);
    }

    @Override
    public void loadAd() {

    }

    @Override
    public void destroyAd(Activity activity) {

    }

    /**
     * Messages passed here are dropped, so no success or failure text is produced.
     */
    @Override
    public void showMsg(boolean isAdToast, String msg) {

    }

    @Override
    public void initAD() {

    }

    public static class Builder {
        private Activity activity;
        private String adId;
        private String openId;
        private int limit;
        private int param;

        public Builder setContext(Activity context){
            this.activity = context;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setOpenId(String openId){
            this.openId = openId;
            return this;
        }

        public Builder setLimit(int limit){
            this.limit = limit;
            return this;
        }

        public Builder setParam(int param){
            this.param = param;
            return this;
        }

        /**
         * Builder fields go straight to the constructor; any setter not called leaves its field
         * null or 0.
         */
        public RewardManager build(){
            return new RewardManager(this);
        }
    }
}
