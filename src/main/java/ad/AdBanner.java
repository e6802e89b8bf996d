/*
 * Fetches an ad unit id from the app's server, loads one Pangle express banner for that unit at
 * the screen's width in dp, and puts its view into the given container once it renders. The work
 * runs as a chain of callbacks: the server answer gives the unit id and tid, then the SDK load,
 * then the render. Show and click events go back to the server with a query built from that tid.
 * The one held expressAd is replaced on each successful load, and destroy() releases it.
 */
package ad;

import android.content.Context;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import config.AppConfig;
import net.ApiCallback;
import net.HttpRequest;
import util.StringUtils;

/**
 * A Pangle express banner for a server-chosen unit, as wide as the screen, shown in a container.
 */
public class AdBanner {
    private final Context context;
    /**
     * The ad this banner holds; null before the first successful load and after destroy().
     */
    private TTNativeExpressAd expressAd;

    public AdBanner(Context context) {
        this.context = context;
    }

    /**
     * The container is captured by the callbacks and filled only when a banner renders, which may
     * be well after this returns.
     */
    public void load(LinearLayout container) {
        new HttpRequest(context, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // When the answer has no aid, or an empty one, nothing is loaded and the container
                // keeps its content. Errors take ApiCallback's default handling, since only
                // onSuccess is overridden.
                if (data.containsKey("aid") && !StringUtils.isEmpty(String.valueOf(data.get("aid")))) {
                    loadPangleAd(container, String.valueOf(data.get("aid")), String.valueOf(data.get("tid")));
                }
            }
        }, "GET").request("https://api.example/api/v2/ads/action/load?minor=2&class=10003&channel=0&type=4", null);
    }

    private void loadPangleAd(LinearLayout container, String adUnitId, String tid) {
        // The SDK takes the width in dp, so pixels are divided by density: 1080 px at density 3.0
        // gives 360. The height is passed as 0.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setExpressViewAcceptedSize(metrics.widthPixels / metrics.density, 0)
                .build();
        // Shared by the click and show reports. ecpm and platformname are sent empty, and the
        // channel is read from AppConfig when the ad loads.
        String report = "class=10003&channel=" + AppConfig.channel + "&type=4&ecpm=&tid=" + tid + "&platformname=";

        TTAdNative adNative = AdSdkHolder.getAdManager().createAdNative(context);
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // A failed load changes nothing: the held ad and the container stay as they are.
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) return;
                TTNativeExpressAd ad = ads.get(0);
                // The earlier ad is released only once a new one has arrived, so a load that
                // returns nothing keeps it.
                destroy();
                expressAd = ad;
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        new HttpRequest(context, null, "GET").request("https://api.example/api/v2/ads/action/clicked?" + report, null);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        new HttpRequest(context, null, "GET").request("https://api.example/api/v2/ads/action/showed?" + report, null);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The container is cleared only here, so a render failure leaves its
                        // content untouched.
                        container.removeAllViews();
                        container.addView(ad.getExpressAdView());
                    }
                });
                // Rendering is asynchronous; the view reaches the container through
                // onRenderSuccess.
                ad.render();
            }
        });
    }

    /**
     * Clearing the field makes later calls do nothing until another ad loads.
     */
    public void destroy() {
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }
}
