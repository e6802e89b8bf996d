// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): not the real SDK; an interstitial shown as a plain dialog.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import sdkstub.AdScreen;

/** An image interstitial: the dialog has no "看完" button. An empty ad place id gets onNoAd. */
public class ExpressInterstitialAd {
    private final String adPlaceId;
    private ExpressInterstitialListener listener;
    private volatile boolean ready;
    private volatile String ecpmLevel;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId == null ? "" : adPlaceId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdScreen.post(() -> {
            if (adPlaceId.isEmpty()) {
                listener.onNoAd(-1, "广告位 id 为空");
                return;
            }
            ecpmLevel = String.valueOf(AdScreen.randomEcpm());
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Null until loaded; in fen (cents). */
    public String getECPMLevel() {
        return ecpmLevel;
    }

    /** May be called from any thread; the dialog shows on the main thread. */
    public void show(Activity activity) {
        if (!ready) {
            AdScreen.post(() -> listener.onADExposureFailed());
            return;
        }
        new AdScreen() {
            @Override
            protected void onShown() {
                listener.onADExposed();
            }

            @Override
            protected void onClicked() {
                listener.onAdClick();
            }

            @Override
            protected void onClosed(boolean watched) {
                listener.onAdClose();
            }
        }.show(activity, "插屏广告", "广告位 " + adPlaceId, false);
    }
}
