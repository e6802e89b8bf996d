/*
 * Sends one form-encoded request on a shared thread pool and hands the parsed answer back on the
 * main thread. request() rewrites the host when api.host is set. For GET it appends params to the
 * URL, otherwise it writes them as the body, and it adds the saved token as a header when the app
 * is logged in. convert() turns the body into nested ArrayMaps and ArrayLists, and deliver() picks
 * the callback from the code field. Any exception while sending, reading or parsing ends in
 * onFailure().
 */
package net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import config.AppConfig;
import storage.PrefStore;

/**
 * One form-encoded request to the app's server. The JSON envelope {code, message, data} is
 * answered on the main thread: code 0 to onSuccess(data), another code to onError(envelope), no
 * answer to onFailure().
 */
public class HttpRequest {
    /**
     * Cached pool: each request that runs at the same time as others gets its own thread, and idle
     * threads are reused.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;
    private final ApiCallback callback;
    private final String method;

    public HttpRequest(Context context, ApiCallback callback) {
        this(context, callback, "POST");
    }

    public HttpRequest(Context context, ApiCallback callback, String method) {
        this.context = context;
        this.callback = callback;
        this.method = method;
    }

    public void request(String url, String params) {
        String host = AppConfig.apiHost();
        if (!host.isEmpty()) {
            url = host + url.replaceFirst("^[a-zA-Z]+://[^/]+", "");
        }
        boolean get = "GET".equals(method);
        if (get && params != null) {
            // e.g. /a?x=1 with y=2 gives /a?x=1&y=2, and /a gives /a?y=2; for other methods params
            // go in the body instead.
            url += (url.contains("?") ? "&" : "?") + params;
        }
        // Read on the calling thread before the task starts, so the header follows the login state
        // at the moment of the call.
        String token = AppConfig.isLogin ? PrefStore.getInstance(context).getString("token") : "";
        // url was reassigned above, so the lambda needs this unchanged copy.
        String target = url;
        EXECUTOR.execute(() -> {
            ArrayMap<String, Object> envelope = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                conn.setRequestMethod(method);
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (!token.isEmpty()) conn.setRequestProperty("token", token);
                if (!get) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write((params == null ? "" : params).getBytes(StandardCharsets.UTF_8));
                    }
                }
                // Codes from 400 up read the error stream, so an error reply carrying a JSON
                // envelope still reaches onError; a null stream throws and ends in onFailure.
                InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                in.close();
                conn.disconnect();
                // A body that is not a JSON object throws here and leaves envelope null.
                envelope = (ArrayMap<String, Object>) convert(new JSONObject(body.toString("UTF-8")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayMap<String, Object> answer = envelope;
            // Posted on failure too, so a non-null callback always hears back once on the main
            // thread.
            MAIN.post(() -> deliver(answer));
        });
    }

    private void deliver(ArrayMap<String, Object> envelope) {
        if (callback == null) return;
        if (envelope == null) {
            callback.onFailure();
        } else if ("0".equals(String.valueOf(envelope.get("code")))) {
            Object data = envelope.get("data");
            // Missing, null or non-object data, such as an array, reaches onSuccess as an empty
            // map, never as null.
            callback.onSuccess(data instanceof ArrayMap ? (ArrayMap<String, Object>) data : new ArrayMap<>());
        } else {
            callback.onError(envelope, context);
        }
    }

    private static Object convert(Object value) {
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            ArrayMap<String, Object> map = new ArrayMap<>();
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, convert(obj.opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(convert(array.opt(i)));
            return list;
        }
        // JSON null becomes Java null; numbers, strings and booleans pass through as the parser
        // gave them.
        return value == JSONObject.NULL ? null : value;
    }
}
