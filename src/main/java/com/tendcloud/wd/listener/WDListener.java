package com.tendcloud.wd.listener;

/**
 * 广告与SDK回调
 */
public interface WDListener {
    void onAdReady();

    void onAdReady(int param);

    void onAdFailed(String msg);

    void onAdFailed(int param, String msg);

    void onAdClose();

    void onAdClose(int param);

    void onAdClick(boolean isClick);

    void onAdClick(boolean isClick, int param);

    /**
     * @param isShow 是否展示
     * @param param 广告位参数，SDK消息为-1
     * @param msg 消息或代码
     */
    void onShowMsg(boolean isShow, int param, String msg);
}
