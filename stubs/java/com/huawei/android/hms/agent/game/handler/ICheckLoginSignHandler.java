// Stand-in for Huawei HMS's login sign check callback (a sign-in service, not served here).
package com.huawei.android.hms.agent.game.handler;

public interface ICheckLoginSignHandler {
    void onCheckResult(String code, String resultDesc, boolean isCheckSuccess);
}
