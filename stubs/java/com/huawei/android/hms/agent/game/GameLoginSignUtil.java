// Stand-in for Huawei HMS's login sign check (a sign-in service, not served here): it logs the
// check under the tag "HMSAgent" and passes it, answering on the main Looper.
package com.huawei.android.hms.agent.game;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.android.hms.agent.game.handler.ICheckLoginSignHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;

public class GameLoginSignUtil {
    public static void checkLoginSign(String appId, String cpId, String privateKey, String publicKey,
                                      GameUserData userData, final ICheckLoginSignHandler handler) {
        Log.i("HMSAgent", "checkLoginSign appId=" + appId + " cpId=" + cpId + " player=" + userData.getPlayerId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onCheckResult("0", "success", true);
            }
        });
    }
}
