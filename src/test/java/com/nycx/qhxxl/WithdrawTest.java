/*
 * Drives the withdrawal page (TiXianActivity) on Robolectric against the backend running in the
 * same process. Each test logs in and shapes the account through direct API calls: coins from the
 * voice red envelope, video trial 11, or withdrawals made outside the page. It then opens the page
 * behind the task tab and checks its views, toasts, dialogs and started activities. Option cells
 * are found by the integer position tag they carry inside tixian_view, and withdraw() selects one
 * and presses the submit button. When a test changes the account after open(), it calls resume()
 * before checking, so the page's pause and resume handling runs again against the new state.
 */
package com.nycx.qhxxl;

import static com.nycx.qhxxl.SignInTest.json;
import static com.nycx.qhxxl.SignInTest.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorrador.xxl.view.activity.DetailActivity;
import com.dorrador.xxl.view.activity.LingQuanActivity;
import com.dorrador.xxl.view.activity.QianDaoActivity;
import com.dorrador.xxl.view.activity.TiXianActivity;
import com.dorrador.xxl.view.tabactivity.TabTaskAcitivity;
import com.nycx.qhxxl.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import config.AppConfig;
import device.sim.Phone;
import storage.PrefStore;
import util.StringUtils;

/**
 * Robolectric instruments the backend's classes, so their System.currentTimeMillis calls read
 * Robolectric's clock, which the idleFor in withdrawsAndPollsTheResultUntilPaid moves ten seconds
 * without real waiting.
 */
@Config(instrumentedPackages = "server")
public class WithdrawTest extends AppTest {
    private String token;
    private ActivityController<TiXianActivity> c;
    private TiXianActivity a;

    /** Opens the page as the app does: from the task tab, which loads the profile first. */
    private void open() {
        launch(TabTaskAcitivity.class, null);
        // setup() runs create, start, postCreate, resume and visible in one go, so the page's
        // first requests are already queued when settle() waits for them.
        c = Robolectric.buildActivity(TiXianActivity.class).setup();
        a = c.get();
        settle();
    }

    private void resume() {
        // Runs onPause and onResume again on the open page; the tests use it after a backend
        // change so the page catches up before they look at it.
        c.pause().resume();
        settle();
    }

    /** Coins from the voice red envelope at the backend: icpm * 5 coins. */
    private void earn(int icpm) throws Exception {
        // Each POST needs a ticket fetched by the GET just before it, and its sign is made from
        // the tag id t joined with icpm. Example: earn(2000) adds 10000 coins, the balance that
        // showsProfileAndOptionsInFourSections reads in jinbi.
        String ticket = json(call("GET", "/api/v2/voice/index", null, token), "ticket");
        call("POST", "/api/v2/voice/index", "stepnum=1&tagid=t&icpm=" + icpm + "&ticket=" + ticket + "&sign=" + StringUtils.sign("t" + icpm), token);
    }

    /** Video trial 11, which the new-user options need, done at the backend as the task tab does it. */
    private void trial() throws Exception {
        // Each call hands its value to the next: load gives the tid, reward trades the tid for a
        // ticket, and videodown spends that ticket on task 11.
        String tid = json(call("GET", "/api/v2/ads/action/load", "minor=2&class=10002&channel=0&type=16", token), "tid");
        String ticket = json(call("POST", "/api/v2/ads/action/reward", "type=16&ticket=&tid=" + tid, token), "ticket");
        call("POST", "/api/v2/videodown/index", "id=11&ticket=" + ticket, token);
    }

    private void withdrawElsewhere() throws Exception {
        // Uses one of the day's withdrawals (pos=2, amount 0.5, WeChat) directly at the backend,
        // so the open page learns of it only on resume() or a fresh open().
        call("POST", "/api/v2/cash/exchange", "pos=2&gate=wechat&amount=0.5", token);
    }

    private View cell(int position) {
        // Cells are tagged with their Integer position, so findViewWithTag matches the boxed int
        // by equals.
        return a.findViewById(R.id.tixian_view).findViewWithTag(position);
    }

