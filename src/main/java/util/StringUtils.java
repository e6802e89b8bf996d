/*
 * Static helpers for the screens: emptiness checks, toasts, the request signature, WeChat API
 * access, one shared loading dialog, number and time formatting, and the device parameters sent to
 * the server. The loading dialog lives in a static field, so showLoading replaces any earlier one
 * and hideLoading closes whichever is current.
 */
package util;

import android.app.ProgressDialog;
import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import config.AppConfig;
import storage.PrefStore;

/**
 * Small helpers shared by the screens.
 */
public class StringUtils {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static ProgressDialog loading;

    public static boolean isEmpty(Object value) {
        // Also true for whitespace and for the text "null", which is what String.valueOf gives for
        // a missing map value.
        return value == null || value.toString().trim().isEmpty() || "null".equals(value.toString());
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** The request signature the server checks: lower-case hex MD5 of value + "qhxxl". */
    public static String sign(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((value + "qhxxl").getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // %02x keeps leading zeros and prints bytes unsigned, so the 16 digest bytes give a
            // 32-character string.
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether WeChat is installed; if not, toasts toastMsg unless silent. */
    public static boolean checkWxInstalled(Context context, boolean silent, String toastMsg) {
        boolean installed = getWxApi(context).isWXAppInstalled();
        if (!installed && !silent) showToast(context, toastMsg);
        return installed;
    }

    public static IWXAPI getWxApi(Context context) {
        // A new API object is created and registered on every call.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        return api;
    }

    public static void showLoading(Context context) {
        // Closes any dialog already open, so at most one is shown.
        hideLoading();
        loading = new ProgressDialog(context);
        loading.setMessage("加载中...");
        loading.show();
    }

    public static void hideLoading() {
        if (loading != null) {
            if (loading.isShowing()) loading.dismiss();
            loading = null;
        }
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 rounds to nearest, e.g. 10 dp at density 2.75 gives 27.5 + 0.5, which is 28
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 12345 -> "1.2万" (rounded down), below 10000 unchanged. */
    public static String formatNumber(int n) {
        if (n < 10000) return String.valueOf(n);
        // Integer division drops the digits below the thousands, e.g. 12345 / 1000 = 12 and 12 /
        // 10.0 = 1.2; 20000 gives 2.0, which becomes 2 once the .0 is removed.
        String s = String.valueOf(n / 1000 / 10.0);
        return (s.endsWith(".0") ? s.substring(0, s.length() - 2) : s) + "万";
    }

    /** Countdown as mm:ss, or HH:mm:ss from one hour. */
    public static String formatCountdown(int millis) {
        int s = millis / 1000;
        // e.g. 3723000 ms is 3723 s, shown as 01:02:03; 59000 ms shows 00:59.
        return s >= 3600 ? String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60) : String.format("%02d:%02d", s / 60, s % 60);
    }

    /** 330 -> "5分30秒", 600 -> "10分", 45 -> "45秒". */
    public static String formatTime(int seconds) {
        int m = seconds / 60, s = seconds % 60;
        // Seconds are omitted when zero unless the minutes are zero too, so 0 gives 0秒.
        return (m > 0 ? m + "分" : "") + (s > 0 || m == 0 ? s + "秒" : "");
    }

    /** device_id (ANDROID_ID, else an id made once and saved), oaid and imei as a form string. */
    public static String getCommonParams(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back when ANDROID_ID is missing, blank or "null"; the saved id keeps later calls
        // returning the same value.
        if (isEmpty(id)) {
            id = PrefStore.getInstance(context).getString("device_id");
            if (isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                PrefStore.getInstance(context).putString("device_id", id);
            }
        }
        return "device_id=" + id + "&oaid=" + AppConfig.oaid + "&imei=" + AppConfig.imei;
    }
}
