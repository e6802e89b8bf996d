/*
 * Drives LingQuanActivity's task list against the server. Taps on rows are mixed with direct
 * server calls that change the user's task state. The page stays in an ActivityController so
 * back() can pause and resume it; the asserts after each back() show the page then displays the
 * new state. row() finds a task row by its exact title and shown() finds a dialog by its text.
 * idle() advances the main looper clock, which the server's clock follows under this config, so
 * day limits and countdowns pass at once.
 */
package com.nycx.qhxxl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrador.xxl.view.WxLoginActivity;
import com.dorrador.xxl.view.activity.CsjNewsActivity;
import com.dorrador.xxl.view.activity.DetailActivity;
import com.dorrador.xxl.view.activity.LingQuanActivity;
import com.dorrador.xxl.view.activity.QianDaoActivity;
import com.dorrador.xxl.view.activity.VideoActivity;
import com.dorrador.xxl.view.activity.WaiMaiActivity;
import com.dorrador.xxl.view.activity.WebDouYinActivity;
import com.dorrador.xxl.view.activity.bdnews.BdNewsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Random;

import device.sim.Phone;

/** The server is instrumented so that its clock follows idleFor. */
@Config(instrumentedPackages = "server")
public class CouponTasksTest extends AppTest {
    /**
     * Set by open(), so open() must run before back() or row lookups that rely on it.
     */
    private ActivityController<LingQuanActivity> page;

    private LingQuanActivity open() {
        page = Robolectric.buildActivity(LingQuanActivity.class).setup();
        settle();
        return page.get();
    }

    private void back() {
        // Pause then resume mimics coming back from another screen.
        page.pause().resume();
        settle();
    }

    /** The last showing dialog that shows the text. */
    private static Dialog shown(String s) {
        // Searches from newest to oldest because several dialogs can be open at once, for example
        // an ad dialog over a task dialog.
        List<Dialog> l = ShadowDialog.getShownDialogs();
        for (int i = l.size() - 1; i >= 0; i--) if (l.get(i).isShowing() && text(l.get(i), s) != null) return l.get(i);
        return null;
    }

