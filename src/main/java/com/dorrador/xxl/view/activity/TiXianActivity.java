/*
 * Runs the withdrawal screen. Each onResume shows the cached profile, then fetches the exchange
 * data; loadExchangeData stores the task counters and the option list in items, and refreshItems
 * turns every item into a tappable cell inside a section container. A tap goes through
 * showUnlockState into highlightTask, which moves the single selection kept in selectedIndex and
 * opens a task panel under the cell's row; clearSelection undoes it by finding the cell whose
 * Integer tag equals that index. The withdraw button checks the WeChat binding, the selection, the
 * balance and the item's task condition, in that order, before submitWithdraw posts the request. A
 * successful request opens a result dialog that can poll a state endpoint on pollTimer, which
 * onDestroy and closeResultDialog cancel.
 */
package com.dorrador.xxl.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nycx.qhxxl.R;
import com.dorrador.xxl.view.BaseActivity;
import com.dorrador.xxl.view.custom.CustomApplication;
import com.dorrador.xxl.view.tabactivity.TabTaskAcitivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ad.ScreenUtil;

import config.AppConfig;

import net.HttpRequest;

import storage.PrefStore;

import net.ApiCallback;

import util.StringUtils;

/**
 * Withdrawal screen. Payout options from the exchange endpoint are laid out in four sections, and
 * one selection is tracked as a position in items. Several task buttons end this screen with
 * RESULT_OK instead of acting themselves.
 */
