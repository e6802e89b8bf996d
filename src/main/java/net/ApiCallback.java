/*
 * Base class for HttpRequest answers; each hook does nothing by default except onError, which
 * shows the envelope's message as a toast when it is present.
 */
package net;

import android.content.Context;
import android.util.ArrayMap;

import util.StringUtils;

/**
 * Answer of an HttpRequest, delivered on the main thread.
 */
public abstract class ApiCallback {
    public void onSuccess(ArrayMap<String, Object> data) {
    }

    public void onError(ArrayMap<String, Object> envelope, Context context) {
        if (!StringUtils.isEmpty(envelope.get("message"))) {
            StringUtils.showToast(context, String.valueOf(envelope.get("message")));
        }
    }

    public void onFailure() {
    }
}