    /** The view whose text is exactly s. */
    private static TextView exact(View v, String s) {
        // Uses equals, not contains, so the title "看视频" does not match "看视频赚金币". Unlike text(), it
        // also does not skip hidden views.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = exact(((ViewGroup) v).getChildAt(i), s);
            if (t != null) return t;
        }
        return null;
    }

    private static View row(Activity a, String title) {
        // Climbs to the ancestor whose parent is R.id.content, which is the whole row. If no view
        // has this exact title, exact returns null and getParent throws.
        View v = exact(a.findViewById(R.id.content), title);
        while (((View) v.getParent()).getId() != R.id.content) v = (View) v.getParent();
        return v;
    }

    private static String field(String json, String key) {
        // The quote is optional so strings and numbers both match, and the value ends at a quote,
        // comma or brace. For example, key ticket on {"ticket":"ab12","n":1} gives ab12. An absent
        // key returns the whole text unchanged.
        return json.replaceAll(".*\"" + key + "\":\"?([^\",}]*).*", "$1");
    }

    private static void idle(Duration d) {
        // idleFor runs whatever falls due in that time, so countdowns and the server clock move
        // on; settle then lets the resulting requests finish.
        shadowOf(Looper.getMainLooper()).idleFor(d);
        settle();
    }

    private void watchVideos(String token, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // One watched video takes three calls: get a ticket from the video task, load an ad
            // for its tid, then claim the reward with both.
            String t = field(call("POST", "/api/v2/zhuan/video", "type=2", token), "ticket");
            String tid = field(call("GET", "/api/v2/ads/action/load", "minor=2&class=10002&channel=0&type=9", token), "tid");
            call("POST", "/api/v2/ads/action/reward", "type=9&ticket=" + t + "&tid=" + tid, token);
        }
    }

    @Test
    public void couponPageShowsProgressAndList() throws Exception {
        String token = login();
        LingQuanActivity a = open();
        assertEquals("再集10张提现券可提现1元", ((TextView) a.findViewById(R.id.lq_jindu_ms)).getText().toString());
        assertEquals("0/10", ((TextView) a.findViewById(R.id.lq_jindu_text)).getText().toString());
        assertEquals(10, ((ProgressBar) a.findViewById(R.id.lq_jindu)).getMax());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.lq_linqu).getVisibility());
        assertNotNull(text(row(a, "每日签到"), "连续签到领现金红包"));
        assertNotNull(text(row(a, "看视频赚金币"), "0/5"));
        assertNotNull(text(row(a, "视频试玩高级"), "+2"));

        // 10000000 + nextInt(90000000) lies in 10000000..99999999, so the number always has 11
        // digits.
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        call("POST", "/api/v2/sms/send", "phone=" + phone, token);
        // server.smsCode gives the code just issued, so binding works without reading any message.
        call("POST", "/api/v2/user/bind_phone", "phone=" + phone + "&code=" + server.smsCode(phone), token);
        call("POST", "/api/v3/zhuan2/done", "id=2", token);
        watchVideos(token, 5);
        // Five videos, then a day passes, then three more; the row later shows 3/5, so its count
        // starts again with the new day.
        idle(Duration.ofDays(1));
        watchVideos(token, 3);
        back();
        assertEquals("再集20张提现券可提现5元", ((TextView) a.findViewById(R.id.lq_jindu_ms)).getText().toString());
        assertEquals("10/30", ((TextView) a.findViewById(R.id.lq_jindu_text)).getText().toString());
        assertEquals(10, ((ProgressBar) a.findViewById(R.id.lq_jindu)).getProgress());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lq_linqu).getVisibility());
        assertNotNull(text(row(a, "看视频赚金币"), "3/5"));
        // Once the phone is bound, the bind-phone row is gone from the list.
        assertNull(exact(a.findViewById(R.id.content), "绑定手机号"));
    }

    @Test
    public void signInRowOpensQianDaoOrLogin() throws Exception {
        LingQuanActivity a = open();
        // Without login, these rows start WxLoginActivity instead of their task.
        tap(row(a, "每日签到"));
        assertEquals(WxLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(row(a, "语音红包"));
        assertEquals(WxLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        login();
        tap(row(a, "每日签到"));
        assertEquals(QianDaoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rewardVideoTaskEndsInRewardDialog() throws Exception {
        login();
        LingQuanActivity a = open();
        tap(row(a, "看视频赚金币"));
        // The ad is a dialog: 看完 opens the reward dialog on top, and the ad dialog stays open
        // until 关闭 is tapped.
        Dialog ad = shown("激励视频广告");
        tap(text(ad, "看完"));
        Dialog reward = shown("恭喜获得");
        assertNotNull(text(reward, "+50金币"));
        assertNotNull(text(reward, "+1提现券"));
        tap(text(ad, "关闭"));
        tap(text(reward, "知道了"));
        // Closing the reward dialog refreshes both the row count and the coupon progress.
        assertNotNull(text(row(a, "看视频赚金币"), "1/5"));
        assertEquals("1/10", ((TextView) a.findViewById(R.id.lq_jindu_text)).getText().toString());
    }

    @Test
    public void claimAfterCountdownShowsDoubleReward() throws Exception {
        login();
        LingQuanActivity a = open();
        tap(row(a, "支付宝红包"));
        Intent ali = nextStarted();
        assertTrue(ali.getDataString().startsWith("alipays://"));
        back();
        assertNotNull(text(row(a, "支付宝红包"), "00:"));
        TextView old = row(a, "支付宝红包").findViewById(R.id.btn);
        back(); // the list is rebuilt: the removed row's countdown stops
        // old belongs to the removed row; its unchanged text two seconds later shows its timer was
        // stopped.
        String left = old.getText().toString();
        idle(Duration.ofSeconds(2));
        assertEquals(left, old.getText().toString());
        // After 16 seconds in all, the row offers btn_lingqu, and tapping it gives the 200-coin
        // reward.
        idle(Duration.ofSeconds(14));
        View r = row(a, "支付宝红包");
        assertEquals(View.VISIBLE, r.findViewById(R.id.btn_lingqu).getVisibility());
        tap(r);
        Dialog reward = shown("恭喜获得");
        assertNotNull(text(reward, "+200金币"));
        assertNotNull(text(reward, "看视频翻倍"));
        // A claimed row opens the link again and reads 已完成.
        tap(row(a, "支付宝红包"));
        assertTrue(nextStarted().getDataString().startsWith("alipays://"));
        assertNotNull(text(row(a, "支付宝红包"), "已完成"));
    }

    @Test
    public void registerTrialAsksToKeepTheAppWhenItIsGone() throws Exception {
        login();
        LingQuanActivity a = open();
        a.updateuser();
        settle();
        tap(row(a, "注册体验"));
        // The trial goes on only when the package is installed and the PACKAGE_ADDED broadcast
        // arrives.
        tap(shown("开始任务").findViewById(R.id.btn));
        Phone.install("com.demo.reg3", "注册乐3");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.reg3")));
        settle();
        tap(text(shown("激励视频广告"), "关闭"));
        Dialog wait = shown("即可领奖");
        // The package is removed before the tap, so the app shows a toast instead of opening it.
        uninstall("com.demo.reg3");
        tap(text(wait, "前往注册并体验"));
        assertEquals("找不到该APP，请勿卸载", toast());
    }

    @Test
    public void voiceRedEnvelopePaysAfterListening() throws Exception {
        String token = login();
        LingQuanActivity a = open();
        a.updateuser();
        settle();
        tap(row(a, "语音红包"));
        // Closing the ad without watching it gives no reward dialog.
        tap(text(shown("语音红包广告"), "关闭"));
        assertNull(shown("知道了"));
        tap(row(a, "语音红包"));
        Dialog ad = shown("语音红包广告");
        tap(text(ad, "看完"));
        tap(text(ad, "关闭"));
        Dialog reward = shown("知道了");
        assertNotNull(text(reward, "语音红包"));
        // The coin amount in the dialog must equal the point field the server reports afterwards.
        String point = field(call("GET", "/api/v2/user/info", null, token), "point");
        assertNotNull(text(reward, "+" + point + "金币"));
        tap(text(reward, "知道了"));
        assertEquals(View.VISIBLE, row(a, "语音红包").findViewById(R.id.btn_lingqu).getVisibility());
    }

    @Test
    public void videoTrialRedeemsTheVideoTicket() throws Exception {
        login();
        LingQuanActivity a = open();
        tap(row(a, "视频试玩高级"));
        Dialog trial = shown("+1200");
        tap(text(trial, "开始任务"));
        // Closing the ad unwatched shows a toast and leaves the trial dialog open; a watched ad
        // completes the task and closes the trial dialog.
        tap(text(shown("激励视频广告"), "关闭"));
        assertEquals("请按要求完成任务", toast());
        tap(text(trial, "开始任务"));
        Dialog ad = shown("激励视频广告");
        tap(text(ad, "看完"));
        tap(text(ad, "关闭"));
        Dialog reward = shown("恭喜获得");
        assertNotNull(text(reward, "+1200金币"));
        assertNotNull(text(reward, "+2提现券"));
        assertFalse(trial.isShowing());
        assertEquals(View.VISIBLE, row(a, "视频试玩高级").findViewById(R.id.btn_lingqu).getVisibility());
    }

    @Test
    public void taskRowsOpenTheirPagesAndGameRowsClose() throws Exception {
        login();
        LingQuanActivity a = open();
        a.updateuser();
        settle();
        // Pairs of row title and the activity its tap must start; two of them also carry extras,
        // which the loop checks.
        Object[][] pages = {{"抖音赚", WebDouYinActivity.class}, {"外卖红包", WaiMaiActivity.class}, {"看看赚", DetailActivity.class},
                {"看视频", VideoActivity.class}, {"看新闻", BdNewsListActivity.class}, {"看资讯", CsjNewsActivity.class}};
        for (Object[] p : pages) {
            tap(row(a, (String) p[0]));
            Intent i = nextStarted();
            assertEquals(((Class<?>) p[1]).getName(), i.getComponent().getClassName());
            if (p[0].equals("看看赚")) assertEquals("kankan", i.getStringExtra("act"));
            if (p[0].equals("看视频")) assertFalse(i.getBooleanExtra("isfinsh", true));
        }
        tap(row(a, "美团红包"));
        assertTrue(nextStarted().getDataString().startsWith("imeituan://"));
        tap(row(a, "截图任务"));
        assertNotNull(shown("截图任务"));
        // The screenshot row only opens a dialog, while 继续闯关 finishes the whole page.
        assertFalse(a.isFinishing());
        tap(row(a, "继续闯关"));
        assertTrue(a.isFinishing());
    }
}
