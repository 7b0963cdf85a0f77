/*
 * Singleton that requests only the permissions not yet granted and holds one pending action until
 * the result arrives. If all are granted, nothing is requested and the action runs immediately.
 * Otherwise the result callback logs each denial and then runs the stored action once, whether or
 * not anything was granted.
 */
package com.tendcloud.wd.grant;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.tendcloud.wd.util.WdLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请
 */
public class PermissionsManager {
    private static final int REQUEST_CODE = 1001;
    private static final PermissionsManager INSTANCE = new PermissionsManager();
    /**
     * Holds a single pending action: a second request made before the result arrives replaces the
     * first.
     */
    private Runnable mAction;

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    /**
     * 申请未授予的权限，权限回调后执行action；都已授予时立即执行
     */
    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, Runnable action) {
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                needed.add(permission);
        }
        if (needed.isEmpty()) {
            mAction = null;
            action.run();
            return;
        }
        mAction = action;
        activity.requestPermissions(needed.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * 权限回调：记录被拒绝的权限，执行一次保存的action
     */
    public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        // Bounded by both arrays, so arrays of different lengths cannot index past either one.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                WdLog.loge("权限被拒绝:" + permissions[i]);
        }
        // Cleared before running, so a repeated callback finds nothing and does nothing.
        Runnable action = mAction;
        mAction = null;
        if (action != null)
            action.run();
    }
}
