/*
 * Shows the daily sign-in screen: each resume fetches the sign-in state and rebuilds the row of
 * day cells, the badge row above it and the list of streak red envelopes. While today is unsigned,
 * the sign button plays a reward video, signs in at once, or opens a task dialog whose sign button
 * works only when all tasks are done. A successful sign-in shows the reward and reloads through
 * onResume. Opening an unlocked envelope posts its id and shows a cash dialog; in the state whose
 * text promises payment within ten seconds, a Timer polls the payout state and reopens the dialog
 * in its paid layout. The task dialog is kept in the dialog field and the poll in pollTimer and
 * pollCount, which these callbacks and onDestroy share.
 */
package com.dorrador.xxl.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dialog.DialogCallback;
import reward.RewardManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nycx.qhxxl.R;
import com.dorrador.xxl.view.BaseActivity;
import com.dorrador.xxl.view.custom.CustomApplication;
import com.dorrador.xxl.view.dialog.ShareDialog;
import com.dorrador.xxl.view.tabactivity.TabTaskAcitivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import ad.AdBanner;
import ad.RewardVideoManager;
import ad.ScreenUtil;

import net.ApiCallback;
import net.HttpRequest;

import util.StringUtils;

public class QianDaoActivity extends BaseActivity {

    /**
     * Holds the task dialog only; onTaskItemClick, onSignButtonClick and onCloseClick dismiss it,
     * so they must run only after showTaskDialog has assigned it. The other dialogs use local
     * variables that shadow this name.
     */
    private AlertDialog dialog;
    private AdBanner adBanner;

    /**
     * Background timer for payout polling started by showCashDialog; null when no poll is running.
     * It is cancelled when the cash dialog closes, when polling stops, and in onDestroy.
     */
    private Timer pollTimer;
    /**
     * Counts the payout-state responses handled in the current poll; showCashDialog resets it to 0
     * each time polling starts.
     */
    private int pollCount = 0;

