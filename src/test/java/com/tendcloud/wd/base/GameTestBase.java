package com.tendcloud.wd.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the tests, which sit in this package to read the kept wrappers and their state.
 */
abstract class GameTestBase {
    static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_CALENDAR", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets (or with null removes) one of the app's meta-data values before the game starts. */
    static void putMetaData(String key, String value) {
        android.os.Bundle metaData = shadowOf(app().getPackageManager())
                .getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData;
        if (value == null)
            metaData.remove(key);
        else
            metaData.putString(key, value);
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void awaitCanShow(BaseWrapper wrapper) throws InterruptedException {
        for (int i = 0; i < 500 && !wrapper.canShow; i++)
            Thread.sleep(10);
    }
}
