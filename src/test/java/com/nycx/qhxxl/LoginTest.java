/*
 * Tests the login paths: WxLoginActivity with its agreement dialog and the WXEntryActivity answer,
 * real-name checks, one-tap login with the SIM number, SMS login and phone binding. Login screens
 * are opened through ActivityController so back() can resume them after another screen has run.
 * started() compares the next started activity by class name. smsLogin takes the issued code from
 * the server.
 */
package com.nycx.qhxxl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrador.xxl.view.PhoneLoginActivity;
import com.dorrador.xxl.view.ShiMingActivity;
import com.dorrador.xxl.view.WebActivity;
import com.dorrador.xxl.view.WxLoginActivity;
import com.dorrador.xxl.view.activity.SettingPhoneActivity;
import com.dorrador.xxl.view.tabactivity.TabTaskAcitivity;
import com.nycx.qhxxl.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.time.Duration;

import config.AppConfig;
import device.sim.Phone;
import storage.PrefStore;

public class LoginTest extends AppTest {
    /**
     * Unlike launch(), this returns the controller so the activity can be paused and resumed
     * later.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        settle();
        return c;
    }

    private static void back(ActivityController<?> c) {
        c.pause().resume();
        settle();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private void started(Class<?> cls) {
        Intent i = nextStarted();
        // An empty queue gives null, so the assert reports a mismatch instead of throwing.
        assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
    }

    private void sim(String number) {
        // Both the line-1 number and READ_PHONE_NUMBERS are set, and the one-tap dialog below
        // depends on them.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
        Phone.grant(Manifest.permission.READ_PHONE_NUMBERS);
    }

    /** Agrees, taps WeChat login, lets WeChat answer and comes back to the login screen. */
    private ActivityController<WxLoginActivity> wechatLogin() {
        ActivityController<WxLoginActivity> c = open(WxLoginActivity.class);
        // Ticking gouxuan first lets login_btn skip the agreement dialog.
        tap(c.get().findViewById(R.id.gouxuan));
        tap(c.get().findViewById(R.id.login_btn));
        Intent wx = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        // The callback activity finishes at once; back() then resumes the login screen so it
        // reacts to the new login.
        assertTrue(launch(WXEntryActivity.class, wx).isFinishing());
        back(c);
        return c;
    }

    private void smsLogin(Activity form, String phone) {
        type(form, R.id.phone, phone);
        tap(form.findViewById(R.id.send_code));
        // The code exists only after send_code has been tapped, so the order matters.
        type(form, R.id.code, server.smsCode(phone));
        tap(form.findViewById(R.id.submit));
    }

    @Test
    public void guestTappingTaskOpensLogin() {
        // This screen starts other activities while opening, so the queue is drained before the
        // tap is checked.
        TabTaskAcitivity tab = launch(TabTaskAcitivity.class, null);
        while (nextStarted() != null) ;
        tap(text(tab, "绑定手机号"));
        started(WxLoginActivity.class);
    }

    @Test
    public void loginNeedsAgreementThenGoesToWechat() {
        WxLoginActivity a = open(WxLoginActivity.class).get();
        // Without agreement the tap only opens the dialog; 不同意 closes it, and 同意并继续 goes on to
        // WXEntryActivity.
        tap(a.findViewById(R.id.login_btn));
        Dialog d = dialog();
        assertNotNull(text(d, "用户协议与隐私政策"));
        assertNull(nextStarted());
        tap(text(d, "不同意"));
        assertNull(dialog());
        assertNull(nextStarted());
        tap(a.findViewById(R.id.login_btn));
        tap(text(dialog(), "同意并继续"));
        started(WXEntryActivity.class);
    }