    /**
     * Requests the sign-in state with GET and rebuilds the whole screen from the response in
     * onSuccess. Every container is cleared before it is refilled, so the repeated calls from
     * onResume and after an envelope opens do not duplicate rows.
     */
    private void loadSignInfo() {
        ApiCallback apiCallback = new ApiCallback() {
            // Does nothing once today is signed. When the response sets adv to 1, a reward video
            // plays and signIn runs whether the ad closes or fails, so a failed ad does not block
            // signing. Otherwise signing is immediate when task_total is 0, else the task list
            // opens.
            private void onSignClick(boolean signed, ArrayMap info, View view) {
                if (!signed) {
                    if (info.containsKey("adv") && parseint(info.get("adv")) == 1) {
                        RewardVideoManager.getInstance().requestRewardVideo(mContext, 2, "", new RewardVideoManager.RewardVideoCallback() {
                            @Override
                            public void onAdClosed() {
                                signIn(null);
                            }

                            @Override
                            public void onAdFailed() {
                                signIn(null);
                            }
                        });
                    } else if (parseint(info.get("task_total")) == 0) {
                        signIn(null);
                    } else {
                        showTaskDialog((ArrayList<ArrayMap<String, Object>>) info.get("task"), parseint(info.get("task_total")), parseint(info.get("task_progress")));
                    }
                }
            }

            // An unlocked 365-day envelope has no tap action here; every other unlocked envelope
            // opens its dialog with the open button enabled and an empty hint.
            private void onRedEnvelopeItemClick(ArrayMap item, View view) {
                if (parseint(item.get("days")) != 365) {
                    showRedEnvelopeDialog(tostring(item.get("tip")), parseint(item.get("id")), true, "");
                }
            }

            // The hint is the envelope's required days minus the current streak: an envelope at 30
            // days with a 12-day streak says 18 days remain. The 365-day envelope gets its own
            // dialog; the others open the envelope dialog locked, where tapping open only toasts
            // this hint.
            private void onRedEnvelopeLockedClick(ArrayMap item, ArrayMap info, View view) {
                if (parseint(item.get("days")) == 365) {
                    showQianyuanDialog("还需连续签到" + (parseint(item.get("days")) - parseint(info.get("days"))) + "天");
                } else {
                    showRedEnvelopeDialog(tostring(item.get("tip")), parseint(item.get("id")), false, "还需连续签到" + (parseint(item.get("days")) - parseint(info.get("days"))) + "天");
                }
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> info) {
                setText(R.id.sign_day, "已连续签到<font color='#FC0C0C'>" + info.get("days") + "</font>天,继续努力~");
                // Boolean.parseBoolean is true only for the text "true", ignoring case, so a
                // missing or other state value counts as not yet signed.
                boolean signed = Boolean.parseBoolean(tostring(info.get("state")));
                if (signed) {
                    Glide.with(mActivity).load(R.drawable.qiandao_btn_hui).into((ImageView) findViewById(R.id.qiandao));
                } else {
                    // Unsigned, the button is an animated GIF, the video variant when adv is 1,
                    // with the decoded resource cached on disk.
                    Glide.with(mActivity).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(info.containsKey("adv") && parseint(info.get("adv")) == 1 ? R.drawable.qiandao_btn_video : R.drawable.qiandao_btn).into((ImageView) findViewById(R.id.qiandao));
                }
                // The listener captures this response's signed flag and info; each load replaces
                // it, so a tap acts on the state from the latest completed load.
                findViewById(R.id.qiandao).setOnClickListener(view -> onSignClick(signed, info, view));

                ArrayList<ArrayMap<String, Object>> items = (ArrayList<ArrayMap<String, Object>>) info.get("items");
                LinearLayout qiandao_content = findViewById(R.id.qiandao_content);
                qiandao_content.removeAllViews();

                RelativeLayout qiandao_content_top = (RelativeLayout) findViewById(R.id.qiandao_content_top);
                qiandao_content_top.removeAllViews();

                // Splits the screen width less 44dp into seven equal columns, one per day cell.
                // Example: a 720px screen where 44dp is 88px gives (720 - 88) / 7 = 90px per
                // column. The same width positions the badges added to qiandao_content_top below.
                int width = (mActivity.getWindowManager().getDefaultDisplay().getWidth() - StringUtils.dpToPx(mActivity, 44)) / 7;
                for (int i = 0; i < items.size(); i++) {
                    View show = View.inflate(mActivity, R.layout.item_show, null);
                    String days = tostring(items.get(i).get("days"));
                    // 日期
                    if (days.equals("今天")) {
                        setText(show, R.id.txt, "<font color='#0C6AE9'>今天</font>");
                    } else {
                        if (Boolean.parseBoolean(tostring(items.get(i).get("status")))) {
                            setText(show, R.id.txt, "<font color='#999999'>已签</font>");
                        } else {
                            setText(show, R.id.txt, "<font color='#333333'>" + days + "</font>");
                        }

                    }
                    show.findViewById(R.id.txt).setTag("txt" + i);
                    // 金币
                    if (Boolean.parseBoolean(tostring(items.get(i).get("coin")))) {
                        ImageView jb = show.findViewById(R.id.jb);
                        if (Boolean.parseBoolean(tostring(items.get(i).get("status")))) {
                            jb.setImageResource(R.drawable.show_jinbi_hui);
                        } else {
                            jb.setImageResource(R.drawable.show_jinbi);
                        }
                        show.findViewById(R.id.jb).setVisibility(View.VISIBLE);
                    }
                    // 提现券
                    if (Boolean.parseBoolean(tostring(items.get(i).get("ticket")))) {
                        show.findViewById(R.id.jb).setVisibility(View.GONE);
                        ImageView sp = show.findViewById(R.id.sp);
                        if (Boolean.parseBoolean(tostring(items.get(i).get("status")))) {
                            sp.setImageResource(R.drawable.show_tixianquan_hui);
                        } else {
                            sp.setImageResource(R.drawable.show_tixianquan);
                        }
                        show.findViewById(R.id.sp).setVisibility(View.VISIBLE);

                        ImageView tag = new ImageView(mActivity);
                        tag.setTag(i + "_daliang");
                        tag.setImageResource(R.drawable.show_tag_img_daliang);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(StringUtils.dpToPx(mActivity, 64), StringUtils.dpToPx(mActivity, 18));
                        // Centres the 64dp badge on column i, then shifts it right by 10dp.
                        // Example: with width 90px and 64dp and 10dp at 128px and 20px, i = 2
                        // gives 180 + (90 - 128) / 2 + 20 = 180 - 19 + 20 = 181px. A column
                        // narrower than the badge makes the middle term negative.
                        params.leftMargin = width * i + (width - StringUtils.dpToPx(mActivity, 64)) / 2 + StringUtils.dpToPx(mActivity, 10);
                        qiandao_content_top.addView(tag, params);
                    }
                    // 碎片
                    if (Boolean.parseBoolean(tostring(items.get(i).get("fragment")))) {
                        show.findViewById(R.id.jb).setVisibility(View.GONE);
                        ImageView sp = show.findViewById(R.id.sp);
                        if (Boolean.parseBoolean(tostring(items.get(i).get("status")))) {
                            sp.setImageResource(R.drawable.show_suipian_hui);
                        } else {
                            sp.setImageResource(R.drawable.show_suipian);
                        }
                        show.findViewById(R.id.sp).setVisibility(View.VISIBLE);

                        ImageView tag = new ImageView(mActivity);
                        tag.setTag(i + "_suipian");
                        tag.setImageResource(R.drawable.show_tag_img_suipian);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(StringUtils.dpToPx(mActivity, 51), StringUtils.dpToPx(mActivity, 18));
                        params.leftMargin = width * i + (width - StringUtils.dpToPx(mActivity, 51)) / 2 + StringUtils.dpToPx(mActivity, 10);
                        qiandao_content_top.addView(tag, params);
                    }
                    // 碎片 + 提现券
                    if (Boolean.parseBoolean(tostring(items.get(i).get("ticket"))) && Boolean.parseBoolean(tostring(items.get(i).get("fragment")))) {
                        ImageView sp = show.findViewById(R.id.sp);
                        if (Boolean.parseBoolean(tostring(items.get(i).get("status")))) {
                            sp.setImageResource(R.drawable.show_tixianquan_suipian7_hui);
                        } else {
                            sp.setImageResource(R.drawable.show_tixianquan_suipian7);
                        }
                        show.findViewById(R.id.sp).setVisibility(View.VISIBLE);

                        qiandao_content_top.findViewWithTag(i + "_daliang").setVisibility(View.GONE);
                    }

                    // Each cell gets exactly the column width, so it lines up with the badges
                    // placed using the same value.
                    qiandao_content.addView(show, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                findViewById(R.id.qiandao_view).setVisibility(View.VISIBLE);

                // ext_items lists the streak red envelopes, one row each.
                ArrayList<ArrayMap<String, Object>> hongbaoList = (ArrayList<ArrayMap<String, Object>>) info.get("ext_items");

                LinearLayout hongbaoContentLayout = findViewById(R.id.qiandao_hongbao_content);
                hongbaoContentLayout.removeAllViews();
                for (int i = 0; i < hongbaoList.size(); ++i) {
                    @SuppressLint("InflateParams")
                    final View view = View.inflate(mActivity, R.layout.item_qiandao_hongbao, null);
                    ArrayMap item = hongbaoList.get(i);
                    // The 365-day envelope shows a separate marker view instead of its tip text,
                    // and its button reads withdraw rather than open.
                    if (parseint(item.get("days")) == 365) {
                        view.findViewById(R.id.hb_qy).setVisibility(View.VISIBLE);
                    } else {
                        setText(view, R.id.hb_text, item.get("tip"));
                        view.findViewById(R.id.hb_text).setVisibility(View.VISIBLE);
                    }
                    setText(view, R.id.desc, item.get("desc"));
                    setText(view, R.id.day_num, "第" + item.get("days") + "天");

                    // The bar's maximum is the envelope's required days and its progress the
                    // current streak; 12 of 30 days shows two fifths. ProgressBar clamps progress
                    // to its maximum, so a reached goal shows full.
                    ProgressBar progressBar = view.findViewById(R.id.jindu);
                    progressBar.setMax(parseint(item.get("days")));
                    progressBar.setProgress(parseint(info.get("days")));

                    setText(view, R.id.hb_btn, parseint(item.get("days")) == 365 ? "提现" : "拆开");

                    // An envelope unlocks once the streak reaches its day count: unlocked rows get
                    // the active button and the red dot, locked rows the grey button and an
                    // invisible dot that still keeps its space.
                    if (parseint(info.get("days")) >= parseint(item.get("days"))) {
                        view.setOnClickListener(v -> onRedEnvelopeItemClick(item, v));
                        view.findViewById(R.id.hb_btn).setBackgroundResource(R.drawable.qiandao_hongbao_list_btn);
                        view.findViewById(R.id.point_tip).setVisibility(View.VISIBLE);
                    } else {
                        view.setOnClickListener(v -> onRedEnvelopeLockedClick(item, info, v));
                        view.findViewById(R.id.hb_btn).setBackgroundResource(R.drawable.qiandao_hongbao_list_btn_hui);
                        view.findViewById(R.id.point_tip).setVisibility(View.INVISIBLE);
                    }

                    hongbaoContentLayout.addView(view);
                }
                // 是否有红包券
                findViewById(R.id.qd_hongbao_list).setVisibility(hongbaoList.size() > 0 ? View.VISIBLE : View.GONE);
            }
        };
        String action = "https://api.signin-server.example/api/v2/reward/sign";
        // The GET request only reads state; signIn calls the same endpoint through the constructor
        // without the method argument to perform the sign-in.
        new HttpRequest(mActivity, apiCallback, "GET").request(action, null);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void showRulesDialog(View view) {
        showTipsDialog("规则说明", "1.连续签到365天，领1000元现金红包，可提现；<br/>2.连续签到还能获得几个小红包，拆开直接到账您的微信钱包，部分被风控命中的用户会直接存入余额；<br/>3.需完成页面指定的小任务才能成功签到，禁止通过作弊等手段签到，一经发现则冻结收入并拉黑处理。",
                "好的", true, null);
    }

    /**
     * Acts on the server task id: 1 plays a reward video with no callback and closes the task
     * dialog, 4 opens the share screen and closes it, 2 and 3 do nothing, and any other id
     * finishes this activity. The dialog's counts are not updated here; the screen reloads only
     * when onResume runs.
     */
    private void onTaskItemClick(int id, View view) {
        switch (id) {
            case 1:
                RewardVideoManager.getInstance().requestRewardVideo(mContext, 5, "", null);
                dialog.dismiss();
                break;
            case 2:
            case 3:
                break;
            case 4:
                startActivity(ShareDialog.class);
                dialog.dismiss();
                break;
            default:
                finish();
        }
    }

    /**
     * The sign button acts only when progress equals total; passing the field dialog lets signIn
     * dismiss it after a successful sign-in.
     */
    private void onSignButtonClick(int total, int progress, View view) {
        if (total == progress) {
            signIn(dialog);
        }
    }

    private void onCloseClick(View view) {
        dialog.dismiss();
    }

    /**
     * Opens the task list dialog and stores it in the dialog field. show() comes before
     * setContentView because AlertDialog installs its own layout when first shown, which would
     * replace content set earlier. setCancelable(false) keeps back presses and outside taps from
     * closing it.
     */
    private void showTaskDialog(ArrayList<ArrayMap<String, Object>> task, int total, int progress) {
        try {
            if (isFinishing())
                return;
            dialog = (new AlertDialog.Builder(mActivity)).create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_qiandao);
            dialog.setCancelable(false);
            // Example: 1 of 3 tasks gives (1/3) with the grey outlined complete-and-sign button;
            // at 3/3 it becomes the solid sign-now button with white text.
            setText(window, R.id.tip, "(" + progress + "/" + total + ")");
            setText(window, R.id.btn, total == progress ? "立即签到" : "完成上述任务并签到");
            ((TextView) window.findViewById(R.id.btn)).setTextColor(Color.parseColor(total == progress ? "#ffffff" : "#666666"));
            window.findViewById(R.id.btn).setBackgroundResource(total == progress ? R.drawable.dialog_qiandao_btn : R.drawable.dialog_qiandao_frame_btn);
            window.findViewById(R.id.btn).setOnClickListener(v -> onSignButtonClick(total, progress, v));
            window.findViewById(R.id.channel).setOnClickListener(v -> onCloseClick(v));

            LinearLayout content = window.findViewById(R.id.content);
            content.removeAllViews();
            for (int i = 0; i < task.size(); i++) {
                ArrayMap<String, Object> taskItem = task.get(i);
                View view = View.inflate(mActivity, R.layout.item_qiandao_task, null);
                int taskNum = parseint(taskItem.get("num"));
                int completedNum = parseint(taskItem.get("progress"));
                int taskId = parseint(taskItem.get("id"));
                setText(view, R.id.title, taskItem.get("name"));
                setText(view, R.id.desc, taskItem.get("note"));
                // The completed count turns red once any progress exists and stays grey at zero.
                setText(view, R.id.jindu, "<font color='" + (completedNum > 0 ? "#f93232" : "#999999") + "'>已完成" + completedNum + "/" + taskNum + "</font>");

                // Rows whose target is met get no click listener, so only unfinished tasks reach
                // onTaskItemClick.
                if (completedNum >= taskNum) {
                    setText(view, R.id.btn, "已完成");
                    view.findViewById(R.id.btn).setBackgroundResource(R.drawable.dialog_qiandao_list_btn_hui);
                } else {
                    setText(view, R.id.btn, "去完成");
                    view.findViewById(R.id.btn).setBackgroundResource(R.drawable.dialog_qiandao_list_btn);
                    view.setOnClickListener(v -> onTaskItemClick(taskId, v));
                }

                // Each task row is 60dp high.
                content.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StringUtils.dpToPx(mActivity, 60)));
            }
        } catch (Exception e) {
            // Errors while building the dialog are printed and not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Only an unlocked envelope calls the server; a locked one toasts the remaining-days text. On
     * success the cash dialog opens with the returned amount and status, the screen reloads so the
     * envelope list reflects the claim, and the envelope dialog closes.
     */
    private void onRedEnvelopeClick(boolean onOpen, AlertDialog dialog, int id, String desc, View view) {
        if (onOpen) {
            ApiCallback callback = new ApiCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> map) {
                    showCashDialog(tostring(map.get("amount")), parseint(map.get("status")));
                    loadSignInfo();
                    dialog.dismiss();
                }
            };
            String action = "https://api.signin-server.example/api/v2/reward/sign/red_envelope";
            // Sends the envelope id together with the shared common parameters.
            String params = "id=" + id + "&" + StringUtils.getCommonParams(mContext);
            new HttpRequest(mContext, callback).request(action, params);
        } else {
            showToast(desc);
        }
    }

