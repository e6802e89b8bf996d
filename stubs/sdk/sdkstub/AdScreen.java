// Stand-in helper shared by the ad SDK stand-ins (not part of any real SDK): shows an ad as a plain dialog.
package sdkstub;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Random;

/**
 * A shown ad: a dialog on the activity with one button per viewer action, "点击广告" (stays open),
 * "看完" (video ads only, once) and "关闭".
 */
public abstract class AdScreen {
    private static final Random RANDOM = new Random();
    private boolean watched;

    /** Runs r on the main thread later, the way the SDKs answer loads and shows. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** An ecpm in fen (cents), 300..2999. */
    public static int randomEcpm() {
        return 300 + RANDOM.nextInt(2700);
    }

    protected abstract void onShown();

    protected abstract void onClicked();

    protected void onWatched() {
    }

    protected abstract void onClosed(boolean watched);

    public final void show(Activity activity, String title, String message, boolean video) {
        post(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                    .setCancelable(false).setNeutralButton("点击广告", null).setNegativeButton("关闭", null);
            if (video) builder.setPositiveButton("看完", null);
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> onClicked());
            if (video) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                v.setVisibility(View.GONE);
                watched = true;
                onWatched();
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                dialog.dismiss();
                onClosed(watched);
            });
            onShown();
        });
    }
}
