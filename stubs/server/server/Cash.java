// Stand-in for the app's backend (api.example and the sign-in host): not the real service; state in memory, loopback only.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.ApiServer.m;

/** Daily sign-in with its red envelopes, withdrawal options and payments. */
final class Cash {
    private Cash() {
    }

    /** A withdrawal option: section (1 activity, 2 regular, 3 download, 4 new user), price in coins and coupons, condition. */
    record Opt(int pos, String jine, int jinbi, String tip, int suo, int badge, int limit, int cost, String cond, int need, int unlock) {
    }

    static final List<Opt> OPTS = List.of(
            new Opt(4, "0.3", 3000, "新人专享", 0, 1, 1, 0, "", 0, 0),
            new Opt(4, "0.5", 5000, "新人第2天", 0, 0, 1, 0, "", 0, 1),
            new Opt(4, "0.8", 8000, "新人第3天", 0, 0, 1, 0, "", 0, 2),
            new Opt(1, "1", 10000, "需10张券", 0, 2, 1, 10, "jinbi", 5000, 0),
            new Opt(1, "5", 50000, "需30张券", 0, 3, 1, 30, "sign", 7, 0),
            new Opt(1, "100", 1000000, "最高", 1, 0, 1, 200, "coupon", 200, 0),
            new Opt(2, "0.5", 5000, "每日3次", 0, 5, 3, 0, "jinbi", 3000, 0),
            new Opt(2, "1", 10000, "绑手机可提", 0, 0, 1, 0, "phone", 1, 0),
            new Opt(2, "20", 200000, "", 1, 4, 1, 0, "", 0, 0),
            new Opt(3, "0.3", 3000, "下载试玩", 0, 0, 1, 0, "download", 1, 0));

    /** Sign-in cycle of 7 days: coins, coupons, fragments. */
    private static final int[] COIN = {100, 120, 150, 180, 200, 250, 500}, COUPON = {0, 0, 1, 0, 0, 0, 2};
    private static final double[] FRAGMENT = {0, 0, 0, 0, 0.5, 0, 1};
    /** Red envelope tiers: id, days, amount. */
    private static final String[][] TIERS = {{"1", "3", "0.3"}, {"2", "7", "1"}, {"3", "15", "3"}, {"4", "30", "8"}, {"5", "365", "1000"}};
    private static final int DAILY_WITHDRAWALS = 3;

    static void register(Map<String, ApiServer.Route> r) {
        r.put("/api/v2/reward/sign", Cash::sign);
        r.put("/api/v2/reward/sign/red_envelope", Cash::envelope);
        r.put("/api/v2/cash/exchange/state", Cash::state);
        r.put("/api/v2/cash/exchange", Cash::exchange);
    }

    /** The day's sign-in tasks (when task_total > 0): a reward video of type 5, a share, a claimed task. */
    private static List<Object> signTasks(User u) {
        return List.of(m("id", 1, "name", "看一个视频", "note", "完整观看一个视频", "num", 1, "progress", Math.min(1, u.get("reward:5"))),
                m("id", 4, "name", "分享给好友", "note", "把邀请链接分享给一位好友", "num", 1, "progress", Math.min(1, u.get("share"))),
                m("id", 5, "name", "完成一个任务", "note", "在任务页领取一次任务奖励", "num", 1, "progress", Math.min(1, u.get("claim"))));
    }

