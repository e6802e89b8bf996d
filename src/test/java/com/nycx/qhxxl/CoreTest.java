/*
 * Checks HttpRequest's routing of answers to ApiCallback and the tips dialog of ShiMingActivity.
 * send wraps each request in an Answer that records which callback ran. It then settles, so the
 * callback has run before the asserts.
 */
package com.nycx.qhxxl;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.ArrayMap;

import com.dorrador.xxl.view.ShiMingActivity;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import dialog.DialogCallback;
import net.ApiCallback;
import net.HttpRequest;

public class CoreTest extends AppTest {
    /**
     * A field left null or false means that callback path did not run.
     */
    private static class Answer extends ApiCallback {
        ArrayMap<String, Object> data, error;
        boolean failed;

        @Override
        public void onSuccess(ArrayMap<String, Object> d) {
            data = d;
        }

        @Override
        public void onError(ArrayMap<String, Object> envelope, Context context) {
            error = envelope;
        }

        @Override
        public void onFailure() {
            failed = true;
        }
    }

    private Answer send(String method, String url, String params) {
        Answer a = new Answer();
        new HttpRequest(app, a, method).request(url, params);
        settle();
        return a;
    }

    @Test
    public void hostSettingReplacesHostAndSuccessGivesNestedMapsAndLists() {
        // The https host is swapped for api.host, so this reaches the local server; nested JSON
        // arrives as ArrayMap and ArrayList values.
        Answer a = send("GET", "https://api.example/api/v3/zhuan2/index", null);
        ArrayMap<?, ?> first = (ArrayMap<?, ?>) ((ArrayList<?>) a.data.get("items")).get(0);
        assertEquals(10, first.get("id"));
        assertEquals("每日签到", first.get("title"));
        a = send("GET", "https://api.example/api/v2/ads/action/load?minor=2", "class=10003&channel=0&type=4");
        assertEquals("958100004", a.data.get("aid"));
        assertEquals(2, a.data.get("channel"));
    }

    @Test
    public void errorCodeGoesToOnErrorWhoseDefaultShowsMessage() {
        Answer a = send("GET", "https://api.example/api/v2/user/info", null);
        assertNull(a.data);
        assertEquals(40301, a.error.get("code"));
        assertEquals("请先登录", a.error.get("message"));
        // Sends an ApiCallback that overrides nothing and a null callback; one settle lets both
        // answer. The toast then shows the envelope's message.
        new HttpRequest(app, new ApiCallback() {
        }, "GET").request("https://api.example/api/v2/user/info", null);
        new HttpRequest(app, null).request("https://api.example/api/v2/sms/send", "phone=1");
        settle();
        assertEquals("请先登录", toast());
    }

    @Test
    public void noAnswerGoesToOnFailure() throws Exception {
        int port;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // request gets no answer at all.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("api.host", "http://127.0.0.1:" + port);
        Answer a = send("GET", "https://api.example/api/v2/user/info", null);
        assertTrue(a.failed);
        assertNull(a.data);
        assertNull(a.error);
    }

    @Test
    public void tokenIsSentOnlyWhenLoggedIn() throws Exception {
        String token = login();
        Answer a = send("GET", "https://api.example/api/v2/user/info", null);
        // The uuid the app received must match the one returned for the token's own request,
        // showing that the stored token was sent.
        assertTrue(call("GET", "/api/v2/user/info", null, token).contains("\"uuid\":\"" + a.data.get("uuid") + "\""));
        // With isLogin false the token is left out, so the same request gets 40301 again.
        config.AppConfig.isLogin = false;
        assertEquals(40301, send("GET", "https://api.example/api/v2/user/info", null).error.get("code"));
    }

    @Test
    public void tipsDialogSingleConfirmsAndPairCallsPositiveOrNegative() {
        ShiMingActivity a = launch(ShiMingActivity.class, null);
        List<String> calls = new ArrayList<>();
        DialogCallback cb = new DialogCallback() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onPositive(AlertDialog d) {
                calls.add("positive");
            }

            @Override
            public void onNegative(AlertDialog d) {
                calls.add("negative");
                d.dismiss();
            }
        };
        // With true there is a single button, and its tap calls onConfirm and closes the dialog;
        // with false a 取消 button is added.
        a.showTipsDialog("提示", "确认吗", "好的", true, cb);
        Dialog d = dialog();
        assertNotNull(text(d, "确认吗"));
        assertNull(text(d, "取消"));
        tap(text(d, "好的"));
        assertNull(dialog());
        a.showTipsDialog("提示", "确认吗", "退出", false, cb);
        d = dialog();
        // onPositive does not dismiss, so the dialog stays open until onNegative dismisses it.
        tap(text(d, "退出"));
        assertTrue(d.isShowing());
        tap(text(d, "取消"));
        assertFalse(d.isShowing());
        assertEquals(List.of("confirm", "positive", "negative"), calls);
    }
}
