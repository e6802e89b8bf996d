// Stand-in for the AnyThink ad SDK (com.anythink): not the real SDK; an interstitial shown as a plain dialog.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import sdkstub.AdScreen;

/** load() caches one ad (an empty placement id fails); show() uses up the cached ad. */
public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId == null ? "" : placementId;
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
        Log.i("ATInterstitial", "entryAdScenario " + placementId + " scenario=" + scenarioId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Any non-empty placement id loads at once on the main thread with no network request,
        // while the real AnyThink SDK fetches an ad and can fail for lack of fill.
        AdScreen.post(() -> {
            if (placementId.isEmpty()) {
                listener.onInterstitialAdLoadFail(new AdError("-1", "placement id 为空"));
                return;
            }
            ready = true;
            listener.onInterstitialAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            Log.i("ATInterstitial", "show: no ad ready for " + placementId);
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(AdScreen.randomEcpm() / 100.0, placementId);
        new AdScreen() {
            @Override
            protected void onShown() {
                listener.onInterstitialAdShow(info);
                listener.onInterstitialAdVideoStart(info);
            }

            @Override
            protected void onClicked() {
                listener.onInterstitialAdClicked(info);
            }

            @Override
            protected void onWatched() {
                listener.onInterstitialAdVideoEnd(info);
            }

            @Override
            protected void onClosed(boolean watched) {
                listener.onInterstitialAdClose(info);
            }
        }.show(activity, "插屏广告", "广告位 " + placementId, true);
    }
}