    @Test
    public void wechatLoginThenRealNameCheck() {
        ActivityController<WxLoginActivity> c = wechatLogin();
        assertTrue(AppConfig.isLogin && AppConfig.wxLoggedIn);
        assertTrue(String.valueOf(AppConfig.userInfo.get("nickname")).startsWith("微信用户"));
        started(ShiMingActivity.class);
        // A first login starts ShiMingActivity and finishes the login screen with RESULT_OK.
        assertTrue(c.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
    }

    @Test
    public void verifiedWechatUserIsToldAndLoginClosesAtOnce() throws Exception {
        wechatLogin();
        nextStarted();
        // The ID is verified directly at the server with the stored token, so the second login
        // meets a verified user.
        call("POST", "/api/v2/idcard/index", "name=张三&idcard=11010119900307123X", PrefStore.getInstance(app).getString("token"));
        AppConfig.isLogin = AppConfig.wxLoggedIn = false;
        ActivityController<WxLoginActivity> c = wechatLogin();
        assertEquals("已在防沉迷系统实名过，可直接进入游戏", toast());
        assertNull(nextStarted());
        assertTrue(c.get().isFinishing() && AppConfig.realNameVerified);
        // Once realNameVerified is set, a new login screen finishes as soon as it opens.
        assertTrue(open(WxLoginActivity.class).get().isFinishing());
    }

    @Test
    public void wechatAnswerRules() throws Exception {
        // Without the package, the tap gives a toast and starts nothing.
        shadowOf(app.getPackageManager()).removePackage("com.tencent.mm");
        WxLoginActivity a = open(WxLoginActivity.class).get();
        tap(a.findViewById(R.id.gouxuan));
        tap(a.findViewById(R.id.login_btn));
        assertEquals("登陆失败，请先安装微信", toast());
        assertNull(nextStarted());
        Phone.install("com.tencent.mm", "微信");
        tap(a.findViewById(R.id.login_btn));
        Intent wx = nextStarted();
        String state = AppConfig.wxLoginState;
        // A state differing from the one saved at login start makes WXEntryActivity finish without
        // logging in; restoring it lets the same intent succeed.
        AppConfig.wxLoginState = "stale";
        assertTrue(launch(WXEntryActivity.class, wx).isFinishing());
        assertFalse(AppConfig.isLogin);
        AppConfig.wxLoginState = state;
        launch(WXEntryActivity.class, wx);
        assertTrue(AppConfig.wxLoggedIn);
        AppConfig.isLogin = AppConfig.wxLoggedIn = false;
        // Reusing an answer that already logged in is refused with a toast.
        assertTrue(launch(WXEntryActivity.class, wx).isFinishing());
        assertEquals("微信授权已失效，请重试", toast());
        assertFalse(AppConfig.wxLoggedIn);
        tap(a.findViewById(R.id.login_btn));
        // The port is closed when the try block ends, so the next answer cannot reach the server
        // and login fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("api.host", "http://127.0.0.1:" + closed.getLocalPort());
        }
        assertTrue(launch(WXEntryActivity.class, nextStarted()).isFinishing());
        assertFalse(AppConfig.isLogin);
    }

    @Test
    public void realNameVerifiesNameAndIdNumber() throws Exception {
        String token = login();
        ShiMingActivity a = launch(ShiMingActivity.class, null);
        // Checks run in order: empty name, then ID length 18, then the validity of the pair; only
        // 11010119900307123X passes.
        tap(a.findViewById(R.id.submit));
        assertEquals("请输入真实姓名", toast());
        type(a, R.id.name, "张三");
        type(a, R.id.idcard, "1234");
        tap(a.findViewById(R.id.submit));
        assertEquals("请输入18位身份证号", toast());
        type(a, R.id.idcard, "12345678901234567A");
        tap(a.findViewById(R.id.submit));
        assertEquals("请输入正确的姓名和18位身份证号", toast());
        assertFalse(a.isFinishing() || AppConfig.realNameVerified);
        type(a, R.id.idcard, "11010119900307123X");
        tap(a.findViewById(R.id.submit));
        assertEquals("实名认证成功", toast());
        assertTrue(a.isFinishing() && AppConfig.realNameVerified);
        // The server also stores the verification for this token.
        assertTrue(call("GET", "/api/v2/idcard/index", null, token).contains("\"status\":true"));
    }

