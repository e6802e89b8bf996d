/*
 * Drives the sign-in page against a local backend through Robolectric, checking the day strip,
 * streak tiers, reward dialogs, ad and task gates and red-envelope cash-outs. Direct backend calls
 * made with the saved token put the account into a chosen state before the page is launched and
 * tapped. Such states include a finished first video trial or a streak of n days. Days pass by
 * advancing the main looper clock, so nextDay must come between sign-ins of one streak. Dialogs
 * are found by their text among the shown dialogs.
 */
package com.nycx.qhxxl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorrador.xxl.view.activity.QianDaoActivity;
import com.dorrador.xxl.view.activity.TiXianActivity;
import com.dorrador.xxl.view.dialog.ShareDialog;
import com.dorrador.xxl.view.tabactivity.TabTaskAcitivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import config.AppConfig;
import storage.PrefStore;

/** The backend is instrumented so that its day and time rules follow the looper clock (idleFor). */
@Config(instrumentedPackages = "server")
public class SignInTest extends AppTest {
    /**
     * Token of the logged-in account, needed by every direct backend call; tests that only check
     * the page leave it unset.
     */
    private String token;

    /**
     * Pulls one value out of a JSON reply with a regex. The greedy leading .* makes it take the
     * last occurrence of the key, and the value stops at a quote, comma or closing brace. For
     * {"code":0,"data":{"tid":"a1"}} it gives a1 for key tid and 0 for key code. When the key is
     * absent nothing matches, and the whole reply comes back unchanged.
     */
    static String json(String s, String key) {
        return s.replaceAll("(?s).*\"" + key + "\":\"?([^\",}]*).*", "$1");
    }

    /** The showing dialog with that text, or null. */
    static Dialog shown(String s) {
        // The shadow list keeps dialogs that were shown and later dismissed, so only those still
        // showing count.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && text(d, s) != null) return d;
        return null;
    }

    /** Lets real time pass until a dialog with that text shows (the pages poll on a java.util.Timer). */
    static Dialog waitFor(String s) {
        // At most 150 settle rounds; the result is null if the text never appears, so callers
        // assert on it.
        for (int i = 0; i < 150 && shown(s) == null; i++) settle();
        return shown(s);
    }

    static void nextDay() {
        // One day of looper time moves both the page's day and the backend's day forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
    }

    /**
     * Gets an ad reward ticket of the given type in two steps: the load call yields a tid, and the
     * reward call trades that tid for a ticket.
     */
    private String ad(int type) throws Exception {
        String tid = json(call("GET", "/api/v2/ads/action/load", "minor=2&class=10002&channel=0&type=" + type, token), "tid");
        return json(call("POST", "/api/v2/ads/action/reward", "type=" + type + "&ticket=&tid=" + tid, token), "ticket");
    }

    /** The video trial 6 that the first sign-in needs, done at the backend as the task tab does it. */
    private void trial() throws Exception {
        // Task 6 is paid with a ticket from an ad of type 11.
        call("POST", "/api/v2/videodown/index", "id=6&ticket=" + ad(11), token);
    }

    /** Signs n days in a row at the backend, with each third day's tasks; ends on the last signed day. */
    private void signDays(int n) throws Exception {
        // The trial comes first because the first sign-in is refused without it, as
        // firstSignInWithoutTheTrialRedirectsToTheTask shows through the page.
        trial();
        for (int i = 0; i < n; i++) {
            // No day passes before the first sign-in and none after the last, so the caller
            // decides whether today counts as already signed.
            if (i > 0) nextDay();
            // Day tasks run when i is 2, 4, 6 and so on. With n = 3, days one and two are plain
            // sign-ins. Day three first does a type 5 ad, a share and task 1, and only then signs.
            if (i > 0 && i % 2 == 0) {
                ad(5);
                call("POST", "/api/v2/share/index", null, token);
                call("POST", "/api/v3/zhuan2/done", "id=1", token);
            }
            call("POST", "/api/v2/reward/sign", null, token);
        }
    }

