/*
 * Shows the reward dialog with coin, fragment and coupon lines; the fragment and coupon lines are
 * hidden when zero. With doubleFlag 1, a button asks RewardVideoManager for a reward video with
 * the ticket. Once the reward is granted, this dialog is replaced by a new one showing the
 * returned reward and coupon, with no double button and no fragment line. Closing calls the
 * listener, and each dialog opened, the replacement included, also loads an interstitial.
 */
package reward;

import android.app.AlertDialog;
import android.content.Context;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nycx.qhxxl.R;

import ad.InterstitialAds;
import ad.RewardVideoManager;
import util.StringUtils;

/**
 * The reward dialog: coins, fragments and coupons earned; with double set, a reward video doubles
 * the reward. Every opened dialog also requests an interstitial.
 */
public class RewardManager {
    /**
     * volatile so the double-checked lazy creation in getInstance publishes a fully built
     * instance.
     */
    private volatile static RewardManager instance;

    public static abstract class OnRewardClosedListener {
        public abstract void onClosed();
    }

    public static RewardManager getInstance() {
        if (instance == null) {
            synchronized (RewardManager.class) {
                if (instance == null) {
                    instance = new RewardManager();
                }
            }
        }
        return instance;
    }

    public void showReward(Context context, int doubleFlag, int coin, float fragment, int coupon, String ticket, String title, OnRewardClosedListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Not cancelable, so back and outside taps do not close it; only the close button reaches
        // the listener.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_reward);
        ((TextView) window.findViewById(R.id.title)).setText(StringUtils.isEmpty(title) ? "恭喜获得" : title);
        ((TextView) window.findViewById(R.id.coin)).setText("+" + coin + "金币");
        TextView fragmentView = window.findViewById(R.id.fragment);
        // Whole values drop the decimal, e.g. 2.0 shows +2 and 1.5 shows +1.5.
        fragmentView.setText("+" + (fragment == (int) fragment ? String.valueOf((int) fragment) : String.valueOf(fragment)) + "碎片");
        fragmentView.setVisibility(fragment == 0 ? View.GONE : View.VISIBLE);
        TextView couponView = window.findViewById(R.id.coupon);
        couponView.setText("+" + coupon + "提现券");
        couponView.setVisibility(coupon == 0 ? View.GONE : View.VISIBLE);

        View doubleBtn = window.findViewById(R.id.double_btn);
        doubleBtn.setVisibility(doubleFlag == 1 ? View.VISIBLE : View.GONE);
        doubleBtn.setOnClickListener(v -> RewardVideoManager.getInstance().requestRewardVideo(context, 3, ticket, new RewardVideoManager.RewardVideoCallback() {
            @Override
            public void onRewardGranted(ArrayMap<String, Object> data) {
                dialog.dismiss();
                // The replacement gets doubleFlag 0 and fragment 0, so it has no double button or
                // fragment line. The same listener moves to it, and the dismissed first dialog
                // never calls it.
                showReward(context, 0, toInt(data.get("reward")), 0, toInt(data.get("coupon")), "", title, listener);
            }
        }));
        window.findViewById(R.id.close).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null)
                listener.onClosed();
        });

        InterstitialAds.getInstance().load(context, 1, null);
    }

    private static int toInt(Object value) {
        // Missing or non-numeric values count as 0, which hides the coupon line.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
