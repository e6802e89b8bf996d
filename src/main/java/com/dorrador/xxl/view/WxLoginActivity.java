/*
 * Login screen that offers WeChat authorization or phone login, gated by an agreement checkbox
 * whose state is kept in agreed. When agreed is false, the login button opens an agreement dialog,
 * and its OK button sets agreed and clicks login again. A WeChat login checks that the app is
 * installed, shows a loading indicator, saves a random state in AppConfig and sends a SendAuth
 * request. The outcome comes back through AppConfig flags read in onResume, which either run a
 * real-name check or finish with RESULT_OK. The agreement links open WebActivity with "title" and
 * "ref" extras.
 */
package com.dorrador.xxl.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import login.DialogCallback;
import login.PhoneLoginHelper;

import com.nycx.qhxxl.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.Random;

import config.AppConfig;
import net.ApiCallback;
import net.HttpRequest;

import util.StringUtils;

public class WxLoginActivity extends BaseActivity{
    /**
     * onLoad overwrites this with AppConfig.defaultAgreed; the checkbox flips it, and the dialog's
     * OK sets it to true.
     */
    private boolean agreed = true;
    private void showAgreementDialog() {
        try {
            // The content view is set after show(), because AlertDialog installs its own layout
            // when first shown.
            final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_xieyi_tip);
            window.findViewById(R.id.ok).setOnClickListener(v -> onAgreeClick(dialog, v));
            window.findViewById(R.id.channel).setOnClickListener(v -> onDisagreeClick(dialog, v));
            TextView msg = (TextView) window.findViewById(R.id.msg);
            // A transparent highlight keeps a tapped link from flashing a background.
            msg.setHighlightColor(getResources().getColor(android.R.color.transparent));
            String userAgreement = "用户协议";
            String privacyPolicy = "隐私政策";
            // The span ranges are found with indexOf on this text. The first 《…》 pair is the user
            // agreement. The second pair is located by "《" + privacyPolicy and "》，". Changing that
            // punctuation makes indexOf return -1, and setSpan then throws.
            String xy = "已阅读并同意《" + userAgreement + "》以及《" + privacyPolicy + "》，我们将严格保护你的个人信息安全。";
            SpannableString spannableString = new SpannableString(xy);
            // In xy, "《用户协议》" spans indices 6 to 11, giving the range [6, 12). "《隐私政策" starts at
            // 14 and "》，" at 19, giving [14, 20) for the second pair.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4660F5")), xy.indexOf("《"), xy.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4660F5")), xy.indexOf("《" + privacyPolicy), xy.indexOf("》，") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The clickable span covers the same range as the colour span, and updateDrawState
            // keeps that colour while removing the default link underline.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("title", userAgreement);
                    intent.putExtra("ref", "https://static.example/prod-static/service.txt");
                    startActivity(intent);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#4660F5"));
                    ds.setUnderlineText(false);
                }
            }, xy.indexOf("《"), xy.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("title", privacyPolicy);
                    intent.putExtra("ref", "https://static.example/prod-static/privacy.txt");
                    startActivity(intent);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#4660F5"));
                    ds.setUnderlineText(false);
                }
            }, xy.indexOf("《" + privacyPolicy), xy.indexOf("》，") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            msg.setText(spannableString);
            // Without LinkMovementMethod the ClickableSpans would never receive taps.
            msg.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            // Any failure while building the dialog is only logged, so the dialog may already be
            // shown with partial content.
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gouxuan:
                // Each tap flips the flag, and the checkbox image is kept in step with it.
                agreed = !agreed;
                ((ImageView) view).setImageResource(agreed ? R.drawable.login_check_ok : R.drawable.login_check_no);
                break;
            case R.id.login_btn:
                if (!agreed) {
                    showAgreementDialog();
                    return;
                }
                // Login stops here when WeChat is not installed, and the helper is given the
                // message to show.
                if (!StringUtils.checkWxInstalled(mContext,false,"登陆失败，请先安装微信"))return;
                StringUtils.showLoading(mContext);
                MobclickAgent.onEvent(mContext,"wx_login");
                // 创建微信api,发送授权登录请求信息
                Random rnd = new SecureRandom();
                // nextInt(899999999) yields 0 to 899999998, so the suffix always has nine digits,
                // from 100000000 to 999999998. The state goes out with the request and is also
                // kept in AppConfig.wxLoginState.
                String state = "qhxx240513_login_" + (100000000 + rnd.nextInt(899999999));
                AppConfig.wxLoginState = state;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = state;
                IWXAPI api = StringUtils.getWxApi(mContext);
                api.sendReq(req);
                break;
            case R.id.phone_login:
                // "Other login" opens PhoneLoginActivity, whose result is picked up in onResume
                // through AppConfig.isLogin. A direct success refreshes the user and returns
                // RESULT_OK.
                new PhoneLoginHelper(mContext, new DialogCallback() {
                    @Override
                    public void onOtherLogin() {
                        startActivity(new Intent(mContext,PhoneLoginActivity.class));
                    }
                    @Override
                    public void onLoginSuccess() {
                        WxLoginActivity.this.updateuser();
                        setResult(RESULT_OK,new Intent());
                        finish();
                    }
                }).login();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.xieyi: {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("ref", "https://static.example/prod-static/service.txt");
                startActivity(intent);
                break;
            }
            case R.id.zhengce: {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("ref", "https://static.example/prod-static/privacy.txt");
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onLoad(Bundle paramBundle) {
        agreed = AppConfig.defaultAgreed;
        ((ImageView) findViewById(R.id.gouxuan)).setImageResource(agreed ? R.drawable.login_check_ok : R.drawable.login_check_no);
        // Preloads the phone login helper with no callback, ahead of any tap on phone_login.
        new PhoneLoginHelper(mContext,null).preload();
        setOnClickListener(new int[]{ R.id.back, R.id.gouxuan,R.id.xieyi,R.id.zhengce,R.id.login_btn,R.id.phone_login});
    }

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_login_wx);
        setStatusBarFullTransparent(true);
        // The spacer takes the status bar's height, so content starts below the transparent bar.
        TextView top = (TextView) findViewById(R.id.topheight);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)top.getLayoutParams();
        lp.height = getStatusBarHeight();
        top.setLayoutParams(lp);
    }

    private void onAgreeClick(AlertDialog dialog, View view) {
        agreed = true;
        ((ImageView) findViewById(R.id.gouxuan)).setImageResource(R.drawable.login_check_ok);
        // performClick re-enters the login_btn branch with agreed now true, so login goes ahead
        // without a second tap.
        findViewById(R.id.login_btn).performClick();
        dialog.dismiss();
    }
    private static void onDisagreeClick(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void checkRealName() {
        HttpRequest hr = new HttpRequest(mContext, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> resp) {
                // Any status text other than "true", ignoring case, counts as unverified and opens
                // ShiMingActivity. Both branches then finish with RESULT_OK.
                AppConfig.realNameVerified = Boolean.parseBoolean(tostring(resp.get("status")));
                if (!AppConfig.realNameVerified) {
                    startActivity(ShiMingActivity.class);
                }else{
                    StringUtils.showToast(mContext,"已在防沉迷系统实名过，可直接进入游戏");
                }
                setResult(RESULT_OK, new Intent());
                finish();
            }
        },"GET");
        // A GET with no parameters; the screen stays open until onSuccess runs.
        hr.request("https://api.example/api/v2/idcard/index",null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the loading indicator that the WeChat button started, since returning from WeChat
        // resumes this activity.
        StringUtils.hideLoading();
        // The WeChat flag is checked first; the isLogin branch runs only when no WeChat login is
        // recorded.
        if (AppConfig.wxLoggedIn) {
            if (!AppConfig.realNameVerified) {
                checkRealName();
            }else{
                setResult(RESULT_OK, new Intent());
                finish();
            }
        } else if (AppConfig.isLogin) {
            // Back from PhoneLoginActivity after a phone login.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }
}
