/*
 * Drives the task tab against the local backend: profile figures, the task list and its cached
 * copy, claiming finished tasks, and trials gated by videos or timers. It also covers install and
 * usage-time checks, the calendar reminder and the screens each row opens. Each test logs in or
 * not, may prepare the account by direct backend calls, opens the tab through open, then finds
 * rows by title and dialogs by a marker text. The controller from the latest open is kept, so away
 * can take the tab through stop and restart while looper time passes. App installs, permissions
 * and usage time are set through Phone.
 */
package com.nycx.qhxxl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract.Events;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrador.xxl.view.WxLoginActivity;
import com.dorrador.xxl.view.activity.CsjNewsActivity;
import com.dorrador.xxl.view.activity.DetailActivity;
import com.dorrador.xxl.view.activity.QianDaoActivity;
import com.dorrador.xxl.view.activity.SettingPhoneActivity;
import com.dorrador.xxl.view.activity.TiXianActivity;
import com.dorrador.xxl.view.activity.VideoActivity;
import com.dorrador.xxl.view.activity.WaiMaiActivity;
import com.dorrador.xxl.view.activity.WebDouYinActivity;
import com.dorrador.xxl.view.activity.ZhuanPanActivity;
import com.dorrador.xxl.view.activity.bdnews.BdNewsCustomListActivity;
import com.dorrador.xxl.view.activity.bdnews.BdNewsListActivity;
import com.dorrador.xxl.view.dialog.ShareDialog;
import com.dorrador.xxl.view.tabactivity.TabTaskAcitivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import device.sim.Phone;

/** The server and the tab are instrumented so that their clocks follow idleFor. */
@Config(instrumentedPackages = {"server", "com.dorrador.xxl.view.tabactivity"})
public class TaskTabTest extends AppTest {
    // Marker texts of the ad dialog, the task dialog and the reward dialog; REWARD is also the
    // label of the reward dialog's close button.
    private static final String AD = "激励视频广告", TASK = "开始任务", REWARD = "知道了";
    // Controller of the tab opened last; away acts on it, so away must follow an open.
    private ActivityController<TabTaskAcitivity> c;

    private TabTaskAcitivity open(Intent i) {
        // setup runs the tab through create, start and resume; settle then lets the first loads
        // arrive.
        c = Robolectric.buildActivity(TabTaskAcitivity.class, i).setup();
        settle();
        return c.get();
    }

    /** The user is in another app for s seconds, then back on the tab. */
    private void away(int s) {
        // Leaving through pause and stop and coming back through restart and resume is what makes
        // the tab recheck play time and reload its list.
        c.pause().stop();
        idle(s);
        c.restart().resume();
        settle();
    }

    private static void idle(int s) {
        // Advances the main looper clock by s seconds, then lets the work that became due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
        settle();
    }

