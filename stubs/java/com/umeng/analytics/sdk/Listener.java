// Stand-in for the ad SDK's callback type (not served here): the callbacks the library implements.
package com.umeng.analytics.sdk;

public interface Listener {
    void onAdClick(String msg);

    void onAdClosed(String msg);

    void onAdFailed(String msg);

    void onAdInitFailed(String msg);

    void onAdInitSucessed(String msg);

    void onAdNoAd(String msg);

    void onAdPresent(String msg);

    void onAdReward();
}
