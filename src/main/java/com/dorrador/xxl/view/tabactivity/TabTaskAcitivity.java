/*
 * Runs the earn-task screen. It shows the user's balance, draws the server's task list as rows
 * whose clicks open pages or start tasks, and runs multi-step trial tasks that combine rewarded
 * video ads, install broadcasts and server tickets. onResume is the hub: it redraws from the
 * cached list, refetches the list, and resumes any trial that waits for the user to come back from
 * another app, so most reward dialogs call onResume again when they close. The download trial (id
 * 27) keeps its state in instance fields, while the registration trials (30 and 31) keep theirs in
 * static fields. Trial 31 measures play time by wall clock and trial 30 by usage-stats foreground
 * time. Both install receivers are registered only while a trial waits for an install, and each is
 * set to null after it is unregistered.
 */
package com.dorrador.xxl.view.tabactivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fendasz.moku.planet.entity.MokuOptions;
import com.fendasz.moku.planet.helper.MokuHelper;
import com.nycx.qhxxl.R;
import com.dorrador.xxl.view.BaseActivity;
import com.dorrador.xxl.view.WxLoginActivity;
import com.dorrador.xxl.view.activity.CsjNewsActivity;
import com.dorrador.xxl.view.activity.DetailActivity;
import com.dorrador.xxl.view.activity.QianDaoActivity;
import com.dorrador.xxl.view.activity.SettingPhoneActivity;
import com.dorrador.xxl.view.activity.TiXianActivity;
import com.dorrador.xxl.view.activity.VideoActivity;
import com.dorrador.xxl.view.activity.WaiMaiActivity;
import com.dorrador.xxl.view.activity.WebDouYinActivity;
import com.dorrador.xxl.view.activity.ZhuanPanActivity;
import com.dorrador.xxl.view.activity.bdnews.BdNewsCustomListActivity;
import com.dorrador.xxl.view.activity.bdnews.BdNewsListActivity;
import com.dorrador.xxl.view.custom.CustomApplication;
import com.dorrador.xxl.view.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

import ad.RewardVideoManager;
import ad.RewardVideoManager.RewardVideoCallback;

import reward.RewardManager;

import config.AppConfig;

import net.ApiCallback;
import net.HttpRequest;

import storage.PrefStore;

import util.CalendarUtils;
import util.StringUtils;

