// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): not the real SDK; a banner that is a plain text view.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import sdkstub.AdScreen;

public class TTNativeExpressAd {
    private final TextView view;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        width = slot.width;
        height = slot.height;
        view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setMinHeight((int) (height * context.getResources().getDisplayMetrics().density));
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, 0);
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Renders later on the main thread: onRenderSuccess, then onAdShow. */
    public void render() {
        AdScreen.post(() -> {
            if (listener == null) return;
            // In this stub the render always succeeds and onRenderFail is never called, unlike the
            // Pangle SDK, whose render can fail.
            listener.onRenderSuccess(view, width, height);
            if (listener != null) listener.onAdShow(view, 0);
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public void destroy() {
        listener = null;
    }
}
