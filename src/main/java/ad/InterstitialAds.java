/*
 * Loads and shows one interstitial per load call, choosing among three ad SDKs based on a server
 * response. load stores the context, type and callback in the singleton, then asks the load
 * endpoint for an ad unit id ("aid") and a tid. It then routes to loadBaiduAd when the response
 * channel is 3, to loadPangleAd when AppConfig.channel is 2, and otherwise to showAtInterstitial.
 * Each path reports showed and clicked events to the server with channel, type, ecpm and tid, and
 * forwards outcomes to the stored InterstitialCallback. All fields are shared instance state, so a
 * new load call replaces the context, callback and ids that callbacks of an earlier ad still read.
 */
package ad;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dorrador.xxl.view.custom.CustomApplication;

import java.util.Timer;
import java.util.TimerTask;

import config.AppConfig;
import net.ApiCallback;
import net.HttpRequest;
import storage.PrefStore;
import util.StringUtils;

public class InterstitialAds {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private volatile static InterstitialAds instance;
    private Context context;
    private ExpressInterstitialAd expressAd;
    /**
     * Filled from "aid" by a successful load, or set to a fixed Pangle unit id by the error
     * fallback.
     */
    private String adUnitId = "";
    private ATInterstitial atInterstitial;
    private InterstitialCallback callback;
    private int adType = 0;
    /**
     * Echoed in every showed and clicked report; stays "0" until a load response supplies one.
     */
    private String tid = "0";
    /**
     * Readiness poll for the ExpressInterstitialAd; cancelled by loadBaiduAd, by the poll itself,
     * or by cancelTimer.
     */
    private Timer timer;
    /**
     * True while an ATInterstitial reloads after a close, so that the load does not fire onAdReady
     * and show a second ad at once.
     */
    private boolean reloading = false;
    private long elapsedMs = 0;

    /**
     * All methods are empty defaults, so callers override only the events they need.
     */
    public static class InterstitialCallback {
        public void onAdExposed() {
        }

        public void onAdReady() {
        }

        public void onAdClosed() {
        }

        public void onAdFailed() {
        }
    }

