/*
 * Robolectric tests that drive each ad kind through the example game's wrapper against a local
 * HTTP server that answers config requests. Each test starts the server on a free loopback port,
 * points wd_ad_url at it, and builds the game activity. Replies are held on a latch until a test
 * opens it, so calls made before that see the config still pending. The tests then check the
 * game's callback log lines, the ad library's log tag, the daily counters in SharedPreferences and
 * the wrapper's AdBean.
 */
package com.tendcloud.wd.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;
import com.tendcloud.wd.example.GameActivity;
import com.tendcloud.wd.huawei.WdSDKWrapper;
import com.tendcloud.wd.util.WdUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Each ad kind through the example game's wrapper, with a local ad-config server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTest extends GameTestBase {
    /**
     * Written on the server's thread and read on the test thread, so it is a copy-on-write list.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    /**
     * Opened once per test: until then each request waits up to 5 seconds, and after that every
     * request is answered at once.
     */
    private final CountDownLatch answer = new CountDownLatch(1);
    private HttpServer server;
    private GameActivity activity;
    private WdSDKWrapper wrapper;

    @Before
    public void startGame() throws Exception {
        // Port 0 lets the system choose a free port, which getAddress reports further down.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            queries.add(query);
            try {
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // Open id "free" gets limit -2 with free true; any other open id gets limit 1 with
            // free false.
            String body = query.contains("openId=free") ? "{\"limit\":-2,\"free\":true}" : "{\"limit\":1,\"free\":false}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Open id "unknown" gets status 404 with the same body, and newAdBean ignores the body
            // in that case.
            exchange.sendResponseHeaders(query.contains("openId=unknown") ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Has to be set before the activity is built, because the game's onCreate runs init, which
        // reads this value.
        putMetaData("wd_ad_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        wrapper = activity.getWrapper();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Daily counters live here under keys such as today's yyyyMMdd string plus "_1", or
     * "public_coins_" plus the same.
     */
    private SharedPreferences counters() {
        return activity.getSharedPreferences("wd_share", Context.MODE_PRIVATE);
    }

    @Test
    public void configAnswerSetsTheSlotAndShowingWaitsForIt() throws Exception {
        // Runs before the latch opens, so the config is still pending and the first show fails
        // with the not-yet-fetched message.
        wrapper.showInterstitial(activity, "i", "capped", 1, 5, activity);
        assertTrue(logs("GameActivity").contains("onAdFailed 数据还未请求到，插屏广告展示失败"));

        // Kept under "1" because landscape is 1.
        BaseWrapper interstitial = wrapper.mIMap.get("1");
        answer.countDown();
        awaitCanShow(interstitial);
        assertEquals(1, interstitial.mAdBean.getLimit());
        assertFalse(interstitial.mAdBean.isFree());
        // Only one request has been made, so index 0 is this slot's query; the test app reports
        // version code 7.
        String query = queries.get(0);
        assertTrue(query, query.startsWith("openId=capped&versionCode=7&ip="));
    }

    @Test
    public void configErrorLeavesTheSlotAsItWasAndStillAllowsShowing() throws Exception {
        wrapper.showInterstitial(activity, "i", "unknown", 1, 5, activity);
        answer.countDown();
        BaseWrapper interstitial = wrapper.mIMap.get("1");
        awaitCanShow(interstitial);
        assertTrue(interstitial.canShow);
        // After the 404 the limit stays at 5, the value passed as space, yet canShow has still
        // become true.
        assertEquals(5, interstitial.mAdBean.getLimit());
    }

    @Test
    public void bannerLoadsWhenNotReadyThenShowsAndShowsAgainAfterClosing() throws Exception {
        // This first call makes the banner before the config arrives; the later calls reuse it.
        wrapper.showBanner(activity, "b", "capped", 0, 3, activity);
        answer.countDown();
        awaitCanShow(wrapper.mBMap.get("0"));
        ShadowLog.clear();

        wrapper.showBanner(activity, "b", "capped", 0, 3, activity);
        // The first show after the config arrives adds the banner with gravity 1, and the ad is
        // reported ready once the looper runs.
        assertTrue(logs("ApiS_Common").contains("adBannerAdd gravity=1"));
        idle();
        assertTrue(logs("GameActivity").contains("onAdReady"));
        wrapper.showBanner(activity, "b", "capped", 0, 3, activity);
        idle();
        wrapper.showBanner(activity, "b", "capped", 0, 3, activity);
        idle();
        // Two more shows while the banner is up still produce only one true,0,1 message.
        assertEquals(1, Collections.frequency(logs("GameActivity"), "onShowMsg true,0,1"));

        wrapper.closeBanner();
        wrapper.showBanner(activity, "b", "capped", 0, 3, activity);
        idle();
        // After closeBanner the next show produces a second message.
        assertEquals(2, Collections.frequency(logs("GameActivity"), "onShowMsg true,0,1"));
    }

    @Test
    public void interstitialReloadsWhenNotReadyThenShowsUpToTheDailyCap() throws Exception {
        wrapper.showInterstitial(activity, "i", "capped", 1, 5, activity);
        answer.countDown();
        awaitCanShow(wrapper.mIMap.get("1"));

        wrapper.showInterstitial(activity, "i", "capped", 1, 5, activity);
        // The first show after the config finds no ad ready and reports code 2, so the load marker
        // is logged a second time.
        assertTrue(logs("GameActivity").contains("onShowMsg false,1,2"));
        assertEquals(2, Collections.frequency(logs("ApiS_Common"), "adIntervalInit"));
        idle();
        wrapper.showInterstitial(activity, "i", "capped", 1, 5, activity);
        idle();
        assertTrue(logs("GameActivity").contains("onAdClose"));
        // The server's limit is 1; this one show and close is counted under today's key with the
        // _1 suffix.
        assertEquals(1, counters().getInt(WdUtils.getCurrentDay() + "_1", 0));

        wrapper.showInterstitial(activity, "i", "capped", 1, 5, activity);
        // With the count now equal to the limit, the next show reports code 3.
        assertTrue(logs("GameActivity").contains("onShowMsg false,1,3"));
    }

    @Test
    public void onlyInterstitialCallbacksCarryTheParam() throws Exception {
        wrapper.showOnlyInterstitial(activity, "o", "capped", 2, 5, activity);
        answer.countDown();
        awaitCanShow(wrapper.mOMap.get("2"));
        idle();
        assertTrue(logs("GameActivity").contains("onAdReady 2"));

        // The call returns false even though the ad is then shown and closed, as the callbacks
        // below confirm; they carry param 2.
        assertFalse(wrapper.showOnlyInterstitial(activity, "o", "capped", 2, 5, activity));
        idle();
        assertTrue(logs("GameActivity").containsAll(java.util.Arrays.asList("onShowMsg true,2,1", "onAdClose 2")));
        assertEquals(1, counters().getInt(WdUtils.getCurrentDay() + "_2", 0));
        wrapper.showOnlyInterstitial(activity, "o", "capped", 2, 5, activity);
        assertTrue(logs("GameActivity").contains("onShowMsg false,2,3"));
    }

    @Test
    public void rewardIsSilentAndNeverShown() {
        ShadowLog.clear();
        assertFalse(wrapper.showReward(activity, "r", "capped", 1, 5, activity));
        idle();
        assertTrue(logs("GameActivity").isEmpty());
    }

    @Test
    public void freeSlotGivesThreeClicksADayForEachParam() throws Exception {
        // Open id "free" brings limit -2 and free true.
        wrapper.showInterstitial(activity, "i", "free", 1, 5, activity);
        answer.countDown();
        awaitCanShow(wrapper.mIMap.get("1"));
        ShadowLog.clear();

        for (int i = 0; i < 3; i++)
            assertTrue(wrapper.showInterstitial(activity, "i", "free", 1, 5, activity));
        // The fourth show is refused with code 3; this count uses the public_coins_ prefix and
        // reaches 3.
        assertFalse(wrapper.showInterstitial(activity, "i", "free", 1, 5, activity));
        assertEquals(3, Collections.frequency(logs("GameActivity"), "onAdClick true,1"));
        assertTrue(logs("GameActivity").contains("onShowMsg false,1,3"));
        assertEquals(3, counters().getInt("public_coins_" + WdUtils.getCurrentDay() + "_1", 0));

        // A new landscape value gets its own wrapper and its own count, so it can show again on
        // the same day.
        wrapper.showInterstitial(activity, "i", "free", 3, 5, activity);
        awaitCanShow(wrapper.mIMap.get("3"));
        assertTrue(wrapper.showInterstitial(activity, "i", "free", 3, 5, activity));
    }
}
