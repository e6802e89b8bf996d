/*
 * Shows the reward-center task list and runs the flows that earn coins and coupons: reward videos,
 * installing an advertised app and keeping it in use, and claiming finished tasks. Every onResume
 * calls refreshTasks, and renderTaskList then rebuilds the rows, binding each row's click by task
 * id and status. The install tasks 27, 30 and 31 span several callbacks. A package-added receiver
 * records the new app, closing the ad reports the elapsed time, and the server either pays out or
 * returns the seconds counted so far. In that last case a follow-up dialog relaunches the app, and
 * onResume reports again. State for tasks 30 and 31 sits in static fields, shared by every
 * instance in the process, and most payout dialogs call onResume on close so the list reloads.
 */
package com.dorrador.xxl.view.activity;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import reward.RewardManager;

import com.fendasz.moku.planet.entity.MokuOptions;
import com.fendasz.moku.planet.helper.MokuHelper;
import com.nycx.qhxxl.R;
import com.dorrador.xxl.view.BaseActivity;
import com.dorrador.xxl.view.WxLoginActivity;
import com.dorrador.xxl.view.activity.bdnews.BdNewsCustomListActivity;
import com.dorrador.xxl.view.activity.bdnews.BdNewsListActivity;
import com.dorrador.xxl.view.custom.CustomApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;

import ad.RewardVideoManager;

import config.AppConfig;

import net.ApiCallback;
import net.HttpRequest;

import util.StringUtils;

public class LingQuanActivity extends BaseActivity {