    /**
     * The ad is shown from the onADLoaded poll, not from load itself; a no-ad or load failure goes
     * straight to onAdFailed.
     */
    private void loadBaiduAd() {
        // Resets the poll state so a poll left from a previous ad neither keeps running nor
        // carries over its elapsed count.
        elapsedMs = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        expressAd = new ExpressInterstitialAd(context, adUnitId);
        expressAd.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onNoAd(int code, String message) {
                if (callback != null)
                    callback.onAdFailed();
            }

            @Override
            public void onADLoaded() {
                // poll every 500 ms for up to 3 s until the ad is ready
                timer = new Timer();
                // Ticks start at 0 ms and repeat every 500 ms. Ticks at elapsed 0, 500, …, 2500
                // check readiness, which is six checks. The seventh tick sees 3000 and stops the
                // timer without showing anything.
                timer.schedule(new TimerTask() {
                    public void run() {
                        if (elapsedMs >= 3000) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            return;
                        }
                        if (expressAd != null && expressAd.isReady()) {
                            // This runs on the Timer's own thread, so the ad is shown on the main thread.
                            final Activity activity = (Activity) context;
                            // Captures the current ad so the UI-thread lambda shows this instance
                            // even if a later loadBaiduAd replaces expressAd.
                            final ExpressInterstitialAd ad = expressAd;
                            activity.runOnUiThread(() -> ad.show(activity));
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                        elapsedMs += 500;
                    }
                }, 0, 500);
            }

            @Override
            public void onAdFailed(int code, String message) {
                if (callback != null)
                    callback.onAdFailed();
            }

            @Override
            public void onADExposed() {
                if (callback != null)
                    callback.onAdExposed();
                // This SDK reports its ECPM level as the ecpm value, empty when it gives none, and
                // the platformname parameter is left empty.
                String ecpm = "";
                if (expressAd.getECPMLevel() != null) {
                    ecpm = expressAd.getECPMLevel();
                }
                // The report is sent without a callback, so its result is ignored.
                new HttpRequest(context, null, "GET").request("https://api.example/api/v2/ads/action/showed?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + ecpm + "&tid=" + tid + "&platformname=", null);
            }

            @Override
            public void onADExposureFailed() {
                if (callback != null)
                    callback.onAdFailed();
            }

            @Override
            public void onAdClose() {
                if (callback != null)
                    callback.onAdClosed();
            }

            @Override
            public void onAdCacheSuccess() {
            }

            @Override
            public void onAdCacheFailed() {
            }

            @Override
            public void onLpClosed() {
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onAdClick() {
                // Click reports use the same query shape as the showed report above.
                String ecpm = "";
                if (expressAd.getECPMLevel() != null) {
                    ecpm = expressAd.getECPMLevel();
                }
                new HttpRequest(context, null, "GET").request("https://api.example/api/v2/ads/action/clicked?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + ecpm + "&tid=" + tid + "&platformname=", null);
            }
        });
        expressAd.load();
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static InterstitialAds getInstance() {
        if (instance == null) {
            synchronized (InterstitialAds.class) {
                if (instance == null) {
                    instance = new InterstitialAds();
                }
            }
        }
        return instance;
    }

    /**
     * Loads a full-screen video for adUnitId and shows it as soon as it loads; it clears
     * AppConfig.fullScreenVideoFlag first.
     */
    private void loadPangleAd() {
        AppConfig.fullScreenVideoFlag = false;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setOrientation(1)
                .build();

        TTAdNative adNative = AdSdkHolder.getAdManager().createAdNative(context);
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (callback != null)
                    callback.onAdFailed();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdVideoBarClick() {
                        // Ecpm and SDK name are read from the mediation manager's show ECPM for
                        // the network that served the ad.
                        new HttpRequest(context, null, "GET").request("https://api.example/api/v2/ads/action/clicked?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + ad.getMediationManager().getShowEcpm().getEcpm() + "&tid=" + tid + "&platformname=" + ad.getMediationManager().getShowEcpm().getSdkName(), null);
                    }

                    @Override
                    public void onAdShow() {
                        new HttpRequest(context, null, "GET").request("https://api.example/api/v2/ads/action/showed?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + ad.getMediationManager().getShowEcpm().getEcpm() + "&tid=" + tid + "&platformname=" + ad.getMediationManager().getShowEcpm().getSdkName(), null);
                        try {
                            // A non-empty "BaiduCustomerInterstitialBindding" entry is consumed
                            // and replaced by a "BaiduCustomerInterstitial" entry of the form
                            // sdkName|ecpm|millis, for example "X|12.5|1700000000000". Nothing is
                            // written when that first key is empty.
                            if (!StringUtils.isEmpty(PrefStore.getInstance(context).getString("BaiduCustomerInterstitialBindding"))) {
                                PrefStore.getInstance(context).delete("BaiduCustomerInterstitialBindding");
                                PrefStore.getInstance(context).putString("BaiduCustomerInterstitial", ad.getMediationManager().getShowEcpm().getSdkName() + "|" + ad.getMediationManager().getShowEcpm().getEcpm() + "|" + System.currentTimeMillis());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if (callback != null)
                            callback.onAdClosed();
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                // The cast requires the context passed to load to be an Activity.
                ad.showFullScreenVideoAd((Activity) context);
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }
        });
    }

    /**
     * If no ready ad is cached, a fresh one is loaded and shown from its onAdReady; otherwise the
     * cached ad is shown at once. entryAdScenario is called before every show.
     */
    private void showAtInterstitial() {
        ATInterstitial.entryAdScenario(adUnitId, "");
        if (this.atInterstitial == null || !this.atInterstitial.isAdReady()) {
            // Cleared so that the new load's onInterstitialAdLoaded reaches onAdReady below
            // instead of being treated as a background reload.
            reloading = false;
            // This callback overrides only onAdReady; load failures and video errors go to the
            // instance callback field instead.
            loadAtInterstitial(new InterstitialCallback() {
                @Override
                public void onAdReady() {
                    ATInterstitial.entryAdScenario(adUnitId, "");
                    atInterstitial.show((Activity) context);
                }
            });
            return;
        }
        ATInterstitial.entryAdScenario(adUnitId, "");
        this.atInterstitial.show((Activity) context);
    }

    /**
     * The fields are set before the request so that every later callback and report uses this
     * call's values.
     */
    public void load(Context context, int type, InterstitialCallback callback) {
        this.context = context;
        this.adType = type;
        this.callback = callback;

        new HttpRequest(this.context, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // Success requires a non-empty "aid"; otherwise onAdFailed. The response channel
                // and AppConfig.channel are separate inputs, and a non-numeric response channel
                // makes parseInt throw NumberFormatException.
                if (data.containsKey("aid") && !StringUtils.isEmpty(String.valueOf(data.get("aid")))) {
                    tid = String.valueOf(data.get("tid"));
                    adUnitId = String.valueOf(data.get("aid"));
                    if (data.containsKey("channel") && Integer.parseInt(String.valueOf(data.get("channel"))) == 3) {
                        loadBaiduAd();
                    } else {
                        if (AppConfig.channel == 2) {
                            loadPangleAd();
                        } else {
                            showAtInterstitial();
                        }
                    }
                } else {
                    if (callback != null)
                        callback.onAdFailed();
                }
            }

            @Override
            public void onError(ArrayMap<String, Object> data, Context context) {
                // A missing code stays -1 and so takes the fallback branch.
                int errorCode = -1;
                if (data.containsKey("code")) {
                    errorCode = Integer.parseInt(String.valueOf(data.get("code")));
                }
                // Code 40303 ends the load silently, and the callback gets no event. Code 40304
                // runs the base error handling and then reports failure.
                if (errorCode == 40303) {
                    // no action for 40303
                } else if (errorCode == 40304) {
                    super.onError(data, context);
                    if (callback != null)
                        callback.onAdFailed();
                } else {
                    // Any other code falls back to a Pangle full-screen load using the same unit
                    // id that AdSdkHolder preloads, with whatever tid an earlier success left.
                    adUnitId = "102858655";
                    loadPangleAd();
                }
            }
        }, "GET").request("https://api.example/api/v2/ads/action/load?minor=2&class=10001&channel=0&type=" + type, null);
    }

    /**
     * Each call builds a new ATInterstitial on the application context, replacing any cached one.
     * The parameter callback receives only onAdReady; the stored instance callback gets failures
     * and closes.
     */
    public void loadAtInterstitial(InterstitialCallback callback) {
        this.atInterstitial = new ATInterstitial(CustomApplication.getInstance(), this.adUnitId);
        this.atInterstitial.setAdListener(new ATInterstitialListener() {

            @Override
            public void onInterstitialAdLoaded() {
                // While reloading, a finished load only caches the ad for the next
                // showAtInterstitial.
                if (!reloading) {
                    if (callback != null)
                        callback.onAdReady();
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                if (InterstitialAds.this.callback != null)
                    InterstitialAds.this.callback.onAdFailed();
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                new HttpRequest(context, null, "GET").request("https://api.example/api/v2/ads/action/clicked?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + atAdInfo.getEcpm() + "&tid=" + tid + "&platformname=" + atAdInfo.getNetworkPlacementId(), null);
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                new HttpRequest(context, null, "GET").request("https://api.example/api/v2/ads/action/showed?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + atAdInfo.getEcpm() + "&tid=" + tid + "&platformname=" + atAdInfo.getNetworkPlacementId(), null);
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                if (InterstitialAds.this.callback != null)
                    InterstitialAds.this.callback.onAdClosed();
                // After a close, a new ad is loaded in the background if none is ready, and
                // reloading is set so that ad is not shown immediately.
                if (atInterstitial != null && !atInterstitial.isAdReady()) {
                    reloading = true;
                    atInterstitial.load();
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                if (InterstitialAds.this.callback != null)
                    InterstitialAds.this.callback.onAdFailed();
            }
        });
        this.atInterstitial.load();
    }

    /**
     * Stops a pending readiness poll, so an ExpressInterstitialAd that becomes ready later is not
     * shown by it.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void release() {
    }
}
