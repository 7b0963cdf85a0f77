package com.tendcloud.wd.ad;

import com.tendcloud.wd.base.BaseWrapper;

/**
 * 插屏广告
 */
public abstract class InterstitialWrapper extends BaseWrapper {
}
