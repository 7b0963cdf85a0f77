/*
 * Reward ad base whose showAd starts a load and reports code 2 while nothing is ready.
 */
package com.tendcloud.wd.ad;

import com.tendcloud.wd.base.BaseWrapper;

/**
 * 激励视频
 */
public abstract class RewardWrapper extends BaseWrapper {

    @Override
    public boolean showAd() {
        if (!isAdReady) {
            loadAd();
            showMsg(false, "2");
        }
        return isAdReady;
    }
}
