/*
 * Fetches the invite link and its title when the screen loads and shows the link. The share button
 * sends the title and link as plain text through the system chooser, then calls the share endpoint
 * again. Until the fetch succeeds the link stays empty and the share button does nothing.
 */
package com.dorrador.xxl.view.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;

import com.dorrador.xxl.view.BaseActivity;
import com.nycx.qhxxl.R;

import net.ApiCallback;
import net.HttpRequest;

/**
 * Shows the user's invite link and shares it through the system share sheet.
 */
public class ShareDialog extends BaseActivity {
    /**
     * Both stay empty until the share request succeeds, and onClick checks the link for that.
     */
    private String link = "";
    private String title = "";

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_share);
    }

    @Override
    protected void onLoad(Bundle paramBundle) {
        setOnClickListener(new int[]{R.id.share, R.id.close});
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                link = tostring(map.get("url"));
                title = tostring(map.get("title"));
                setText(R.id.link, link);
            }
        }, "GET").request("https://api.example/api/v2/share/index", null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share:
                // Before the fetch has answered, a tap does nothing.
                if (strempty(link)) return;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, title + " " + link);
                startActivity(Intent.createChooser(intent, "分享到"));
                // Same endpoint as the fetch, with no callback and HttpRequest's default method.
                new HttpRequest(mActivity, null).request("https://api.example/api/v2/share/index", null);
                break;
            case R.id.close:
                finish();
                break;
        }
    }
}