    /**
     * GET the sign-in page; POST signs once a day. The n-th day of a streak decides how: day 1 directly,
     * even days after a reward video (adv), odd days from 3 after the day's tasks. The first sign-in needs trial 6.
     */
    private static Object sign(Req r) {
        User u = r.need();
        boolean signed = u.signDay == r.day;
        int before = signed ? u.streak - 1 : u.streakNow();
        boolean adv = before % 2 == 1, byTasks = before > 0 && !adv;
        List<Object> tasks = byTasks ? signTasks(u) : List.of();
        int progress = 0;
        for (Object t : tasks) progress += (int) ((Map<?, ?>) t).get("progress");
        if (r.post()) {
            if (signed) throw new Fail(40362, "今天已经签到过了，明天再来");
            if (!u.trials.contains(6))
                throw new Fail(40360, "首次签到需先完成一次视频试玩任务", m("title", "签到前完成任务", "vdown_id", 6));
            if (progress < tasks.size()) throw new Fail(40361, "请先完成签到任务");
            u.streak = before + 1;
            u.signDay = r.day;
            int i = before % 7;
            u.credit(COIN[i], COUPON[i]);
            u.fragment += FRAGMENT[i];
            return m("double", 1, "coin", COIN[i], "fragment", FRAGMENT[i], "coupon", COUPON[i],
                    "ticket", r.s.issue(u, "double", 3, 10, COIN[i], 0));
        }
        int days = u.streakNow(), cur = before % 7;
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < 7; i++)
            items.add(m("days", i == cur ? "今天" : "第" + (before - cur + i + 1) + "天", "status", i < cur || (i == cur && signed),
                    "coin", true, "ticket", COUPON[i] > 0, "fragment", FRAGMENT[i] > 0));
        List<Object> ext = new ArrayList<>();
        for (String[] t : TIERS) {
            int id = Integer.parseInt(t[0]), need = Integer.parseInt(t[1]);
            ext.add(m("id", id, "days", need, "tip", t[2] + "元", "desc", u.opened.contains(id) ? "已拆开" : "连续签到" + need + "天可拆"));
        }
        return m("days", days, "state", signed, "adv", adv && !signed ? 1 : 0, "task_total", tasks.size(), "task_progress", progress,
                "task", tasks, "items", items, "ext_items", ext);
    }

    /** Opens a reached tier once: to WeChat (status 1, paid after a few polls) or, without WeChat, into the balance (2). */
    private static Object envelope(Req r) {
        User u = r.need();
        int id = r.num("id");
        for (String[] t : TIERS) {
            if (Integer.parseInt(t[0]) != id) continue;
            int need = Integer.parseInt(t[1]);
            if (u.streakNow() < need) throw new Fail(40363, "还需连续签到" + (need - u.streakNow()) + "天");
            if (!u.opened.add(id)) throw new Fail(40364, "红包已经拆过了");
            int status = u.wechat ? 1 : 2;
            if (status == 2) u.credit((int) Math.round(Double.parseDouble(t[2]) * 10000), 0);
            u.payments.add(new User.Pay(t[2], "签到红包", status, r.now));
            return m("amount", t[2], "status", status);
        }
        throw new Fail(40365, "红包不存在");
    }

    /** The state of the latest payment: 1 until the second poll or 10 s, then 3. */
    private static Object state(Req r) {
        User u = r.need();
        if (u.payments.isEmpty()) throw new Fail(40371, "暂无打款记录");
        User.Pay p = u.payments.get(u.payments.size() - 1);
        if (p.status == 1 && (++p.polls >= 2 || r.now - p.at >= 10000)) p.status = 3;
        return m("state", p.status);
    }

    private static int progress(User u, String cond) {
        return switch (cond) {
            case "jinbi" -> u.get("point");
            case "coupon" -> u.ticket;
            case "sign" -> u.streakNow();
            case "download" -> u.downloads;
            case "news" -> (int) (u.newsMs / 1000);
            case "video_mini" -> (int) (u.videoMs / 1000);
            case "phone" -> u.phone.isEmpty() ? 0 : 1;
            default -> 0;
        };
    }

    private static String tip(Opt o) {
        String cost = o.cost() > 0 ? "，并消耗" + o.cost() + "张提现券" : "";
        return switch (o.cond()) {
            case "jinbi" -> "今日赚取" + o.need() + "金币即可提现" + cost;
            case "sign" -> "连续签到" + o.need() + "天即可提现" + cost;
            case "coupon" -> "集满" + o.need() + "张提现券即可提现" + cost;
            case "download" -> "完成" + o.need() + "次下载试玩任务即可提现";
            case "phone" -> "绑定手机号后即可提现";
            default -> o.pos() == 4 ? "新人专享，完成一次视频试玩即可提现" : "金币足够即可提现";
        };
    }

    private static Object exchange(Req r) {
        User u = r.need();
        if (r.post()) return withdraw(r, u);
        int left = DAILY_WITHDRAWALS - u.get("wd");
        List<Object> items = new ArrayList<>();
        for (Opt o : OPTS) {
            if (o.pos() == 4 && u.newbieUsed.contains(o.jine())) continue;
            int num = Math.max(0, o.limit() - u.get("wd:" + o.pos() + ":" + o.jine()));
            items.add(m("tixian_pos", o.pos(), "jine", o.jine(), "jinbi", o.jinbi(), "tip", o.tip(), "suo", o.suo(), "badge", o.badge(),
                    "num", num, "day_tip", o.pos() == 4 ? "限1次" : o.limit() > 1 ? "每日" + o.limit() + "次" : "", "cond", o.need(),
                    "cond_type", o.cond(), "tixian_tip", tip(o), "day_tixian_tip", num == 0 ? "该档位今日次数已用完，明天再来" : "",
                    "d", dayWait(r, u, o), "is_ok", progress(u, o.cond()) >= o.need() ? 1 : 0));
        }
        return m("tixian_n_time", u.newsMs / 1000, "tixian_m_time", u.videoMs / 1000, "sign_in_days", u.streakNow(),
                "sign_in_status", u.signDay == r.day ? 1 : 0, "tixian_keep_day", u.activeDays, "tixian_download", u.downloads,
                "eliminate_c", 0, "today_point", u.get("point"), "ticket", u.ticket, "has_wechat", u.wechat ? 1 : 0,
                "nickname", u.nickname, "caref_tip", !u.wechat ? "提现到微信钱包，请先绑定微信" : left <= 0 ? "今日提现次数已用完，明天再来" : "",
                "items", items);
    }

    /** Days until a new-user option opens (days since registration). */
    private static int dayWait(Req r, User u, Opt o) {
        return o.pos() == 4 ? (int) Math.max(0, o.unlock() - (r.day - u.regDay)) : 0;
    }

    private static Object withdraw(Req r, User u) {
        Opt o = OPTS.stream().filter(x -> x.pos() == r.num("pos") && x.jine().equals(r.str("amount"))).findFirst()
                .orElseThrow(() -> new Fail(40310, "提现档位不存在"));
        Map<String, Object> title = m("title", "提现" + o.jine() + "元说明");
        if (!u.wechat) throw new Fail(40355, "请先绑定提现微信");
        if (o.pos() == 4 && u.newbieUsed.contains(o.jine())) throw new Fail(40306, "新人档位只能提现一次", m("title", "温馨提示"));
        if (o.suo() == 1 && u.activeDays < 7) throw new Fail(40305, "连续活跃7天后解锁该档位", title);
        int d = dayWait(r, u, o);
        if (d > 0) throw new Fail(40306, d == 1 ? "明天再来提现" : "后天再来提现", m("title", "温馨提示"));
        if (u.point < o.jinbi()) throw new Fail(40354, "金币不足，还差" + (o.jinbi() - u.point) + "金币");
        if (u.ticket < o.cost()) throw new Fail(40354, "提现券不足，还差" + (o.cost() - u.ticket) + "张，去领提现券吧");
        if (progress(u, o.cond()) < o.need()) throw new Fail(40305, tip(o), title);
        if (o.pos() == 4 && !u.trials.contains(11))
            throw new Fail(40360, "新人提现需先完成一次视频试玩任务", m("title", "新人提现", "vdown_id", 11));
        String key = "wd:" + o.pos() + ":" + o.jine();
        if (u.get(key) >= o.limit()) throw new Fail(40306, "该档位今日次数已用完，明天再来", m("title", "温馨提示"));
        if (u.get("wd") >= DAILY_WITHDRAWALS)
            throw new Fail(40306, "每天最多提现" + DAILY_WITHDRAWALS + "次，明天再来", m("title", "今日提现已达上限"));
        u.point -= o.jinbi();
        u.ticket -= o.cost();
        u.inc(key);
        u.inc("wd");
        if (o.pos() == 4) u.newbieUsed.add(o.jine());
        int status = Double.parseDouble(o.jine()) <= 1 ? 1 : 2;
        u.payments.add(new User.Pay(o.jine(), "提现", status, r.now));
        return m("amount", o.jine(), "status", status);
    }
}
