/*
 * Puts the title and the news page address, with the saved token in its query, into the intent,
 * then lets WebActivity's onLoad show the page.
 */
package com.dorrador.xxl.view.activity;

import android.os.Bundle;

import com.dorrador.xxl.view.WebActivity;

import storage.PrefStore;

/**
 * 资讯: the server's page, shown by WebActivity.
 */
public class CsjNewsActivity extends WebActivity {
    @Override
    protected void onLoad(Bundle paramBundle) {
        // This has to run before super.onLoad, which works from the filled intent.
        getIntent().putExtra("title", "资讯").putExtra("ref", "https://api.example/h5/news?token=" + PrefStore.getInstance(this).getString("token"));
        super.onLoad(paramBundle);
    }
}
