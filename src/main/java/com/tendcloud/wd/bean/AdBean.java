/*
 * Mutable config for one slot: a daily limit set at construction and a free flag that starts
 * false; the config reply may replace both.
 */
package com.tendcloud.wd.bean;

/**
 * 广告位配置：每日上限与是否免费
 */
public class AdBean {
    private int limit;
    private boolean free;

    public AdBean(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }
}