    private String str(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private boolean selected(int position) {
        return cell(position).findViewById(R.id.item_sel).getVisibility() == View.VISIBLE;
    }

    private void withdraw(int position) {
        tap(cell(position));
        tap(a.findViewById(R.id.tixian));
    }

    @Test
    public void showsProfileAndOptionsInFourSections() throws Exception {
        token = login();
        earn(2000);
        open();
        assertEquals("10000", str(R.id.jinbi));
        assertEquals("≈1.00元", str(R.id.money));
        assertNotNull(text(a, "提现微信账号：微信用户"));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.go_wx).getVisibility());
        for (String section : new String[]{"新人专享", "活动提现", "常规提现", "下载提现"}) assertNotNull(text(a, section));
        assertNotNull(text(a.findViewById(R.id.xr_tx), "0.8元"));
        assertNotNull(text(a.findViewById(R.id.hd_tx), "100元"));
        assertNotNull(text(a.findViewById(R.id.cg_tx), "20元"));
        assertNotNull(text(a.findViewById(R.id.xz_tx), "0.3元"));
        // Positions count across all four sections: cell 1 is held until tomorrow, cell 5 carries
        // the lock, cell 6 shows its daily count, and cell 0 starts selected with 3000 in
        // tixian_jinbi and no tip banner.
        assertNotNull(text(cell(1), "明天再提现"));
        assertEquals(View.VISIBLE, cell(5).findViewById(R.id.tixian_suo).getVisibility());
        assertNotNull(text(cell(6), "今日剩3次"));
        assertTrue(selected(0));
        assertEquals("3000", str(R.id.tixian_jinbi));
        assertEquals(View.GONE, a.findViewById(R.id.tixian_tip_view).getVisibility());
    }

    @Test
    public void selectsOptionsWithTheirTaskPanelsAndTheLockedBubble() throws Exception {
        token = login();
        open();
        tap(cell(3));
        assertFalse(selected(0));
        assertTrue(selected(3));
        View panel = a.findViewById(R.id.hd_tx).findViewWithTag("hd_task_0");
        assertNotNull(text(panel, "提现1元说明："));
        assertNotNull(text(panel, "今日赚取5000金币即可提现"));
        assertNotNull(text(panel, "/5000"));
        tap(cell(4));
        tap(text(panel, "去签到"));
        assertEquals(QianDaoActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        tap(cell(9));
        assertEquals(View.GONE, panel.getVisibility());
        assertNotNull(text(a.findViewById(R.id.xz_tx).findViewWithTag("xz_task_0"), "去完成"));
        // Cell 5 is locked: tapping it selects nothing, clears the earlier selection of cell 9 and
        // shows the unlock bubble, which its go button hides.
        tap(cell(5));
        assertFalse(selected(9));
        assertFalse(selected(5));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tixian_jiesuo).getVisibility());
        tap(a.findViewById(R.id.tixian_jiesuo_go));
        assertEquals(View.GONE, a.findViewById(R.id.tixian_jiesuo).getVisibility());
        tap(cell(3));
        tap(text(panel, "去赚币"));
        assertEquals(-1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void bindsWechatAndShowsTheNickname() throws Exception {
        // A new random number gives a fresh account with no WeChat binding, unlike the account
        // from login(), which already shows its WeChat nickname.
        String phone = "138" + (10000000 + new java.util.Random().nextInt(90000000));
        call("POST", "/api/v2/sms/send", "phone=" + phone, null);
        token = json(call("POST", "/api/v2/login/phone", "phone=" + phone + "&code=" + server.smsCode(phone), null), "token");
        PrefStore.getInstance(app).putString("token", token);
        AppConfig.isLogin = true;
        open();
        assertNotNull(text(a, "提现到微信钱包，请先绑定微信"));
        shadowOf(app.getPackageManager()).removePackage("com.tencent.mm");
        tap(a.findViewById(R.id.bindwx));
        assertEquals("绑定失败，请先安装微信", toast());
        Phone.install("com.tencent.mm", "微信");
        tap(a.findViewById(R.id.tixian));
        Dialog tips = shown("请先绑定提现微信号");
        tap(text(tips, "取消"));
        assertFalse(tips.isShowing());
        assertNull(nextStarted());
        tap(a.findViewById(R.id.tixian));
        tap(text(shown("请先绑定提现微信号"), "去绑定"));
        Intent wx = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        // WXEntryActivity is built from the started intent and finishes itself once set up;
        // resume() then makes the page show the bound nickname with no loading dialog left.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get();
        settle();
        assertTrue(entry.isFinishing());
        resume();
        assertNull(shown("加载中"));
        assertNotNull(text(a, "提现微信账号：微信用户"));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.go_wx).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tixian_tip_view).getVisibility());
    }

    @Test
    public void withdrawsAndPollsTheResultUntilPaid() throws Exception {
        token = login();
        trial();
        earn(1000);
        open();
        // With the trial done and 5000 coins earned, the preselected option 0 gets past the client
        // checks and the request goes out; the success dialog shows the amount and a 10-second
        // estimate.
        tap(a.findViewById(R.id.tixian));
        Dialog result = shown("提现申请成功");
        assertNotNull(text(result, "0.3"));
        assertNotNull(text(result, "预计需10秒"));
        assertNotNull(text(result, "预计10秒内到账"));
        assertNotNull(text(cell(0), "0.5元"));
        assertEquals("3000", str(R.id.jinbi));
        // Moves Robolectric's clock, and with it the instrumented backend's, ten seconds ahead, so
        // the page's result poll finds the payout; the paid dialog then replaces the success one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Dialog paid = SignInTest.waitFor("已打款到微信");
        assertNotNull(paid);
        assertFalse(result.isShowing());
        Thread.sleep(6500); // the next poll, on its real-time Timer, must not open a second paid dialog
        settle();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && text(d, "已打款到微信") != null).count());
        tap(text(paid, "关闭"));
        assertFalse(paid.isShowing());
    }

    @Test
    public void aSelectionPastTheEndOfAShorterListIsDropped() throws Exception {
        token = login();
        trial();
        earn(1000);
        open();
        tap(cell(9));
        // The backend withdrawal at position 4 shortens the option list, so after resume() the
        // remembered selection of cell 9 lies past its end and is cleared.
        call("POST", "/api/v2/cash/exchange", "pos=4&gate=wechat&amount=0.3", token);
        resume();
        tap(a.findViewById(R.id.tixian));
        assertEquals("请先选择提现金额", toast());
        tap(cell(8));
        assertTrue(selected(8));
    }

    @Test
    public void clientChecksComeBeforeTheRequest() throws Exception {
        token = login();
        open();
        tap(a.findViewById(R.id.tixian));
        assertEquals("余额不足", toast());
        // earn(11000) adds 55000 coins, so the refusals that follow come from each option's own
        // rules and not from the balance.
        earn(11000);
        resume();
        withdraw(0);
        assertEquals("请先选择提现金额", toast());
        withdraw(1);
        assertEquals("明天再提现", toast());
        withdraw(2);
        assertEquals("后天再提现", toast());
        withdraw(4);
        Dialog cond = shown("提现5元说明");
        assertNotNull(text(cond, "连续签到7天即可提现"));
        tap(text(cond, "去签到"));
        assertEquals(QianDaoActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void serverErrorsShowTheirDialogsAndTheTrialRedirect() throws Exception {
        token = login();
        earn(1000);
        open();
        tap(cell(6));
        // After the withdrawal made elsewhere, submitting cell 6 meets the server's shortfall
        // dialog instead of a client toast.
        withdrawElsewhere();
        tap(a.findViewById(R.id.tixian));
        Dialog tips = shown("金币不足，还差5000金币");
        assertNotNull(text(tips, "我知道了"));
        tap(text(tips, "我知道了"));
        earn(11000);
        resume();
        withdraw(7);
        tips = shown("提现1元说明");
        assertNotNull(text(tips, "绑定手机号后即可提现"));
        tap(text(tips, "好的"));
        assertFalse(a.isFinishing());
        // Option 0 needs video trial 11 first; the redirect opens the task tab with taskid 11 and
        // ends the page with result -1.
        withdraw(0);
        tips = shown("新人提现");
        assertNotNull(text(tips, "新人提现需先完成一次视频试玩任务"));
        tap(text(tips, "去完成"));
        Intent next = nextStarted();
        assertEquals(TabTaskAcitivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("taskid", 0));
        assertEquals(-1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void dailyLimitsStopWithdrawing() throws Exception {
        token = login();
        trial();
        earn(4000);
        // Three backend withdrawals before open() use up the daily count of three, so the page
        // shows the used-up banner at once and each option is refused by its own or the daily
        // limit.
        for (int i = 0; i < 3; i++) withdrawElsewhere();
        open();
        assertNotNull(text(a, "今日提现次数已用完，明天再来"));
        withdraw(6);
        assertNotNull(shown("该档位今日次数已用完，明天再来"));
        withdraw(0);
        assertNotNull(text(shown("今日提现已达上限"), "每天最多提现3次，明天再来"));
    }

    @Test
    public void couponTipAndRecords() throws Exception {
        token = login();
        open();
        tap(a.findViewById(R.id.tixian_jilu));
        Intent records = nextStarted();
        assertEquals(DetailActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("tixian", records.getStringExtra("act"));
        tap(a.findViewById(R.id.mytixianquan));
        tap(text(shown("什么是提现券？"), "领提现券"));
        Intent coupons = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LingQuanActivity.class.getName(), coupons.getComponent().getClassName());
        shadowOf(a).receiveResult(coupons, -1, null);
        assertTrue(a.isFinishing());
    }
}
