/*
 * Interstitial base that also records each slot in a map keyed by the param's text, pairing its
 * open id with that slot's AdBean.
 */
package com.tendcloud.wd.ad;

import android.app.Activity;

import com.tendcloud.wd.base.BaseWrapper;
import com.tendcloud.wd.bean.AdBean;
import com.tendcloud.wd.bean.OnlyOne;

import java.util.HashMap;
import java.util.Map;

/**
 * 独立插屏广告，广告位保存在_Map中，由initTime刷新
 */
public abstract class OnlyInterstitialWrapper extends BaseWrapper {
    protected Map<String, OnlyOne> _Map = new HashMap<>();

    @Override
    public void init(Activity activity, String adId, String openId, int limit, int param) {
        // Made before super.init so the bean stored in the map is the same one initTime refreshes;
        // the base init finds it non-null and keeps it.
        mAdBean = new AdBean(limit);
        _Map.put(String.valueOf(param), new OnlyOne(openId, mAdBean));
        super.init(activity, adId, openId, limit, param);
    }
}
