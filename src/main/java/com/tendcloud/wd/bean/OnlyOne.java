/*
 * Immutable pair of an open id and its AdBean; the bean itself stays mutable and is shared with
 * the wrapper.
 */
package com.tendcloud.wd.bean;

/**
 * 独立插屏的一个广告位
 */
public class OnlyOne {
    private final String openId;
    private final AdBean adBean;

    public OnlyOne(String openId, AdBean adBean) {
        this.openId = openId;
        this.adBean = adBean;
    }

    public String getOpenId() {
        return openId;
    }

    public AdBean getAdBean() {
        return adBean;
    }
}