    @Test
    public void oneTapLoginWithSimNumber() {
        // The +86 prefix is dropped: the dialog shows 138****5678 and the stored phone is
        // 13812345678.
        sim("+8613812345678");
        WxLoginActivity a = open(WxLoginActivity.class).get();
        tap(a.findViewById(R.id.phone_login));
        Dialog d = dialog();
        assertNotNull(text(d, "138****5678"));
        tap(text(d, "本机号码一键登录"));
        assertTrue(AppConfig.isLogin && a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("13812345678", AppConfig.userInfo.get("phone"));
    }

    @Test
    public void otherNumberSmsLoginClosesLoginScreen() {
        sim("13812345678");
        ActivityController<WxLoginActivity> c = open(WxLoginActivity.class);
        tap(c.get().findViewById(R.id.phone_login));
        // The login screen finishes only when it is resumed after the SMS login.
        tap(text(dialog(), "其他号码登录"));
        assertNull(dialog());
        started(PhoneLoginActivity.class);
        PhoneLoginActivity p = launch(PhoneLoginActivity.class, null);
        smsLogin(p, "13900001111");
        assertTrue(AppConfig.isLogin && p.isFinishing());
        assertEquals("13900001111", AppConfig.userInfo.get("phone"));
        back(c);
        assertTrue(c.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
    }

    @Test
    public void withoutSimNumberPhoneFormRefusesBadInput() {
        // With no SIM number set, the tap goes straight to the phone form and shows no dialog.
        tap(open(WxLoginActivity.class).get().findViewById(R.id.phone_login));
        assertNull(dialog());
        started(PhoneLoginActivity.class);
        PhoneLoginActivity p = launch(PhoneLoginActivity.class, null);
        // Seven digits are refused before sending; an 11-digit number with no code is refused at
        // submit.
        type(p, R.id.phone, "1390000");
        tap(p.findViewById(R.id.send_code));
        assertEquals("请输入11位手机号", toast());
        type(p, R.id.phone, "13900002222");
        tap(p.findViewById(R.id.submit));
        assertEquals("请输入验证码", toast());
        TextView send = p.findViewById(R.id.send_code);
        tap(send);
        assertEquals("验证码已发送", toast());
        // After a send, the button is disabled for 60 seconds; idling 61 seconds restores it.
        assertFalse(send.isEnabled());
        assertEquals("60秒后重发", send.getText().toString());
        // The leading x makes the code wrong, so no login happens.
        type(p, R.id.code, "x" + server.smsCode("13900002222"));
        tap(p.findViewById(R.id.submit));
        assertEquals("验证码错误", toast());
        assertFalse(AppConfig.isLogin || p.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
    }

    @Test
    public void agreementLinksOpenWebPagesWithTitle() {
        WxLoginActivity a = open(WxLoginActivity.class).get();
        tap(a.findViewById(R.id.xieyi));
        Intent i = nextStarted();
        // Links pass WebActivity a ref ending in service.txt or privacy.txt, plus a title.
        assertTrue(i.getStringExtra("ref").endsWith("service.txt"));
        assertNotNull(text(launch(WebActivity.class, i), "用户协议"));
        tap(a.findViewById(R.id.zhengce));
        assertEquals("隐私政策", nextStarted().getStringExtra("title"));
        tap(a.findViewById(R.id.login_btn));
        TextView msg = dialog().findViewById(R.id.msg);
        // The two ClickableSpans come in text order: user agreement first, privacy policy second.
        ClickableSpan[] spans = ((Spanned) msg.getText()).getSpans(0, msg.length(), ClickableSpan.class);
        spans[0].onClick(msg);
        assertEquals("用户协议", nextStarted().getStringExtra("title"));
        spans[1].onClick(msg);
        i = nextStarted();
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getStringExtra("ref").endsWith("privacy.txt"));
    }

    @Test
    public void bindPhoneTaskMakesTaskClaimable() throws Exception {
        String token = login();
        TabTaskAcitivity tab = launch(TabTaskAcitivity.class, null);
        while (nextStarted() != null) ;
        // When logged in, the same row opens SettingPhoneActivity instead of the login screen.
        tap(text(tab, "绑定手机号"));
        started(SettingPhoneActivity.class);
        SettingPhoneActivity s = launch(SettingPhoneActivity.class, null);
        assertNotNull(text(s, "绑定手机号"));
        smsLogin(s, "13900003333");
        assertEquals("绑定成功", toast());
        assertTrue(s.isFinishing());
        // Once the phone is bound, the server reports st 1 for the task with id 2.
        assertTrue(call("POST", "/api/v3/zhuan2/index", null, token).contains("\"id\":2,\"st\":1"));
    }
}
