/*
 * Puts the title and the video page address into the intent, then lets WebActivity's onLoad show
 * the page.
 */
package com.dorrador.xxl.view.activity;

import android.os.Bundle;

import com.dorrador.xxl.view.WebActivity;

import storage.PrefStore;

/**
 * 看视频: the server's page, shown by WebActivity.
 */
public class VideoActivity extends WebActivity {
    @Override
    protected void onLoad(Bundle paramBundle) {
        // isfinsh is false unless the starting intent sets it, and it is sent as "true" or
        // "false".
        getIntent().putExtra("title", "看视频").putExtra("ref", "https://api.example/h5/video?token=" + PrefStore.getInstance(this).getString("token") + "&isfinsh=" + getIntent().getBooleanExtra("isfinsh", false));
        super.onLoad(paramBundle);
    }
}
