// Stand-in for Huawei HMS's connect callback (a sign-in service, not served here).
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
