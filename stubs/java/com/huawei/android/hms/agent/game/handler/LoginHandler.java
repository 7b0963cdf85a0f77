// Stand-in for Huawei HMS's game login callback (a sign-in service, not served here).
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface LoginHandler {
    void onResult(int retCode, GameUserData userData);

    void onChange();
}
