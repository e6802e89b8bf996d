// Stand-in for the screenshot task SDK (com.fendasz.moku): not the real SDK; its task page is a plain dialog.
package com.fendasz.moku.planet.helper;

import android.app.AlertDialog;
import android.content.Context;

import com.fendasz.moku.planet.entity.MokuOptions;

public final class MokuHelper {
    private MokuHelper() {
    }

    public static void startSdk(Context context, MokuOptions options) {
        new AlertDialog.Builder(context)
                .setTitle(options.getString("titleText"))
                .setMessage("用户 " + options.getString("userId"))
                .setNegativeButton("关闭", null)
                .show();
    }
}
