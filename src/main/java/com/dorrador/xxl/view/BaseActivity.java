/*
 * Gives the app's screens a two-step creation hook and shared helpers. onCreate sets mContext and
 * mActivity to the activity itself before either hook runs, so subclasses can use them from
 * onLoadContentView on. The text setters turn null into an empty string and render every value as
 * HTML. The dialog and status bar helpers work on this activity's window. updateuser stores the
 * profile in AppConfig.userInfo, passes it to the setProFile hook, then preloads ads.
 */
package com.dorrador.xxl.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.nycx.qhxxl.R;

import ad.AdSdkHolder;
import config.AppConfig;
import dialog.DialogCallback;
import net.ApiCallback;
import net.HttpRequest;
import util.StringUtils;

/**
 * Base of the app's screens: onCreate runs onLoadContentView() then onLoad(Bundle); helpers for
 * texts (shown as HTML), the status bar, tips dialogs and the user's profile.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    /**
     * Both refer to this activity once onCreate has begun, and are null before that.
     */
    public Context mContext;
    public Activity mActivity;

    protected abstract void onLoadContentView();

    protected abstract void onLoad(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // The content view comes first, so onLoad can find its views.
        onLoadContentView();
        onLoad(savedInstanceState);
    }

    /**
     * Parses as a double, then truncates toward zero: "3.9" gives 3 and "-2.5" gives -2. Values
     * too large for an int clamp to its range. null, "" and any text that does not parse give 0.
     */
    public int parseint(Object value) {
        try {
            return (int) Double.parseDouble(tostring(value));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * null becomes the empty string rather than "null".
     */
    public String tostring(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public boolean strempty(Object value) {
        return StringUtils.isEmpty(value);
    }

    /**
     * Each overload looks the id up in a different scope (this activity, a parent view, a window)
     * and then formats the text the same way.
     */
    public void setText(int id, Object text) {
        showHtml(findViewById(id), text);
    }

    public void setText(View parent, int id, Object text) {
        showHtml(parent.findViewById(id), text);
    }

    public void setText(Window window, int id, Object text) {
        showHtml(window.findViewById(id), text);
    }

    /**
     * The view is cast to TextView, so a missing id or another kind of view throws. The text is
     * parsed as HTML, so any < or & in plain text is read as markup.
     */
    private void showHtml(View view, Object text) {
        ((TextView) view).setText(Html.fromHtml(tostring(text)));
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** Status bar of the colour resource, drawn over by the content when fullScreen, with dark icons when darkText. */
    public void setStatusBar(int colorRes, boolean fullScreen, boolean darkText) {
        Window window = getWindow();
        // setStatusBarColor has an effect only while this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(colorRes));
        // This replaces every system UI flag at once, so any flags set earlier are cleared.
        window.getDecorView().setSystemUiVisibility((fullScreen ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : 0)
                | (darkText ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));
    }

    /** A transparent status bar over the content, with dark icons when darkText. */
    public void setStatusBarFullTransparent(boolean darkText) {
        Window window = getWindow();
        // A translucent status bar draws over the colour set below, so its flag is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | (darkText ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));
    }

    public int getStatusBarHeight() {
        // Looks the platform dimension up by name; when no such resource exists the height is 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /** Settings the app's pages need: JavaScript and DOM storage. */
    public void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * Each id must exist in the current layout, or findViewById returns null and the loop throws.
     */
    public void setOnClickListener(int[] ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Does nothing here; subclasses that register ids with setOnClickListener override it.
     */
    @Override
    public void onClick(View view) {
    }

    /** single: one button, then onConfirm(); else the button and 取消 call onPositive/onNegative. */
    public void showTipsDialog(String title, String msg, String button, boolean single, DialogCallback callback) {
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) return;
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        Window window = dialog.getWindow();
        // The layout is set after show(), so the dialog's own content does not replace it.
        dialog.show();
        window.setContentView(R.layout.dialog_tips);
        setText(window, R.id.title, title);
        setText(window, R.id.msg, msg);
        setText(window, R.id.ok, button);
        window.findViewById(R.id.cancel).setVisibility(single ? View.GONE : View.VISIBLE);
        window.findViewById(R.id.ok).setOnClickListener(v -> {
            // With one button, the dialog always closes before onConfirm. With two buttons and a
            // callback it stays open, and onPositive decides whether to dismiss it.
            if (single || callback == null) dialog.dismiss();
            if (callback != null) {
                if (single) {
                    callback.onConfirm();
                } else {
                    callback.onPositive(dialog);
                }
            }
        });
        // Reachable only when not single, because the cancel button is hidden otherwise. With a
        // callback, onNegative decides whether to dismiss.
        window.findViewById(R.id.cancel).setOnClickListener(v -> {
            if (callback != null) {
                callback.onNegative(dialog);
            } else {
                dialog.dismiss();
            }
        });
    }

    public void showCustomTipsDialog(String title, String msg) {
        showTipsDialog(title, msg, "我知道了", true, null);
    }

    public void showToast(String msg) {
        StringUtils.showToast(this, msg);
    }

    public int diptopx(int dp) {
        return StringUtils.dpToPx(this, dp);
    }

    /** Loads the user's profile into AppConfig.userInfo and shows it; a guest (40301) keeps none. */
    public void updateuser() {
        new HttpRequest(this, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // Stored before setProFile, so code that reads AppConfig.userInfo, such as the
                // user id given to reward videos, sees the new profile.
                AppConfig.userInfo = data;
                setProFile(data);
                AdSdkHolder.preloadAds(mActivity);
            }

            @Override
            public void onError(ArrayMap<String, Object> envelope, Context context) {
                // Ads are preloaded in this case too. Any other code falls back to ApiCallback's
                // handling and skips the preload.
                if (parseint(envelope.get("code")) == 40301) {
                    AdSdkHolder.preloadAds(mActivity);
                } else {
                    super.onError(envelope, context);
                }
            }
        }, "GET").request("https://api.example/api/v2/user/info", null);
    }

    /**
     * Does nothing here; subclasses override it to show the profile that updateuser fetched.
     */
    protected void setProFile(ArrayMap<String, Object> map) {
    }
}
