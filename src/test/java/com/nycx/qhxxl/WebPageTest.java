/*
 * Checks the web page activity: its title and start URL from extras, back through web history,
 * hand-off of non-web links, downloads, the file chooser and the detail page's URL. open launches
 * the page with PAGE as ref and returns the web view's shadow, whose recorded loads, history and
 * clients the tests read. The page field keeps the activity for taps and back presses.
 */
package com.nycx.qhxxl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorrador.xxl.view.WebActivity;
import com.dorrador.xxl.view.activity.DetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

public class WebPageTest extends AppTest {
    /**
     * Start address passed in the ref extra.
     */
    private static final String PAGE = "https://api.example/h5/invite?code=1";
    private WebActivity page;

    private ShadowWebView open(Intent i) {
        // setClass lets callers hand in a bare intent holding only their own extras.
        page = launch(WebActivity.class, i.setClass(app, WebActivity.class).putExtra("ref", PAGE));
        return shadowOf((WebView) page.findViewById(R.id.webview));
    }

    private ShadowWebView open() {
        return open(new Intent().putExtra("title", "邀请好友"));
    }

    @Test
    public void pageShowsTitleAndLoadsRef() {
        ShadowWebView w = open();
        assertNotNull(text(page, "邀请好友"));
        assertEquals(PAGE, w.getLastLoadedUrl());
    }

    @Test
    public void backGoesThroughHistoryOrCloses() {
        ShadowWebView w = open();
        // Two history entries allow one step back, after which only the first is left, so the next
        // back closes the page.
        w.pushEntryToHistory(PAGE);
        w.pushEntryToHistory(PAGE + "&p=2");
        tap(page.findViewById(R.id.back));
        assertEquals(1, w.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // With nogoback the page closes on back without touching its history.
        w = open(new Intent().putExtra("nogoback", true));
        w.pushEntryToHistory(PAGE);
        w.pushEntryToHistory(PAGE + "&p=2");
        page.onBackPressed();
        assertEquals(0, w.getGoBackInvocations());
        assertTrue(page.isFinishing());
    }

    @Test
    public void nonWebLinkGoesToAnotherApp() {
        ShadowWebView w = open();
        WebView v = page.findViewById(R.id.webview);
        // Web addresses stay in the view, returning false with no intent. Other schemes return
        // true and go out as ACTION_VIEW with the link as data.
        assertFalse(w.getWebViewClient().shouldOverrideUrlLoading(v, PAGE + "&p=2"));
        assertNull(nextStarted());
        assertTrue(w.getWebViewClient().shouldOverrideUrlLoading(v, "alipays://platformapi/startapp?appId=1"));
        Intent i = nextStarted();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("alipays://platformapi/startapp?appId=1", i.getDataString());
    }

    @Test
    public void downloadGoesThroughDownloadManager() {
        String apk = "https://api.example/files/game.apk";
        // A single request must reach DownloadManager, carrying the original URL.
        open().getDownloadListener().onDownloadStart(apk, "ua", "", "application/vnd.android.package-archive", 1024);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        Cursor c = dm.query(new DownloadManager.Query());
        assertTrue(c.moveToFirst());
        assertEquals(apk, c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void fileChooserResultReturnsToPage() {
        WebChromeClient chrome = open().getWebChromeClient();
        WebView v = page.findViewById(R.id.webview);
        Uri a = Uri.parse("content://media/1"), b = Uri.parse("content://media/2");
        // A one-element array lets the lambda record what the page hands back.
        Object[] got = new Object[1];
        ValueCallback<Uri[]> cb = r -> got[0] = r;
        // Minimal params: several images may be picked and capture is off.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        ShadowActivity s = shadowOf(page);
        assertTrue(chrome.onShowFileChooser(v, cb, params));
        ShadowActivity.IntentForResult r = s.getNextStartedActivityForResult();
        // The chooser is started with request code 51, wrapped in ACTION_CHOOSER.
        assertEquals(51, r.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, r.intent.getAction());
        s.receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(a));
        assertArrayEquals(new Uri[]{a}, (Uri[]) got[0]);
        chrome.onShowFileChooser(v, cb, params);
        Intent two = new Intent();
        // Several picks arrive as clip data and are passed on in order; a cancelled result hands
        // null to the callback.
        two.setClipData(new ClipData("p", new String[]{"image/*"}, new ClipData.Item(a)));
        two.getClipData().addItem(new ClipData.Item(b));
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, two);
        assertArrayEquals(new Uri[]{a, b}, (Uri[]) got[0]);
        chrome.onShowFileChooser(v, cb, params);
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(got[0]);
    }

    @Test
    public void detailPageGivesTitleAndUrl() throws Exception {
        String token = login();
        // The detail page shows its title and loads the detail URL built from the token and the
        // act extra.
        DetailActivity d = launch(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("act", "kankan"));
        assertNotNull(text(d, "明细"));
        assertEquals("https://api.example/h5/detail?token=" + token + "&act=kankan",
                shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
