/*
 * Robolectric tests of startup and shutdown through the example game. They cover init's checks on
 * the app id meta-data, the start chain that waits for the permission answer, the float window
 * following pause and resume, the removal of kept ads on destroy, and the quit dialog. Results are
 * read from the game's log tag and from the SDK agent and ad API tags written during each run.
 */
package com.tendcloud.wd.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.tendcloud.wd.example.GameActivity;
import com.tendcloud.wd.huawei.WdSDKWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

/**
 * Init, start, float window, cleanup and quit, through the example game.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTestBase {
    /**
     * A new int array holds zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every entry
     * reads as granted.
     */
    private static final int[] GRANTED = new int[PERMISSIONS.length];

    /** A game whose resources hold no addaicfg asset. */
    public static class NoAssetGameActivity extends GameActivity {
        /**
         * System resources carry no app assets, so the lookup for the addaicfg asset fails.
         */
        @Override
        public Resources getResources() {
            return Resources.getSystem();
        }
    }

    /**
     * Runs create, start and resume, answers with code 1001, which PermissionsManager uses, and
     * drains the main looper so posted work finishes.
     */
    private static GameActivity startAndAnswer(ActivityController<? extends GameActivity> controller) {
        GameActivity activity = controller.setup().get();
        activity.onRequestPermissionsResult(1001, PERMISSIONS, GRANTED);
        idle();
        return activity;
    }

    @Test
    public void initNeedsBothIdsAndRefusesThePlaceholder() {
        // A normal create logs exactly one init line on the SDK agent tag.
        Robolectric.buildActivity(GameActivity.class).create();
        assertEquals(Arrays.asList("init"), logs("HMSAgent"));

        ShadowLog.clear();
        // A placeholder app id, and then a real app id with the cp id removed, must each keep init
        // from logging anything.
        putMetaData("com.huawei.hms.client.appid", "appid=${HW_APPID}");
        new WdSDKWrapper().init(app(), true);
        putMetaData("com.huawei.hms.client.appid", "appid=10086");
        putMetaData("com.huawei.hms.client.cpid", null);
        new WdSDKWrapper().init(app(), true);
        assertTrue(logs("HMSAgent").isEmpty());
    }

    @Test
    public void startRunsTheChainOnceThePermissionsAreAnswered() {
        // setup alone leaves the permission request unanswered, so connect has not run yet.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        idle();
        assertFalse(logs("HMSAgent").contains("connect"));

        controller.get().onRequestPermissionsResult(1001, PERMISSIONS, GRANTED);
        idle();
        // After the answer the game gets a successful SDK message with param -1 and empty text,
        // and every listed chain step has been logged.
        assertTrue(logs("GameActivity").contains("onShowMsg true,-1,"));
        assertTrue(logs("HMSAgent").containsAll(Arrays.asList("connect", "checkUpdate", "login forceLogin=1",
                "checkLoginSign appId=10086 cpId=20086 player=local-player", "showFloatWindow")));
    }

    @Test
    public void startRunsAtOnceWhenAllPermissionsAreGranted() {
        // With everything granted in advance, initSDK runs inside
        // requestPermissionsIfNecessaryForResult, and no answer is needed.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(GameActivity.class).setup();
        idle();
        assertTrue(logs("HMSAgent").contains("showFloatWindow"));
    }

    @Test
    public void startGoesOnWithoutTheAssetAndSkipsTheSignCheckWithoutKeys() {
        // With the private key gone, login still runs but the sign check and the float window are
        // skipped.
        putMetaData("hw_game_priv_key", null);
        // With no asset, a failure message comes first, and the successful start message still
        // follows.
        startAndAnswer(Robolectric.buildActivity(NoAssetGameActivity.class));
        assertTrue(logs("GameActivity").contains("onShowMsg false,-1,请检查assets目录下addaicfg文件是否存在"));
        assertTrue(logs("GameActivity").contains("onShowMsg true,-1,"));
        assertTrue(logs("HMSAgent").contains("login forceLogin=1"));
        assertFalse(logs("HMSAgent").toString().contains("checkLoginSign"));
        assertFalse(logs("HMSAgent").contains("showFloatWindow"));
    }

    @Test
    public void floatWindowFollowsResumeAndPauseOnlyAfterLogin() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // Before login, pause and resume show or hide nothing.
        controller.pause().resume();
        assertFalse(logs("HMSAgent").contains("showFloatWindow"));
        assertFalse(logs("HMSAgent").contains("hideFloatWindow"));

        startAndAnswer(controller);
        ShadowLog.clear();
        // After login, pause hides the float window and resume shows it again.
        controller.pause();
        assertEquals(Arrays.asList("hideFloatWindow"), logs("HMSAgent"));
        controller.resume();
        assertEquals(Arrays.asList("hideFloatWindow", "showFloatWindow"), logs("HMSAgent"));
    }

    @Test
    public void destroyForgetsTheKeptAdsAndCloseBannerHidesBannerZero() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
        GameActivity activity = startAndAnswer(controller);
        WdSDKWrapper wrapper = activity.getWrapper();
        wrapper.showBanner(activity, "b", "free-slot", 0, 3, activity);
        wrapper.showInterstitial(activity, "i", "capped-slot", 1, 3, activity);
        // Hides banner 0 without removing it; the later destroy is what removes it.
        wrapper.closeBanner();
        assertTrue(logs("ApiS_Common").contains("adBannerSetVisible false"));

        // Destroy empties both kept maps and removes the banner.
        controller.pause().stop().destroy();
        assertTrue(wrapper.mBMap.isEmpty());
        assertTrue(wrapper.mIMap.isEmpty());
        assertTrue(logs("ApiS_Common").contains("adBannerRemove"));
    }

    @Test
    public void quitAsksAndOnlyConfirmFinishes() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Back opens a confirm dialog; its negative button closes the dialog and the game keeps
        // running.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Only the positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
