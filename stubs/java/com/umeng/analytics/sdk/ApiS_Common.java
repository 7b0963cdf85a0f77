// Stand-in for the ad SDK's entry point (an ad service, not served here). Each call is logged
// under the tag "ApiS_Common" and answered on the main Looper, later, as the SDK answers: init
// succeeds, a shown interstitial is presented and then closed, a visible banner is presented.
package com.umeng.analytics.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ApiS_Common {
    private static final String TAG = "ApiS_Common";
    private static Listener bannerListener;
    private static Listener intervalListener;

    public static void adInit(Context context, final Listener listener) {
        Log.i(TAG, "adInit");
        post(new Runnable() {
            @Override
            public void run() {
                // The SDK reports a finished init with the text "null".
                listener.onAdInitSucessed("null");
            }
        });
    }

    public static void adBannerAdd(Activity activity, int gravity, final Listener listener) {
        Log.i(TAG, "adBannerAdd gravity=" + gravity);
        bannerListener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdInitSucessed("banner");
            }
        });
    }

    public static void adBannerSetVisible(boolean visible) {
        Log.i(TAG, "adBannerSetVisible " + visible);
        final Listener listener = bannerListener;
        if (visible && listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdPresent("banner");
                }
            });
        }
    }

    public static void adBannerRemove(Activity activity) {
        Log.i(TAG, "adBannerRemove");
        bannerListener = null;
    }

    public static void adIntervalInit(Activity activity, final Listener listener) {
        Log.i(TAG, "adIntervalInit");
        intervalListener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdInitSucessed("interval");
            }
        });
    }

    public static void adIntervalShow(Activity activity, int type) {
        Log.i(TAG, "adIntervalShow " + type);
        final Listener listener = intervalListener;
        if (listener == null)
            return;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdPresent("interval");
                listener.onAdClosed("interval");
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