public class TiXianActivity extends BaseActivity {
    /**
     * Position in items of the highlighted cell, or -1 for none. Each cell's tag is its position,
     * so this value is also the key clearSelection uses to find the cell's view again.
     */
    private int selectedIndex = -1;
    /**
     * Progress counters copied from every exchange response. meetsCondition and bindTaskView
     * compare them with the selected item's cond value.
     */
    private int newsCount = 0;
    private int videoCount = 0;
    private int signDays = 0;
    /**
     * Only the value 1 is checked, in bindTaskView, where it turns the sign button into an
     * inactive "already signed" state.
     */
    private int signStatus = 0;
    /**
     * Items with suo equal to 1 stay locked while this is below 7. A locked item shows the lock
     * icon and the unlock bubble instead of being selected.
     */
    private int keepDays = 0;
    /**
     * Left margin, in pixels, of the arrow in the open task panel. highlightTask reuses it when
     * force_show is set and it is positive; otherwise it is recomputed from the tapped cell.
     */
    private int taskOffset = 0;
    private int downloadCount = 0;
    private int todayPoint = 0;
    private int ticketCount = 0;
    private int eliminateCount = 0;
    /**
     * Makes refreshItems select position 0 once when nothing is selected. submitWithdraw sets it
     * back to true after withdrawing a locked item, so the next rebuild picks the first item
     * again.
     */
    private boolean firstLoad = true;
    /**
     * Set just before the WeChat auth request goes out, together with the loading spinner;
     * onResume uses it to hide that spinner when the user comes back to this screen.
     */
    private boolean wechatBinding = false;
    /**
     * Option rows from the last exchange response. Indexes into this list are only meaningful
     * against cells built by the latest refreshItems call.
     */
    private List<ArrayMap<String, Object>> items = new ArrayList<>();
    /**
     * Number of successful state polls since the current poll timer started; showResultDialog
     * resets it to 0.
     */
    private int pollCount = 0;
    /**
     * At most one poll timer is kept; every place that replaces or drops it cancels the old one
     * first, so an older schedule stops firing.
     */
    private Timer pollTimer;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_tixian);
        setStatusBarFullTransparent(true);
        // The spacer view gets the status bar's height, so the layout below it starts under the
        // fully transparent status bar instead of behind it.
        TextView topheight = (TextView) findViewById(R.id.topheight);
        RelativeLayout.LayoutParams params_top = (RelativeLayout.LayoutParams) topheight.getLayoutParams();
        params_top.height = getStatusBarHeight();
        topheight.setLayoutParams(params_top);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops any pending state poll from firing and touching this
        // activity's views after it is destroyed.
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
            this.pollTimer = null;
        }
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the unlock bubble's button only hides the bubble; it does not select anything.
        findViewById(R.id.tixian_jiesuo_go).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                findViewById(R.id.tixian_jiesuo).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.mytixianquan).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTipsDialog("什么是提现券？", "提现券用于“活动提现”，可通过签到和做任务领取。", "领提现券", true, new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // Request code 1 is handled in onActivityResult: a RESULT_OK from the
                        // coupon screen also closes this screen with RESULT_OK.
                        startActivityForResult(new Intent(mContext, LingQuanActivity.class), 1);
                    }
                });
            }
        });
        findViewById(R.id.tixian_jilu).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, DetailActivity.class);
                intent.putExtra("act", "tixian");
                startActivity(intent);
            }
        });
        // The checks run in a fixed order and the first that applies wins: WeChat binding, a
        // selection, enough points, an unfinished task, a per-day tip, the d hold-back for
        // position 4 items, and only then the request. Nothing happens while AppConfig.userInfo is
        // null.
        findViewById(R.id.tixian).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppConfig.userInfo != null) {
                    // Any has_wechat value other than 1, including a missing one, counts as not
                    // bound and offers the bind dialog.
                    if (parseint(AppConfig.userInfo.get("has_wechat")) != 1) {
                        showTipsDialog("提示", "直接提现到您的微信钱包，请先绑定提现微信号", "去绑定", false, new DialogCallback() {
                            @Override
                            public void onPositive(AlertDialog dlg) {
                                if (StringUtils.checkWxInstalled(mContext, false, "绑定失败，请先安装微信")) {
                                    wechatBinding = true;
                                    StringUtils.showLoading(mContext);
                                    // nextInt(899999999) returns 0 to 899999998, so the suffix
                                    // always has nine digits, from 100000000 to 999999998. The
                                    // same state string is stored in AppConfig and sent with the
                                    // request.
                                    AppConfig.wxAuthState = "qhxx240513_bind_" + (new SecureRandom().nextInt(899999999) + 100000000);
                                    SendAuth.Req req = new SendAuth.Req();
                                    req.scope = "snsapi_userinfo";
                                    req.state = AppConfig.wxAuthState;
                                    // The spinner shown above stays up until onResume sees
                                    // wechatBinding and hides it. The dialog is dismissed only
                                    // when WeChat is installed, otherwise it stays open.
                                    StringUtils.getWxApi(mContext).sendReq(req);
                                    dlg.dismiss();
                                }
                            }

                            @Override
                            public void onNegative(AlertDialog dlg) {
                                dlg.dismiss();
                            }
                        });
                    } else if (selectedIndex == -1) {
                        showToast("请先选择提现金额");
                    } else if (parseint(items.get(selectedIndex).get("jinbi")) > parseint(AppConfig.userInfo.get("point"))) {
                        showToast("余额不足");
                    } else if (meetsCondition()) {
                        if (!tostring(items.get(selectedIndex).get("cond_type")).equals("download")) {
                            // When the item's tip is the "最高" tag a fixed title is used; otherwise
                            // the title embeds the amount, so jine 0.3 gives "提现0.3元说明".
                            showConditionDialog(tostring(items.get(selectedIndex).get("tip")).equals("最高") ? "限时福利说明" : "提现" + items.get(selectedIndex).get("jine") + "元说明", tostring(items.get(selectedIndex).get("tixian_tip")), tostring(items.get(selectedIndex).get("cond_type")));
                        }
                    } else if (!strempty(tostring(items.get(selectedIndex).get("day_tixian_tip")))) {
                        showTipsDialog("提示", tostring(items.get(selectedIndex).get("day_tixian_tip")), "好的", true, null);
                    } else if (parseint(items.get(selectedIndex).get("tixian_pos")) == 4 && parseint(items.get(selectedIndex).get("d")) == 1) {
                        showToast("明天再提现");
                    } else if (parseint(items.get(selectedIndex).get("tixian_pos")) == 4 && parseint(items.get(selectedIndex).get("d")) == 2) {
                        showToast("后天再提现");
                    } else {
                        submitWithdraw();
                    }
                }
            }
        });
        // Same auth flow as the bind dialog, without a confirmation step. Once an exchange
        // response reports has_wechat 1, loadExchangeData swaps this listener for one that does
        // nothing.
        findViewById(R.id.bindwx).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (StringUtils.checkWxInstalled(mContext, false, "绑定失败，请先安装微信")) {
                    wechatBinding = true;
                    StringUtils.showLoading(mContext);
                    AppConfig.wxAuthState = "qhxx240513_bind_" + (new SecureRandom().nextInt(899999999) + 100000000);
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = AppConfig.wxAuthState;
                    StringUtils.getWxApi(mContext).sendReq(req);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from WeChat, or from anywhere else while the flag is set, clears the flag and
        // the spinner shown when the auth request was sent.
        if (this.wechatBinding) {
            this.wechatBinding = false;
            StringUtils.hideLoading();
        }
        if (AppConfig.userInfo != null) {
            // The cached user info is drawn at once; updateuser and loadExchangeData then ask the
            // server for current data. closeResultDialog also calls this method directly to
            // refresh the screen.
            setProFile(AppConfig.userInfo);
        }
        updateuser();
        loadExchangeData();
    }

    @Override
    protected void setProFile(ArrayMap<String, Object> data) {
        if (data == null) {
            return;
        }
        // The balance text is read from AppConfig.userInfo rather than from data, so it follows
        // the global copy even when another map is passed in.
        setText(R.id.money, "≈" + AppConfig.userInfo.get("balance") + "元");
        // Balances of one million points or more are shown in units of ten thousand with integer
        // division: 1234567 becomes "123万+". Smaller balances are shown unchanged.
        setText(R.id.jinbi, parseint(data.get("point")) >= 1000000 ? (parseint(data.get("point")) / 10000) + "万+" : tostring(data.get("point")));
        setText(R.id.tixianquan, data.get("ticket"));
    }

    /**
     * Refreshes task counters and the option list. selectedIndex is kept, so refreshItems
     * re-highlights whatever item now sits at that position. A selection past the end of the new
     * list is cleared first.
     */
    private void loadExchangeData() {
        new HttpRequest(this.mActivity, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                // Every counter is overwritten on each response; a missing key goes through
                // parseint, whose result then replaces the old value.
                newsCount = parseint(response.get("tixian_n_time"));
                videoCount = parseint(response.get("tixian_m_time"));
                signDays = parseint(response.get("sign_in_days"));
                signStatus = parseint(response.get("sign_in_status"));
                keepDays = parseint(response.get("tixian_keep_day"));
                downloadCount = parseint(response.get("tixian_download"));
                eliminateCount = parseint(response.get("eliminate_c"));
                todayPoint = parseint(response.get("today_point"));
                ticketCount = parseint(response.get("ticket"));
                // Only the bound case changes the header. An unbound response leaves the bind
                // entry and its listener as they were.
                if (parseint(response.get("has_wechat")) == 1) {
                    // Already bound: the bind entry no longer does anything
                    findViewById(R.id.bindwx).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                        }
                    });
                    findViewById(R.id.go_wx).setVisibility(View.INVISIBLE);
                    setText(R.id.wx_username, "提现微信账号：" + response.get("nickname"));
                }
                // clearSelection looks the selected cell up among the views currently on screen,
                // so an index that will be out of range must be cleared here, while the old cells
                // still exist. Example: selectedIndex 5 with a new list of 4 items clears the
                // selection.
                if (selectedIndex >= ((List) response.get("items")).size()) {
                    clearSelection();
                }
                // The list is replaced in place, and refreshItems rebuilds every section from it;
                // a selection index that is still in range now points at whatever item sits there
                // in the new list.
                items.clear();
                items.addAll((List) response.get("items"));
                refreshItems();
                // The tip text is set even when empty; the line below decides whether its panel
                // shows at all.
                setText(R.id.caref_tip, response.get("caref_tip"));
                // The tip panel is hidden when caref_tip is empty.
                findViewById(R.id.tixian_tip_view).setVisibility(strempty(response.get("caref_tip")) ? View.GONE : View.VISIBLE);
            }
        }, "GET").request("https://api.example/api/v2/cash/exchange", null);
    }

    // True when the selected item still has an unfinished task condition
    private boolean meetsCondition() {
        // A cond of 0 or less means the item has no task, so the method returns false and the
        // withdrawal is not held back by it.
        int cond = parseint(this.items.get(this.selectedIndex).get("cond"));
        if (cond > 0) {
            String cond_type = tostring(this.items.get(this.selectedIndex).get("cond_type"));
            // Each clause only fails for its own type when that counter is below cond. Example:
            // cond_type news, cond 600 and newsCount 300 fails the news clause, so the method
            // returns true. An unknown cond_type passes every clause and returns false.
            if ((!cond_type.equals("jinbi") || this.todayPoint >= cond) && ((!cond_type.equals("coupon") || this.ticketCount >= cond) && ((!cond_type.equals("sign") || this.signDays >= cond) && ((!cond_type.equals("news") || this.newsCount >= cond) && ((!cond_type.equals("download") || this.downloadCount >= cond) && ((!cond_type.equals("video_mini") || this.videoCount >= cond) && (!cond_type.equals("eliminate") || this.eliminateCount >= cond))))))) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The button label depends on cond_type; download and unknown types get "好的", and confirming
     * them does nothing. Earn-type tasks (jinbi, news, eliminate, video_mini) close this screen
     * with RESULT_OK. Coupon and sign open their screens with request code 1.
     */
    private void showConditionDialog(String title, String message, final String cond_type) {
        // Later ifs overwrite this label, so a cond_type outside the six checked values keeps
        // "好的".
        String btn = "好的";
        if (cond_type.equals("jinbi")) {
            btn = "去赚币";
        }
        if (cond_type.equals("coupon")) {
            btn = "领提现券";
        }
        if (cond_type.equals("sign")) {
            btn = "去签到";
        }
        if (cond_type.equals("news")) {
            btn = "看资讯";
        }
        if (cond_type.equals("video_mini")) {
            btn = "去刷刷";
        }
        if (cond_type.equals("eliminate")) {
            btn = "去过关";
        }
        // The confirm handler below matches the same type strings; download and unknown types
        // close the dialog with no further action.
        showTipsDialog(title, message, btn, true, new DialogCallback() {
            @Override
            public void onConfirm() {
                // Closing with RESULT_OK hands control back to the caller, which gets no data in
                // the empty result Intent.
                if (cond_type.equals("video_mini")) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                if (cond_type.equals("jinbi") || cond_type.equals("news") || cond_type.equals("eliminate")) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                if (cond_type.equals("coupon")) {
                    startActivityForResult(new Intent(mContext, LingQuanActivity.class), 1);
                }
                if (cond_type.equals("sign")) {
                    startActivityForResult(new Intent(mContext, QianDaoActivity.class), 1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the coupon or sign screen (request 1) is passed up by closing
        // this screen with RESULT_OK too.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    private void refreshItems() {
        // All four containers are emptied first, so every row, task panel and cell below is
        // rebuilt from items on each refresh.
        LinearLayout hd_tx = (LinearLayout) findViewById(R.id.hd_tx);
        LinearLayout cg_tx = (LinearLayout) findViewById(R.id.cg_tx);
        LinearLayout xz_tx = (LinearLayout) findViewById(R.id.xz_tx);
        xz_tx.removeAllViews();
        hd_tx.removeAllViews();
        cg_tx.removeAllViews();
        LinearLayout xr_tx = (LinearLayout) findViewById(R.id.xr_tx);
        xr_tx.removeAllViews();
        // Three cells share the width left after diptopx(64). If diptopx(64) returns 192 on a
        // 1080-pixel-wide display, each cell gets (1080 - 192) / 3 = 296 pixels.
        int jine_width = (getWindowManager().getDefaultDisplay().getWidth() - diptopx(64)) / 3;
        // Each section counts its own rows and cells; the row counts name the tags (hd_0,
        // hd_task_0, and so on) that later lookups depend on.
        int position = 0;
        int xz_row_index = 0;
        int xz_cell_index = 0;
        int cg_row_index = 0;
        int cg_cell_index = 0;
        int hd_row_index = 0;
        int hd_cell_index = 0;
        int xr_row_index = 0;
        // Stays 0 until one cell has been highlighted, so at most one highlightTask call happens
        // per rebuild.
        int selectedItemFound = 0;
        int xr_cell_index = 0;
        while (position < this.items.size()) {
            ArrayMap<String, Object> item = this.items.get(position);
            View cell = View.inflate(this.mContext, R.layout.item_tixian, null);
            // The Integer tag equal to the list position is how clearSelection, highlightTask and
            // showUnlockState map a view back to items.
            cell.setTag(Integer.valueOf(position));
            RelativeLayout jine_layout = (RelativeLayout) cell.findViewById(R.id.layout_jine);
            RelativeLayout.LayoutParams jlp = (RelativeLayout.LayoutParams) jine_layout.getLayoutParams();
            // tixian_pos 3 cells span the display width minus diptopx(30); all other cells take
            // the one-third width computed above.
            jlp.width = parseint(item.get("tixian_pos")) == 3 ? getWindowManager().getDefaultDisplay().getWidth() - diptopx(30) : jine_width;
            jine_layout.setLayoutParams(jlp);
            setText(cell, R.id.money, item.get("jine") + "元");
            setText(cell, R.id.desc, item.get("tip"));
            cell.findViewById(R.id.zg_tag).setVisibility(tostring(item.get("tip")).equals("最高") ? View.VISIBLE : View.GONE);
            // A locked item (suo 1 while keepDays is below 7) hides its description; an empty tip
            // hides it too.
            cell.findViewById(R.id.desc).setVisibility((strempty(item.get("tip")) || (parseint(item.get("suo")) == 1 && this.keepDays < 7)) ? View.GONE : View.VISIBLE);
            // The lock icon uses the exact opposite test of the description's lock check, so it
            // appears only on locked items.
            cell.findViewById(R.id.tixian_suo).setVisibility((parseint(item.get("suo")) != 1 || this.keepDays >= 7) ? View.GONE : View.VISIBLE);
            // has_count is only made visible here and never hidden, which is safe because every
            // cell is freshly inflated.
            if (item.containsKey("day_tip") && !strempty(item.get("day_tip"))) {
                setText(cell, R.id.has_count, item.get("day_tip"));
                cell.findViewById(R.id.has_count).setVisibility(View.VISIBLE);
            }
            if (parseint(item.get("badge")) > 0) {
                ((ImageView) cell.findViewById(R.id.badge)).setImageResource(getResources().getIdentifier("badge_" + item.get("badge"), "drawable", getPackageName()));
                cell.findViewById(R.id.badge).setVisibility((parseint(item.get("suo")) != 1 || this.keepDays >= 7) ? View.VISIBLE : View.GONE);
                setText(cell, R.id.badge_txt, "今日剩" + item.get("num") + "次");
                // Only badge value 5 shows the remaining-count text, built from the item's num
                // field.
                cell.findViewById(R.id.badge_txt).setVisibility(parseint(item.get("badge")) == 5 ? View.VISIBLE : View.GONE);
            }
            // Every third cell of a section opens a new row and right after it a hidden task panel
            // tagged with the same row number, so each panel sits under its row. Example: cells 0
            // to 2 go into hd_0, and cell 3 opens hd_1 and hd_task_1.
            if (parseint(item.get("tixian_pos")) == 1) {
                LinearLayout row = null;
                if (hd_cell_index % 3 == 0) {
                    row = new LinearLayout(this.mContext);
                    row.setTag("hd_" + hd_row_index);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    hd_tx.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    View task = View.inflate(this.mContext, R.layout.item_tixian_task, null);
                    task.setVisibility(View.GONE);
                    task.setTag("hd_task_" + hd_row_index);
                    hd_tx.addView(task);
                    hd_row_index++;
                } else {
                    // Continuing cells are appended to the row opened last, found by the tag of
                    // the previous row number.
                    row = (LinearLayout) hd_tx.findViewWithTag("hd_" + (hd_row_index - 1));
                }
                // The row number is copied into the cell's amount layout tag, which is how
                // highlightTask and clearSelection find the task panel for a cell.
                jine_layout.setTag("hd_view_" + (hd_row_index - 1));
                row.addView(cell);
                hd_cell_index++;
            } else if (parseint(item.get("tixian_pos")) == 2) {
                LinearLayout row = null;
                if (cg_cell_index % 3 == 0) {
                    row = new LinearLayout(this.mContext);
                    row.setTag("cg_" + cg_row_index);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    cg_tx.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    View task = View.inflate(this.mContext, R.layout.item_tixian_task, null);
                    task.setVisibility(View.GONE);
                    task.setTag("cg_task_" + cg_row_index);
                    cg_tx.addView(task);
                    cg_row_index++;
                } else {
                    row = (LinearLayout) cg_tx.findViewWithTag("cg_" + (cg_row_index - 1));
                }
                jine_layout.setTag("cg_view_" + (cg_row_index - 1));
                row.addView(cell);
                cg_cell_index++;
            } else if (parseint(item.get("tixian_pos")) == 3) {
                LinearLayout row = new LinearLayout(this.mContext);
                row.setTag("xz_" + xz_row_index);
                row.setOrientation(LinearLayout.HORIZONTAL);
                xz_tx.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                View task = View.inflate(this.mContext, R.layout.item_tixian_task, null);
                task.setVisibility(View.GONE);
                task.setTag("xz_task_" + xz_row_index);
                xz_tx.addView(task);
                xz_row_index++;
                jine_layout.setTag("xz_view_" + (xz_row_index - 1));
                row.addView(cell);
                xz_cell_index++;
            } else {
                LinearLayout row = null;
                if (xr_cell_index % 3 == 0) {
                    row = new LinearLayout(this.mContext);
                    row.setTag("xr_" + xr_row_index);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    xr_tx.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    xr_row_index++;
                } else {
                    row = (LinearLayout) xr_tx.findViewWithTag("xr_" + (xr_row_index - 1));
                }
                row.addView(cell);
                xr_cell_index++;
                // The label is chosen only between d 1 and any other value, and the line below
                // hides the whole d view when d is 0.
                setText(cell, R.id.d_txt, parseint(item.get("d")) == 1 ? "明天再提现" : "后天再提现");
                cell.findViewById(R.id.d).setVisibility(parseint(item.get("d")) == 0 ? View.GONE : View.VISIBLE);
            }
            // Section headers are updated inside the loop, so the values after the last item are
            // the ones that stay. With an empty list the loop never runs and the headers keep
            // their previous visibility.
            findViewById(R.id.xinren).setVisibility(xr_cell_index > 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.huodong).setVisibility(hd_cell_index > 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.changgui).setVisibility(cg_cell_index > 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.xiazai).setVisibility(xz_cell_index > 0 ? View.VISIBLE : View.GONE);
            // The listener captures this item and the three containers, which stay valid until the
            // next refreshItems clears them.
            cell.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showUnlockState(item, hd_tx, cg_tx, xz_tx, v);
                }
            });
            // Restore the previous selection, or select the first item on first load
            if (selectedItemFound == 0) {
                // A kept selection is re-applied to whatever item is now at that index, with
                // force_show so that the stored arrow offset is reused.
                if (this.selectedIndex > -1) {
                    if (position == this.selectedIndex) {
                        highlightTask(cell, hd_tx, cg_tx, xz_tx, tostring(item.get("cond_type")), true);
                        selectedItemFound = 1;
                    }
                } else if (this.firstLoad && position == 0) {
                    this.firstLoad = false;
                    highlightTask(cell, hd_tx, cg_tx, xz_tx, tostring(item.get("cond_type")), true);
                    selectedItemFound = 1;
                }
            }
            position++;
        }
    }

    private void highlightTask(View cell, LinearLayout hd_tx, LinearLayout cg_tx, LinearLayout xz_tx, String cond_type, boolean force_show) {
        // The stored arrow offset survives only a forced highlight with a positive value; a user
        // tap resets it to 0 so the arrow is measured from the tapped cell.
        this.taskOffset = (!force_show || this.taskOffset <= 0) ? 0 : this.taskOffset;
        String tag = tostring(cell.findViewById(R.id.layout_jine).getTag());
        // The number after hd_view_, cg_view_ or xz_view_ is the row index; at most one of the
        // three is found, and cells of the fourth section yield -1 for all.
        int hd_index = tag.contains("hd_view_") ? parseint(tag.replace("hd_view_", "")) : -1;
        int cg_index = tag.contains("cg_view_") ? parseint(tag.replace("cg_view_", "")) : -1;
        int xz_index = tag.contains("xz_view_") ? parseint(tag.replace("xz_view_", "")) : -1;
        // The old selection is removed before the new one is drawn, so only one cell carries the
        // selected border and at most one task panel is visible.
        int previousIndex = this.selectedIndex;
        if (previousIndex > -1) {
            clearSelection();
        }
        // Tapping the selected item again only deselects it
        if (force_show || parseint(cell.getTag()) != previousIndex) {
            // The Integer view tag becomes the new selection, tying selectedIndex to both the list
            // position and the view lookup.
            this.selectedIndex = parseint(cell.getTag());
            cell.findViewById(R.id.item_sel).setVisibility(View.VISIBLE);
            cell.findViewById(R.id.layout_jine).setBackgroundResource(R.drawable.tixian_item_sel_border);
            // Items tagged "最高" show "--" instead of a cost; all others show their jinbi value.
            setText(R.id.tixian_jinbi, tostring(this.items.get(this.selectedIndex).get("tip")).equals("最高") ? "--" : this.items.get(this.selectedIndex).get("jinbi"));
            ((ImageView) findViewById(R.id.tixian)).setImageResource(parseint(this.items.get(this.selectedIndex).get("jinbi")) > parseint(AppConfig.userInfo.get("point")) ? R.drawable.tixian_btn_hui : R.drawable.tixian_btn);
            // The point tip appears at most once: only when the item is affordable, point equals
            // total_point and the stored hasshowpoint flag is still empty; the flag is then set to
            // "1".
            if (!(parseint(this.items.get(this.selectedIndex).get("jinbi")) > parseint(AppConfig.userInfo.get("point")) || parseint(AppConfig.userInfo.get("point")) != parseint(AppConfig.userInfo.get("total_point")) || !strempty(PrefStore.getInstance(this.mContext).getString("hasshowpoint")))) {
                findViewById(R.id.point_tip).setVisibility(View.VISIBLE);
                PrefStore.getInstance(this.mContext).putString("hasshowpoint", "1");
            }
            // Any cond_type outside these seven values hides the row's task panel instead of
            // filling it.
            boolean show_content = cond_type.equals("coupon") || cond_type.equals("jinbi") || cond_type.equals("sign") || cond_type.equals("news") || cond_type.equals("download") || cond_type.equals("video_mini") || cond_type.equals("eliminate");
            if (hd_index > -1) {
                View task = hd_tx.findViewWithTag("hd_task_" + hd_index);
                // measure(0, 0) passes unspecified size specs, giving the cell's natural width;
                // getLeft still comes from the last layout pass.
                cell.measure(0, 0);
                ImageView jiantou = (ImageView) task.findViewById(R.id.tixian_jiantou);
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) jiantou.getLayoutParams();
                // The arrow sits under the middle of the cell: getLeft + half the measured width -
                // diptopx(18). Example: left 296, width 296 and diptopx(18) 54 give 296 + 148 - 54
                // = 390. A cell inflated by refreshItems has not been laid out yet and reports
                // getLeft 0, so a forced highlight keeps the stored offset instead.
                this.taskOffset = (!force_show || this.taskOffset <= 0) ? cell.getLeft() + (cell.getMeasuredWidth() / 2) - diptopx(18) : this.taskOffset;
                llp.leftMargin = this.taskOffset;
                jiantou.setLayoutParams(llp);
                if (show_content) {
                    bindTaskView(task, cond_type);
                    task.findViewById(R.id.show_pro).setVisibility(View.VISIBLE);
                    task.findViewById(R.id.showdesc).setVisibility(View.GONE);
                    task.setVisibility(View.VISIBLE);
                } else {
                    task.setVisibility(View.GONE);
                }
            }
            if (cg_index > -1) {
                View task = cg_tx.findViewWithTag("cg_task_" + cg_index);
                cell.measure(0, 0);
                ImageView jiantou = (ImageView) task.findViewById(R.id.tixian_jiantou);
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) jiantou.getLayoutParams();
                this.taskOffset = (!force_show || this.taskOffset <= 0) ? cell.getLeft() + (cell.getMeasuredWidth() / 2) - diptopx(18) : this.taskOffset;
                llp.leftMargin = this.taskOffset;
                jiantou.setLayoutParams(llp);
                if (show_content) {
                    bindTaskView(task, cond_type);
                    // The second section shows its qiandao view where the first and third show
                    // show_pro; either way the description view is hidden.
                    task.findViewById(R.id.qiandao).setVisibility(View.VISIBLE);
                    task.findViewById(R.id.showdesc).setVisibility(View.GONE);
                    task.setVisibility(View.VISIBLE);
                } else {
                    task.setVisibility(View.GONE);
                }
            }
            if (xz_index > -1) {
                View task = xz_tx.findViewWithTag("xz_task_" + xz_index);
                cell.measure(0, 0);
                ImageView jiantou = (ImageView) task.findViewById(R.id.tixian_jiantou);
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) jiantou.getLayoutParams();
                // The full-width section uses diptopx(24) in place of 18 for the arrow's
                // half-width correction.
                this.taskOffset = (!force_show || this.taskOffset <= 0) ? cell.getLeft() + (cell.getMeasuredWidth() / 2) - diptopx(24) : this.taskOffset;
                llp.leftMargin = this.taskOffset;
                jiantou.setLayoutParams(llp);
                if (show_content) {
                    bindTaskView(task, cond_type);
                    task.findViewById(R.id.show_pro).setVisibility(View.VISIBLE);
                    task.findViewById(R.id.showdesc).setVisibility(View.GONE);
                    task.setVisibility(View.VISIBLE);
                    // Returning here skips hiding the panel; this is the last section checked, so
                    // nothing else is skipped.
                    return;
                }
                task.setVisibility(View.GONE);
            }
        }
    }

    private void clearSelection() {
        // The cell is found by its Integer tag within tixian_view, so the caller must ensure
        // selectedIndex is above -1 and that cell still exists; every caller checks the index
        // first.
        findViewById(R.id.tixian_view).findViewWithTag(Integer.valueOf(this.selectedIndex)).findViewById(R.id.item_sel).setVisibility(View.GONE);
        findViewById(R.id.tixian_view).findViewWithTag(Integer.valueOf(this.selectedIndex)).findViewById(R.id.layout_jine).setBackgroundResource(R.drawable.tixian_item_border);
        // The same tag parsing as in highlightTask tells which section's task panel to hide.
        String tag = tostring(findViewById(R.id.tixian_view).findViewWithTag(Integer.valueOf(this.selectedIndex)).findViewById(R.id.layout_jine).getTag());
        int hd_index = tag.contains("hd_view_") ? parseint(tag.replace("hd_view_", "")) : -1;
        int cg_index = tag.contains("cg_view_") ? parseint(tag.replace("cg_view_", "")) : -1;
        int xz_index = tag.contains("xz_view_") ? parseint(tag.replace("xz_view_", "")) : -1;
        if (hd_index > -1) {
            findViewById(R.id.hd_tx).findViewWithTag("hd_task_" + hd_index).setVisibility(View.GONE);
        }
        if (cg_index > -1) {
            findViewById(R.id.cg_tx).findViewWithTag("cg_task_" + cg_index).setVisibility(View.GONE);
        }
        if (xz_index > -1) {
            findViewById(R.id.xz_tx).findViewWithTag("xz_task_" + xz_index).setVisibility(View.GONE);
        }
        // With nothing selected the amount shows 0 and the button is greyed regardless of the
        // balance.
        setText(R.id.tixian_jinbi, (Object) 0);
        ((ImageView) findViewById(R.id.tixian)).setImageResource(R.drawable.tixian_btn_hui);
        this.selectedIndex = -1;
    }

    private void bindTaskView(View v, String cond_type) {
        int cur_pro;
        // Reads the item at selectedIndex, so highlightTask sets the selection before calling
        // this.
        ArrayMap<String, Object> item = this.items.get(this.selectedIndex);
        setText(v, R.id.title, "提现" + item.get("jine") + "元说明：");
        setText(v, R.id.tixian_task_tip, item.get("tixian_tip"));
        ((ImageView) v.findViewById(R.id.tixian_task_ischeck)).setImageResource(parseint(item.get("is_ok")) == 1 ? R.drawable.check_ok : R.drawable.check_no);
        ProgressBar pb = (ProgressBar) v.findViewById(R.id.jindu);
        // The bar's maximum is the raw cond value; with cond 0 the bar has no range to fill.
        pb.setMax(parseint(item.get("cond")));
        // Each type pairs its counter with a button: once the counter reaches cond the button
        // turns grey, shows a done label and gets a no-op listener; before that it offers an
        // action.
        if (cond_type.equals("news")) {
            cur_pro = this.newsCount;
            TextView btn = (TextView) v.findViewById(R.id.btn);
            if (this.newsCount >= parseint(item.get("cond"))) {
                btn.setText("已完成");
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
                btn.setBackgroundResource(R.drawable.tixian_task_btn_hui);
            } else {
                btn.setText("看资讯");
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Earn-type buttons only close this screen with RESULT_OK, like the
                        // condition dialog's confirm.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                });
                btn.setBackgroundResource(R.drawable.tixian_task_btn);
            }
        } else if (cond_type.equals("video_mini")) {
            cur_pro = this.videoCount;
            TextView btn = (TextView) v.findViewById(R.id.btn);
            if (this.videoCount >= parseint(item.get("cond"))) {
                btn.setText("已完成");
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
                btn.setBackgroundResource(R.drawable.tixian_task_btn_hui);
            } else {
                btn.setText("去刷刷");
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                });
                btn.setBackgroundResource(R.drawable.tixian_task_btn);
            }
        } else if (cond_type.equals("jinbi")) {
            cur_pro = this.todayPoint;
            TextView btn = (TextView) v.findViewById(R.id.btn);
            if (this.todayPoint >= parseint(item.get("cond"))) {
                btn.setText("已完成");
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
                btn.setBackgroundResource(R.drawable.tixian_task_btn_hui);
            } else {
                btn.setText("去赚币");
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                });
                btn.setBackgroundResource(R.drawable.tixian_task_btn);
            }
        } else if (cond_type.equals("download")) {
            cur_pro = this.downloadCount;
            TextView btn = (TextView) v.findViewById(R.id.btn);
            if (this.downloadCount >= parseint(item.get("cond"))) {
                btn.setText("已完成");
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
                btn.setBackgroundResource(R.drawable.tixian_task_btn_hui);
            } else {
                // The download button stays active-looking, but its listener does nothing.
                btn.setText("去完成");
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
                btn.setBackgroundResource(R.drawable.tixian_task_btn);
            }
        } else if (cond_type.equals("eliminate")) {
            cur_pro = this.eliminateCount;
            TextView btn = (TextView) v.findViewById(R.id.btn);
            if (this.eliminateCount >= parseint(item.get("cond"))) {
                btn.setText("已完成");
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
                btn.setBackgroundResource(R.drawable.tixian_task_btn_hui);
            } else {
                btn.setText("去过关");
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                });
                btn.setBackgroundResource(R.drawable.tixian_task_btn);
            }
        } else if (cond_type.equals("sign")) {
            cur_pro = this.signDays;
            TextView btn = (TextView) v.findViewById(R.id.btn);
            // Sign progress is still signDays, but the button follows today's signStatus instead
            // of comparing against cond.
            if (this.signStatus == 1) {
                btn.setText("今日已签");
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
                btn.setBackgroundResource(R.drawable.tixian_task_btn_hui);
            } else {
                btn.setText("去签到");
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        startActivityForResult(new Intent(mContext, QianDaoActivity.class), 1);
                    }
                });
                btn.setBackgroundResource(R.drawable.tixian_task_btn);
            }
        } else if (cond_type.equals("coupon")) {
            // The coupon button is always active and always opens the coupon screen with request
            // code 1, whatever ticketCount is.
            cur_pro = this.ticketCount;
            TextView btn = (TextView) v.findViewById(R.id.btn);
            btn.setText("领提现券");
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivityForResult(new Intent(mContext, LingQuanActivity.class), 1);
                }
            });
            btn.setBackgroundResource(R.drawable.tixian_task_btn);
        } else {
            // Unknown types set no button and show 0 progress.
            cur_pro = 0;
        }
        // News and video counters go through StringUtils.formatTime for both the current value and
        // the target; other types show plain numbers, with the target taken straight from cond.
        setText(v, R.id.tixian_task_cur_pro, cond_type.equals("news") || cond_type.equals("video_mini") ? StringUtils.formatTime(cur_pro) : Integer.valueOf(cur_pro));
        setText(v, R.id.tixian_task_target, "/" + (cond_type.equals("news") || cond_type.equals("video_mini") ? StringUtils.formatTime(parseint(item.get("cond"))) : item.get("cond")));
        pb.setProgress(cur_pro);
        v.setVisibility(View.VISIBLE);
    }

    private void showUnlockState(ArrayMap<String, Object> item, LinearLayout hd_tx, LinearLayout cg_tx, LinearLayout xz_tx, View cell) {
        findViewById(R.id.tixian_jiesuo).setVisibility(View.GONE);
        // Unlocked items are highlighted with force_show false, so a second tap on the selected
        // cell deselects it.
        if (parseint(item.get("suo")) != 1 || this.keepDays >= 7) {
            highlightTask(cell, hd_tx, cg_tx, xz_tx, tostring(item.get("cond_type")), false);
            return;
        }
        // A locked item is never selected; the current selection is dropped and the unlock bubble
        // is placed over the tapped cell.
        if (this.selectedIndex > -1) {
            clearSelection();
        }
        RelativeLayout tixian_jiesuo = (RelativeLayout) findViewById(R.id.tixian_jiesuo);
        RelativeLayout.LayoutParams bubbleParams = (RelativeLayout.LayoutParams) tixian_jiesuo.getLayoutParams();
        // Position 0 gets a fixed left margin; any other position sits diptopx(46) left of the
        // cell's own left edge.
        bubbleParams.leftMargin = parseint(cell.getTag()) == 0 ? diptopx(17) : cell.getLeft() - diptopx(46);
        // The top margin uses the global position, not the section row: position 4 gives row 4 / 3
        // = 1, so 1 * diptopx(85) - diptopx(21).
        bubbleParams.topMargin = ((parseint(cell.getTag()) / 3) * diptopx(85)) - diptopx(21);
        tixian_jiesuo.setLayoutParams(bubbleParams);
        ImageView tixian_jiesuo_jiantou = (ImageView) findViewById(R.id.tixian_jiesuo_jiantou);
        LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) tixian_jiesuo_jiantou.getLayoutParams();
        // The bubble's arrow is moved to match: diptopx(25) for position 0 and diptopx(81) for
        // every other cell.
        arrowParams.leftMargin = diptopx(parseint(cell.getTag()) == 0 ? 25 : 81);
        tixian_jiesuo_jiantou.setLayoutParams(arrowParams);
        findViewById(R.id.tixian_jiesuo).setVisibility(View.VISIBLE);
    }

    private void submitWithdraw() {
        // The spinner shown here is hidden in every callback path below: failure, each error
        // branch and success.
        StringUtils.showLoading(this.mContext);
        new HttpRequest(this.mContext, new ApiCallback() {
            @Override
            public void onFailure() {
                StringUtils.hideLoading();
            }

            @Override
            public void onError(ArrayMap<String, Object> data, Context context) {
                // Responses without a code take -1 and fall through to the base class's error
                // handling.
                int code = data.containsKey("code") ? parseint(data.get("code")) : -1;
                if (code == 40354) {
                    showCustomTipsDialog("提示", tostring(data.get("message")));
                } else if (code == 40305) {
                    // The 40305 branch reuses the condition dialog for the selected item's type,
                    // skipping download items; exceptions raised while reading the response or the
                    // item are caught and printed.
                    try {
                        if (!tostring(items.get(selectedIndex).get("cond_type")).equals("download")) {
                            String title = "温馨提示";
                            if (data.containsKey("details")) {
                                ArrayMap<String, Object> details = (ArrayMap) data.get("details");
                                if (details.containsKey("title")) {
                                    title = tostring(details.get("title"));
                                }
                            }
                            showConditionDialog(title, tostring(data.get("message")), tostring(items.get(selectedIndex).get("cond_type")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (code == 40360) {
                    String title = "温馨提示";
                    if (data.containsKey("details")) {
                        ArrayMap<String, Object> details = (ArrayMap) data.get("details");
                        if (details.containsKey("title")) {
                            title = tostring(details.get("title"));
                        }
                        // Without a vdown_id in details, this branch shows nothing beyond hiding
                        // the spinner.
                        if (details.containsKey("vdown_id")) {
                            final int vdown_id = parseint(details.get("vdown_id"));
                            showTipsDialog(title, tostring(data.get("message")), "去完成", true, new DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    // Confirming opens the task tab with the given task id, sets
                                    // RESULT_OK and then asks CustomApplication to finish its
                                    // activities.
                                    Intent intent = new Intent(mActivity, TabTaskAcitivity.class);
                                    intent.putExtra("taskid", vdown_id);
                                    startActivity(intent);
                                    setResult(RESULT_OK, new Intent());
                                    ((CustomApplication) getApplicationContext()).finishActivities();
                                }
                            });
                        }
                    }
                } else if (code == 40306) {
                    // The title comes from details.title when present, else the default; the
                    // dialog's button only closes it.
                    String title = "温馨提示";
                    if (data.containsKey("details")) {
                        ArrayMap<String, Object> details = (ArrayMap) data.get("details");
                        if (details.containsKey("title")) {
                            title = tostring(details.get("title"));
                        }
                    }
                    showTipsDialog(title, tostring(data.get("message")), "好的", true, null);
                } else {
                    super.onError(data, context);
                }
                StringUtils.hideLoading();
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // The dialog is shown before the list refresh, so the result does not wait for the
                // new data.
                showResultDialog(tostring(data.get("amount")), parseint(data.get("status")));
                // After a locked item is withdrawn, the selection, arrow offset and firstLoad are
                // reset so the next rebuild selects position 0; for other items the index is kept
                // and re-applied.
                if (parseint(items.get(selectedIndex).get("suo")) == 1) {
                    selectedIndex = -1;
                    taskOffset = 0;
                    firstLoad = true;
                }
                updateuser();
                loadExchangeData();
                StringUtils.hideLoading();
            }
        }).request("https://api.example/api/v2/cash/exchange", "pos=" + this.items.get(this.selectedIndex).get("tixian_pos") + "&gate=wechat&amount=" + this.items.get(this.selectedIndex).get("jine") + "&" + StringUtils.getCommonParams(this.mContext));
    }

    private void showResultDialog(final String amount, int status) {
        // The window's content is replaced only after show(), once the dialog has built its own
        // layout; the dialog cannot be cancelled by back press or outside taps.
        final AlertDialog dlg = new AlertDialog.Builder(this.mContext).create();
        Window window = dlg.getWindow();
        dlg.show();
        window.setContentView(R.layout.dialog_xianjin);
        dlg.setCancelable(false);
        setText(window, R.id.money, amount);
        setText(window, R.id.title, "提现申请成功");
        // An empty amount shows the icon in place of the money block.
        window.findViewById(R.id.ico).setVisibility(strempty(amount) ? View.VISIBLE : View.GONE);
        window.findViewById(R.id.show_money).setVisibility(strempty(amount) ? View.GONE : View.VISIBLE);
        RelativeLayout root = (RelativeLayout) window.findViewById(R.id.root);
        ViewGroup.LayoutParams params = root.getLayoutParams();
        // The root view is sized to the screen's height and to ScreenUtil.scaleWidth of the
        // screen's width.
        params.height = ScreenUtil.getScreenHeight(this.mContext);
        params.width = ScreenUtil.scaleWidth(this.mContext, ScreenUtil.getScreenWidth(this.mContext));
        root.setLayoutParams(params);
        // Status 3 shows the finished image and the paid message, and shows the showwx view for
        // three seconds via a CountDownTimer with an empty tick.
        if (status == 3) {
            Glide.with(this.mActivity).load(Integer.valueOf(R.drawable.dialog_xianjin_finish)).into((ImageView) window.findViewById(R.id.step));
            setText(window, R.id.showmsg, "<font color='#FC0C0C'>" + amount + "元</font>已打款到微信，请查收");
            window.findViewById(R.id.showwx).setVisibility(View.VISIBLE);
            new CountDownTimer(3000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    window.findViewById(R.id.showwx).setVisibility(View.INVISIBLE);
                }
            }.start();
        } else if (status == 1) {
            // Status 1 plays the animated step image and is the only status that starts polling;
            // every other status except 3 shows the static review image.
            Glide.with(this.mActivity).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(Integer.valueOf(R.drawable.dialog_xianjin_step_gif)).into((ImageView) window.findViewById(R.id.step));
        } else {
            Glide.with(this.mActivity).load(Integer.valueOf(R.drawable.dialog_xianjin_step_sh)).into((ImageView) window.findViewById(R.id.step));
        }
        // Only status 1 shows the short time estimate, with a wider left margin; the time view is
        // hidden entirely for status 3.
        setText(window, R.id.time, status == 1 ? "预计需10秒" : "预计需1-3个工作日");
        TextView time_tv = (TextView) window.findViewById(R.id.time);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) time_tv.getLayoutParams();
        llp.leftMargin = diptopx(status == 1 ? 137 : 125);
        time_tv.setLayoutParams(llp);
        window.findViewById(R.id.time).setVisibility(status == 3 ? View.GONE : View.VISIBLE);
        // Three tips: status 1, status 2, and one shared text for every other status, including 3.
        setText(window, R.id.tip, status == 1 ? "预计10秒内到账，请留意您的微信钱包" : status == 2 ? "我们将在1-3个工作日内审核并打款，请留意您的微信钱包" : "已打款到您的微信钱包，请查看微信零钱明细");
        // The channel view is the dialog's only close control, since the dialog cannot be
        // cancelled.
        window.findViewById(R.id.channel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeResultDialog(dlg, v);
            }
        });
        if (status == 1) {
            // Poll the payout state every 6 seconds
            this.pollCount = 0;
            if (this.pollTimer != null) {
                this.pollTimer.cancel();
                this.pollTimer = null;
            }
            this.pollTimer = new Timer();
            // The first poll fires 6 seconds after scheduling and then every 6 seconds. Timer runs
            // its task off the main thread, so the work is posted back with runOnUiThread.
            this.pollTimer.schedule(new TimerTask() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            checkState(amount, dlg);
                        }

                        private void checkState(final String amount, final AlertDialog dlg) {
                            new HttpRequest(mContext, new ApiCallback() {
                                @Override
                                public void onSuccess(ArrayMap<String, Object> data) {
                                    // The first successful poll swaps in the paid dialog only if
                                    // state is 3; the second swaps it in regardless. Trace: poll 1
                                    // with state 1 does nothing and counts 1; poll 2 shows the
                                    // paid dialog, counts 2 and cancels the timer.
                                    if (parseint(data.get("state")) == 3 || pollCount >= 1) {
                                        // The replacement dialog uses status 3, which starts no
                                        // timer of its own.
                                        showResultDialog(amount, 3);
                                        dlg.dismiss();
                                    }
                                    // Failed requests never reach this count, so while they fail
                                    // the timer keeps firing every 6 seconds. It stops once the paid
                                    // dialog shows.
                                    pollCount++;
                                    if ((pollCount >= 2 || parseint(data.get("state")) == 3) && pollTimer != null) {
                                        pollTimer.cancel();
                                        pollTimer = null;
                                    }
                                }
                            }, "GET").request("https://api.example/api/v2/cash/exchange/state", null);
                        }
                    });
                }
            }, 6000, 6000);
        }
    }

    private void closeResultDialog(AlertDialog dlg, View v) {
        // Dismissing the dialog then calls onResume directly to refresh the profile and the option
        // list.
        dlg.dismiss();
        onResume();
        // Stops any poll still pending so it cannot open a paid dialog after the user has closed
        // this one.
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
            this.pollTimer = null;
        }
    }
}
