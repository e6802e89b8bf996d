/*
 * Puts the title and the detail page address into the intent, then lets WebActivity's onLoad show
 * the page.
 */
package com.dorrador.xxl.view.activity;

import android.os.Bundle;

import com.dorrador.xxl.view.WebActivity;

import storage.PrefStore;

/**
 * 明细: the server's page, shown by WebActivity.
 */
public class DetailActivity extends WebActivity {
    @Override
    protected void onLoad(Bundle paramBundle) {
        // act comes from the starting intent; when it is absent, the query carries the text
        // "null".
        getIntent().putExtra("title", "明细").putExtra("ref", "https://api.example/h5/detail?token=" + PrefStore.getInstance(this).getString("token") + "&act=" + getIntent().getStringExtra("act"));
        super.onLoad(paramBundle);
    }
}
