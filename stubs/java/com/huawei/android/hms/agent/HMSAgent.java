// Stand-in for Huawei HMS's agent (a sign-in service, not served here). Each call is logged under
// the tag "HMSAgent"; init, connect and the update check succeed, and login gives one authorised
// local player, each answer posted to the main Looper. The float window calls only log.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;

public class HMSAgent {
    private static final String TAG = "HMSAgent";

    public static boolean init(Application application) {
        Log.i(TAG, "init");
        return true;
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        Log.i(TAG, "connect");
        post(new Runnable() {
            @Override
            public void run() {
                handler.onConnect(0);
            }
        });
    }

    public static void checkUpdate(Activity activity, final CheckUpdateHandler handler) {
        Log.i(TAG, "checkUpdate");
        post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(0);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Game {
        public static void login(final LoginHandler handler, int forceLogin) {
            Log.i(TAG, "login forceLogin=" + forceLogin);
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(0, new GameUserData("Player", "local-player", 1, 1));
                }
            });
        }

        public static void showFloatWindow(Activity activity) {
            Log.i(TAG, "showFloatWindow");
        }

        public static void hideFloatWindow(Activity activity) {
            Log.i(TAG, "hideFloatWindow");
        }
    }
}
