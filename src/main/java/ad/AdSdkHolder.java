/*
 * Initializes the TTAdSdk once per process with a mediation-enabled config, and preloads a reward
 * slot and a full-screen slot tied to the current user's uuid. init delegates to initSdk, which
 * the static initialized flag guards. preloadAds checks AppConfig.preloadEnabled and the
 * preloading flag, takes the uuid from AppConfig.userInfo or from a UuidUpdater request, and calls
 * preloadMediation only when that uuid differs from the cached one. All state is static and shared
 * by every caller.
 */
package ad;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;
import com.nycx.qhxxl.R;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import device.UuidUpdater;
import net.ApiCallback;

public class AdSdkHolder {
    /**
     * Set as soon as start is called, not when its success callback arrives, so later init calls
     * skip both init and start either way.
     */
    private static boolean initialized = false;
    private static boolean preloading = false;
    /**
     * Uuid of the last preload; preloadAds compares against it so the same user is not preloaded
     * twice.
     */
    private static String uuid = "";

    static String getUuid() {
        return uuid;
    }

    /**
     * Debug is off and mediation is on; the app name comes from the app_name string resource.
     */
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .appName(context.getString(R.string.app_name))
                .debug(false)
                .useMediation(true)
                .build();
    }

    private static void initSdk(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context));
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    Log.i("TTAdManagerHolder", "success: " + TTAdSdk.isInitSuccess());
                }

                @Override
                public void fail(int code, String msg) {
                    Log.i("TTAdManagerHolder", "fail:  code = " + code + " msg = " + msg);
                }
            });
            initialized = true;
        }
    }

    /**
     * Used by InterstitialAds.loadPangleAd to create a TTAdNative.
     */
    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        initSdk(context);
    }

    public static void preloadAds(Activity activity) {
        try {
            if (!AppConfig.preloadEnabled) {
                preloading = false;
                return;
            }
            // Once set, this flag is cleared only by a call made while preloading is disabled, so
            // any other repeat call returns here.
            if (preloading) return;
            preloading = true;

            if (AppConfig.userInfo != null) {
                // String.valueOf turns a missing uuid into the text "null", and that text is then
                // compared and cached like any other uuid.
                if (uuid.equals(String.valueOf(AppConfig.userInfo.get("uuid")))) return;
                uuid = String.valueOf(AppConfig.userInfo.get("uuid"));
                preloadMediation(activity, getUuid());
            } else {
                // Without user info, the uuid comes from UuidUpdater, and its onSuccess repeats
                // the same compare, cache and preload steps.
                new UuidUpdater(activity, new ApiCallback() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> data) {
                        if (getUuid().equals(String.valueOf(data.get("uuid")))) return;
                        uuid = String.valueOf(data.get("uuid"));
                        preloadMediation(activity, getUuid());
                    }
                }).update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void preloadMediation(Activity activity, String uuid) {
        try {
            List<IMediationPreloadRequestInfo> adSlots = new ArrayList<>();

            // Only the reward slot carries the uuid as its user ID; the full-screen slot below has
            // none.
            AdSlot rewardSlot = new AdSlot.Builder().setCodeId("102859512").setOrientation(1).setUserID(uuid).build();
            List<String> rewardUnitIds = new ArrayList<>();
            rewardUnitIds.add("102859512");
            adSlots.add(new MediationPreloadRequestInfo(7, rewardSlot, rewardUnitIds));

            AdSlot fullScreenSlot = new AdSlot.Builder().setCodeId("102858655").setOrientation(1).build();
            List<String> fullScreenUnitIds = new ArrayList<>();
            fullScreenUnitIds.add("102858655");
            adSlots.add(new MediationPreloadRequestInfo(8, fullScreenSlot, fullScreenUnitIds));

            // Both request infos go to the mediation manager in one preload call.
            TTAdSdk.getMediationManager().preload(activity, adSlots, 2, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
