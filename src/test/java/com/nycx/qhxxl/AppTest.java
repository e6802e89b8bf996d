/*
 * Shared base for the Robolectric tests. Before each test, startPhone starts one ApiServer on the
 * first run, points the app at it through the api.host property, resets AppConfig's static login
 * fields and prepares the simulated phone. Tests drive screens with launch, tap and settle. They
 * read results through dialog, text, toast and nextStarted. They can also reach the server
 * directly with call and login. The server field is static, so a single ApiServer serves every
 * test in the JVM.
 */
package com.nycx.qhxxl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import config.AppConfig;
import device.sim.CalendarProvider;
import device.sim.Phone;
import server.ApiServer;
import storage.PrefStore;

/** Shared set-up of the app tests: the backend stand-in on loopback, a fresh app state, and screen helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static so that ApiServer.start runs only once; every URL is built from its port().
     */
    protected static ApiServer server;
    protected Application app;

    @Before
    public void startPhone() {
        if (server == null) server = ApiServer.start(0);
        // Set again before each test because some tests point api.host at a closed port.
        System.setProperty("api.host", "http://127.0.0.1:" + server.port());
        app = RuntimeEnvironment.getApplication();
        // These static fields outlive a test, so each one is put back to a logged-out default.
        AppConfig.userInfo = null;
        AppConfig.taskData = null;
        AppConfig.isLogin = false;
        AppConfig.wxLoggedIn = false;
        AppConfig.realNameVerified = false;
        AppConfig.adTicket = "";
        AppConfig.channel = 1;
        // LoginTest.wechatAnswerRules removes this package to test the not-installed path.
        Phone.install("com.tencent.mm", "微信");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        CalendarProvider.install();
    }

    /** Logs a new WeChat user in straight at the backend and keeps the token, as WXEntryActivity does. */
    protected String login() throws Exception {
        // Keeps the first 16 of the UUID's 32 hex characters, so each call makes a new user.
        String code = "wx_o" + UUID.randomUUID().toString().replace("-", "").substring(0, 16) + "_1";
        // If the answer has no token field, replaceAll matches nothing and returns the whole text,
        // which is then stored as the token.
        String token = call("POST", "/api/v2/login/wechat", "code=" + code, null).replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
        // HttpRequest sends this token only while AppConfig.isLogin is true, as CoreTest checks.
        PrefStore.getInstance(app).putString("token", token);
        AppConfig.isLogin = true;
        return token;
    }

    /** One request to the backend stand-in; returns the answer's JSON text. */
    protected static String call(String method, String path, String params, String token) throws Exception {
        boolean get = method.equals("GET");
        // GET params go in the query string and other methods write them as the body below.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path + (get && params != null ? "?" + params : "")).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("token", token);
        if (!get && params != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(params.getBytes(StandardCharsets.UTF_8));
        }
        // A status of 400 or more has its body in the error stream, so error answers are returned
        // rather than thrown.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Called after every launch and tap so that asserts see the app's answer.
     */
    protected static void settle() {
        try {
            Phone.settle();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume; with no intent given, an
        // explicit one for cls is built.
        T a = Robolectric.buildActivity(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent).setup().get();
        settle();
        return a;
    }

    /** The showing dialog opened last, or null. */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dismissed dialog, so null here also means the last dialog
        // was closed.
        return d != null && d.isShowing() ? d : null;
    }

    /** The first visible view under root whose text contains the given text, or null. */
    protected static TextView text(View root, String s) {
        // A hidden view skips its whole subtree, so text inside an INVISIBLE or GONE container is
        // never found.
        if (root.getVisibility() != View.VISIBLE) return null;
        // Matches by contains and searches depth-first in child order, so the first match in
        // layout order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(s)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    protected static TextView text(Activity a, String s) {
        return text(a.getWindow().getDecorView(), s);
    }

    protected static TextView text(Dialog d, String s) {
        return text(d.getWindow().getDecorView(), s);
    }

    /** Clicks the view, or its nearest clickable parent, and lets the app answer. */
    protected static void tap(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        // If no ancestor is clickable, the climb stops at the root and the click goes to the root.
        v.performClick();
        settle();
    }

    /** Removes an installed app: its launch activity first, so getLaunchIntentForPackage answers null as on a phone. */
    protected void uninstall(String pkg) {
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(pkg, pkg + ".MainActivity"));
        shadowOf(app.getPackageManager()).removePackage(pkg);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Intent nextStarted() {
        // Each call removes one intent from the queue; null means nothing more was started.
        return shadowOf(app).getNextStartedActivity();
    }
}