@SuppressLint("ValidFragment")
public class TabTaskAcitivity extends BaseActivity {
    /**
     * Install receiver for the download trial. It is registered when that trial's ad click gets a
     * ticket, and unregistered on the first install, on ad close or in onDestroy, whichever comes
     * first.
     */
    private InstallBroadcastReceiver receiver;
    /**
     * Set once the click ticket arrives for the download trial. On ad close it decides between
     * submitting the ticket and telling the user the task was not done.
     */
    private boolean isInstallDown = false;
    /**
     * Package name of the app installed during the download trial, used to label the claim dialogs
     * and to launch that app. It is cleared when the reward is paid outright or when the pending
     * dialog is closed.
     */
    private String openpackagename = "";
    /**
     * Click ticket of the current download-trial ad. While it is empty, an ad click requests one,
     * so further clicks on the same ad after it arrives request nothing.
     */
    private String down_ticket = "";
    /**
     * Set after the installed app is launched from a claim dialog. The next onResume clears it and
     * asks the server whether the trial earned its reward.
     */
    private boolean isstart = false;
    /**
     * Start ticket returned when the installed app is launched. checkVideoTicketReward sends it
     * back and does nothing while it is empty.
     */
    private String ticket = "";
    private int taskid;//正在完成的任务id
    /**
     * Which registration trial is running, 30 or 31. It is set by startVideoTimedTask and read by
     * the receiver, the wait dialog, checkPendingAppReturn and onPause. 31 measures play by wall
     * clock; any other value uses usage-stats foreground time.
     */
    private int taskType = 0;
    /** The waiting rows' countdowns of the list on screen, cancelled when the list is rebuilt. */
    private final List<CountDownTimer> countdowns = new ArrayList<>();

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.fragment_task);
        setStatusBarFullTransparent(false);
        // Sizes the top spacer to the status bar height so the content starts below the
        // transparent status bar.
        TextView topheight = (TextView) findViewById(R.id.topheight);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topheight.getLayoutParams();
        params.height = getStatusBarHeight();
        topheight.setLayoutParams(params);
    }


    @Override
    protected void onLoad(Bundle savedInstanceState) {
        findViewById(R.id.close).setOnClickListener(this::finishActivity);
        findViewById(R.id.tixian_go).setOnClickListener(this::openWithdraw);
        findViewById(R.id.cg_title_layout).setOnClickListener(this::openSuipianDetail);
        //带有任务id时直接打开对应任务
        try {
            // A caller can open a task directly by passing its id. 27, 30 and 31 start their trial
            // flows; any other id fetches that video task's reward amounts and opens its dialog.
            // onActivityResult repeats this dispatch for request code 69.
            taskid = getIntent().getIntExtra("taskid", -1);
            if (taskid > -1) {
                if (taskid == 27) {//下载试玩任务
                    showDownloadTrialDialog();
                } else if (taskid == 30) {//注册试玩任务
                    startVideoTimedTask(30);
                } else if (taskid == 31) {//注册试玩任务
                    startVideoTimedTask(31);
                } else {
                    new HttpRequest(mActivity, new ApiCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> map) {
                            showTaskDialog(taskid, map);
                        }
                    }, "GET").request("https://api.example/api/v2/videodown/index?id=" + taskid, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void setProFile(ArrayMap<String, Object> map) {
        try {
            // A null map shows an empty balance and a dash for coins in place of values.
            if (map != null) {
                setText(R.id.money, "≈" + map.get("balance") + "元");
                setText(R.id.jinbi, map.get("point"));
            } else {
                setText(R.id.money, "");
                setText(R.id.jinbi, "-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openWithdraw(View v) {
        // If a withdraw page is already in the app's activity stack, finishing this screen goes
        // back to it instead of opening a second one. Otherwise the page opens with request code
        // 69, so a task id it returns is dispatched in onActivityResult.
        if (((CustomApplication) getApplicationContext()).hasActivity(TiXianActivity.class)) {
            finish();
        } else {
            Intent i = new Intent(mContext, TiXianActivity.class);
            i.putExtra("act", "jinbi");
            startActivityForResult(i, 69);
        }
    }

    private void openSuipianDetail(View v) {
        // The detail page needs a signed-in user; without one, the login page opens instead.
        if (AppConfig.isLogin) {
            Intent i = new Intent(mActivity, DetailActivity.class);
            i.putExtra("act", "suipian");
            startActivity(i);
        } else {
            startActivity(WxLoginActivity.class);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        //设置用户数据
        setProFile(AppConfig.userInfo);

        // Draws the cached list first so rows appear at once; the refetch below replaces them when
        // its reply arrives.
        if (AppConfig.taskData != null) {
            renderTaskList(AppConfig.taskData);
        }

        updateuser();

        //重新加载任务列表
        refreshTaskList();

        //如果是打开试玩APP后回来，需要加载任务状态
        if (isstart) {
            // Cleared before the check so one app launch leads to one reward check, however many
            // times the screen resumes.
            isstart = false;
            checkVideoTicketReward();
        }
        //看看是否有额外等待时间
        checkPendingAppReturn();
    }

    private void refreshTaskList() {
        // Caches the reply in AppConfig.taskData for the next onResume. Signed-in users send POST
        // and others GET to the same URL.
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                AppConfig.taskData = map;
                renderTaskList(map);
            }
        }, AppConfig.isLogin ? "POST" : "GET").request("https://api.example/api/v3/zhuan2/index", null);
    }

    //加载视频广告任务
    private void loadVideoTask(int id, View v) {
        // Fetches the coin and coupon amounts of task id before showing its dialog; the clicked
        // view is not used.
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                showTaskDialog(id, map);
            }
        }, "GET").request("https://api.example/api/v2/videodown/index?id=" + id, null);
    }

    //显示视频任务弹窗
    private void showTaskDialog(int taskid, ArrayMap<String, Object> map) {
        try {
            // Returns early when the activity is finishing, so no dialog window is opened for an
            // activity that is going away.
            if (mActivity.isFinishing()) return;
            final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
            Window window = dialog.getWindow();
            // The dialog is shown before its window content is replaced, because an AlertDialog
            // builds its own layout when first shown and would overwrite content set earlier. The
            // other dialogs here use the same order.
            dialog.show();
            window.setContentView(R.layout.dialog_shiwan);
            dialog.setCancelable(false);
            setText(window, R.id.jine, "+" + map.get("coin"));
            setText(window, R.id.tixianquan, "+" + map.get("coupon"));
            setText(window, R.id.step_title, "任务要求");
            setText(window, R.id.content, "点击下面按钮观看完整视频，并下载视频里面的APP试玩60秒，如果视频里不是APP则点进去体验60秒。");
            window.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
            window.findViewById(R.id.btn).setOnClickListener((v) -> {

                RewardVideoManager rewardVideoManager = RewardVideoManager.getInstance();
                //加载视频广告
                int adid = 11;
                if (taskid == 11) {
                    adid = 16;
                } else if (taskid == 13) {
                    adid = 20;
                }
                rewardVideoManager.requestRewardVideo(mActivity, adid, "", new RewardVideoCallback() {
                    // Guards against onAdClosed running more than once for the same ad, so the
                    // ticket is submitted at most once.
                    private boolean isCompleted = false;

                    @Override
                    public void onAdClosed() {
                        if (!isCompleted) {
                            isCompleted = true;
                            // AppConfig.adTicket is filled outside this class. An empty value
                            // means the ad gave no ticket, so the user is told the task was not
                            // done.
                            if (!strempty(AppConfig.adTicket)) {
                                new HttpRequest(mActivity, new ApiCallback() {
                                    @Override
                                    public void onSuccess(ArrayMap<String, Object> map) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        refreshTaskList();
                                        RewardManager.getInstance().showReward(mActivity, 0, parseint(map.get("coin")), 0, 0, "", "完成任务", new RewardManager.OnRewardClosedListener() {
                                            @Override
                                            public void onClosed() {
                                                onResume();
                                            }
                                        });
                                    }
                                }).request("https://api.example/api/v2/videodown/index", "id=" + taskid + "&ticket=" + AppConfig.adTicket);
                                // Cleared right after the request body is built, so a later ad
                                // cannot reuse this ticket.
                                AppConfig.adTicket = "";
                            } else {
                                StringUtils.showToast(mActivity, "请按要求完成任务");
                            }
                        }
                    }
                });

            });

            window.findViewById(R.id.close).setOnClickListener((v) -> {
                dialog.dismiss();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载视频Ticket领取奖励
    private void checkVideoTicketReward() {
        // Nothing to check until launchInstalledApp has stored a start ticket.
        if (strempty(ticket)) return;
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                // budget_coin in the reply leaves the reward pending, so the pending dialog shows
                // the budget amounts and the seconds played. Without it, the coins are paid and
                // the package is forgotten.
                if (map.containsKey("budget_coin")) {
                    showPendingRewardDialog(parseint(map.get("budget_coin")), parseint(map.get("budget_coupon")),//预算奖励
                            parseint(map.get("time")));//试玩时间
                } else {
                    openpackagename = "";
                    RewardManager.getInstance().showReward(mActivity, 0, parseint(map.get("coin")), 0, 0, "", "完成任务", new RewardManager.OnRewardClosedListener() {
                        @Override
                        public void onClosed() {
                            onResume();
                        }
                    });
                }
            }
        }).request("https://api.example/api/v2/videodown2/end", "id=27&ticket=" + ticket);
    }

    //显示奖励弹窗
    private void showRewardDialog(int jine, int tixianquan, int budget_coin, int budget_coupon, int time) {
        if (mActivity.isFinishing()) return;
        // Shows the earned amounts next to the still-pending budget amounts and the seconds
        // played. The button relaunches the installed app, and closing falls back to the
        // pending-only dialog so the budget can still be claimed.
        AlertDialog rewardDialog = new AlertDialog.Builder(mActivity).create();
        Window window = rewardDialog.getWindow();
        rewardDialog.show();
        window.setContentView(R.layout.dialog_video_shiwan_two);
        rewardDialog.setCancelable(false);
        setText(window, R.id.jinbi, "+" + jine);
        setText(window, R.id.tixianquan, "+" + tixianquan);
        setText(window, R.id.jinbi_tag, "金币:" + budget_coin);
        setText(window, R.id.tixianquan_tag, "提现券:" + budget_coupon);
        setText(window, R.id.time, "已试玩" + time + "秒");
        // getAppLabel falls back to a generic name when openpackagename is no longer installed.
        setText(window, R.id.desc, "<b>领取说明：</b>点击下方按钮打开“<b><font color='#1B4CCD'>" + getAppLabel(openpackagename) + "</font></b>”<b>试玩60秒</b>以上，即可获得该奖励。");

        window.findViewById(R.id.btn).setOnClickListener((v) -> {
            launchInstalledApp(rewardDialog);
        });

        window.findViewById(R.id.close).setOnClickListener((v) -> {
            rewardDialog.dismiss();
            showPendingRewardDialog(budget_coin, budget_coupon, time);
        });

    }

    private void showPendingRewardDialog(int jine, int tixianquan, int time) {
        if (mActivity.isFinishing()) return;
        // Same layout as showRewardDialog, with the earned-amount area and its marker hidden, so
        // only the pending budget shows. Closing it clears openpackagename, which gives up the
        // claim.
        AlertDialog pendingDialog = new AlertDialog.Builder(mActivity).create();
        Window window = pendingDialog.getWindow();
        pendingDialog.show();
        window.setContentView(R.layout.dialog_video_shiwan_two);
        pendingDialog.setCancelable(false);
        window.findViewById(R.id.jl_value).setVisibility(View.GONE);
        window.findViewById(R.id.line_tag_img).setVisibility(View.GONE);
        setText(window, R.id.title, "待领奖励");
        setText(window, R.id.jinbi_tag, "金币:" + jine);
        setText(window, R.id.tixianquan_tag, "提现券:" + tixianquan);
        setText(window, R.id.time, "已试玩" + time + "秒");
        setText(window, R.id.desc, "<b>领取说明：</b>点击下方按钮打开“<b><font color='#1B4CCD'>" + getAppLabel(openpackagename) + "</font></b>”<b>试玩60秒</b>以上，即可获得该奖励。");

        window.findViewById(R.id.btn).setOnClickListener((v) -> {
            launchInstalledApp(pendingDialog);
        });

        window.findViewById(R.id.close).setOnClickListener((v) -> {
            pendingDialog.dismiss();
            openpackagename = "";
        });
    }

    //打开刚安装的APP并开始试玩
    private void launchInstalledApp(AlertDialog rewardDialog) {
        try {
            // getLaunchIntentForPackage yields null for a package that is not installed; the
            // launch then throws and the catch shows the toast. isstart is set only after a launch
            // succeeds.
            startActivity(mActivity.getPackageManager().getLaunchIntentForPackage(openpackagename));
            isstart = true;
            // The start ticket arrives asynchronously, and the claim dialog stays open until it
            // does.
            new HttpRequest(mActivity, new ApiCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> map) {
                    ticket = tostring(map.get("ticket"));
                    rewardDialog.dismiss();
                }
            }, "GET").request("https://api.example/api/v2/videodown2/start?id=27", null);
        } catch (Exception e) {
            StringUtils.showToast(mActivity, "找不到该APP，请勿卸载");
        }
    }

    public class InstallBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The data string has the form package:name, so the part after the colon is the
            // package name.
            String packageName = intent.getDataString().split(":")[1];
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                //记录新安装的包名
                openpackagename = packageName;
                // Reports the install without handling the reply, then unregisters so that only
                // the first install after the ad click is recorded.
                new HttpRequest(mActivity, null, "GET").request("https://api.example/api/v2/videodown2/down?id=27", null);
                if (receiver != null) {
                    mActivity.unregisterReceiver(receiver);
                    receiver = null;
                }
            }
        }
    }

    private boolean hasUsageAccess() {
        AppOpsManager ops = (AppOpsManager) mActivity.getSystemService(Context.APP_OPS_SERVICE);
        // mode starts at 0, which equals MODE_ALLOWED, so on KitKat and older the check passes
        // without asking AppOpsManager.
        int mode = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mode = ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), mActivity.getPackageName());
        }
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    private void startVideoTimedTask(int id) {
        this.taskType = id;
        // Fetches the trial's coin and coupon amounts first, then shows the task dialog whose
        // button starts the trial.
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                AlertDialog shiwan = new AlertDialog.Builder(mActivity).create();
                Window window = shiwan.getWindow();
                shiwan.show();
                window.setContentView(R.layout.dialog_shiwan);
                shiwan.setCancelable(false);
                setText(window, R.id.jine, "+" + map.get("coin"));
                setText(window, R.id.tixianquan, "+" + map.get("coupon"));
                setText(window, R.id.content, "点击下方按钮观看完整广告视频，再下载视频内推荐的APP并注册体验60秒以上，最后回到本页领取奖励。");
                setText(window, R.id.tip, "<font color='#FC0C0C'>注：</font>若无APP下载请重新开始任务");
                window.findViewById(R.id.tip).setVisibility(View.VISIBLE);
                window.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
                window.findViewById(R.id.btn).setOnClickListener((v) -> {
                    // Trial 30 measures play through usage stats and so needs usage access;
                    // without it the permission guide opens instead. Trial 31 uses the wall clock
                    // and skips the check.
                    if (taskType == 31 || hasUsageAccess()) {
                        new HttpRequest(mActivity, new ApiCallback() {
                            @Override
                            public void onSuccess(ArrayMap<String, Object> map) {
                                // The start ticket is kept in a static field, so it is still there
                                // for the wait dialog and for later reports from
                                // checkPendingAppReturn.
                                TabTaskAcitivity.videoTicket = tostring(map.get("ticket"));
                                // Registers for package installs only when no receiver is
                                // registered yet. The receiver records the first app installed
                                // while the ad plays.
                                if (packageReceiver == null) {
                                    //广播的意图过滤器
                                    IntentFilter filter = new IntentFilter();
                                    //添加广播类型
                                    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                                    //数据类型为package
                                    filter.addDataScheme("package");
                                    //创建广播 并注册到Android系统的广播池中
                                    packageReceiver = new PackageAddedReceiver();
                                    mActivity.registerReceiver(packageReceiver, filter);
                                }
                                RewardVideoManager rewardVideoManager = RewardVideoManager.getInstance();
                                // Ad slot 30 for trial 31 and 29 for trial 30.
                                int adid = taskType == 31 ? 30 : 29;
                                rewardVideoManager.requestRewardVideo(mActivity, adid, "", new RewardVideoCallback() {

                                    @Override
                                    public void onAdClosed() {
                                        // Stops listening once the ad closes, so installs after
                                        // this point are not credited.
                                        if (packageReceiver != null) {
                                            mActivity.unregisterReceiver(packageReceiver);
                                            packageReceiver = null;
                                        }
                                        // No install was seen while the ad played, so there is no
                                        // play time to measure.
                                        if (strempty(launchedPackage)) {
                                            StringUtils.showToast(mActivity, "请按要求完成任务");
                                        } else {
                                            //获取包名的前台使用时间
                                            long now = taskType == 31 ? System.currentTimeMillis() : getForegroundTime(launchedPackage);
                                            // For 31 this is the milliseconds since install; for
                                            // 30 it is the rise in foreground time since install.
                                            // It is stored statically so that trial 31 can add
                                            // later sessions to it.
                                            totalPlayTime = now - startTime;
                                            // The t parameter is the play time followed directly
                                            // by two zero-padded random digits (00 to 98) and the
                                            // user's uuid. For example, 40000 ms and a draw of 7
                                            // give 4000007 followed by the uuid.
                                            new HttpRequest(mActivity, new ApiCallback() {
                                                @Override
                                                public void onSuccess(ArrayMap<String, Object> map) {
                                                    shiwan.dismiss();
                                                    // A time field means the play time fell short, and
                                                    // the wait dialog shows how many seconds remain.
                                                    // Without it, the reward is paid and the static
                                                    // trial state is reset.
                                                    if (map.containsKey("time")) {
                                                        showWaitCountdown(parseint(map.get("time")));
                                                    } else {
                                                        if (waitDialog != null) {
                                                            waitDialog.dismiss();
                                                            waitDialog = null;
                                                        }
                                                        startTime = 0;
                                                        videoTicket = "";
                                                        launchedPackage = "";
                                                        RewardManager.getInstance().showReward(mActivity, 0, parseint(map.get("coin")), 0
                                                                , parseint(map.get("coupon")), "", "完成任务", new RewardManager.OnRewardClosedListener() {
                                                                    @Override
                                                                    public void onClosed() {
                                                                        onResume();
                                                                    }
                                                                });
                                                    }
                                                }
                                            }).request("https://api.example/api/v3/videodown3/index?id=" + taskType + "&ticket=" + videoTicket + "&t=" + totalPlayTime + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
                                        }

                                    }
                                });
                            }
                        }, "GET").request("https://api.example/api/v3/videodown3/start?id=" + taskType, null);

                    } else {
                        showPermissionDialog();
                    }

                });
                // Closing the task dialog gives up the trial: the receiver is dropped and the
                // static trial state is reset.
                window.findViewById(R.id.close).setOnClickListener((v) -> {
                    shiwan.dismiss();
                    if (packageReceiver != null) {
                        mActivity.unregisterReceiver(packageReceiver);
                        packageReceiver = null;
                    }
                    startTime = 0;
                    videoTicket = "";
                    launchedPackage = "";
                });


            }
        }, "GET").request("https://api.example/api/v3/videodown3/index?id=" + taskType, null);
    }

    // start time
    private static long startTime;
    //playtime
    private static long totalPlayTime;
    // launched package name
    private static String launchedPackage = "";
    // ticket
    private static String videoTicket = "";

    /**
     * The single wait dialog of a registration trial. While it is non-null, later reports only
     * update its step text, and onPause uses it to tell that trial 30 is waiting.
     */
    private AlertDialog waitDialog;

    //显示还需体验的时间
    private void showWaitCountdown(int time) {
        // Falls back to a generic name when the package cannot be found, for example after an
        // uninstall.
        String app = "刚才下载的APP";
        try {
            PackageManager pm = mActivity.getPackageManager();
            app = pm.getApplicationLabel(pm.getApplicationInfo(launchedPackage, PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {

        }
        String desc = "";
        // time is the number of seconds the server has already counted, so 60 - time is what
        // remains; a reply of 42 asks for 18 more seconds.
        if (taskType == 30) {
            desc = "1、打开<b>“" + app + "”</b>并注册<br/>2、完成注册后体验<font color='#f32626'>" + (60 - time) + "秒</font>";
        } else {
            desc = "1、点击下方按钮打开<b>“" + app + "”</b><br/>2、完成注册后体验<font color='#f32626'>" + (60 - time) + "秒</font>";
        }
        // Reuses the open dialog so repeated reports do not stack dialogs.
        if (waitDialog != null) {
            setText(waitDialog.getWindow(), R.id.step, desc);
        } else {
            if (mActivity.isFinishing()) return;
            waitDialog = new AlertDialog.Builder(mActivity).create();
            Window window = waitDialog.getWindow();
            waitDialog.show();
            window.setContentView(R.layout.dialog_shiwan);
            waitDialog.setCancelable(false);
            setText(window, R.id.title, "还差一步◎即可领奖");
            setText(window, R.id.btn, "前往注册并体验");
            setText(window, R.id.channel, "放弃奖励");
            setText(window, R.id.step, desc);
            window.findViewById(R.id.shiwan_step).setVisibility(View.VISIBLE);

            window.findViewById(R.id.btn).setOnClickListener((v) -> {
                Intent launch = mActivity.getPackageManager().getLaunchIntentForPackage(launchedPackage);
                if (launch == null) {
                    StringUtils.showToast(mActivity, "找不到该APP，请勿卸载");
                    return;
                }
                // Marks that the next onResume must report play time. For trial 31 the clock
                // restarts at launch, so only this session is measured and then added to
                // totalPlayTime.
                pendingAppReturn = true;
                if (taskType == 31) {
                    startTime = System.currentTimeMillis();
                }
                startActivity(launch);
            });
            // Both giving up and closing throw away the trial state without reporting.
            window.findViewById(R.id.channel).setOnClickListener((v) -> {
                waitDialog.dismiss();
                waitDialog = null;
                startTime = 0;
                videoTicket = "";
                launchedPackage = "";
            });
            window.findViewById(R.id.channel).setVisibility(View.VISIBLE);
            window.findViewById(R.id.close).setOnClickListener((v) -> {
                waitDialog.dismiss();
                waitDialog = null;
                startTime = 0;
                videoTicket = "";
                launchedPackage = "";
            });
        }
    }

    //广播接收安装事件
    private class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packname = intent.getDataString().split(":")[1];

            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                launchedPackage = packname;
                // Baseline for play time: the current wall clock for 31, or for 30 the package's
                // foreground time aggregated over the last month.
                startTime = taskType == 31 ? System.currentTimeMillis() : getForegroundTime(launchedPackage);
                if (packageReceiver != null) {
                    mActivity.unregisterReceiver(packageReceiver);
                    packageReceiver = null;
                }
            }
        }
    }

    /**
     * Install receiver for the registration trials; it is non-null exactly while it is registered.
     */
    private PackageAddedReceiver packageReceiver;

    //回到本页时是否需要上报试玩时间
    private static boolean pendingAppReturn = false;

    private void checkPendingAppReturn() {
        // Consumes the flag so that one return leads to one report.
        if (!pendingAppReturn) return;
        pendingAppReturn = false;
        //计算试玩时长
        long now = taskType == 31 ? System.currentTimeMillis() : getForegroundTime(launchedPackage);
        long playTime = now - startTime;
        // For 31, this session's milliseconds are added to the earlier total and stored back:
        // 40000 ms from the first report plus a 25000 ms session gives 65000. For 30, foreground
        // time is already cumulative, so the difference from the install baseline is the whole
        // play time.
        if (taskType == 31) {
            playTime += totalPlayTime;
            totalPlayTime = playTime;
        }
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                if (map.containsKey("time")) {
                    showWaitCountdown(parseint(map.get("time")));
                } else {
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                        waitDialog = null;
                    }
                    startTime = 0;
                    videoTicket = "";
                    launchedPackage = "";
                    RewardManager.getInstance().showReward(mActivity, 0, parseint(map.get("coin")), 0
                            , parseint(map.get("coupon")), "", "完成任务", new RewardManager.OnRewardClosedListener() {
                                @Override
                                public void onClosed() {
                                    onResume();
                                }
                            });
                }
            }
        }).request("https://api.example/api/v3/videodown3/index?id=" + taskType + "&ticket=" + videoTicket + "&t=" + playTime + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
    }


    @Override
    public void onPause() {
        super.onPause();
        // For trial 30 the user may leave to open the app without using the dialog's button.
        // Leaving the screen while the wait dialog is up therefore also schedules a report on
        // return.
        if (waitDialog != null && taskType == 30) pendingAppReturn = true;
    }

    private void showPermissionDialog() {
        if (mActivity.isFinishing()) return;
        // Guides the user to the usage access settings that trial 30 needs; nothing here checks
        // whether access was actually granted.
        AlertDialog permissionDialog = new AlertDialog.Builder(mActivity).create();
        Window window = permissionDialog.getWindow();
        permissionDialog.show();
        window.setContentView(R.layout.dialog_shiwan);
        permissionDialog.setCancelable(false);
        setText(window, R.id.title, "开启系统权限");
        setText(window, R.id.btn, "立即开启");
        setText(window, R.id.open_quanxian, "1、在列表中找到<b>“" + getString(R.string.app_name) + "”</b><br/>2、开启<b>允许查看使用情况</b>访问权限<br/>3、返回本APP完成任务");
        window.findViewById(R.id.open_quanxian).setVisibility(View.VISIBLE);
        window.findViewById(R.id.btn).setOnClickListener((v) -> {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivity(intent);
            permissionDialog.dismiss();
        });
        window.findViewById(R.id.channel).setOnClickListener((v) -> {
            permissionDialog.dismiss();
        });
        window.findViewById(R.id.channel).setVisibility(View.VISIBLE);
        window.findViewById(R.id.close).setOnClickListener((v) -> {
            permissionDialog.dismiss();
        });
    }

    /**
     * Returns the installed app's label for a package name, or a generic phrase when that package
     * is not installed.
     */
    public String getAppLabel(String packagename) {
        PackageManager pm = mActivity.getPackageManager();
        String app;
        try {
            app = pm.getApplicationLabel(pm.getApplicationInfo(packagename, PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            app = "刚才下载的APP";
        }

        return app;
    }

    private void finishActivity(View v) {
        finish();
    }


    //点击登录
    private void openLogin(View v) {
        startActivity(WxLoginActivity.class);
    }

    //打开分享
    private void openShareDialog(View v) {
        startActivity(new Intent(mActivity, ShareDialog.class));
    }

    //打开绑定手机号
    private void openSettingPhone(View v) {
        startActivity(new Intent(mActivity, SettingPhoneActivity.class));
    }

    //打开日历提醒弹窗
    private void openCalendarDialog(View v) {
        showCalendarDialog();
    }

    //打开转盘
    private void openZhuanPan(View v) {
        startActivity(new Intent(mActivity, ZhuanPanActivity.class));
    }


    //签到
    private void openCheckIn(View v) {
        if (AppConfig.isLogin) {
            startActivityForResult(new Intent(mContext, QianDaoActivity.class), 69);
        } else {
            startActivity(WxLoginActivity.class);
        }

    }

    //领取任务奖励
    private void claimTask(int id, View v) {
        completeTask(id);
    }

    //分享
    private void openShare(View v) {
        startActivity(new Intent(mActivity, ShareDialog.class));
    }

    //转盘
    private void openZhuanPanPage(View v) {
        startActivity(new Intent(mActivity, ZhuanPanActivity.class));
    }


    //资讯
    private void openCsjNews(View v) {
        startActivity(CsjNewsActivity.class);
    }


    /**
     * Rebuilds the rows from the map's items list. Rows with st 3 are skipped, and id 10 becomes
     * the check-in row. Other rows show title, rewards, optional progress and a button whose look
     * and click depend on st. Any exception stops the loop and leaves the rows already added.
     */
    private void renderTaskList(ArrayMap<String, Object> map) {
        try {

            ArrayList<ArrayMap<String, Object>> list = (ArrayList) map.get("items");

            LinearLayout content = (LinearLayout) findViewById(R.id.content);

            // Old countdowns are cancelled together with their rows. Otherwise they would keep
            // ticking on removed views, and each would refetch the list when it ends.
            content.removeAllViews();
            cancelCountdowns();

            for (int i = 0; i < list.size(); i++) {
                final ArrayMap<String, Object> d = list.get(i);
                int st = parseint(d.get("st"));
                int id = parseint(d.get("id"));
                if (st == 3) {//状态为3的任务不显示
                    continue;
                }
                View view = View.inflate(mActivity, R.layout.item_task, null);
                // Corner styling uses the index in items, skipped rows included. Index 1 gets
                // rounded top corners, and the last index gets rounded bottom corners and no
                // divider.
                if (i == 1) {
                    view.findViewById(R.id.task).setBackgroundResource(R.drawable.radius_white_top_10);
                } else if (i == list.size() - 1) {
                    view.findViewById(R.id.line).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.task).setBackgroundResource(R.drawable.radius_white_bottom_10);
                }
                if (id == 10) {//签到任务
                    setText(view, R.id.qiandao_title, d.get("title"));
                    setText(view, R.id.qiandao_desc, d.get("desc"));
                    view.setOnClickListener((v) -> openCheckIn(v));
                    ImageView qiandaobtn = view.findViewById(R.id.qiandao_btn);
                    qiandaobtn.setImageResource(st == 0 ? R.drawable.task_qiandao : R.drawable.task_qiandao_finish);
                    view.findViewById(R.id.qiandao).setVisibility(View.VISIBLE);
                } else {
                    if (i == list.size() - 1) {
                        view.findViewById(R.id.task).setBackgroundResource(R.drawable.radius_white_bottom_10);
                        view.findViewById(R.id.line).setVisibility(View.GONE);
                    } else if (i == 1) {
                        view.findViewById(R.id.task).setBackgroundResource(R.drawable.radius_white_top_10);
                        view.findViewById(R.id.line).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.task).setBackgroundColor(Color.parseColor("#ffffff"));
                        view.findViewById(R.id.line).setVisibility(View.VISIBLE);
                    }


                    setText(view, R.id.title, d.get("title"));
                    setText(view, R.id.desc, d.get("desc"));

                    //检查提现券
                    try {
                        // A numeric coupon shows as +n and is hidden when it is not positive. A
                        // non-numeric value is shown as given and hidden only when empty. The coin
                        // block below follows the same rule.
                        int coupon = Integer.parseInt(tostring(d.get("coupon")));
                        setText(view, R.id.tixianquan_text, "+" + coupon);
                        view.findViewById(R.id.tixianquan).setVisibility(coupon > 0 ? View.VISIBLE : View.GONE);
                    } catch (Exception e) {
                        setText(view, R.id.tixianquan_text, d.get("coupon"));
                        view.findViewById(R.id.tixianquan).setVisibility(strempty(d.get("coupon")) ? View.GONE : View.VISIBLE);
                    }
                    //设置高
                    view.findViewById(R.id.zg_jinbi).setVisibility((d.containsKey("high") && parseint(d.get("high")) == 1) ? View.VISIBLE : View.INVISIBLE);
                    // Both high badges show only when high is 1; INVISIBLE keeps their space in
                    // the layout.
                    view.findViewById(R.id.zg_quan).setVisibility((d.containsKey("high") && parseint(d.get("high")) == 1) ? View.VISIBLE : View.INVISIBLE);
                    //检查金币
                    try {
                        int jinbisheng = Integer.parseInt(tostring(d.get("jinbi")));
                        setText(view, R.id.jinbi_text, "+" + jinbisheng);
                        view.findViewById(R.id.jinbi).setVisibility(jinbisheng > 0 ? View.VISIBLE : View.GONE);
                    } catch (Exception e) {
                        setText(view, R.id.jinbi_text, d.get("jinbi"));
                        view.findViewById(R.id.jinbi).setVisibility(strempty(d.get("jinbi")) ? View.GONE : View.VISIBLE);

                    }
                    //设置进度
                    if (!strempty(d.get("rate")) && tostring(d.get("rate")).contains("$")) {
                        // rate has the form done$total. For example, 3$10 fills the bar to 3 of 10
                        // and shows 3/10 with the first number in red. For id 23 both numbers go
                        // through formatNumber first.
                        String[] t = tostring(d.get("rate")).split("\\$");
                        setText(view, R.id.jindu_text, id == 23 ? "<font color='#F6221D'>" + StringUtils.formatNumber(parseint(t[0])) + "</font>/" + StringUtils.formatNumber(parseint(t[1])) : "<font color='#F6221D'>" + t[0] + "</font>/" + t[1]);
                        ProgressBar pro = view.findViewById(R.id.jindu_pro);
                        pro.setMax(parseint(t[1]));
                        pro.setProgress(parseint(t[0]));
                        view.findViewById(R.id.jindu).setVisibility(View.VISIBLE);
                    }
                    //设置按钮状态
                    if (st == 0) {//未完成状态
                        setText(view, R.id.btn, tostring(d.get("text")));
                        view.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_lan);
                        view.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.btn_lingqu).setVisibility(View.GONE);

                        bindTaskClick(id, view);
                    } else if (st == 1) {//有倒计时则显示时间，否则可领取

                        // st 1 with a positive time is not claimable yet: the row shows a
                        // countdown and refetches the list when it ends. With zero time, tapping
                        // the whole row claims the reward.
                        int time = parseint(d.get("time"));
                        if (time > 0) {
                            countdowns.add(new CountDownTimer(1000L * time, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Adds one second to the remaining milliseconds before
                                    // formatting; with time 5 the first tick passes about 5999.
                                    setText(view, R.id.btn, StringUtils.formatCountdown((int) (millisUntilFinished + 1000)));
                                }

                                @Override
                                public void onFinish() {
                                    refreshTaskList();
                                }
                            }.start());
                            view.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_hui);
                            view.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.btn_lingqu).setVisibility(View.GONE);
                        } else {
                            // The click goes to claimTask, which posts the id to the done endpoint
                            // through completeTask.
                            view.setOnClickListener((v) -> claimTask(id, v));
                            setText(view, R.id.btn, "去领取");
                            Glide.with(mActivity).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(R.drawable.task_btn_gif).into((ImageView) view.findViewById(R.id.btn_lingqu));
                            view.findViewById(R.id.btn_lingqu).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.btn).setVisibility(View.GONE);
                        }
                    } else {//其他状态 灰色按钮
                        // Any other st gets a grey button and the after-completion click, if its
                        // id has one.
                        bindRewardClick(id, view);
                        setText(view, R.id.btn, tostring(d.get("text")));
                        view.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_hui);
                        view.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.btn_lingqu).setVisibility(View.GONE);
                    }

                    view.findViewById(R.id.task).setVisibility(View.VISIBLE);

                }

                content.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //绑定任务点击
    private void bindTaskClick(int id, View view) {
        // Without sign-in, every pending row opens the login page. Ids not listed in the switch,
        // such as 23, get no click handler.
        if (!AppConfig.isLogin) {
            view.setOnClickListener((v) -> openLogin(v));
        } else {
            switch (id) {
                case 1://分享
                    view.setOnClickListener((v) -> openShareDialog(v));
                    break;
                case 2://绑定手机号
                    view.setOnClickListener((v) -> openSettingPhone(v));
                    break;
                case 3://日历提醒
                    view.setOnClickListener((v) -> openCalendarDialog(v));
                    break;
                case 4://转盘
                    view.setOnClickListener((v) -> openZhuanPan(v));
                    break;
                case 5://无操作
                    view.setOnClickListener(TabTaskAcitivity::doNothing);
                    break;
                // Ids 6, 11 and 13 share the video trial dialog; showTaskDialog picks the ad slot
                // from the id.
                case 6://视频试玩任务
                case 11:
                case 13:
                    view.setOnClickListener((v) -> loadVideoTask(id, v));
                    break;
                case 9://视频广告任务
                    view.setOnClickListener((v) -> openVideoAdTask(v));
                    break;
                case 14://抖音网页
                    view.setOnClickListener((v) -> openDouyinWebPage(v));
                    break;
                case 15://语音广告
                    view.setOnClickListener((v) -> openVoiceList(v));
                    break;
                case 16://支付宝
                    view.setOnClickListener((v) -> openAlipay(v));
                    break;
                case 17://外卖
                    view.setOnClickListener((v) -> openWaiMai(v));
                    break;
                case 18://美团
                    view.setOnClickListener((v) -> openMeituan(v));
                    break;
                case 21://看看赚
                    view.setOnClickListener((v) -> openKankanPage(v));
                    break;
                case 22://看视频
                    view.setOnClickListener((v) -> openVideoPageNoFinish(v));
                    break;
                case 24://看新闻
                    view.setOnClickListener((v) -> openNewsListNoFinish(v));
                    break;
                case 25://截图任务
                    view.setOnClickListener((v) -> openScreenshotTask(v));
                    break;
                case 26://资讯
                    view.setOnClickListener((v) -> openCsjNewsPage(v));
                    break;
                case 27://下载试玩
                    view.setOnClickListener((v) -> openDownloadTrial(v));
                    break;
                case 30://注册试玩
                    view.setOnClickListener((v) -> startTimedTask30(v));
                    break;
                case 31://注册试玩
                    view.setOnClickListener((v) -> startTimedTask31(v));
                    break;
                // Ids 32, 33 and 34 just close this screen.
                case 34://关闭页面
                case 32:
                case 33:
                    view.setOnClickListener((v) -> finishTask(v));
                    break;

            }
        }


    }

    private static void doNothing(View v) {
        // 不执行任何操作
    }

    //绑定任务奖励点击
    private void bindRewardClick(int id, View view) {
        // Click targets for rows whose task is no longer pending; ids not listed get none.
        switch (id) {
            case 1:
                view.setOnClickListener((v) -> openShare(v));
                break;
            case 4:
                view.setOnClickListener((v) -> openZhuanPanPage(v));
                break;
            case 14:
                view.setOnClickListener((v) -> openDouyinWeb(v));
                break;
            case 16:
                view.setOnClickListener((v) -> openAlipayTask(v));
                break;
            case 18:
                view.setOnClickListener((v) -> openMeituanTask(v));
                break;
            case 21:
                view.setOnClickListener((v) -> openKankanDetail(v));
                break;
            case 22:
                view.setOnClickListener((v) -> openVideoPage(v));
                break;
            case 24:
                view.setOnClickListener((v) -> openNewsList(v));
                break;
            case 25://截图任务
                view.setOnClickListener((v) -> openShotTask(v));
                break;
            case 26://资讯
                view.setOnClickListener((v) -> openCsjNews(v));
                break;
        }
    }

    //看视频
    private void openVideoPage(View v) {
        // Passes isfinsh true; the pending-row variant, openVideoPageNoFinish, passes false.
        Intent intent = new Intent(mActivity, VideoActivity.class);
        intent.putExtra("isfinsh", true);
        startActivity(intent);
    }

    //看看赚
    private void openKankanDetail(View v) {

        Intent i = new Intent(mActivity, DetailActivity.class);
        i.putExtra("act", "kankan");
        startActivity(i);

    }

    //看新闻
    private void openNewsList(View v) {
        // AppConfig.useCustomNews picks which of the two news list pages opens.
        Intent i = new Intent(mActivity, AppConfig.useCustomNews ? BdNewsCustomListActivity.class : BdNewsListActivity.class);
        i.putExtra("isfinsh", true);
        startActivity(i);

    }

    //截屏领取任务
    private void openShotTask(View v) {
        launchScreenshotSdk();
    }


    //领取美团
    private void openMeituanTask(View v) {
        // Opens the URL from the server with ACTION_VIEW in a new task. If no installed app
        // handles the URL, startActivity throws and the catch shows the install hint.
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                try {
                    Uri uri = Uri.parse(tostring(map.get("url")));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    StringUtils.showToast(mActivity, "请先安装美团App");
                }

            }
        }, "GET").request("https://api.example/api/v2/zhuan/mt", null);
    }

    //领取支付宝
    private void openAlipayTask(View v) {
        // Same pattern as openMeituanTask with a different endpoint and hint; openMeituan and
        // openAlipay repeat these two for pending rows.
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                try {
                    Uri uri = Uri.parse(tostring(map.get("url")));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    StringUtils.showToast(mActivity, "请先安装支付宝App");
                }
            }
        }, "GET").request("https://api.example/api/v2/zhuan/aliaaa", null);
    }

    //抖音网页
    private void openDouyinWeb(View v) {
        startActivity(WebDouYinActivity.class);
    }

    //完成普通任务
    private void completeTask(int id) {
        // Posts the task id as done, refreshes the profile and the list, then shows the reward
        // dialog with the reply's double, coin, coupon and ticket values.
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                updateuser();
                refreshTaskList();

                RewardManager.getInstance().showReward(mActivity, parseint(map.get("double")), parseint(map.get("coin")), 0, parseint(map.get("coupon")), tostring(map.get("ticket")), "完成任务", new RewardManager.OnRewardClosedListener() {
                    @Override
                    public void onClosed() {
                        onResume();
                    }
                });

            }
        }).request("https://api.example/api/v3/zhuan2/done", "id=" + id);
    }


    //回传事件
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the app details settings page opened for calendar permission. If the
        // user granted it there, the reminders are synced.
        if (requestCode == 0) {
            if (hasCalendarPermission()) {
                loadCalendarEvents();
                new HttpRequest(mActivity, null).request("https://api.example/api/v2/calendar/index", null);
            }
        }
        // Request code 69 is used for the withdraw and check-in pages, and a task id in the result
        // is dispatched as in onLoad. A null result intent throws inside the try and is only
        // logged.
        if (requestCode == 69) {
            try {
                taskid = data.getIntExtra("taskid", -1);
                if (taskid > -1) {
                    if (taskid == 27) {//下载试玩任务
                        showDownloadTrialDialog();
                    } else if (taskid == 30) {//注册试玩任务
                        startVideoTimedTask(30);
                    } else if (taskid == 31) {//注册试玩任务
                        startVideoTimedTask(31);
                    } else {
                        new HttpRequest(mActivity, new ApiCallback() {
                            @Override
                            public void onSuccess(ArrayMap<String, Object> map) {
                                showTaskDialog(taskid, map);
                            }
                        }, "GET").request("https://api.example/api/v2/videodown/index?id=" + taskid, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //加载日历提醒
    private void loadCalendarEvents() {
        if (AppConfig.isLogin) {
            // Syncing needs sign-in, both calendar permissions and an SDK level above M.
            if (hasCalendarPermission() && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                //加载事件
                new HttpRequest(mActivity, new ApiCallback() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> map) {
                        List<ArrayMap<String, Object>> d = (List) map.get("data");
                        // Each server item either deletes the event with its title (is_del 1),
                        // adds it when no event with that title exists, or adds it again when the
                        // server's reminder time is later than the local one.
                        for (int i = 0; i < d.size(); i++) {
                            //是否删除
                            if (parseint(d.get(i).get("is_del")) == 1) {
                                CalendarUtils.deleteEvent(mActivity, tostring(d.get(i).get("title")));
                            } else {
                                long time = CalendarUtils.getEventTime(mActivity, tostring(d.get(i).get("title")));
                                if (time == 0) {
                                    // Server times are in seconds and are multiplied by 1000 for
                                    // the calendar.
                                    CalendarUtils.addEvent(mActivity, tostring(d.get(i).get("title")), tostring(d.get(i).get("description")), Long.parseLong(tostring(d.get(i).get("remindertime"))) * 1000, Long.parseLong(tostring(d.get(i).get("enddate"))) * 1000, parseint(d.get(i).get("previousdate")), parseint(d.get(i).get("is_repeat")));
                                } else {
                                    //提醒时间有更新则重新添加
                                    long edittime = Long.parseLong(tostring(d.get(i).get("remindertime"))) * 1000;
                                    long localtime = time;
                                    // For repeating reminders the local time moves 13 days ahead
                                    // before the comparison, so a re-add happens only when the
                                    // server time is more than 13 days past the local one.
                                    // 1000*60*60*24*13 is 1123200000, which still fits in an int.
                                    if (parseint(d.get(i).get("is_repeat")) == 1) {
                                        localtime = localtime + 1000 * 60 * 60 * 24 * 13;
                                    }
                                    if (edittime > localtime) {
                                        CalendarUtils.addEvent(mActivity, tostring(d.get(i).get("title")), tostring(d.get(i).get("description")), Long.parseLong(tostring(d.get(i).get("remindertime"))) * 1000, Long.parseLong(tostring(d.get(i).get("enddate"))) * 1000, parseint(d.get(i).get("previousdate")), parseint(d.get(i).get("is_repeat")));
                                    }
                                }
                            }
                        }
                    }
                }, "GET").request("https://api.example/api/v2/calendar/index", null);
            }
        }
    }


    //日历提醒弹窗
    private void showCalendarDialog() {
        try {
            if (mActivity.isFinishing()) return;
            AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_calendar);
            dialog.setCancelable(false);

            window.findViewById(R.id.open).setOnClickListener((v) -> openCalendarSettings(dialog, v));
            window.findViewById(R.id.channel).setOnClickListener((v) -> dismissCalendarDialog(dialog, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCalendarSettings(AlertDialog dialog, View v) {
        // calendarpre is stored once the user denies with do-not-ask-again; after that the prompt
        // would not appear, so the app details page opens instead, with request code 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (strempty(PrefStore.getInstance(mActivity).getString("calendarpre"))) {
                // The answer arrives in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 1);
            } else {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                startActivityForResult(intent, 0);
            }
            dialog.dismiss();
        } else {
            StringUtils.showToast(mActivity, "您当前安卓版本较低，无法添加");
        }
    }

    private static void dismissCalendarDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    //检查日历权限
    private boolean hasCalendarPermission() {
        return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Every permission result, whatever its request code, leads to this check.
            if (hasCalendarPermission()) {
                loadCalendarEvents();
                new HttpRequest(mActivity, null).request("https://api.example/api/v2/calendar/index", null);
            } else {
                // 权限被拒绝
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    // 权限被拒绝但用户没有勾选“不再提示”

                } else {
                    // 权限被拒绝并且用户勾选了“不再提示”
                    PrefStore.getInstance(mActivity).putString("calendarpre", "1");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //截图任务
    private void openScreenshotTask(View v) {
        launchScreenshotSdk();
    }


    /**
     * 启动截图任务 SDK
     */
    private void launchScreenshotSdk() {
        try {
            // 参数构造器
            MokuOptions options = new MokuOptions();
            // The SDK identifies the user by uuid, and the device by OAID when one is known or by
            // IMEI otherwise; the remaining options style its screenshot page.
            options.putString("userId", tostring(AppConfig.userInfo.get("uuid")));
            // SDK AppID
            options.putString("appId", "");
            // SDK AppSecret
            options.putString("appSecret", "");
            // 有OAID时传OAID，否则传imei
            if (!strempty(AppConfig.oaid)) {
                options.putString("oaid", AppConfig.oaid);
            } else {
                options.putString("imei", AppConfig.imei);
            }
            // 剪切模式
            options.putInteger("cutInType", 0);
            // 以下配置截图页面
            // 截图页面Title文案
            options.putString("titleText", "截图任务");
            // 截图页面标题栏颜色
            options.putString("titleColor", "#1B4CCD");
            // 状态栏颜色
            options.putString("statusBarColor", "#1B4CCD");

            // 截图页面Title AppBar背景色
            options.putString("titleBackColor", "#ffffff");
            // 截图页面Title AppBar文字颜色
            options.putString("titleTextColor", "#ffffff");

            // 启动SDK
            MokuHelper.startSdk(mActivity, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //看视频
    private void openVideoPageNoFinish(View v) {
        // Same page as openVideoPage but with isfinsh false; openNewsListNoFinish differs from
        // openNewsList in the same way.
        Intent intent = new Intent(mActivity, VideoActivity.class);
        intent.putExtra("isfinsh", false);
        startActivity(intent);
    }

    //看看赚
    private void openKankanPage(View v) {

        Intent i = new Intent(mActivity, DetailActivity.class);
        i.putExtra("act", "kankan");
        startActivity(i);

    }

    //下载试玩任务
    private void openDownloadTrial(View v) {
        showDownloadTrialDialog();
    }

    //看新闻
    private void openNewsListNoFinish(View v) {
        Intent i = new Intent(mActivity, AppConfig.useCustomNews ? BdNewsCustomListActivity.class : BdNewsListActivity.class);
        i.putExtra("isfinsh", false);
        startActivity(i);

    }

    //抖音网页
    private void openDouyinWebPage(View v) {
        startActivity(WebDouYinActivity.class);
    }

    //资讯
    private void openCsjNewsPage(View v) {
        startActivity(CsjNewsActivity.class);
    }

    //语音广告
    private void openVoiceList(View v) {
        loadVoiceAd();
    }

    private void loadVoiceAd() {
        // The voice ad flow continues in VoiceRewardRequestCallback, which loads the ad once the
        // server replies with a ticket.
        new HttpRequest(mActivity, new VoiceRewardRequestCallback(this), "GET").request("https://api.example/api/v2/voice/index", null);
    }

    //注册试玩任务
    private void startTimedTask30(View v) {
        startVideoTimedTask(30);
    }

    //注册试玩任务
    private void startTimedTask31(View v) {
        startVideoTimedTask(31);
    }


    //领取美团
    private void openMeituan(View v) {
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                try {
                    Uri uri = Uri.parse(tostring(map.get("url")));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    StringUtils.showToast(mActivity, "请先安装美团App");
                }

            }
        }, "GET").request("https://api.example/api/v2/zhuan/mt", null);
    }

    //领取支付宝
    private void openAlipay(View v) {
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                try {
                    Uri uri = Uri.parse(tostring(map.get("url")));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    StringUtils.showToast(mActivity, "请先安装支付宝App");
                }

            }
        }, "GET").request("https://api.example/api/v2/zhuan/aliaaa", null);
    }

    //领取外卖券
    private void openWaiMai(View v) {
        startActivity(WaiMaiActivity.class);
    }

    //显示可以观看广告
    private void startVideoTask(AlertDialog dialog) {
        // Resets the download trial's state before playing ad slot 25, so a ticket or package from
        // an earlier attempt is not reused.
        isInstallDown = false;
        down_ticket = "";
        openpackagename = "";
        //开始加载广告
        RewardVideoManager rewardVideoManager = RewardVideoManager.getInstance();
        rewardVideoManager.requestRewardVideo(mActivity, 25, "", new RewardVideoCallback() {
            @Override
            public void onAdClicked() {
                // Only the first click that finds the ticket empty requests one; the receiver is
                // registered once that ticket arrives.
                if (strempty(down_ticket)) {
                    new HttpRequest(mActivity, new ApiCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> map) {
                            down_ticket = tostring(map.get("ticket"));
                            isInstallDown = true;
                            //开始监控安装广播
                            if (receiver == null) {
                                //广播的意图过滤器
                                IntentFilter filter = new IntentFilter();
                                //添加广播类型
                                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                                //数据类型为package
                                filter.addDataScheme("package");
                                //创建广播 并注册到Android系统的广播池中
                                receiver = new InstallBroadcastReceiver();
                                mActivity.registerReceiver(receiver, filter);
                            }
                        }
                    }, "GET").request("https://api.example/api/v2/videodown2/click?id=27", null);
                }
            }

            @Override
            public void onAdClosed() {
                // Only a click that obtained a ticket counts. Closing the ad without one tells the
                // user the task was not done.
                if (isInstallDown) {
                    isInstallDown = false;
                    //广播不用监听
                    if (receiver != null) {
                        mActivity.unregisterReceiver(receiver);
                        receiver = null;
                    }
                    new HttpRequest(mActivity, new ApiCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> map) {
                            dialog.dismiss();
                            // budget_coin in the reply means part of the reward waits for play
                            // time. The claim dialog then shows the formal reward with the budget
                            // part and the seconds played; otherwise the coins are paid outright.
                            if (map.containsKey("budget_coin")) {
                                showRewardDialog(parseint(map.get("coin")), parseint(map.get("coupon")),//正式奖励
                                        parseint(map.get("budget_coin")), parseint(map.get("budget_coupon")),//预算奖励
                                        parseint(map.get("time")));//试玩时间
                            } else {
                                openpackagename = "";
                                RewardManager.getInstance().showReward(mActivity, 0, parseint(map.get("coin")), 0, 0, "", "完成任务", new RewardManager.OnRewardClosedListener() {
                                    @Override
                                    public void onClosed() {
                                        onResume();
                                    }
                                });
                            }
                        }
                    }).request("https://api.example/api/v2/videodown2/index", "id=27&ticket=" + down_ticket);
                    // Cleared once submitted, so a later ad close cannot send it again.
                    down_ticket = "";
                } else {
                    StringUtils.showToast(mActivity, "请按要求完成任务");
                }
            }
        });

        // Sent right after the ad is requested, without waiting for the ad; its reply is ignored.
        new HttpRequest(mActivity, null, "GET").request("https://api.example/api/v2/videodown2/index?id=27", null);
    }

    private static void dismissChannelDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    //视频广告任务
    private void openVideoAdTask(View v) {
        // Gets a ticket for the video task first and passes it to the ad manager with slot 9. The
        // reward comes from the ad's reward callback, not from this reply.
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                RewardVideoManager rewardVideoManager = RewardVideoManager.getInstance();
                rewardVideoManager.requestRewardVideo(mActivity, 9, tostring(map.get("ticket")), new RewardVideoCallback() {
                    //广告奖励回调
                    @Override
                    public void onRewardGranted(ArrayMap<String, Object> map) {
                        updateuser();
                        refreshTaskList();

                        RewardManager.getInstance().showReward(mActivity, 0, parseint(map.get("reward")), 0, parseint(map.get("coupon")), "", "", new RewardManager.OnRewardClosedListener() {
                            @Override
                            public void onClosed() {
                                onResume();
                            }
                        });
                    }
                });
            }
        }).request("https://api.example/api/v3/zhuan2/video", "type=1");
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
        cancelCountdowns();
        // Receivers still registered when the screen goes away are unregistered here. The null
        // checks also keep a receiver from being unregistered twice, which Android rejects with an
        // exception.
        if (receiver != null) {
            mActivity.unregisterReceiver(receiver);
            receiver = null;
        }
        if (packageReceiver != null) {
            mActivity.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    private void finishTask(View v) {
        finish();
    }


    private void showDownloadTrialDialog() {
        // Shows the download trial's reward amounts. Its button starts the ad through
        // startVideoTask, while cancel and close only dismiss the dialog.
        new HttpRequest(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
                Window window = dialog.getWindow();
                dialog.show();
                window.setContentView(R.layout.dialog_video_shiwan);
                dialog.setCancelable(false);
                setText(window, R.id.jine, "+" + map.get("coin"));
                setText(window, R.id.tixianquan, "+" + map.get("coupon"));
                window.findViewById(R.id.btn).setOnClickListener((v) -> startVideoTask(dialog));
                window.findViewById(R.id.channel).setOnClickListener((v) -> dismissChannelDialog(dialog, v));
                window.findViewById(R.id.close).setOnClickListener((v) -> {
                    dialog.dismiss();
                });
            }
        }, "GET").request("https://api.example/api/v2/videodown2/index?id=27", null);
    }

    /**
     * Returns the total foreground milliseconds of packageName over the last month up to now, or 0
     * when the package has no entry; trial 30 subtracts two such readings.
     */
    private long getForegroundTime(String packageName) {
        UsageStatsManager usm = (UsageStatsManager) mActivity.getSystemService(Context.USAGE_STATS_SERVICE);

        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, -1);
        long beginTime = calendar.getTimeInMillis();
        // The aggregated map is keyed by package name, so at most one entry matches.
        Map<String, UsageStats> statsMap = usm.queryAndAggregateUsageStats(beginTime, endTime);
        long totalForegroundTime = 0L;

        for (String key : statsMap.keySet()) {
            if (key.equals(packageName)) {
                UsageStats stats = statsMap.get(key);
                if (stats != null) {
                    totalForegroundTime = stats.getTotalTimeInForeground();
                }
            }
        }
        return totalForegroundTime;
    }

}