    /**
     * Receiver for tasks 30 and 31; non-null only while registered, and every unregister path sets
     * it back to null so it is never unregistered twice.
     */
    private PackageAddedReceiver usageReceiver;
    /**
     * Follow-up dialog of tasks 30 and 31, shown while the server still wants more trial time;
     * kept so later progress reports only rewrite its step text instead of stacking dialogs.
     */
    private AlertDialog taskDialog;
    /**
     * Task 27's install receiver, under the same registered-means-non-null rule as usageReceiver.
     */
    private InstallBroadcastReceiver installReceiver;
    /**
     * Becomes true once an ad click has fetched a click ticket; onAdClosed only reports the task
     * when it is set.
     */
    private boolean installPending = false;
    /**
     * Package name recorded by InstallBroadcastReceiver for task 27, used to relaunch the app and
     * to label the reward dialogs; cleared once paid or when the pending dialog is closed.
     */
    private String installedPackage = "";
    /**
     * Ticket from the task 27 click request; an empty value lets the next ad click fetch a new
     * one.
     */
    private String clickTicket = "";
    /**
     * Set when launchInstalledApp starts the trial app; the next onResume consumes it once and
     * calls checkVideoEnd.
     */
    private boolean launchedApp = false;
    /**
     * Ticket from the task 27 start request, sent back by checkVideoEnd to report the trial.
     */
    private String endTicket = "";
    /**
     * Task id set by startTask (30 or 31); it picks wall-clock timing for 31 and foreground usage
     * time otherwise.
     */
    private int taskId = 0;
    /**
     * Ticket from the videodown3 start request, sent with every progress report of tasks 30 and
     * 31.
     */
    private static String currentTicket = "";
    /**
     * Package installed during task 30 or 31; empty when the ad closes means no install was seen.
     */
    private static String targetPackage = "";
    /**
     * Baseline of the trial timer: for task 31 a System.currentTimeMillis value taken at install
     * or at relaunch, otherwise the app's foreground total taken at install.
     */
    private static long startTime = 0;
    /**
     * For task 31, the trial milliseconds added up over all sessions so far.
     */
    private static long totalTime = 0;
    /**
     * Set before the user leaves for the trial app, so that the next onResume reports progress;
     * checkPendingAppReturn clears it on use.
     */
    private static boolean awaitingReturn = false;
    /** The waiting rows' countdowns of the list on screen, cancelled when the list is rebuilt. */
    private final ArrayList<CountDownTimer> countdowns = new ArrayList<>();

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        findViewById(R.id.back).setOnClickListener(this::finishActivity);
    }

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_lingquan);
        setStatusBarFullTransparent(true);
        // The status bar is made transparent and the layout draws under it, so this spacer gets
        // the status bar's height to push the content below it.
        TextView topHeight = findViewById(R.id.topheight);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topHeight.getLayoutParams();
        params.height = getStatusBarHeight();
        topHeight.setLayoutParams(params);
    }

    @Override
    public void onPause() {
        super.onPause();
        // For task 30, any pause while the follow-up dialog is up counts as leaving for the trial
        // app, so the next onResume reports progress even if the dialog's button was not used.
        if (taskDialog != null && taskId == 30) {
            awaitingReturn = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on every resume; payout dialogs call onResume directly on close so the
        // list also refreshes after a reward.
        refreshTasks();
        // Task 27's end check runs only on the first resume after launchInstalledApp, because the
        // flag is cleared before the request.
        if (launchedApp) {
            launchedApp = false;
            checkVideoEnd();
        }
        checkPendingAppReturn();
    }

    /**
     * Reports the end of a task 27 trial with endTicket. A response without budget_coin means the
     * reward was paid and is shown; otherwise the pending dialog shows the remaining budget and
     * the seconds played so far.
     */
    private void checkVideoEnd() {
        if (strempty(endTicket)) return;
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> result) {
                if (!result.containsKey("budget_coin")) {
                    installedPackage = "";
                    RewardManager.getInstance().showReward(mActivity, 0, parseint(result.get("coin")), 0, parseint(result.get("coupon")), "", "", new RewardManager.OnRewardClosedListener() {
                        @Override
                        public void onClosed() {
                            onResume();
                        }
                    });
                } else {
                    showPendingRewardDialog(parseint(result.get("budget_coin")), parseint(result.get("budget_coupon")), parseint(result.get("time")));
                }
            }
        }).request("https://api.example/api/v2/videodown2/end", "id=27&ticket=" + endTicket);
    }

    /**
     * time is the number of trial seconds the server has counted, so the text asks for 60 - time
     * more; with time 45 it shows 15 seconds. The step text is HTML that setText renders.
     */
    private void showInstallCountdown(int time) {
        String app = "";
        String step;
        if (taskId == 30) {
            try {
                PackageManager pm = mActivity.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(targetPackage, PackageManager.GET_META_DATA);
                app = pm.getApplicationLabel(appInfo).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // Fallback label when the package cannot be found, for example after it was
                // uninstalled.
                app = "刚才下载的APP";
            }
            step = "1、打开<b>“" + app + "”</b>并注册<br/>2、完成注册后体验<font color='#f32626'>" + (60 - time) + "秒</font>";
        } else {
            try {
                PackageManager pm = mActivity.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(targetPackage, PackageManager.GET_META_DATA);
                app = pm.getApplicationLabel(appInfo).toString();
            } catch (PackageManager.NameNotFoundException e) {
                app = "刚才下载的APP";
            }
            step = "1、点击下方按钮打开<b>“" + app + "”</b><br/>2、完成注册后体验<font color='#f32626'>" + (60 - time) + "秒</font>";
        }
        // An open follow-up dialog only gets its step text rewritten, so repeated reports never
        // stack dialogs.
        if (taskDialog != null) {
            setText(taskDialog.getWindow(), R.id.step, step);
        } else {
            taskDialog = new AlertDialog.Builder(mActivity).create();
            Window window = taskDialog.getWindow();
            // The dialog is shown before its window content is replaced by the custom layout;
            // every setText and findViewById below works on that layout.
            taskDialog.show();
            window.setContentView(R.layout.dialog_shiwan);
            // Not cancelable, so the back key cannot close it; only the buttons below close it,
            // and they also clear the task state.
            taskDialog.setCancelable(false);
            setText(window, R.id.title, "还差一步◎即可领奖");
            setText(window, R.id.btn, "前往注册并体验");
            setText(window, R.id.channel, "放弃奖励");
            setText(window, R.id.step, step);
            window.findViewById(R.id.shiwan_step).setVisibility(View.VISIBLE);
            window.findViewById(R.id.btn).setOnClickListener(this::onOpenTrialAppClick);
            window.findViewById(R.id.channel).setOnClickListener(this::dismissTaskDialog);
            window.findViewById(R.id.channel).setVisibility(View.VISIBLE);
            window.findViewById(R.id.close).setOnClickListener(this::resetTaskDialog);
        }
    }

    /**
     * Reports task 30 or 31 progress after the user comes back from the trial app. For task 31 the
     * elapsed time is wall-clock milliseconds since startTime, added to totalTime. Otherwise it is
     * the app's foreground total minus the baseline taken at install.
     */
    private void checkPendingAppReturn() {
        if (!awaitingReturn) return;
        awaitingReturn = false;
        // Task 31 measures wall-clock time, the others the installed app's foreground time
        long elapsed;
        if (taskId == 31) {
            elapsed = System.currentTimeMillis() - startTime;
        } else {
            elapsed = getForegroundTime(targetPackage) - startTime;
        }
        // For task 31 the sessions add up: with 40000 ms stored at ad close and a 25000 ms session
        // after relaunch, 65000 is sent and kept in totalTime.
        if (taskId == 31) {
            elapsed = totalTime + elapsed;
            totalTime = elapsed;
        }
        // The t parameter joins the elapsed ms, a two-digit random number from 00 to 98 and the
        // user's uuid with no separator; with elapsed 65000 and random 7 it begins 6500007 and
        // then the uuid.
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> result) {
                // A time key means the server wants more trial time, so the countdown dialog is
                // shown or updated. Without it the task is paid and all shared task state is
                // cleared.
                if (result.containsKey("time")) {
                    showInstallCountdown(parseint(result.get("time")));
                } else {
                    if (taskDialog != null) {
                        taskDialog.dismiss();
                        taskDialog = null;
                    }
                    startTime = 0;
                    currentTicket = "";
                    targetPackage = "";
                    RewardManager.getInstance().showReward(mActivity, 0, parseint(result.get("coin")), 0, parseint(result.get("coupon")), "", "", new RewardManager.OnRewardClosedListener() {
                        @Override
                        public void onClosed() {
                            onResume();
                        }
                    });
                }
            }
        }).request("https://api.example/api/v3/videodown3/index?id=" + taskId + "&ticket=" + currentTicket + "&t=" + elapsed + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
    }

    /**
     * Runs the task 27 flow: play a reward video, fetch a ticket on the first ad click, watch for
     * an app install, and report when the ad closes. The per-attempt fields are reset first, so
     * state from an earlier try never counts.
     */
    private void startVideoTask(AlertDialog dialog) {
        installPending = false;
        clickTicket = "";
        installedPackage = "";
        RewardVideoManager.getInstance().requestRewardVideo(mActivity, 25, "", new RewardVideoManager.RewardVideoCallback() {
            @Override
            public void onAdClicked() {
                // Only the first click of an attempt fetches a ticket; later clicks are ignored
                // while a ticket is held.
                if (strempty(clickTicket)) {
                    new HttpRequest(mActivity, new ApiCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> result) {
                            clickTicket = tostring(result.get("ticket"));
                            installPending = true;
                            // The install receiver is registered only once, after the click ticket
                            // exists, so only installs that follow an ad click are recorded.
                            if (installReceiver == null) {
                                installReceiver = new InstallBroadcastReceiver();
                                IntentFilter filter = new IntentFilter();
                                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                                filter.addDataScheme("package");
                                mActivity.registerReceiver(installReceiver, filter);
                            }
                        }
                    }, "GET").request("https://api.example/api/v2/videodown2/click?id=27", null);
                }
            }

            @Override
            public void onAdClosed() {
                // installPending is true only if an ad click got a ticket; closing the ad without
                // that shows the do-as-required toast and reports nothing.
                if (installPending) {
                    installPending = false;
                    if (installReceiver != null) {
                        mActivity.unregisterReceiver(installReceiver);
                        installReceiver = null;
                    }
                    new HttpRequest(mActivity, new ApiCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> result) {
                            dialog.dismiss();
                            // Without budget_coin the reward was paid at once. With it, the video
                            // reward dialog shows what was earned and the budget still open for
                            // trying the installed app.
                            if (!result.containsKey("budget_coin")) {
                                installedPackage = "";
                                RewardManager.getInstance().showReward(mActivity, 0, parseint(result.get("coin")), 0, parseint(result.get("coupon")), "", "", new RewardManager.OnRewardClosedListener() {
                                    @Override
                                    public void onClosed() {
                                        onResume();
                                    }
                                });
                            } else {
                                showVideoRewardDialog(parseint(result.get("coin")), parseint(result.get("coupon")), parseint(result.get("budget_coin")), parseint(result.get("budget_coupon")), parseint(result.get("time")));
                            }
                        }
                    }).request("https://api.example/api/v2/videodown2/index", "id=27&ticket=" + clickTicket);
                    // Cleared once the report is issued, so the next attempt needs a new click.
                    clickTicket = "";
                } else {
                    StringUtils.showToast(mActivity, "请按要求完成任务");
                }
            }
        });
        new HttpRequest(mActivity, null, "GET").request("https://api.example/api/v2/videodown2/index?id=27", null);
    }

    /**
     * Records the first app installed after a task 27 ad click and reports the download. It then
     * unregisters itself, so later installs are ignored.
     */
    public class InstallBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The data string has the form package:name, so the part after the colon is the
            // package name, for example com.example.app from package:com.example.app.
            String packageName = intent.getDataString().split(":")[1];
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                installedPackage = packageName;
                new HttpRequest(mActivity, null, "GET").request("https://api.example/api/v2/videodown2/down?id=27", null);
                if (installReceiver != null) {
                    mActivity.unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
            }
        }
    }

    /**
     * Binds a row's click for an open task (status 0) by task id. When logged out, every row opens
     * the login screen instead. Ids without a case get no listener.
     */
    private void bindTaskClick(int taskId, View view) {
        if (!AppConfig.isLogin) {
            view.setOnClickListener(this::openWxLogin);
            return;
        }
        switch (taskId) {
            case 6:
            case 11:
            case 13:
                // Tasks 6, 11 and 13 share one video flow and pass their id, which later chooses
                // the ad type.
                view.setOnClickListener(v -> onVideoDownClick(taskId, v));
                break;
            case 9:
                view.setOnClickListener(v -> onVideoAwardClick(v));
                break;
            case 14:
                view.setOnClickListener(v -> openDouYin(v));
                break;
            case 15:
                view.setOnClickListener(v -> openVoiceAd(v));
                break;
            case 16:
                view.setOnClickListener(v -> openAliPay(v));
                break;
            case 17:
                view.setOnClickListener(v -> openWaiMai(v));
                break;
            case 18:
                view.setOnClickListener(v -> openMeituanAlt(v));
                break;
            case 21:
                view.setOnClickListener(v -> openDetailAlt(v));
                break;
            case 22:
                view.setOnClickListener(v -> openVideoAlt(v));
                break;
            case 24:
                view.setOnClickListener(v -> openNewsList(v));
                break;
            case 25:
                view.setOnClickListener(v -> onScreenshotClick(v));
                break;
            case 26:
                view.setOnClickListener(v -> openCsjNews(v));
                break;
            case 27:
                view.setOnClickListener(v -> onVideoTaskClick(v));
                break;
            case 30:
                view.setOnClickListener(v -> onTask30Click(v));
                break;
            case 31:
                view.setOnClickListener(v -> onTask31Click(v));
                break;
            case 32:
            case 33:
            case 34:
                view.setOnClickListener(v -> closeAllPages(v));
                break;
            case 5:
                // Task 5 gets a listener that does nothing.
                view.setOnClickListener(LingQuanActivity::doNothing);
                break;
        }
    }

    /**
     * Binds the click of rows whose status is neither 0 nor 1, mostly reopening the same screen in
     * its finished form; other ids get no listener.
     */
    private void bindRewardClick(int taskId, View view) {
        switch (taskId) {
            case 14:
                view.setOnClickListener(v -> openDouYinAlt(v));
                break;
            case 16:
                view.setOnClickListener(v -> openAliPayAlt(v));
                break;
            case 18:
                view.setOnClickListener(v -> openMeituan(v));
                break;
            case 21:
                view.setOnClickListener(v -> openDetailKankan(v));
                break;
            case 22:
                view.setOnClickListener(v -> openVideoFinish(v));
                break;
            case 24:
                view.setOnClickListener(v -> openNewsListFinish(v));
                break;
            case 25:
                view.setOnClickListener(v -> onScreenshotTaskClick(v));
                break;
            case 26:
                view.setOnClickListener(v -> openCsjNewsAlt(v));
                break;
        }
    }

    private static void doNothing(View view) {
    }

    /**
     * Fetches the task's coin and coupon values, then shows the trial dialog whose confirm button
     * plays the video.
     */
    private void onVideoDownClick(int taskId, View view) {
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> result) {
                showTaskDialog(taskId, result);
            }
        }, "GET").request("https://api.example/api/v2/videodown/index?id=" + taskId, null);
    }

    private void openWxLogin(View view) {
        startActivity(WxLoginActivity.class);
    }

    private void openDouYin(View view) {
        startActivity(WebDouYinActivity.class);
    }

    private void openDouYinAlt(View view) {
        startActivity(WebDouYinActivity.class);
    }

    /**
     * Opens the URL returned by the server with ACTION_VIEW. If no installed app can handle it,
     * startActivity throws ActivityNotFoundException, which is caught here and turned into an
     * install-the-app toast.
     */
    private void openAliPay(View view) {
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> result) {
                try {
                    Uri uri = Uri.parse(tostring(result.get("url")));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    StringUtils.showToast(mActivity, "请先安装支付宝App");
                }
            }
        }, "GET").request("https://api.example/api/v2/zhuan/aliaaa", null);
    }

    /**
     * Same request and handling as openAliPay, bound to finished rows of task 16.
     */
    private void openAliPayAlt(View view) {
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> result) {
                try {
                    Uri uri = Uri.parse(tostring(result.get("url")));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    StringUtils.showToast(mActivity, "请先安装支付宝App");
                }
            }
        }, "GET").request("https://api.example/api/v2/zhuan/aliaaa", null);
    }

    /**
     * Opens the URL from the zhuan/mt response, with a toast when no app can handle it.
     */
    private void openMeituan(View view) {
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> result) {
                try {
                    Uri uri = Uri.parse(tostring(result.get("url")));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    StringUtils.showToast(mActivity, "请先安装美团App");
                }
            }
        }, "GET").request("https://api.example/api/v2/zhuan/mt", null);
    }

    /**
     * Same request and handling as openMeituan, bound to open rows of task 18.
     */
    private void openMeituanAlt(View view) {
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> result) {
                try {
                    Uri uri = Uri.parse(tostring(result.get("url")));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    StringUtils.showToast(mActivity, "请先安装美团App");
                }
            }
        }, "GET").request("https://api.example/api/v2/zhuan/mt", null);
    }

    private void openWaiMai(View view) {
        startActivity(WaiMaiActivity.class);
    }

    private void openDetailAlt(View view) {
        Intent intent = new Intent(mActivity, DetailActivity.class);
        intent.putExtra("act", "kankan");
        startActivity(intent);
    }

    private void openDetailKankan(View view) {
        Intent intent = new Intent(mActivity, DetailActivity.class);
        intent.putExtra("act", "kankan");
        startActivity(intent);
    }

    /**
     * isfinsh false opens the video screen for an unfinished task; openVideoFinish passes true.
     */
    private void openVideoAlt(View view) {
        Intent intent = new Intent(mActivity, VideoActivity.class);
        intent.putExtra("isfinsh", false);
        startActivity(intent);
    }

    private void openVideoFinish(View view) {
        Intent intent = new Intent(mActivity, VideoActivity.class);
        intent.putExtra("isfinsh", true);
        startActivity(intent);
    }

    private void openNewsList(View view) {
        // AppConfig.useCustomNews chooses which of the two news list screens opens; isfinsh is
        // false for an unfinished task.
        Class<?> newsActivity = AppConfig.useCustomNews ? BdNewsCustomListActivity.class : BdNewsListActivity.class;
        Intent intent = new Intent(mActivity, newsActivity);
        intent.putExtra("isfinsh", false);
        startActivity(intent);
    }

    private void openNewsListFinish(View view) {
        Class<?> newsActivity = AppConfig.useCustomNews ? BdNewsCustomListActivity.class : BdNewsListActivity.class;
        Intent intent = new Intent(mActivity, newsActivity);
        intent.putExtra("isfinsh", true);
        startActivity(intent);
    }

    private void onScreenshotClick(View view) {
        startScreenshotSdk();
    }

    private void onScreenshotTaskClick(View view) {
        startScreenshotSdk();
    }

    private void openCsjNews(View view) {
        startActivity(CsjNewsActivity.class);
    }

    private void openCsjNewsAlt(View view) {
        startActivity(CsjNewsActivity.class);
    }

    /**
     * Checks login again because the check-in row (id 10) is bound in renderTaskList without a
     * login check.
     */
    private void openCheckIn(View view) {
        startActivity(AppConfig.isLogin ? QianDaoActivity.class : WxLoginActivity.class);
    }

    private void onVideoTaskClick(View view) {
        showVideoShiwan();
    }

    private void onTask30Click(View view) {
        startTask(30);
    }

    private void onTask31Click(View view) {
        startTask(31);
    }

    /**
     * Fetches a ticket and plays reward video type 9 with it. Once the reward is granted, the user
     * info and list are refreshed and the payout, read from the SDK's reward map, is shown.
     */
    private void onVideoAwardClick(View view) {
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> result) {
                RewardVideoManager.getInstance().requestRewardVideo(mContext, 9, tostring(result.get("ticket")), new RewardVideoManager.RewardVideoCallback() {
                    @Override
                    public void onRewardGranted(ArrayMap<String, Object> map) {
                        updateuser();
                        refreshTasks();
                        RewardManager.getInstance().showReward(mContext, 0, parseint(map.get("reward")), 0.0f, parseint(tostring(map.get("coupon"))), "", "", new RewardManager.OnRewardClosedListener() {
                            @Override
                            public void onClosed() {
                                onResume();
                            }
                        });
                    }
                });
            }
        }).request("https://api.example/api/v2/zhuan/video", "type=2");
    }

    /**
     * Relaunches the task 30 or 31 trial app from the follow-up dialog. With no launch intent it
     * only shows a toast and changes no state.
     */
    private void onOpenTrialAppClick(View view) {
        Intent launch = mActivity.getPackageManager().getLaunchIntentForPackage(targetPackage);
        if (launch == null) {
            StringUtils.showToast(mActivity, "找不到该APP，请勿卸载");
            return;
        }
        // Makes the next onResume report progress.
        awaitingReturn = true;
        // Task 31 restarts its clock at each relaunch and adds each session to totalTime. Task 30
        // keeps its install-time baseline, because foreground time already totals every session.
        if (taskId == 31) {
            startTime = System.currentTimeMillis();
        }
        startActivity(launch);
    }

    /**
     * Finishes every activity that the application object tracks.
     */
    private void closeAllPages(View view) {
        ((CustomApplication) getApplicationContext()).finishActivities();
    }

    private void claimTaskReward(int taskId, View view) {
        claimDoneReward(taskId);
    }

    private void finishActivity(View view) {
        finish();
    }

    /**
     * One response feeds both the task rows and the coupon progress header.
     */
    private void refreshTasks() {
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> result) {
                renderTaskList(result);
                updateCouponProgress(result);
            }
        }).request("https://api.example/api/v3/zhuan2/coupon", null);
    }

    /**
     * Fills the coupon progress header. A rate such as 3$10 shows 3/10 with a progress bar of max
     * 10 at 3; a rate without $ leaves the text and bar unchanged. The claim view lq_linqu is
     * visible only when tip is not empty.
     */
    private void updateCouponProgress(ArrayMap<String, Object> result) {
        ArrayMap<String, Object> coupon = (ArrayMap) result.get("coupon");
        setText(R.id.lq_jindu_ms, coupon.get("desc"));
        findViewById(R.id.lq_linqu).setVisibility(strempty(coupon.get("tip")) ? View.INVISIBLE : View.VISIBLE);
        if (!strempty(coupon.get("rate"))) {
            String rate = tostring(coupon.get("rate"));
            if (rate.contains("$")) {
                String[] parts = rate.split("\\$");
                setText(R.id.lq_jindu_text, parts[0] + "/" + parts[1]);
                ProgressBar progressBar = findViewById(R.id.lq_jindu);
                progressBar.setMax(parseint(parts[1]));
                progressBar.setProgress(parseint(parts[0]));
            }
        }
    }

    /**
     * Rebuilds the task rows from the items list. Status 3 rows are skipped; 0 is open, 1 is
     * waiting or claimable, and any other value is done. The position checks use the index in the
     * server list, so skipped rows still count toward the first and last positions.
     */
    private void renderTaskList(ArrayMap<String, Object> result) {
        ArrayList<ArrayMap<String, Object>> items = (ArrayList) result.get("items");
        LinearLayout container = findViewById(R.id.content);
        container.removeAllViews();
        // Timers of the old rows are cancelled before rebuilding; otherwise they would keep
        // writing to removed views and calling refreshTasks when they finish.
        cancelCountdowns();
        int i = 0;
        while (i < items.size()) {
            ArrayMap<String, Object> item = items.get(i);
            int st = parseint(item.get("st"));
            int id = parseint(item.get("id"));
            if (st != 3) {
                View itemView = View.inflate(mActivity, R.layout.item_task, null);
                // Index 1 gets the rounded top and the last index the rounded bottom without a
                // divider.
                if (i == 1) {
                    itemView.findViewById(R.id.task).setBackgroundResource(R.drawable.radius_white_top_10);
                } else if (i == items.size() - 1) {
                    itemView.findViewById(R.id.line).setVisibility(View.INVISIBLE);
                    itemView.findViewById(R.id.task).setBackgroundResource(R.drawable.radius_white_bottom_10);
                }
                // Task 10 is the check-in row with its own layout; its icon shows the not-done
                // picture when st is 0 and the finished one otherwise.
                if (id == 10) {
                    setText(itemView, R.id.qiandao_title, item.get("title"));
                    setText(itemView, R.id.qiandao_desc, item.get("desc"));
                    itemView.setOnClickListener(this::openCheckIn);
                    ((ImageView) itemView.findViewById(R.id.qiandao_btn)).setImageResource(st == 0 ? R.drawable.task_qiandao : R.drawable.task_qiandao_finish);
                    itemView.findViewById(R.id.qiandao).setVisibility(View.VISIBLE);
                } else {
                    if (i == items.size() - 1) {
                        itemView.findViewById(R.id.task).setBackgroundResource(R.drawable.radius_white_bottom_10);
                        itemView.findViewById(R.id.line).setVisibility(View.GONE);
                    } else if (i == 1) {
                        itemView.findViewById(R.id.task).setBackgroundResource(R.drawable.radius_white_top_10);
                        itemView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                    } else {
                        itemView.findViewById(R.id.task).setBackgroundColor(Color.parseColor("#ffffff"));
                        itemView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                    }
                    setText(itemView, R.id.title, item.get("title"));
                    setText(itemView, R.id.desc, item.get("desc"));
                    try {
                        // A numeric coupon shows as +N and hides when N is 0 or less, so 5 becomes
                        // +5 and 0 is hidden. A non-numeric value is shown as it is and hides only
                        // when empty.
                        int couponVal = Integer.parseInt(tostring(item.get("coupon")));
                        setText(itemView, R.id.tixianquan_text, "+" + couponVal);
                        itemView.findViewById(R.id.tixianquan).setVisibility(couponVal > 0 ? View.VISIBLE : View.GONE);
                    } catch (Exception e) {
                        setText(itemView, R.id.tixianquan_text, item.get("coupon"));
                        itemView.findViewById(R.id.tixianquan).setVisibility(!strempty(item.get("coupon")) ? View.VISIBLE : View.GONE);
                    }
                    // When high is 1, both high-reward badges show; otherwise they are INVISIBLE,
                    // so the row keeps its layout.
                    itemView.findViewById(R.id.zg_jinbi).setVisibility(item.containsKey("high") && parseint(item.get("high")) == 1 ? View.VISIBLE : View.INVISIBLE);
                    itemView.findViewById(R.id.zg_quan).setVisibility(item.containsKey("high") && parseint(item.get("high")) == 1 ? View.VISIBLE : View.INVISIBLE);
                    try {
                        // Same numeric-or-text handling as the coupon, for the coin value.
                        int coinVal = Integer.parseInt(tostring(item.get("jinbi")));
                        setText(itemView, R.id.jinbi_text, "+" + coinVal);
                        itemView.findViewById(R.id.jinbi).setVisibility(coinVal > 0 ? View.VISIBLE : View.GONE);
                    } catch (Exception e) {
                        setText(itemView, R.id.jinbi_text, item.get("jinbi"));
                        itemView.findViewById(R.id.jinbi).setVisibility(!strempty(item.get("jinbi")) ? View.VISIBLE : View.GONE);
                    }
                    // A rate of a$b shows a in red over b and fills the row's bar to a of b. Task
                    // 23 formats both numbers with StringUtils.formatNumber first.
                    if (!strempty(item.get("rate"))) {
                        String rate = tostring(item.get("rate"));
                        if (rate.contains("$")) {
                            String[] parts = rate.split("\\$");
                            if (id == 23) {
                                setText(itemView, R.id.jindu_text, "<font color='#F6221D'>" + StringUtils.formatNumber(parseint(parts[0])) + "</font>/" + StringUtils.formatNumber(parseint(parts[1])));
                            } else {
                                setText(itemView, R.id.jindu_text, "<font color='#F6221D'>" + parts[0] + "</font>/" + parts[1]);
                            }
                            ProgressBar pb = itemView.findViewById(R.id.jindu_pro);
                            pb.setMax(parseint(parts[1]));
                            pb.setProgress(parseint(parts[0]));
                            itemView.findViewById(R.id.jindu).setVisibility(View.VISIBLE);
                        }
                    }
                    if (st == 0) {
                        setText(itemView, R.id.btn, tostring(item.get("text")));
                        itemView.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_lan);
                        itemView.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.btn_lingqu).setVisibility(View.GONE);
                        bindTaskClick(id, itemView);
                    } else if (st == 1) {
                        // A status 1 row with time above 0 is still waiting; time 0 or less means
                        // the reward can be claimed.
                        int time = parseint(item.get("time"));
                        if (time > 0) {
                            // A countdown of time seconds ticking once a second; time 90 runs for
                            // 90000 ms. When it finishes, the list reloads so the server can mark
                            // the row claimable. Each started timer is kept so the next rebuild or
                            // onDestroy cancels it.
                            countdowns.add(new CountDownTimer(1000L * time, 1000L) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Adds 1000 ms to the remaining time before formatting; with
                                    // 4200 ms left it formats 5200.
                                    setText(itemView, R.id.btn, StringUtils.formatCountdown((int) (millisUntilFinished + 1000)));
                                }

                                @Override
                                public void onFinish() {
                                    refreshTasks();
                                }
                            }.start());
                            itemView.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_hui);
                            itemView.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                            itemView.findViewById(R.id.btn_lingqu).setVisibility(View.GONE);
                        } else {
                            // The whole row claims the reward through claimDoneReward with this
                            // row's id.
                            itemView.setOnClickListener(v -> claimTaskReward(id, v));
                            setText(itemView, R.id.btn, "去领取");
                            itemView.findViewById(R.id.btn_lingqu).setVisibility(View.VISIBLE);
                            itemView.findViewById(R.id.btn).setVisibility(View.GONE);
                        }
                    } else {
                        // Done rows get the finished-state click of bindRewardClick and a grey
                        // button with the server's text.
                        bindRewardClick(id, itemView);
                        setText(itemView, R.id.btn, tostring(item.get("text")));
                        itemView.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_hui);
                        itemView.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.btn_lingqu).setVisibility(View.GONE);
                    }
                    itemView.findViewById(R.id.task).setVisibility(View.VISIBLE);
                }
                container.addView(itemView);
            }
            i++;
        }
    }

    /**
     * Shows the task 27 intro dialog with the coin and coupon values from the server; its start
     * button runs startVideoTask with this dialog, so it can be dismissed when the task is paid.
     */
    private void showVideoShiwan() {
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> result) {
                AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
                Window window = dialog.getWindow();
                dialog.show();
                window.setContentView(R.layout.dialog_video_shiwan);
                dialog.setCancelable(false);
                setText(window, R.id.jine, "+" + result.get("coin"));
                setText(window, R.id.tixianquan, "+" + result.get("coupon"));
                window.findViewById(R.id.btn).setOnClickListener(v -> onStartClick(dialog, v));
                window.findViewById(R.id.channel).setOnClickListener(v -> onChannelClick(dialog, v));
                window.findViewById(R.id.close).setOnClickListener(v -> onCloseClick(dialog, v));
            }

            private void onStartClick(AlertDialog dialog, View v) {
                startVideoTask(dialog);
            }

            private void onChannelClick(AlertDialog dialog, View v) {
                dialog.dismiss();
            }

            private void onCloseClick(AlertDialog dialog, View v) {
                dialog.dismiss();
            }
        }, "GET").request("https://api.example/api/v2/videodown2/index?id=27", null);
    }

    /**
     * Starts the screenshot task SDK for the current user. The device id sent is oaid when it is
     * set, otherwise imei. Any exception is only printed, so the click then does nothing visible.
     */
    private void startScreenshotSdk() {
        try {
            MokuOptions options = new MokuOptions();
            options.putString("userId", tostring(AppConfig.userInfo.get("uuid")));
            options.putString("appId", "");
            options.putString("appSecret", "");
            if (!strempty(AppConfig.oaid)) {
                options.putString("oaid", AppConfig.oaid);
            } else {
                options.putString("imei", AppConfig.imei);
            }
            options.putInteger("cutInType", 0);
            options.putString("titleText", "截图任务");
            options.putString("titleColor", "#1B4CCD");
            options.putString("statusBarColor", "#1B4CCD");
            options.putString("titleBackColor", "#ffffff");
            options.putString("titleTextColor", "#ffffff");
            MokuHelper.startSdk(mActivity, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the reward video for tasks 6, 11 and 13: 11 uses ad type 16, 13 uses 20, and any other
     * id, such as 6, uses 11. The task is reported only if AppConfig.adTicket holds a ticket when
     * the ad closes.
     */
    private void onShiwanConfirm(int taskId, AlertDialog dialog, View v) {
        int adType = taskId == 11 ? 16 : (taskId == 13 ? 20 : 11);
        RewardVideoManager.getInstance().requestRewardVideo(mActivity, adType, "", new RewardVideoManager.RewardVideoCallback() {
            private boolean handled = false;

            @Override
            public void onAdClosed() {
                // Acts only on the first onAdClosed of this callback, so one ad is reported at
                // most once.
                if (!handled) {
                    handled = true;
                    if (!strempty(AppConfig.adTicket)) {
                        new HttpRequest(mActivity, new ApiCallback() {
                            @Override
                            public void onSuccess(ArrayMap<String, Object> result) {
                                if (dialog != null) dialog.dismiss();
                                refreshTasks();
                                RewardManager.getInstance().showReward(mActivity, 0, parseint(result.get("coin")), 0.0f, parseint(result.get("coupon")), "", "", new RewardManager.OnRewardClosedListener() {
                                    @Override
                                    public void onClosed() {
                                        onResume();
                                    }
                                });
                            }
                        }).request("https://api.example/api/v2/videodown/index", "id=" + taskId + "&ticket=" + AppConfig.adTicket);
                        // Cleared once the report is issued, so a later close without a new ticket
                        // gets the toast instead of reusing it.
                        AppConfig.adTicket = "";
                    } else {
                        StringUtils.showToast(mActivity, "请按要求完成任务");
                    }
                }
            }
        });
    }

    /**
     * Asks the user to grant usage access, which getForegroundTime needs to measure task 30
     * trials; the button opens the system list of apps with that access.
     */
    private void showUsageAccessDialog() {
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_shiwan);
        dialog.setCancelable(false);
        setText(window, R.id.title, "开启系统权限");
        setText(window, R.id.btn, "立即开启");
        setText(window, R.id.open_quanxian, "1、在列表中找到<b>“" + getString(R.string.app_name) + "”</b><br/>2、开启<b>允许查看使用情况</b>访问权限<br/>3、返回本APP完成任务");
        window.findViewById(R.id.open_quanxian).setVisibility(View.VISIBLE);
        window.findViewById(R.id.btn).setOnClickListener(v -> openUsageSettings(dialog, v));
        window.findViewById(R.id.channel).setOnClickListener(v -> dismissOnClick(dialog, v));
        window.findViewById(R.id.channel).setVisibility(View.VISIBLE);
        window.findViewById(R.id.close).setOnClickListener(v -> dismissOnCloseClick(dialog, v));
    }

    private void openUsageSettings(AlertDialog dialog, View v) {
        startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        dialog.dismiss();
    }

    /**
     * Runs the task 30 and 31 flow. The id is stored first because the receivers, timers and
     * reports all read this.taskId. The server's coin and coupon values are then shown in a start
     * dialog.
     */
    private void startTask(int taskId) {
        this.taskId = taskId;
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> result) {
                AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
                Window window = dialog.getWindow();
                dialog.show();
                window.setContentView(R.layout.dialog_shiwan);
                dialog.setCancelable(false);
                setText(window, R.id.jine, "+" + result.get("coin"));
                setText(window, R.id.tixianquan, "+" + result.get("coupon"));
                setText(window, R.id.content, "点击下方按钮观看完整广告视频，再下载视频内推荐的APP并注册体验60秒以上，最后回到本页领取奖励。");
                setText(window, R.id.tip, "<font color='#FC0C0C'>注：</font>若无APP下载请重新开始任务");
                window.findViewById(R.id.tip).setVisibility(View.VISIBLE);
                window.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
                window.findViewById(R.id.btn).setOnClickListener(v -> onStartClick(dialog, v));
                window.findViewById(R.id.close).setOnClickListener(v -> onCloseClick(dialog, v));
            }

            private void onStartClick(AlertDialog dialog, View v) {
                // Every task except 31 measures foreground usage time, so it needs usage access
                // first; task 31 measures wall-clock time and skips the check.
                if (LingQuanActivity.this.taskId != 31 && !hasUsageAccess()) {
                    showUsageAccessDialog();
                } else {
                    new HttpRequest(mActivity, new ApiCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> result) {
                            // This ticket identifies the attempt in every later progress report.
                            currentTicket = tostring(result.get("ticket"));
                            // Registered before the ad plays, so an app installed from the ad sets
                            // targetPackage and the timer baseline.
                            if (usageReceiver == null) {
                                usageReceiver = new PackageAddedReceiver();
                                IntentFilter filter = new IntentFilter();
                                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                                filter.addDataScheme("package");
                                mActivity.registerReceiver(usageReceiver, filter);
                            }
                            // Task 31 requests ad type 30 and every other task ad type 29.
                            RewardVideoManager.getInstance().requestRewardVideo(mActivity, LingQuanActivity.this.taskId == 31 ? 30 : 29, "", new RewardVideoManager.RewardVideoCallback() {
                                @Override
                                public void onAdClosed() {
                                    // The receiver is removed when the ad closes, so installs
                                    // after that are not recorded.
                                    if (usageReceiver != null) {
                                        mActivity.unregisterReceiver(usageReceiver);
                                        usageReceiver = null;
                                    }
                                    // An empty targetPackage means no install happened during the
                                    // ad, so nothing is reported.
                                    if (strempty(targetPackage)) {
                                        StringUtils.showToast(mActivity, "请按要求完成任务");
                                    } else {
                                        // The first measurement after install: wall-clock ms for
                                        // task 31, foreground ms for the others. totalTime is
                                        // reset to it, which starts task 31's running total.
                                        long elapsed = (LingQuanActivity.this.taskId == 31 ? System.currentTimeMillis() : getForegroundTime(targetPackage)) - startTime;
                                        totalTime = elapsed;
                                        new HttpRequest(mActivity, new ApiCallback() {
                                            @Override
                                            public void onSuccess(ArrayMap<String, Object> map) {
                                                dialog.dismiss();
                                                // A time key means more trial time is needed and the
                                                // countdown dialog takes over; otherwise the task is
                                                // paid and the shared state is cleared.
                                                if (map.containsKey("time")) {
                                                    showInstallCountdown(parseint(map.get("time")));
                                                } else {
                                                    if (taskDialog != null) {
                                                        taskDialog.dismiss();
                                                        taskDialog = null;
                                                    }
                                                    startTime = 0;
                                                    currentTicket = "";
                                                    targetPackage = "";
                                                    RewardManager.getInstance().showReward(mActivity, 0, parseint(map.get("coin")), 0, parseint(map.get("coupon")), "", "", new RewardManager.OnRewardClosedListener() {
                                                        @Override
                                                        public void onClosed() {
                                                            onResume();
                                                        }
                                                    });
                                                }
                                            }
                                        }).request("https://api.example/api/v3/videodown3/index?id=" + LingQuanActivity.this.taskId + "&ticket=" + currentTicket + "&t=" + elapsed + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
                                    }
                                }
                            });
                        }
                    }, "GET").request("https://api.example/api/v3/videodown3/start?id=" + LingQuanActivity.this.taskId, null);
                }
            }

            // Abandons the attempt: the receiver is removed and the shared task state is cleared,
            // so a later onResume reports nothing.
            private void onCloseClick(AlertDialog dialog, View v) {
                dialog.dismiss();
                if (usageReceiver != null) {
                    mActivity.unregisterReceiver(usageReceiver);
                    usageReceiver = null;
                }
                startTime = 0;
                currentTicket = "";
                targetPackage = "";
            }
        }, "GET").request("https://api.example/api/v3/videodown3/index?id=" + LingQuanActivity.this.taskId, null);
    }

    /**
     * Tells whether this app holds usage access, which getForegroundTime needs.
     */
    private boolean hasUsageAccess() {
        AppOpsManager appOpsManager = (AppOpsManager) mActivity.getSystemService(Context.APP_OPS_SERVICE);
        // SDK levels up to and including KITKAT are treated as allowed without asking
        // AppOpsManager.
        int appOp = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), mActivity.getPackageName()) : AppOpsManager.MODE_ALLOWED;
        return appOp == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Close button of the follow-up dialog; like dismissTaskDialog, it gives up the attempt and
     * clears the shared state so nothing more is reported.
     */
    private void resetTaskDialog(View v) {
        taskDialog.dismiss();
        taskDialog = null;
        startTime = 0;
        currentTicket = "";
        targetPackage = "";
    }

    /**
     * Give-up button of the follow-up dialog, with the same reset as resetTaskDialog.
     */
    private void dismissTaskDialog(View v) {
        taskDialog.dismiss();
        taskDialog = null;
        startTime = 0;
        currentTicket = "";
        targetPackage = "";
    }

    /**
     * Records the app installed during a task 30 or 31 ad and sets the timer baseline. For task 31
     * the baseline is the current clock; otherwise it is the app's foreground total at install, so
     * later totals minus it give the trial time.
     */
    private class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getDataString().split(":")[1];
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                targetPackage = packageName;
                startTime = taskId == 31 ? System.currentTimeMillis() : getForegroundTime(targetPackage);
                if (usageReceiver != null) {
                    mActivity.unregisterReceiver(usageReceiver);
                    usageReceiver = null;
                }
            }
        }
    }

    /**
     * Returns the package's total foreground milliseconds, aggregated over the month up to now, or
     * 0 when the package has no entry. For example, 30000 ms at install and 95000 ms later give a
     * trial of 65000 ms.
     */
    private long getForegroundTime(String packageName) {
        Calendar cal = Calendar.getInstance();
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.MONTH, -1);
        long beginTime = cal.getTimeInMillis();
        UsageStatsManager usm = (UsageStatsManager) mActivity.getSystemService(Context.USAGE_STATS_SERVICE);
        Map<String, UsageStats> stats = usm.queryAndAggregateUsageStats(beginTime, endTime);
        long totalTime = 0;
        for (String key : stats.keySet()) {
            if (key.equals(packageName)) {
                UsageStats usageStats = stats.get(key);
                if (usageStats != null) {
                    totalTime = usageStats.getTotalTimeInForeground();
                }
            }
        }
        return totalTime;
    }

    private void onOpenAppClick(AlertDialog dialog, View v) {
        launchInstalledApp(dialog);
    }

    /**
     * Closing the video reward dialog opens the pending dialog with the budget still open, so the
     * reward can still be earned.
     */
    private void onRewardCloseClick(AlertDialog dialog, int coin, int coupon, int time, View v) {
        dialog.dismiss();
        showPendingRewardDialog(coin, coupon, time);
    }

    private void onPendingOpenClick(AlertDialog dialog, View v) {
        launchInstalledApp(dialog);
    }

    /**
     * Giving up the pending reward forgets the installed package.
     */
    private void onPendingCloseClick(AlertDialog dialog, View v) {
        dialog.dismiss();
        installedPackage = "";
    }

    /**
     * Starts the task 27 trial app and then fetches the start ticket that checkVideoEnd sends on
     * the next resume. If starting the activity throws, only the toast is shown and no ticket is
     * fetched.
     */
    private void launchInstalledApp(AlertDialog dialog) {
        try {
            startActivity(mActivity.getPackageManager().getLaunchIntentForPackage(installedPackage));
            // Set before the request so the onResume that follows the launch reports the end.
            launchedApp = true;
            new HttpRequest(mActivity, new ApiCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> result) {
                    endTicket = tostring(result.get("ticket"));
                    dialog.dismiss();
                }
            }, "GET").request("https://api.example/api/v2/videodown2/start?id=27", null);
        } catch (Exception e) {
            StringUtils.showToast(mActivity, "找不到该APP，请勿卸载");
        }
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissOnClick(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissOnCloseClick(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Returns the app's label, or the fixed fallback text when the package is not installed.
     */
    public String getAppLabel(String packageName) {
        PackageManager pm = mActivity.getPackageManager();
        String label = "刚才下载的APP";
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            label = pm.getApplicationLabel(appInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return label;
    }

    private void showTaskDialog(int taskId, ArrayMap<String, Object> response) {
        try {
            // Returns early while the activity is finishing, so no dialog is built for a window
            // that is going away; any other exception while building it is only printed.
            if (mActivity.isFinishing()) return;
            AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_shiwan);
            dialog.setCancelable(false);
            setText(window, R.id.jine, "+" + response.get("coin"));
            setText(window, R.id.tixianquan, "+" + response.get("coupon"));
            setText(window, R.id.step_title, "任务要求");
            setText(window, R.id.content, "点击下面按钮观看完整视频，并下载视频里面的APP试玩60秒，如果视频里不是APP则点进去体验60秒。");
            window.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
            window.findViewById(R.id.btn).setOnClickListener(v -> onShiwanConfirm(taskId, dialog, v));
            window.findViewById(R.id.close).setOnClickListener(v -> dismissDialog(dialog, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown after task 27 when the reward is not complete: coin and coupon are earned now,
     * budgetCoin and budgetCoupon remain, and time is the seconds already played. Closing it leads
     * to the pending dialog with the budget.
     */
    private void showVideoRewardDialog(int coin, int coupon, int budgetCoin, int budgetCoupon, int time) {
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_video_shiwan_two);
        dialog.setCancelable(false);
        setText(window, R.id.jinbi, "+" + coin);
        setText(window, R.id.tixianquan, "+" + coupon);
        setText(window, R.id.jinbi_tag, "金币:" + budgetCoin);
        setText(window, R.id.tixianquan_tag, "提现券:" + budgetCoupon);
        setText(window, R.id.time, "已试玩" + time + "秒");
        setText(window, R.id.desc, "<b>领取说明：</b>点击下方按钮打开“<b><font color='#1B4CCD'>" + getAppLabel(installedPackage) + "</font></b>”<b>试玩60秒</b>以上，即可获得该奖励。");
        window.findViewById(R.id.btn).setOnClickListener(v -> onOpenAppClick(dialog, v));
        window.findViewById(R.id.close).setOnClickListener(v -> onRewardCloseClick(dialog, budgetCoin, budgetCoupon, time, v));
    }

    /**
     * Same layout as showVideoRewardDialog, with the earned-now part hidden, showing only the
     * budget left and the seconds played.
     */
    private void showPendingRewardDialog(int coin, int coupon, int time) {
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_video_shiwan_two);
        dialog.setCancelable(false);
        window.findViewById(R.id.jl_value).setVisibility(View.GONE);
        window.findViewById(R.id.line_tag_img).setVisibility(View.GONE);
        setText(window, R.id.title, "待领奖励");
        setText(window, R.id.jinbi_tag, "金币:" + coin);
        setText(window, R.id.tixianquan_tag, "提现券:" + coupon);
        setText(window, R.id.time, "已试玩" + time + "秒");
        setText(window, R.id.desc, "<b>领取说明：</b>点击下方按钮打开“<b><font color='#1B4CCD'>" + getAppLabel(installedPackage) + "</font></b>”<b>试玩60秒</b>以上，即可获得该奖励。");
        window.findViewById(R.id.btn).setOnClickListener(v -> onPendingOpenClick(dialog, v));
        window.findViewById(R.id.close).setOnClickListener(v -> onPendingCloseClick(dialog, v));
    }

    /**
     * Claims a finished task. The response's double flag, coin, coupon and ticket go to the reward
     * dialog, and the list is refreshed right away.
     */
    private void claimDoneReward(int taskId) {
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                refreshTasks();
                RewardManager.getInstance().showReward(mContext, parseint(response.get("double")), parseint(response.get("coin")), 0.0f, parseint(response.get("coupon")), tostring(response.get("ticket")), "", new RewardManager.OnRewardClosedListener() {
                    @Override
                    public void onClosed() {
                        onResume();
                    }
                });
            }
        }).request("https://api.example/api/v3/zhuan2/done", "id=" + taskId);
    }

    private void openVoiceAd(View view) {
        openVoiceAdList();
    }

    /**
     * VoiceAdLoader loads the voice ad once this request succeeds.
     */
    private void openVoiceAdList() {
        new HttpRequest(mActivity, new VoiceAdLoader(this), "GET").request("https://api.example/api/v2/voice/index", null);
    }

    /** Stops the waiting rows' countdowns of the list on screen and forgets them. */
    private void cancelCountdowns() {
        for (CountDownTimer timer : countdowns) {
            timer.cancel();
        }
        countdowns.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the row timers and removes any receiver still registered; each is set to null, so
        // none is unregistered twice.
        cancelCountdowns();
        if (installReceiver != null) {
            mActivity.unregisterReceiver(installReceiver);
            installReceiver = null;
        }
        if (usageReceiver != null) {
            mActivity.unregisterReceiver(usageReceiver);
            usageReceiver = null;
        }
    }

}
