/*
 * Asks the app's server which reward video unit to use, loads it through the Pangle SDK, shows it
 * and, when the SDK reports a valid reward, posts the reward to the server with the caller's
 * ticket. The caller hears each outcome through a RewardVideoCallback. A failed server request, a
 * missing unit id, a failed SDK load or a video error each call onAdFailed. Show and click events
 * are reported to the server with a query built from the tid. Each request builds its own
 * listeners; the only shared state is the singleton and the fields of AppConfig.
 */
package ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import config.AppConfig;
import net.ApiCallback;
import net.HttpRequest;
import util.StringUtils;

/**
 * Plays one Pangle reward video for a server-chosen unit and reports the reward with the caller's
 * ticket. The reward report's ticket is kept in AppConfig.adTicket.
 */
public class RewardVideoManager {
    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private volatile static RewardVideoManager instance;

    /**
     * Each method does nothing, so callers override only the events they need.
     */
    public static class RewardVideoCallback {
        public void onAdClicked() {
        }

        public void onAdClosed() {
        }

        public void onAdFailed() {
        }

        public void onRewardGranted(ArrayMap<String, Object> data) {
        }
    }

    /**
     * The lock is taken only while the instance is still null; the second check stops two threads
     * from each creating one.
     */
    public static RewardVideoManager getInstance() {
        if (instance == null) {
            synchronized (RewardVideoManager.class) {
                if (instance == null) {
                    instance = new RewardVideoManager();
                }
            }
        }
        return instance;
    }

    /**
     * context must be an Activity, since the video is later shown through a cast to Activity. type
     * goes into the load query, both reports and the reward post.
     */
    public void requestRewardVideo(Context context, int type, String ticket, RewardVideoCallback callback) {
        // A null callback becomes the no-op base, so later steps need no null checks.
        RewardVideoCallback cb = callback != null ? callback : new RewardVideoCallback();
        new HttpRequest(context, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (data.containsKey("aid") && !StringUtils.isEmpty(String.valueOf(data.get("aid")))) {
                    loadPangleAd(context, type, ticket, String.valueOf(data.get("aid")), String.valueOf(data.get("tid")), cb);
                } else {
                    cb.onAdFailed();
                }
            }

            @Override
            public void onError(ArrayMap<String, Object> data, Context context) {
                // ApiCallback's default error handling runs first, then the caller is told.
                super.onError(data, context);
                cb.onAdFailed();
            }

            @Override
            public void onFailure() {
                cb.onAdFailed();
            }
        }, "GET").request("https://api.example/api/v2/ads/action/load?minor=2&class=10002&channel=0&type=" + type, null);
    }

    private void loadPangleAd(Context context, int type, String ticket, String adUnitId, String tid, RewardVideoCallback cb) {
        // Without user info, the SDK gets an empty user id.
        String uuid = AppConfig.userInfo != null ? String.valueOf(AppConfig.userInfo.get("uuid")) : "";
        // The caller's ticket travels with the ad as its media extra.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setOrientation(1)
                .setUserID(uuid)
                .setMediaExtra(ticket)
                .build();
        // Shared by the show and click reports; ecpm and platformname are sent empty.
        String report = "class=10002&channel=" + AppConfig.channel + "&type=" + type + "&ecpm=&tid=" + tid + "&platformname=";

        TTAdNative adNative = AdSdkHolder.getAdManager().createAdNative(context);
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                cb.onAdFailed();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The listener is set before showRewardVideoAd, so the show event reaches it.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        new HttpRequest(context, null, "GET").request("https://api.example/api/v2/ads/action/showed?" + report, null);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        new HttpRequest(context, null, "GET").request("https://api.example/api/v2/ads/action/clicked?" + report, null);
                        cb.onAdClicked();
                    }

                    @Override
                    public void onAdClose() {
                        // Called on close whether or not a reward arrived.
                        cb.onAdClosed();
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                        cb.onAdFailed();
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        // An invalid reward is dropped: nothing is posted and no callback runs.
                        if (!isRewardValid) return;
                        // Sent with HttpRequest's default method and a body of type, ticket and
                        // tid. The new ticket is stored in AppConfig.adTicket before
                        // onRewardGranted, so the caller can read it at once; a missing ticket is
                        // stored as the text "null".
                        new HttpRequest(context, new ApiCallback() {
                            @Override
                            public void onSuccess(ArrayMap<String, Object> data) {
                                AppConfig.adTicket = String.valueOf(data.get("ticket"));
                                cb.onRewardGranted(data);
                            }
                        }).request("https://api.example/api/v2/ads/action/reward", "type=" + type + "&ticket=" + ticket + "&tid=" + tid);
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                // Shown as soon as it loads, without waiting for the cache callbacks below. The
                // cast throws ClassCastException when context is not an Activity.
                ad.showRewardVideoAd((Activity) context);
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }
        });
    }
}
