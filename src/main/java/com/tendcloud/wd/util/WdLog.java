/*
 * Error logging under one tag that stays silent unless setDebug(true) was called; the flag is
 * static, so it applies to the whole process.
 */
package com.tendcloud.wd.util;

import android.util.Log;

/**
 * 日志，仅在init开启Debug时输出
 */
public class WdLog {
    private static final String TAG = "WdLog";
    private static boolean isDebug;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void loge(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void loge(String msg, Throwable e) {
        if (isDebug)
            Log.e(TAG, msg, e);
    }
}
