/*
 * Robolectric tests for ad loading, preloading and the reward dialog, run against the server and
 * checked through records read back with call(). Each test logs in first, drives dialogs by
 * tapping texts found in them, and calls settle() before checking dialogs, toasts, log lines and
 * server counts. The shared callback counts interstitial closes and failures for the tests that
 * load through load().
 */
package com.nycx.qhxxl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dorrador.xxl.view.activity.LingQuanActivity;
import com.dorrador.xxl.view.tabactivity.TabTaskAcitivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import ad.AdSdkHolder;
import ad.InterstitialAds;
import config.AppConfig;
import reward.RewardManager;
import storage.PrefStore;
import util.StringUtils;

/** The server is instrumented so that its clock follows idleFor. */
@Config(instrumentedPackages = "server")
public class AdsTest extends AppTest {
    /**
     * One-element arrays so the anonymous callback can increment them; JUnit makes a new test
     * instance per test, so each test starts at zero.
     */
    private final int[] closed = {0}, failed = {0};
    private final InterstitialAds.InterstitialCallback cb = new InterstitialAds.InterstitialCallback() {
        @Override
        public void onAdClosed() {
            closed[0]++;
        }

        @Override
        public void onAdFailed() {
            failed[0]++;
        }
    };

    private static Dialog shown(String s) {
        List<Dialog> l = ShadowDialog.getShownDialogs();
        // Searches newest first, so the most recently shown matching dialog wins.
        for (int i = l.size() - 1; i >= 0; i--) if (l.get(i).isShowing() && text(l.get(i), s) != null) return l.get(i);
        return null;
    }

    private static String field(String json, String key) {
        // The leading greedy match makes this take the key's last occurrence, e.g.
        // {"data":{"count":4}} with count gives 4; if the key is absent, the whole json comes back
        // unchanged.
        return json.replaceAll(".*\"" + key + "\":\"?([^\",}]*).*", "$1");
    }

    private static List<String> preloads() {
        // Counts only TTAdSdk log lines that start with preload.
        return ShadowLog.getLogsForTag("TTAdSdk").stream().map(l -> l.msg).filter(m -> m.startsWith("preload")).collect(Collectors.toList());
    }

    private static void resetPreload() {
        // preloadAds runs with the flag off, and the flag is set back to true before returning, so
        // preloads made by the code under test run with it on.
        AppConfig.preloadEnabled = false;
        AdSdkHolder.preloadAds(null);
        AppConfig.preloadEnabled = true;
    }

    private void load(Activity a, int type) {
        InterstitialAds.getInstance().load(a, type, cb);
        // Settles after each load so the dialog or toast it produces exists before the test looks
        // for it.
        settle();
    }

    private static void clickAndClose(Dialog ad) {
        // Clicks before closing, so each ad handled this way is both clicked and closed.
        tap(text(ad, "点击广告"));
        tap(text(ad, "关闭"));
    }

    @Test
    public void appStartStartsTheAdSdk() {
        settle();
        assertTrue(TTAdSdk.isInitSuccess());
    }

    @Test
    public void preloadAsksWithTheUserOrGuestUuid() throws Exception {
        String token = login();
        resetPreload();
        TabTaskAcitivity a = launch(TabTaskAcitivity.class, null);
        String uuid = field(call("GET", "/api/v2/user/info", null, token), "uuid");
        // One preload line so far, carrying the logged-in user's uuid.
        assertEquals(1, preloads().size());
        assertTrue(preloads().get(0).contains("codeIds=[102859512] userId=" + uuid));

        // Clears the token, login flag and user info, so the next preload is expected to carry the
        // uuid the server gives for this device's common params.
        PrefStore.getInstance(app).delete("token");
        AppConfig.isLogin = false;
        AppConfig.userInfo = null;
        resetPreload();
        a.updateuser();
        settle();
        String guest = field(call("POST", "/api/v2/user/uuid", StringUtils.getCommonParams(app), null), "uuid");
        assertEquals(2, preloads().size());
        assertTrue(preloads().get(1).contains("userId=" + guest));
        // A further reset and update must not add a preload line, so the count stays at 2.
        resetPreload();
        a.updateuser();
        settle();
        assertEquals(2, preloads().size());
    }

