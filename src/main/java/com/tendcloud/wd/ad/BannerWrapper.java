/*
 * Banner ad base: the six-argument init stores the gravity and then runs the shared five-argument
 * init, and subclasses must implement closing the banner.
 */
package com.tendcloud.wd.ad;

import android.app.Activity;

import com.tendcloud.wd.base.BaseWrapper;

/**
 * Banner广告
 */
public abstract class BannerWrapper extends BaseWrapper {
    protected int mGravity;

    public void init(Activity activity, String adId, String openId, int limit, int param, int gravity) {
        mGravity = gravity;
        init(activity, adId, openId, limit, param);
    }

    public abstract void closeBanner();
}
