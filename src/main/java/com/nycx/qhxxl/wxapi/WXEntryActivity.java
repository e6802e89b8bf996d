/*
 * Receives WeChat's auth result through the intent that onCreate passes to the WeChat API, and
 * routes it by its state value. The login state exchanges the code for a token, saves it, sets the
 * login flags, then loads the profile into AppConfig.userInfo. The bind state posts the code to
 * bind WeChat to the current user. Each path through onResp ends in finish(): a success at the end
 * of its chain, an error or no answer through Step, and an unmatched, failed or non-auth response
 * at once.
 */
package com.nycx.qhxxl.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import config.AppConfig;
import net.ApiCallback;
import net.HttpRequest;
import storage.PrefStore;
import util.StringUtils;

/**
 * WeChat's answer to an auth request: logs in with the code (state {@link AppConfig#wxLoginState})
 * or binds WeChat to the user (state {@link AppConfig#wxAuthState}), then finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent is not WeChat's, handleIntent returns false and the screen closes at
        // once.
        if (!StringUtils.getWxApi(this).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 means success; a denied or cancelled auth skips both branches and finishes.
        if (resp.errCode == 0 && resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            // The constant comes first, so a null state simply fails to match.
            if (AppConfig.wxLoginState.equals(auth.state)) {
                new HttpRequest(this, new Step() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> data) {
                        PrefStore.getInstance(WXEntryActivity.this).putString("token", String.valueOf(data.get("token")));
                        // The flags are set before the profile arrives. If that request fails, the
                        // user stays logged in while userInfo keeps its earlier value.
                        AppConfig.isLogin = true;
                        AppConfig.wxLoggedIn = true;
                        new HttpRequest(WXEntryActivity.this, new Step() {
                            @Override
                            public void onSuccess(ArrayMap<String, Object> info) {
                                AppConfig.userInfo = info;
                                finish();
                            }
                        }, "GET").request("https://api.example/api/v2/user/info", null);
                    }
                }).request("https://api.example/api/v2/login/wechat", "code=" + auth.code);
                // The return keeps the finish() below from closing the screen while the requests
                // are still running.
                return;
            }
            if (AppConfig.wxAuthState.equals(auth.state)) {
                // The caller reloads the user on resume, after this screen has finished.
                new HttpRequest(this, new Step() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> data) {
                        finish();
                    }
                }).request("https://api.example/api/v2/user/bind_wechat", "code=" + auth.code);
                return;
            }
        }
        finish();
    }

    /** A request of this screen: an error or no answer also ends it. */
    private class Step extends ApiCallback {
        /**
         * ApiCallback's default handling runs first, with this activity as context, then the
         * screen closes.
         */
        @Override
        public void onError(ArrayMap<String, Object> envelope, Context context) {
            super.onError(envelope, context);
            finish();
        }

        /**
         * When no answer comes back at all, the screen closes too.
         */
        @Override
        public void onFailure() {
            finish();
        }
    }
}
