/*
 * Example game used by the tests. It runs the wrapper's init before onCreate, because onCreate's
 * permission flow can start initSDK at once, and that needs the config URL and the debug flag
 * already set.
 */
package com.tendcloud.wd.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tendcloud.wd.huawei.WdSDKWrapper;
import com.tendcloud.wd.listener.WDListener;

/**
 * The example game's activity: it starts the library, forwards its lifecycle to it and logs each
 * callback under the tag "GameActivity".
 */
public class GameActivity extends Activity implements WDListener {
    private static final String TAG = "GameActivity";
    /**
     * Created with the activity, so each activity instance drives its own wrapper and its own kept
     * ads.
     */
    private final WdSDKWrapper wrapper = new WdSDKWrapper();

    public WdSDKWrapper getWrapper() {
        return wrapper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wrapper.init(getApplication(), true);
        // The activity is also the listener, so all callbacks reach the log methods below.
        wrapper.onCreate(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        wrapper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        wrapper.onPause(this);
    }

    @Override
    protected void onDestroy() {
        wrapper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what lets a start chain waiting on the permission request continue.
        wrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity finishes only if the wrapper's quit flow finishes
        // it, which StartTest shows happens on the dialog's confirm button.
        wrapper.onQuitGame(this);
    }

    @Override
    public void onAdReady() {
        Log.i(TAG, "onAdReady");
    }

    @Override
    public void onAdReady(int param) {
        Log.i(TAG, "onAdReady " + param);
    }

    @Override
    public void onAdFailed(String msg) {
        Log.i(TAG, "onAdFailed " + msg);
    }

    @Override
    public void onAdFailed(int param, String msg) {
        Log.i(TAG, "onAdFailed " + param + "," + msg);
    }

    @Override
    public void onAdClose() {
        Log.i(TAG, "onAdClose");
    }

    @Override
    public void onAdClose(int param) {
        Log.i(TAG, "onAdClose " + param);
    }

    @Override
    public void onAdClick(boolean isClick) {
        Log.i(TAG, "onAdClick " + isClick);
    }

    @Override
    public void onAdClick(boolean isClick, int param) {
        Log.i(TAG, "onAdClick " + isClick + "," + param);
    }

    @Override
    public void onShowMsg(boolean isShow, int param, String msg) {
        // For example, isShow true, param -1 and empty text log "onShowMsg true,-1,", which
        // StartTest matches exactly.
        Log.i(TAG, "onShowMsg " + isShow + "," + param + "," + msg);
    }
}