    @Test
    public void interstitialsByNetworkReportShowsAndClicks() throws Exception {
        String token = login();
        Activity a = launch(LingQuanActivity.class, null);
        load(a, 1);
        Dialog anyThink = shown("广告位 b6601a0c1e2f01");
        assertNotNull(text(anyThink, "插屏广告"));
        clickAndClose(anyThink);
        assertNull(shown("广告位"));
        // The second type-1 load shows a different placement than the first.
        load(a, 1);
        Dialog baidu = shown("广告位 7300101");
        assertNull(text(baidu, "看完"));
        clickAndClose(baidu);
        // Channel 2 turns the same type-1 load into a full-screen video ad.
        AppConfig.channel = 2;
        load(a, 1);
        clickAndClose(shown("全屏视频广告"));
        assertEquals(3, closed[0]);
        assertEquals("4", field(call("GET", "/api/v2/ads/action/showed", "type=1", token), "count"));
        assertEquals("4", field(call("GET", "/api/v2/ads/action/clicked", "type=1", token), "count"));
    }

    @Test
    public void interstitialErrorsFallBackOrStop() throws Exception {
        String token = login();
        Activity a = launch(LingQuanActivity.class, null);
        // Type 99 still opens a full-screen video ad, on its own placement.
        load(a, 99);
        assertNotNull(text(shown("全屏视频广告"), "广告位 102858655"));

        // Twenty load records made directly on the server make the next load show the daily-limit
        // toast and report one failure.
        for (int i = 0; i < 20; i++) call("GET", "/api/v2/ads/action/load", "minor=2&class=10001&channel=0&type=1", token);
        load(a, 1);
        assertEquals("今日广告次数已用完，明天再来", toast());
        assertEquals(1, failed[0]);

        // After ten recorded clicks, a load ends with no toast, no new dialog and no further
        // onAdFailed.
        for (int i = 0; i < 10; i++) call("GET", "/api/v2/ads/action/clicked", "type=1", token);
        int toasts = ShadowToast.shownToastCount(), dialogs = ShadowDialog.getShownDialogs().size();
        load(a, 1);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(1, failed[0]);
    }

    @Test
    public void rewardDialogOpensAdDoublesWithVideoAndCloses() throws Exception {
        String token = login();
        call("GET", "/api/v2/zhuan/aliaaa", null, token);
        // Lets 16 s pass on the main looper between the two task calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        String ticket = field(call("POST", "/api/v3/zhuan2/done", "id=16", token), "ticket");
        Activity a = launch(LingQuanActivity.class, null);
        boolean[] done = {false};
        // doubleFlag 1 shows the double button; fragment 1.5 checks the decimal display.
        RewardManager.getInstance().showReward(a, 1, 200, 1.5f, 1, ticket, "", new RewardManager.OnRewardClosedListener() {
            @Override
            public void onClosed() {
                done[0] = true;
            }
        });
        settle();
        Dialog reward = shown("恭喜获得");
        assertNotNull(text(reward, "+1.5碎片"));
        assertNotNull(text(reward, "+1提现券"));
        // Opening the reward dialog also opened an interstitial.
        assertNotNull(shown("广告位 b6601a0c1e2f01"));

        tap(text(reward, "看视频翻倍"));
        Dialog video = shown("激励视频广告");
        tap(text(video, "看完"));
        tap(text(video, "关闭"));
        // Granting the video reward dismisses the first dialog and opens a replacement without
        // double button, fragment or coupon lines.
        assertFalse(reward.isShowing());
        Dialog doubled = shown("恭喜获得");
        assertNotNull(text(doubled, "+200金币"));
        assertNull(text(doubled, "看视频翻倍"));
        assertNull(text(doubled, "碎片"));
        assertNull(text(doubled, "提现券"));
        // The replacement loads its own interstitial, on a different placement than the first.
        assertNotNull(shown("广告位 7300101"));
        // The user's points are read back from the server after the doubling.
        assertEquals("400", field(call("GET", "/api/v2/user/info", null, token), "point"));

        // The listener moved to the replacement, so dismissing the first dialog did not call it.
        assertFalse(done[0]);
        tap(text(doubled, "知道了"));
        assertTrue(done[0]);
        assertFalse(doubled.isShowing());
    }
}
