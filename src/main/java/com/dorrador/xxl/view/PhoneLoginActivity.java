/*
 * Completes the shared phone form by logging in. On success it saves the returned token, sets the
 * login flag, starts a profile reload and hands an OK result back to the screen that started it.
 */
package com.dorrador.xxl.view;

import android.content.Intent;
import android.util.ArrayMap;

import config.AppConfig;
import login.PhoneFormActivity;
import net.ApiCallback;
import net.HttpRequest;
import storage.PrefStore;

/**
 * Login with a phone number and an SMS code.
 */
public class PhoneLoginActivity extends PhoneFormActivity {
    @Override
    protected String formTitle() {
        return "手机号登录";
    }

    @Override
    protected void submit(String phone, String code) {
        new HttpRequest(mContext, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // tostring turns a missing token into the empty string, which is what gets saved.
                PrefStore.getInstance(mContext).putString("token", tostring(data.get("token")));
                AppConfig.isLogin = true;
                // The profile reload is only started here; this screen finishes without waiting
                // for its answer.
                updateuser();
                // -1 is RESULT_OK.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }).request("https://api.example/api/v2/login/phone", "phone=" + phone + "&code=" + code);
    }
}
