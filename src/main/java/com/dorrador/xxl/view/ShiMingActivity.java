/*
 * Collects a name and an ID number, checks them on the device, then submits them to the server. On
 * success it sets AppConfig.realNameVerified and closes the screen.
 */
package com.dorrador.xxl.view;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;

import com.nycx.qhxxl.R;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import config.AppConfig;
import net.ApiCallback;
import net.HttpRequest;

/**
 * The real-name check: name and ID number.
 */
public class ShiMingActivity extends BaseActivity {
    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_shiming);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        setOnClickListener(new int[]{R.id.back, R.id.submit});
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // Both inputs are trimmed, so input of spaces alone counts as empty.
                String name = ((EditText) findViewById(R.id.name)).getText().toString().trim();
                String idcard = ((EditText) findViewById(R.id.idcard)).getText().toString().trim();
                if (name.isEmpty()) {
                    showToast("请输入真实姓名");
                } else if (idcard.length() != 18) {
                    showToast("请输入18位身份证号");
                } else {
                    verify(name, idcard);
                }
                break;
        }
    }

    private void verify(String name, String idcard) {
        // The name is URL-encoded as UTF-8 so non-ASCII characters survive the form body. Only
        // onSuccess is overridden, so failures take ApiCallback's handling and the screen stays
        // open.
        new HttpRequest(mContext, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                AppConfig.realNameVerified = true;
                showToast("实名认证成功");
                finish();
            }
        }).request("https://api.example/api/v2/idcard/index", "name=" + URLEncoder.encode(name, StandardCharsets.UTF_8) + "&idcard=" + idcard);
    }
}
