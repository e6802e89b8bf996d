/*
 * Puts the title and the news page address into the intent, then lets WebActivity's onLoad show
 * the page.
 */
package com.dorrador.xxl.view.activity.bdnews;

import android.os.Bundle;

import com.dorrador.xxl.view.WebActivity;

import storage.PrefStore;

/**
 * 看新闻: the server's page, shown by WebActivity.
 */
public class BdNewsListActivity extends WebActivity {
    @Override
    protected void onLoad(Bundle paramBundle) {
        // isfinsh is false unless the starting intent sets it; the saved token goes in the same
        // query.
        getIntent().putExtra("title", "看新闻").putExtra("ref", "https://api.example/h5/bdnews?token=" + PrefStore.getInstance(this).getString("token") + "&isfinsh=" + getIntent().getBooleanExtra("isfinsh", false));
        super.onLoad(paramBundle);
    }
}
