// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): not the real SDK; WeChat answers an auth request at once.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

/**
 * An auth request starts the app's .wxapi.WXEntryActivity with a new code {@code wx_<openid>_<random>}
 * and the request's state; openid is made once per install and kept in the preferences "wx_stub".
 */
class WXApiStandIn implements IWXAPI {
    private static final String EXTRA_CODE = "wx_stub_code";
    private static final String EXTRA_STATE = "wx_stub_state";
    private final Context context;

    WXApiStandIn(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public boolean registerApp(String appId) {
        Log.i("WXAPI", "registerApp " + appId);
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        // Only auth requests are handled here; the WeChat SDK also sends other requests, such as
        // sharing.
        if (!(req instanceof SendAuth.Req) || !isWXAppInstalled()) return false;
        // This starts the app's WXEntryActivity at once with a made-up code, without opening
        // WeChat or asking the user.
        Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtra(EXTRA_CODE, "wx_" + openId() + "_" + UUID.randomUUID().toString().replace("-", ""))
                .putExtra(EXTRA_STATE, ((SendAuth.Req) req).state)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_CODE)) return false;
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode is always 0, so the user can never cancel or deny here as they can in WeChat.
        resp.errCode = 0;
        resp.code = intent.getStringExtra(EXTRA_CODE);
        resp.state = intent.getStringExtra(EXTRA_STATE);
        handler.onResp(resp);
        return true;
    }

    private String openId() {
        SharedPreferences prefs = context.getSharedPreferences("wx_stub", Context.MODE_PRIVATE);
        String openId = prefs.getString("openid", "");
        if (openId.isEmpty()) {
            openId = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("openid", openId).apply();
        }
        return openId;
    }
}