    @Test
    public void signInfoShowsStripTiersRulesAndBanner() throws Exception {
        login();
        QianDaoActivity a = launch(QianDaoActivity.class, null);
        // A fresh account opens with a streak of 0.
        assertNotNull(text(a, "已连续签到0天"));
        ViewGroup strip = a.findViewById(R.id.qiandao_content), top = a.findViewById(R.id.qiandao_content_top);
        // Seven day cells, the first labelled as today. Day one shows the jb coin view, while day
        // three shows sp and hides jb.
        assertEquals(7, strip.getChildCount());
        assertNotNull(text(strip.getChildAt(0), "今天"));
        assertNotNull(text(strip.getChildAt(1), "第2天"));
        assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.jb).getVisibility());
        assertEquals(View.VISIBLE, strip.getChildAt(2).findViewById(R.id.sp).getVisibility());
        assertEquals(View.GONE, strip.getChildAt(2).findViewById(R.id.jb).getVisibility());
        // Day 2 shows its 2_daliang view, while day 6 shows 6_suipian and keeps 6_daliang hidden.
        assertEquals(View.VISIBLE, top.findViewWithTag("2_daliang").getVisibility());
        assertEquals(View.GONE, top.findViewWithTag("6_daliang").getVisibility());
        assertEquals(View.VISIBLE, top.findViewWithTag("6_suipian").getVisibility());
        // Five red-envelope tiers; the last carries the withdraw label, and the first one's
        // point_tip stays INVISIBLE while the streak is below its tier.
        ViewGroup tiers = a.findViewById(R.id.qiandao_hongbao_content);
        assertEquals(5, tiers.getChildCount());
        assertNotNull(text(tiers.getChildAt(0), "拆开"));
        assertNotNull(text(tiers.getChildAt(4), "千元红包"));
        assertNotNull(text(tiers.getChildAt(4), "提现"));
        assertEquals(View.INVISIBLE, tiers.getChildAt(0).findViewById(R.id.point_tip).getVisibility());
        assertNotNull(text(a.findViewById(R.id.ad), "广告"));

        // The rules dialog states the 365-day goal and closes through its confirm button.
        tap(a.findViewById(R.id.guize));
        Dialog rules = shown("规则说明");
        assertNotNull(text(rules, "连续签到365天"));
        tap(text(rules, "好的"));
        assertFalse(rules.isShowing());
    }

    @Test
    public void signsDirectlyOnTheFirstDay() throws Exception {
        token = login();
        // With the trial done, the first tap signs straight away and pays 100 coins.
        trial();
        QianDaoActivity a = launch(QianDaoActivity.class, null);
        tap(a.findViewById(R.id.qiandao));
        Dialog reward = shown("签到成功");
        assertNotNull(text(reward, "+100金币"));
        tap(text(reward, "知道了"));
        assertNotNull(text(a, "已连续签到1天"));
    }

    @Test
    public void secondSignInTheSameDayShowsTheServerMessage() throws Exception {
        token = login();
        trial();
        QianDaoActivity a = launch(QianDaoActivity.class, null);
        View button = a.findViewById(R.id.qiandao);
        // Both taps happen before the first reward dialog is closed; the toast carries the
        // backend's refusal text for the second.
        tap(button);
        tap(button);
        assertEquals("今天已经签到过了，明天再来", toast());
        tap(text(shown("签到成功"), "知道了"));
        // Once the reward dialog is closed, a further tap must open no new dialog, which the
        // unchanged count of shown dialogs proves.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(button);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void signsAfterARewardVideoOnAdvDays() throws Exception {
        token = login();
        // signDays(1) plus nextDay lands on day two, where the page puts a reward video before
        // signing. The reward dialog must not show until the video dialog is closed, and day two
        // pays 120 against 100 on day one.
        signDays(1);
        nextDay();
        QianDaoActivity a = launch(QianDaoActivity.class, null);
        tap(a.findViewById(R.id.qiandao));
        AlertDialog video = (AlertDialog) shown("激励视频广告");
        assertNull(shown("签到成功"));
        tap(video.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertNotNull(text(shown("签到成功"), "+120金币"));
    }

    @Test
    public void aFailedAdStillSigns() throws Exception {
        token = login();
        signDays(1);
        nextDay();
        // Ten clicked reports for type 2 make the backend stop serving that ad. The page shows the
        // failure toast yet still signs with the day-two 120 coins.
        for (int i = 0; i < 10; i++) call("GET", "/api/v2/ads/action/clicked", "type=2", token);
        QianDaoActivity a = launch(QianDaoActivity.class, null);
        tap(a.findViewById(R.id.qiandao));
        assertEquals("广告已暂停", toast());
        assertNotNull(text(shown("签到成功"), "+120金币"));
    }

    @Test
    public void signsThroughTheTaskDialog() throws Exception {
        token = login();
        signDays(2);
        nextDay();
        // A controller is kept so the page can be paused and resumed, which makes it reload task
        // progress after each step.
        ActivityController<QianDaoActivity> c = Robolectric.buildActivity(QianDaoActivity.class).setup();
        settle();
        QianDaoActivity a = c.get();
        tap(a.findViewById(R.id.qiandao));
        // On day three the tap opens the task dialog at 0/3. Signing from it is refused while
        // tasks are open, so the dialog stays up.
        Dialog tasks = shown("(0/3)");
        tap(text(tasks, "完成上述任务并签到"));
        assertTrue(tasks.isShowing());
        tap(text(tasks, "看一个视频"));
        assertFalse(tasks.isShowing());
        AlertDialog video = (AlertDialog) shown("激励视频广告");
        // Both video buttons are tapped in this order; after the reload the count reads 1/3.
        tap(video.getButton(AlertDialog.BUTTON_POSITIVE));
        tap(video.getButton(AlertDialog.BUTTON_NEGATIVE));
        c.pause().resume();
        settle();
        tap(a.findViewById(R.id.qiandao));
        tap(text(shown("(1/3)"), "分享给好友"));
        assertEquals(ShareDialog.class.getName(), nextStarted().getComponent().getClassName());
        // The share screen is only checked as started; the share and task 1 are finished at the
        // backend instead.
        call("POST", "/api/v2/share/index", null, token);
        call("POST", "/api/v3/zhuan2/done", "id=1", token);
        c.pause().resume();
        settle();
        tap(a.findViewById(R.id.qiandao));
        tasks = shown("(3/3)");
        // At 3/3 the sign button closes the dialog and pays 150 coins plus one withdrawal coupon.
        tap(text(tasks, "立即签到"));
        assertFalse(tasks.isShowing());
        Dialog reward = shown("签到成功");
        assertNotNull(text(reward, "+150金币"));
        assertNotNull(text(reward, "+1提现券"));
    }

    @Test
    public void anUnfinishedOtherTaskClosesThePage() throws Exception {
        token = login();
        signDays(2);
        nextDay();
        QianDaoActivity a = launch(QianDaoActivity.class, null);
        tap(a.findViewById(R.id.qiandao));
        // Choosing another task from the dialog finishes the sign-in page.
        tap(text(shown("(0/3)"), "完成一个任务"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstSignInWithoutTheTrialRedirectsToTheTask() throws Exception {
        login();
        QianDaoActivity a = launch(QianDaoActivity.class, null);
        // Without the trial the tap opens a tips dialog instead of signing.
        tap(a.findViewById(R.id.qiandao));
        Dialog tips = shown("签到前完成任务");
        assertNotNull(text(tips, "首次签到需先完成一次视频试玩任务"));
        tap(text(tips, "去完成"));
        // The task tab is opened with taskid 6, the trial, and the page finishes with result -1
        // (RESULT_OK).
        Intent next = nextStarted();
        assertEquals(TabTaskAcitivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, next.getIntExtra("taskid", 0));
        assertEquals(-1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void redEnvelopesOpenToWechatAndPollUntilPaid() throws Exception {
        token = login();
        // Three signed days with no nextDay leave today signed and unlock the first tier, so its
        // point_tip shows.
        signDays(3);
        QianDaoActivity a = launch(QianDaoActivity.class, null);
        ViewGroup tiers = a.findViewById(R.id.qiandao_hongbao_content);
        assertEquals(View.VISIBLE, tiers.getChildAt(0).findViewById(R.id.point_tip).getVisibility());
        tap(tiers.getChildAt(0));
        // Opening the envelope swaps its dialog for a cash dialog with a 10-second estimate, and
        // the tier cell turns to opened at once.
        Dialog envelope = shown("0.3元◎拆开到账微信");
        tap(envelope.findViewById(R.id.open));
        assertFalse(envelope.isShowing());
        Dialog cash = shown("恭喜获得签到红包");
        assertNotNull(text(cash, "预计需10秒"));
        assertNotNull(text(cash, "预计10秒内到账"));
        assertNotNull(text(tiers.getChildAt(0), "已拆开"));
        // Payment is picked up by the page's timer poll; the paid dialog replaces the cash one and
        // drops the estimate.
        Dialog paid = waitFor("已打款到微信");
        assertNotNull(paid);
        assertFalse(cash.isShowing());
        assertNull(text(paid, "预计需10秒"));
        tap(text(paid, "关闭"));

        tap(tiers.getChildAt(1));
        // Tier two needs 4 more days, a 7-day streak, and tier five needs 362 more, which with the
        // 3 done makes the 365 of the rules. Both refuse with a toast of the same text.
        envelope = shown("还需连续签到4天");
        tap(envelope.findViewById(R.id.open));
        assertEquals("还需连续签到4天", toast());
        tap(text(envelope, "关闭"));
        tap(tiers.getChildAt(4));
        Dialog big = shown("还需连续签到362天");
        tap(text(big, "去签到"));
        assertEquals("还需连续签到362天", toast());
    }

    @Test
    public void redEnvelopeWithoutWechatGoesToTheBalance() throws Exception {
        // 10000000 + nextInt(90000000) spans 10000000 to 99999999, so the number always has 11
        // digits. The new phone account is logged in by storing its token and setting the login
        // flag, not through login().
        String phone = "139" + (10000000 + new java.util.Random().nextInt(90000000));
        call("POST", "/api/v2/sms/send", "phone=" + phone, null);
        token = json(call("POST", "/api/v2/login/phone", "phone=" + phone + "&code=" + server.smsCode(phone), null), "token");
        PrefStore.getInstance(app).putString("token", token);
        AppConfig.isLogin = true;
        signDays(3);
        QianDaoActivity a = launch(QianDaoActivity.class, null);
        tap(((ViewGroup) a.findViewById(R.id.qiandao_hongbao_content)).getChildAt(0));
        tap(shown("拆开到账微信").findViewById(R.id.open));
        // Without WeChat the cash goes to the balance, and the step view is hidden.
        Dialog cash = shown("已存入余额，可提现");
        assertEquals(View.GONE, cash.findViewById(R.id.step).getVisibility());
        tap(text(cash, "去提现"));
        assertEquals(TiXianActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // A RESULT_OK (-1) from the withdraw screen closes the sign-in page.
        shadowOf(a).receiveResult(new Intent(a, TiXianActivity.class), -1, null);
        assertTrue(a.isFinishing());
    }
}