    private static void closeDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Builds the envelope dialog in a local AlertDialog, so the task dialog field is left alone.
     * The locked variant uses the padlock button image and hides the red dot.
     */
    private void showRedEnvelopeDialog(String title, int id, boolean onOpen, String desc) {
        try {
            if (isFinishing())
                return;
            AlertDialog dialog = (new AlertDialog.Builder(mContext)).create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_hongbao_qiandao);
            dialog.setCancelable(false);
            setText(window, R.id.text, title + "◎拆开到账微信");
            setText(window, R.id.desc, desc);
            window.findViewById(R.id.desc).setVisibility(View.VISIBLE);
            ImageView open = window.findViewById(R.id.open);
            open.setImageResource(onOpen ? R.drawable.dialog_hongbao_qiandao_btn : R.drawable.dialog_hongbao_qiandao_btn_suo);
            window.findViewById(R.id.point_tip).setVisibility(onOpen ? View.VISIBLE : View.INVISIBLE);

            window.findViewById(R.id.open).setOnClickListener(v -> onRedEnvelopeClick(onOpen, dialog, id, desc, v));
            window.findViewById(R.id.channel).setOnClickListener(v -> closeDialog(dialog, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void closeQianyuanDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void showToastOnClick(String desc, View view) {
        showToast(desc);
    }

    /**
     * Dialog for the locked 365-day goal; its go button only repeats the remaining-days text as a
     * toast.
     */
    private void showQianyuanDialog(String desc) {
        try {
            if (isFinishing())
                return;
            AlertDialog dialog = (new AlertDialog.Builder(mContext)).create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_hongbao_qiandao_qianyuan);
            dialog.setCancelable(false);
            setText(window, R.id.desc, desc);
            window.findViewById(R.id.go).setOnClickListener(v -> showToastOnClick(desc, v));
            window.findViewById(R.id.channel).setOnClickListener(v -> closeQianyuanDialog(dialog, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the withdrawal screen for a result with request code 0; if it returns RESULT_OK,
     * onActivityResult finishes this screen as well.
     */
    private void onWithdrawClick(AlertDialog dialog, View view) {
        startActivityForResult(new Intent(mContext, TiXianActivity.class), 0);
        dialog.dismiss();
    }

    /**
     * Closing the cash dialog calls onResume directly to reload the sign-in state, then stops any
     * payout poll so no later check reopens the dialog.
     */
    private void onCloseExchangeDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
        onResume();

        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Shows the claimed amount in a layout chosen by state, matching the texts set below. For 3, a
     * finish image and a paid notice hidden after three seconds. For 2, the step image is hidden
     * and a withdraw button appears with the stored-in-balance text. For 1, the animated step
     * image, a ten-second estimate and polling. Any other value takes the non-1, non-2 texts with
     * the animated image.
     */
    private void showCashDialog(String money, int state) {

        AlertDialog dialog = (new AlertDialog.Builder(mContext)).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_xianjin);
        dialog.setCancelable(false);
        setText(window, R.id.title, "恭喜获得签到红包");
        window.findViewById(R.id.ico).setVisibility(View.GONE);
        // 显示金额红包
        window.findViewById(R.id.show_money).setVisibility(View.VISIBLE);
        setText(window, R.id.money, money);
        // 动态设置dlg的宽度
        RelativeLayout root = (RelativeLayout) window.findViewById(R.id.root);
        // The root is stretched to the full screen height and to a width that ScreenUtil scales
        // from the screen width.
        ViewGroup.LayoutParams params = root.getLayoutParams();
        params.height = ScreenUtil.getScreenHeight(mContext);
        params.width = ScreenUtil.scaleWidth(mContext, ScreenUtil.getScreenWidth(mContext));
        root.setLayoutParams(params);

        if (state == 3) {
            Glide.with(mActivity).load(R.drawable.dialog_xianjin_finish).into((ImageView) window.findViewById(R.id.step));
            setText(window, R.id.showmsg, "<font color='#FC0C0C'>" + money + "元</font>已打款到微信，请查收");
            window.findViewById(R.id.showwx).setVisibility(View.VISIBLE);
            // Ticks are ignored; only onFinish matters, hiding the paid notice three seconds after
            // the dialog opens.
            CountDownTimer cdt = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    window.findViewById(R.id.showwx).setVisibility(View.INVISIBLE);
                }
            };
            cdt.start();
        } else {
            Glide.with(mActivity).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(R.drawable.dialog_xianjin_step_gif).into((ImageView) window.findViewById(R.id.step));
        }
        window.findViewById(R.id.step).setVisibility(state == 2 ? View.GONE : View.VISIBLE);
        setText(window, R.id.time, state == 1 ? "预计需10秒" : "预计需1-3个工作日");
        TextView time = window.findViewById(R.id.time);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) (time.getLayoutParams());
        // Moves the time label to 137dp when state is 1 and to 125dp otherwise, though the label
        // is visible only for state 1.
        lp.leftMargin = diptopx(state == 1 ? 137 : 125);
        time.setLayoutParams(lp);
        window.findViewById(R.id.time).setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        setText(window, R.id.tip, state == 2 ? "已存入余额，可提现" : state == 1 ? "预计10秒内到账，请留意您的微信钱包" : "已打款到您的微信钱包，请查看微信零钱明细");
        window.findViewById(R.id.btn).setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        window.findViewById(R.id.btn).setOnClickListener(v -> onWithdrawClick(dialog, v));
        window.findViewById(R.id.channel).setOnClickListener(v -> onCloseExchangeDialog(dialog, v));

        // Any earlier poll is cancelled before a new one starts, so at most one timer runs; the
        // first check runs after 6 seconds, then every 6 seconds.
        if (state == 1) {
            // 轮询获取
            pollCount = 0;
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
            pollTimer = new Timer();
            pollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A TimerTask runs on the timer's background thread; runOnUiThread moves the
                    // request, the dialog changes and the pollCount updates onto the UI thread.
                    runOnUiThread(() -> checkState(money, dialog));
                }

                // Each check reads the payout state. The first response reopens the dialog as paid
                // only if state is 3; the second reopens it as paid whatever state it returns, so
                // a state still at 1 shows the paid layout after the second response.
                private void checkState(String money, AlertDialog dialog) {
                    ApiCallback apiCallback = new ApiCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> map) {
                            if (parseint(map.get("state")) == 3) {
                                showCashDialog(money, 3);
                                dialog.dismiss();
                            } else if (pollCount >= 1) {
                                showCashDialog(money, 3);
                                dialog.dismiss();
                            }
                            pollCount++;
                            // The timer is cancelled once the paid dialog shows (state 3, or two
                            // responses counted), so at most two checks run per cash dialog. The
                            // state-3 dialog it opens never starts polling again, because polling is
                            // only set up for state 1.
                            if (pollCount >= 2 || parseint(map.get("state")) == 3) {
                                if (pollTimer != null) {
                                    pollTimer.cancel();
                                    pollTimer = null;
                                }
                            }
                        }
                    };
                    String action = "https://api.signin-server.example/api/v2/cash/exchange/state";
                    new HttpRequest(mContext, apiCallback, "GET").request(action, null);
                }
            }, 6000, 6000);
        }
    }

    /**
     * Performs the sign-in. dialog is the task dialog to close on success, or null when signing
     * straight from the button or after a video.
     */
    private void signIn(AlertDialog dialog) {
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onError(ArrayMap<String, Object> map, Context context) {
                // A response without a code becomes -1 and takes the default error handling. Code
                // 40360 with details holding vdown_id shows a prompt, titled from details when
                // present and otherwise with the default title; code 40360 without details or
                // vdown_id shows nothing.
                int code = map.containsKey("code") ? parseint(map.get("code")) : -1;
                if (code == 40360) {
                    // 跳转主页做任务
                    if (map.containsKey("details")) {
                        ArrayMap details = (ArrayMap) map.get("details");
                        String err_title = "温馨提示";
                        if (details.containsKey("title")) {
                            err_title = tostring(details.get("title"));
                        }
                        if (details.containsKey("vdown_id")) {
                            int taskid = parseint(details.get("vdown_id"));
                            showTipsDialog(err_title, tostring(map.get("message")), "去完成", true, new DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    // Confirming opens the task tab with the given task id, then
                                    // calls finishActivities on the application.
                                    Intent intent = new Intent(mActivity, TabTaskAcitivity.class);
                                    intent.putExtra("taskid", taskid);
                                    startActivity(intent);
                                    // RESULT_OK tells the caller that the redirect happened.
                                    setResult(RESULT_OK, new Intent());
                                    ((CustomApplication) getApplicationContext()).finishActivities();
                                }
                            });
                        }
                    }
                } else {
                    super.onError(map, context);
                }
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // Reward values come from the response: fragment is parsed as a float, ticket is
                // passed as text and the rest as ints. Closing the reward calls onResume, which
                // reloads the screen so the button shows the signed state.
                RewardManager.getInstance().showReward(mContext,
                        parseint(map.get("double")),
                        parseint(map.get("coin")),
                        Float.parseFloat(tostring(map.get("fragment"))),
                        parseint(map.get("coupon")),
                        tostring(map.get("ticket")),
                        "签到成功",
                        new RewardManager.OnRewardClosedListener() {
                            @Override
                            public void onClosed() {
                                onResume();
                            }
                        });
            }
        };
        String action = "https://api.signin-server.example/api/v2/reward/sign";
        new HttpRequest(mActivity, callback).request(action, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from a screen started for a result, such as the withdrawal screen, is passed
        // on to this screen's caller and closes this one; other results leave it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled here because its thread would otherwise keep posting checks to a
        // destroyed activity.
        super.onDestroy();
        if (adBanner != null)
            adBanner.destroy();
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    @Override
    protected void onLoad(Bundle bundle) {
        // The banner ad loads into the ad container and is destroyed in onDestroy.
        adBanner = new AdBanner(mContext);
        adBanner.load((LinearLayout) findViewById(R.id.ad));

        findViewById(R.id.back).setOnClickListener(v -> onBackClick(v));
        findViewById(R.id.guize).setOnClickListener(v -> showRulesDialog(v));
    }

    @Override
    protected void onLoadContentView() {

        // Content is drawn under a transparent status bar, so the spacer view is sized to the
        // status bar height to keep the layout below it.
        setContentView(R.layout.activity_qiandao);
        setStatusBarFullTransparent(true);
        TextView topheight = findViewById(R.id.topheight);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topheight.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        topheight.setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSignInfo();
    }
}