    /** The task row whose title is t. */
    private static View row(Activity a, String t) {
        ViewGroup list = a.findViewById(R.id.content);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // Each child must hold a title TextView, since str casts and reads it without a null
            // check. The qiandao_title check runs only when the plain title misses. Returns null
            // when no row matches.
            if (t.equals(str(v, R.id.title)) || t.equals(str(v, R.id.qiandao_title))) return v;
        }
        return null;
    }

    private static String str(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The latest showing dialog that has the marker text. */
    private static Dialog dlg(String marker) {
        List<Dialog> l = ShadowDialog.getShownDialogs();
        // Walks from the newest, so when a second dialog with the same marker opens on top, the
        // top one wins; dismissed dialogs are skipped.
        for (int i = l.size() - 1; i >= 0; i--) {
            if (l.get(i).isShowing() && text(l.get(i), marker) != null) return l.get(i);
        }
        return null;
    }

    private static TextView in(String marker, String s) {
        Dialog d = dlg(marker);
        // Null when no showing dialog has the marker, so in(...) == null tells whether such a
        // dialog is up.
        return d == null ? null : text(d, s);
    }

    /** Taps the task dialog's start button. */
    private static void go() {
        // Needs a showing task dialog; otherwise dlg returns null and this throws.
        tap(dlg(TASK).findViewById(R.id.btn));
    }

    private IntentForResult started() {
        return shadowOf(app).getNextStartedActivityForResult();
    }

    private static String get(String json, String key) {
        // Same extraction as in the sign-in test: last occurrence of the key, value up to a quote,
        // comma or brace, and the input unchanged when the key is missing.
        return json.replaceAll("(?s).*\"" + key + "\":\"?([^\",}]*).*", "$1");
    }

    private void installed(String pkg, String label) {
        Phone.install(pkg, label);
        // The PACKAGE_ADDED broadcast is sent by hand so code waiting for an install sees it at
        // once.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        settle();
    }

    @Test
    public void showsProfileAndTasksAndTheCachedListWhileReloading() throws Exception {
        String token = login();
        TabTaskAcitivity a = open(null);
        // A fresh account shows 0 coins, 0.00 yuan, and the reward video task at 0 of 5.
        assertEquals("0", str(a.getWindow().getDecorView(), R.id.jinbi));
        assertEquals("≈0.00元", str(a.getWindow().getDecorView(), R.id.money));
        assertEquals("去观看", str(row(a, "看视频赚金币"), R.id.btn));
        assertEquals("0/5", str(row(a, "看视频赚金币"), R.id.jindu_text));
        // The share is done at the backend, then the host is pointed at port 1, where nothing
        // listens. The second tab can therefore only show the list cached by the first, still
        // offering to share.
        call("POST", "/api/v2/share/index", null, token);
        System.setProperty("api.host", "http://127.0.0.1:1");
        TabTaskAcitivity b = open(null);
        assertEquals("去分享", str(row(b, "分享好友"), R.id.btn));
        // The host is set back before returning, because the tab reloads on resume and must now
        // show the claim button.
        System.setProperty("api.host", "http://127.0.0.1:" + server.port());
        away(0);
        assertEquals(View.VISIBLE, row(b, "分享好友").findViewById(R.id.btn_lingqu).getVisibility());
    }

    @Test
    public void guestTaskAndFragmentEntryOpenLogin() {
        TabTaskAcitivity a = open(null);
        // Without login the coin count shows "-", and both a task row and the fragment entry open
        // the WeChat login screen.
        assertEquals("-", str(a.getWindow().getDecorView(), R.id.jinbi));
        tap(row(a, "视频试玩"));
        assertEquals(WxLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(a.findViewById(R.id.cg_title_layout));
        assertEquals(WxLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void claimsDoneTaskAndCountsDownAWaitingOne() throws Exception {
        String token = login();
        call("POST", "/api/v2/share/index", null, token);
        // aliaaa starts a timed task whose button shows a 00:1x countdown, that is 10 to 19
        // seconds left.
        call("GET", "/api/v2/zhuan/aliaaa", null, token);
        TabTaskAcitivity a = open(null);
        assertTrue(str(row(a, "支付宝红包"), R.id.btn).startsWith("00:1"));
        tap(row(a, "分享好友"));
        // Claiming the share pays 200 coins, offers doubling by video, and marks the row done.
        assertNotNull(in(REWARD, "完成任务"));
        assertNotNull(in(REWARD, "+200金币"));
        assertNotNull(in(REWARD, "看视频翻倍"));
        tap(in(REWARD, REWARD));
        assertEquals("已完成", str(row(a, "分享好友"), R.id.btn));
        assertEquals("200", str(a.getWindow().getDecorView(), R.id.jinbi));
        // After 16 seconds of clock time the timed task is claimable for 200 as well.
        idle(16);
        tap(row(a, "支付宝红包"));
        assertNotNull(in(REWARD, "+200金币"));
    }

    @Test
    public void videoTrialsPayOnlyAfterTheVideoWasWatched() throws Exception {
        login();
        TabTaskAcitivity a = open(null);
        tap(row(a, "视频试玩"));
        go();
        // Closing the ad before it ends pays nothing and shows a toast.
        tap(in(AD, "关闭"));
        assertEquals("请按要求完成任务", toast());
        String[][] trials = {{"视频试玩", "800"}, {"视频试玩进阶", "1000"}, {"视频试玩高级", "1200"}};
        for (String[] t : trials) {
            // After the failed first attempt the task dialog may still be up; the row is tapped
            // only when it is not.
            if (in(TASK, TASK) == null) tap(row(a, t[0]));
            assertNotNull(in(TASK, "+" + t[1]));
            go();
            tap(in(AD, "看完"));
            tap(in(AD, "关闭"));
            assertNotNull(in(REWARD, "+" + t[1] + "金币"));
            tap(in(REWARD, REWARD));
        }
        // The three trials pay 800 + 1000 + 1200 = 3000 coins.
        assertEquals("3000", str(a.getWindow().getDecorView(), R.id.jinbi));
    }

    @Test
    public void rewardVideoTaskEndsInTheRewardDialog() throws Exception {
        login();
        TabTaskAcitivity a = open(null);
        tap(row(a, "看视频赚金币"));
        // Watching, then closing, pays 100 and moves the progress to 1/5.
        tap(in(AD, "看完"));
        tap(in(AD, "关闭"));
        assertNotNull(in(REWARD, "+100金币"));
        tap(in(REWARD, REWARD));
        assertEquals("1/5", str(row(a, "看视频赚金币"), R.id.jindu_text));
    }

    @Test
    public void downloadTrialPaysVideoThenPlayTime() throws Exception {
        login();
        TabTaskAcitivity a = open(null);
        tap(row(a, "下载试玩"));
        go();
        // Three attempts: closing without clicking the ad fails, clicking without an install
        // fails, and clicking plus installing the app pays.
        tap(in(AD, "关闭"));
        assertEquals("请按要求完成任务", toast());
        go();
        tap(in(AD, "点击广告"));
        tap(in(AD, "关闭"));
        assertEquals("没有检测到APP安装，请下载视频里的APP", toast());
        go();
        tap(in(AD, "点击广告"));
        installed("com.demo.game", "开心消消");
        tap(in(AD, "关闭"));
        // The trial reward dialog lists 1500 coins and the installed app's label; closing it
        // leaves the pending-reward dialog up.
        assertNotNull(in("试玩奖励", "金币:1500"));
        assertNotNull(in("试玩奖励", "开心消消"));
        tap(in("试玩奖励", "关闭"));
        tap(in("待领奖励", "去试玩"));
        assertEquals("com.demo.game", nextStarted().getComponent().getPackageName());
        // Thirty seconds away in the launched app count as 30 seconds of play, not yet enough to
        // pay.
        away(30);
        assertNotNull(in("待领奖励", "已试玩30秒"));
        // With the package removed, starting it fails with a toast; reinstalling without the
        // broadcast is enough for the next start.
        shadowOf(app.getPackageManager()).removePackage("com.demo.game");
        tap(in("待领奖励", "去试玩"));
        assertEquals("找不到该APP，请勿卸载", toast());
        Phone.install("com.demo.game", "开心消消");
        tap(in("待领奖励", "去试玩"));
        // 30 + 31 = 61 seconds of play in total pay the 1500 coins.
        away(31);
        assertNotNull(in(REWARD, "+1500金币"));
    }

    @Test
    public void registerTrialsAskUsageAccessAndPayAfterSixtySeconds() throws Exception {
        login();
        TabTaskAcitivity a = open(null);
        tap(row(a, "注册试玩"));
        go();
        // Without usage access the task first asks for it and opens the usage-access settings.
        tap(in("开启系统权限", "立即开启"));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextStarted().getAction());
        Phone.grant(Manifest.permission.PACKAGE_USAGE_STATS);
        go();
        installed("com.demo.reg", "注册乐");
        // Twenty seconds of recorded use leave 40 of the 60 needed. Forty-five more bring it to
        // 65, and returning to the tab pays 1500.
        Phone.use("com.demo.reg", 20);
        tap(in(AD, "关闭"));
        assertNotNull(in("即可领奖", "体验40秒"));
        tap(in("即可领奖", "前往注册并体验"));
        Phone.use("com.demo.reg", 45);
        away(0);
        assertNotNull(in(REWARD, "+1500金币"));
        tap(in(REWARD, REWARD));

        // The second register task: closing the ad with no install fails, as with the video
        // trials.
        tap(row(a, "注册体验"));
        go();
        tap(in(AD, "关闭"));
        assertEquals("请按要求完成任务", toast());
        go();
        installed("com.demo.reg2", "注册乐2");
        // Here 30 seconds of clock time after the install leave 30 to go. Uninstalling blocks the
        // start with a toast until the app is installed again, and 31 more seconds away then pay.
        idle(30);
        tap(in(AD, "关闭"));
        assertNotNull(in("即可领奖", "体验30秒"));
        uninstall("com.demo.reg2");
        tap(in("即可领奖", "前往注册并体验"));
        assertEquals("找不到该APP，请勿卸载", toast());
        Phone.install("com.demo.reg2", "注册乐2");
        tap(in("即可领奖", "前往注册并体验"));
        away(31);
        assertNotNull(in(REWARD, "+1500金币"));
    }

    @Test
    public void voiceRedEnvelopePaysWhatTheDialogShows() throws Exception {
        login();
        TabTaskAcitivity a = open(null);
        tap(row(a, "语音红包"));
        // Closing the voice ad early brings no reward dialog.
        tap(in("语音红包广告", "关闭"));
        assertNull(in(REWARD, REWARD));
        tap(row(a, "语音红包"));
        tap(in("语音红包广告", "看完"));
        tap(in("语音红包广告", "关闭"));
        assertNotNull(in(REWARD, "语音红包"));
        // Keeps only the digits of the coin line, so "+88金币" becomes 88. That figure must equal
        // the new balance, since the account started at 0.
        String coin = in(REWARD, "金币").getText().toString().replaceAll("\\D", "");
        tap(in(REWARD, REWARD));
        assertEquals(coin, str(a.getWindow().getDecorView(), R.id.jinbi));
    }

    @Test
    public void calendarReminderAddsEventsAfterPermissionAndDropsDeletedOnes() throws Exception {
        String token = login();
        // Binds WeChat, finishes trial tasks 6, 11 and 13 with ads of types 11, 16 and 20, and
        // requires an exchange at position 4 to succeed. A stale event titled 提现提醒 is then put in
        // the calendar.
        call("POST", "/api/v2/user/bind_wechat", "code=wx_cal_1", token);
        for (int[] t : new int[][]{{6, 11}, {11, 16}, {13, 20}}) {
            String tid = get(call("GET", "/api/v2/ads/action/load", "class=10002&type=" + t[1], token), "tid");
            String ticket = get(call("POST", "/api/v2/ads/action/reward", "type=" + t[1] + "&ticket=&tid=" + tid, token), "ticket");
            call("POST", "/api/v2/videodown/index", "id=" + t[0] + "&ticket=" + ticket, token);
        }
        assertTrue(call("POST", "/api/v2/cash/exchange", "pos=4&amount=0.3", token).contains("\"code\":0"));
        ContentValues old = new ContentValues();
        old.put(Events.TITLE, "提现提醒");
        app.getContentResolver().insert(Events.CONTENT_URI, old);

        TabTaskAcitivity a = open(null);
        tap(row(a, "开启签到提醒"));
        tap(in("日历提醒", "开启提醒"));
        // The first request comes back with both calendar permissions denied (-1).
        IntentForResult ask = started();
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{-1, -1}));
        settle();
        tap(row(a, "开启签到提醒"));
        tap(in("日历提醒", "开启提醒"));
        // After the denial, the next try sends the user to the app's details settings. The
        // permissions are granted there, and the screen returns cancelled.
        IntentForResult settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        Phone.grant(Manifest.permission.READ_CALENDAR);
        Phone.grant(Manifest.permission.WRITE_CALENDAR);
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        settle();
        // Only the sign-in reminder must remain, so the stale event is gone, and the backend must
        // report task 3 with st 1.
        List<String> titles = new ArrayList<>();
        try (Cursor cur = app.getContentResolver().query(Events.CONTENT_URI, new String[]{Events.TITLE}, null, null, null)) {
            while (cur.moveToNext()) titles.add(cur.getString(0));
        }
        assertEquals(List.of("签到提醒"), titles);
        assertTrue(call("POST", "/api/v3/zhuan2/index", null, token).contains("\"id\":3,\"st\":1"));
    }

    @Test
    public void alipayAndMeituanOpenTheServersLinkOrAskToInstall() throws Exception {
        // The user's uuid from the backend must end the Alipay link.
        String uuid = get(call("GET", "/api/v2/user/info", null, login()), "uuid");
        TabTaskAcitivity a = open(null);
        tap(row(a, "支付宝红包"));
        Intent i = nextStarted();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertTrue(i.getDataString().startsWith("alipays://") && i.getDataString().endsWith(uuid));
        tap(row(a, "美团红包"));
        assertTrue(nextStarted().getDataString().startsWith("imeituan://"));
        // With activity checking on, starting an intent that no activity handles throws, and the
        // tab answers with an install toast for each app.
        shadowOf(app).checkActivities(true);
        tap(row(a, "支付宝红包"));
        assertEquals("请先安装支付宝App", toast());
        tap(row(a, "美团红包"));
        assertEquals("请先安装美团App", toast());
    }

    @Test
    public void taskRowsOpenTheirScreensAndGameRowsClose() throws Exception {
        login();
        TabTaskAcitivity a = open(null);
        // Each row title and the screen it must start; daily sign-in uses request code 69, and the
        // kankan detail and video rows carry extras.
        Object[][] rows = {{"每日签到", QianDaoActivity.class}, {"分享好友", ShareDialog.class}, {"绑定手机号", SettingPhoneActivity.class},
                {"幸运转盘", ZhuanPanActivity.class}, {"抖音赚", WebDouYinActivity.class}, {"外卖红包", WaiMaiActivity.class},
                {"看看赚", DetailActivity.class}, {"看视频", VideoActivity.class}, {"看新闻", BdNewsListActivity.class},
                {"看资讯", CsjNewsActivity.class}};
        for (Object[] r : rows) {
            tap(row(a, (String) r[0]));
            IntentForResult s = started();
            assertEquals(((Class<?>) r[1]).getName(), s.intent.getComponent().getClassName());
            if (r[0].equals("每日签到")) assertEquals(69, s.requestCode);
            if (r[0].equals("看看赚")) assertEquals("kankan", s.intent.getStringExtra("act"));
            if (r[0].equals("看视频")) assertFalse(s.intent.getBooleanExtra("isfinsh", true));
        }
        // The custom-news flag is set only around the tap and reset before the assertion, so later
        // code sees the default even if the assertion fails.
        AppConfig.useCustomNews = true;
        tap(row(a, "看新闻"));
        AppConfig.useCustomNews = false;
        assertEquals(BdNewsCustomListActivity.class.getName(), started().intent.getComponent().getClassName());
        for (String t : new String[]{"继续闯关", "消除赚红包", "返回游戏"}) {
            // Each game row finishes the tab, so a fresh tab is opened for each.
            TabTaskAcitivity b = open(null);
            tap(row(b, t));
            assertTrue(b.isFinishing());
        }
    }

    @Test
    public void screenshotTaskStartsTheSdkWithTheUsersUuid() throws Exception {
        String uuid = get(call("GET", "/api/v2/user/info", null, login()), "uuid");
        TabTaskAcitivity a = open(null);
        tap(row(a, "截图任务"));
        // The screenshot dialog names the user by uuid.
        assertNotNull(in("截图任务", "用户 " + uuid));
    }

    @Test
    public void withdrawAndFragmentEntries() throws Exception {
        login();
        TabTaskAcitivity a = open(null);
        // Withdraw opens with request code 69 and act jinbi; the fragment entry opens the detail
        // page with act suipian.
        tap(a.findViewById(R.id.tixian_go));
        IntentForResult w = started();
        assertEquals(TiXianActivity.class.getName(), w.intent.getComponent().getClassName());
        assertEquals(69, w.requestCode);
        assertEquals("jinbi", w.intent.getStringExtra("act"));
        tap(a.findViewById(R.id.cg_title_layout));
        Intent d = started().intent;
        assertEquals(DetailActivity.class.getName(), d.getComponent().getClassName());
        assertEquals("suipian", d.getStringExtra("act"));
        // Once a withdraw screen has been created, the same tap finishes the tab instead.
        Robolectric.buildActivity(TiXianActivity.class).setup();
        settle();
        TabTaskAcitivity b = open(null);
        tap(b.findViewById(R.id.tixian_go));
        assertTrue(b.isFinishing());
    }

    @Test
    public void taskIdExtraAndResult69OpenThatTasksDialog() throws Exception {
        login();
        // A taskid extra opens that task's dialog at start: 6 is the +800 video trial, 27 the
        // +2000 download trial, 30 the 60-second register task.
        open(new Intent(app, TabTaskAcitivity.class).putExtra("taskid", 6));
        assertNotNull(in(TASK, "观看完整视频"));
        assertNotNull(in(TASK, "+800"));
        open(new Intent(app, TabTaskAcitivity.class).putExtra("taskid", 27));
        assertNotNull(in("下载试玩", "+2000"));
        open(new Intent(app, TabTaskAcitivity.class).putExtra("taskid", 30));
        assertNotNull(in(TASK, "注册体验60秒"));
        TabTaskAcitivity a = open(null);
        tap(a.findViewById(R.id.tixian_go));
        // A RESULT_OK for request 69 that carries taskid 11 opens that task, the +1000 trial.
        shadowOf(a).receiveResult(started().intent, Activity.RESULT_OK, new Intent().putExtra("taskid", 11));
        settle();
        assertNotNull(in(TASK, "+1000"));
    }
}
