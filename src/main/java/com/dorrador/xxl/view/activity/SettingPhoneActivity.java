/*
 * Completes the shared phone form by binding the number. On success it shows a toast and closes;
 * errors keep ApiCallback's handling and leave the form open.
 */
package com.dorrador.xxl.view.activity;

import android.util.ArrayMap;

import login.PhoneFormActivity;
import net.ApiCallback;
import net.HttpRequest;

/**
 * Binds a phone number to the user with an SMS code.
 */
public class SettingPhoneActivity extends PhoneFormActivity {
    @Override
    protected String formTitle() {
        return "绑定手机号";
    }

    @Override
    protected void submit(String phone, String code) {
        new HttpRequest(mContext, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                showToast("绑定成功");
                finish();
            }
        }).request("https://api.example/api/v2/user/bind_phone", "phone=" + phone + "&code=" + code);
    }
}
