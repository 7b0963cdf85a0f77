// Stand-in for Huawei HMS's update check callback (a sign-in service, not served here).
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
    void onResult(int rst);
}
