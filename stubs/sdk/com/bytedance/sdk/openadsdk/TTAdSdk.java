// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): not the real SDK; start-up and the shared managers.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

import sdkstub.AdScreen;

public final class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static final MediationManager MEDIATION_MANAGER = new MediationManager();
    private static TTAdConfig config;
    private static boolean initSuccess;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        Log.i("TTAdSdk", "init appId=" + adConfig.appId);
    }

    /** Answers later on the main thread: success after init, else fail. */
    public static void start(Callback callback) {
        AdScreen.post(() -> {
            if (config == null) {
                callback.fail(-1, "未初始化");
                return;
            }
            initSuccess = true;
            callback.success();
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public static MediationManager getMediationManager() {
        return MEDIATION_MANAGER;
    }
}
