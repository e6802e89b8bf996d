/*
 * Puts the title and the zhuanpan page address, with the saved token in its query, into the
 * intent, then lets WebActivity's onLoad show the page.
 */
package com.dorrador.xxl.view.activity;

import android.os.Bundle;

import com.dorrador.xxl.view.WebActivity;

import storage.PrefStore;

/**
 * 幸运转盘: the server's page, shown by WebActivity.
 */
public class ZhuanPanActivity extends WebActivity {
    @Override
    protected void onLoad(Bundle paramBundle) {
        getIntent().putExtra("title", "幸运转盘").putExtra("ref", "https://api.example/h5/zhuanpan?token=" + PrefStore.getInstance(this).getString("token"));
        super.onLoad(paramBundle);
    }
}
