/*
 * Queues an APK download with the system DownloadManager as soon as it is constructed; the
 * download id is not kept.
 */
package util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads an APK with the system DownloadManager (shown as a notification); the constructor
 * starts it.
 */
public class ApkDownloader {
    public ApkDownloader(Context context, String name, String url, String title, boolean wifiOnly) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // A null title falls back to name, which also names the file name.apk in the app's
        // external Downloads folder.
        request.setTitle(title != null ? title : name);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // With wifiOnly false, both Wi-Fi and mobile data are allowed.
        request.setAllowedNetworkTypes(wifiOnly ? DownloadManager.Request.NETWORK_WIFI : DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name + ".apk");
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
