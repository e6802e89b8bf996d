// Stand-in for the app's backend (api.example and the sign-in host): not the real service; state in memory, loopback only.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.ApiServer.m;

/** The task list and claims, reward videos, trials, the voice red envelope and the ad units. */
final class Tasks {
    private Tasks() {
    }

    record T(int id, String title, String desc, int jinbi, int coupon, int total, String text, int high) {
    }

    /** The rows in list order; id 10 is the sign-in row, 9 counts reward videos (total a day). */
    static final List<T> LIST = List.of(
            new T(10, "每日签到", "连续签到领现金红包", 0, 0, 0, "去签到", 0),
            new T(9, "看视频赚金币", "每看完一个视频得金币，看满5个再领奖励", 500, 1, 5, "去观看", 0),
            new T(6, "视频试玩", "看完视频并试玩推荐的APP 60秒", 200, 1, 0, "去试玩", 0),
            new T(11, "视频试玩进阶", "再看一个视频并试玩60秒", 300, 1, 0, "去试玩", 0),
            new T(13, "视频试玩高级", "看视频试玩领更多提现券", 400, 2, 0, "去试玩", 0),
            new T(27, "下载试玩", "下载视频里的APP并试玩60秒", 500, 2, 0, "去下载", 1),
            new T(30, "注册试玩", "下载APP注册并体验60秒", 600, 2, 0, "去注册", 1),
            new T(31, "注册体验", "下载APP注册后再体验60秒", 600, 2, 0, "去体验", 1),
            new T(15, "语音红包", "读出广告口令领金币", 200, 1, 0, "去领取", 0),
            new T(1, "分享好友", "把邀请链接分享给好友", 200, 0, 0, "去分享", 0),
            new T(2, "绑定手机号", "绑定手机号保障账户安全", 500, 2, 0, "去绑定", 0),
            new T(3, "开启签到提醒", "添加日历提醒，不错过签到", 300, 0, 0, "去开启", 0),
            new T(4, "幸运转盘", "转一转赢金币", 200, 0, 0, "去抽奖", 0),
            new T(14, "抖音赚", "看抖音视频赚金币", 200, 0, 0, "去看看", 0),
            new T(16, "支付宝红包", "打开支付宝领红包", 200, 1, 0, "去领取", 0),
            new T(17, "外卖红包", "领外卖优惠券", 200, 0, 0, "去领券", 0),
            new T(18, "美团红包", "打开美团领红包", 200, 1, 0, "去领取", 0),
            new T(21, "看看赚", "浏览活动页面赚金币", 200, 0, 0, "去浏览", 0),
            new T(22, "看视频", "刷小视频赚金币", 200, 0, 0, "去观看", 0),
            new T(24, "看新闻", "阅读新闻赚金币", 200, 0, 0, "去阅读", 0),
            new T(25, "截图任务", "按要求截图上传领奖励", 300, 1, 0, "去完成", 0),
            new T(26, "看资讯", "阅读资讯赚金币", 200, 0, 0, "去阅读", 0),
            new T(32, "继续闯关", "回到游戏继续闯关赚金币", 0, 0, 0, "去闯关", 0),
            new T(33, "消除赚红包", "回到游戏消除方块领红包", 0, 0, 0, "去消除", 0),
            new T(34, "返回游戏", "回到游戏继续玩", 0, 0, 0, "去玩", 0));

    /** Trial id -> {coin, coupon, reward-video type}; 27 pays 500/1 for the video and the rest after 60 s of play. */
    static final Map<Integer, int[]> TRIAL = Map.of(6, new int[]{800, 1, 11}, 11, new int[]{1000, 1, 16},
            13, new int[]{1200, 2, 20}, 27, new int[]{2000, 4, 25}, 30, new int[]{1500, 2, 29}, 31, new int[]{1500, 2, 30});

    /** Ad units per "class:type": {aid, channel} (1 AnyThink, 2 Pangle, 3 Baidu), used in turn. */
    static final Map<String, String[][]> UNITS = new HashMap<>();

    static {
        UNITS.put("10001:1", new String[][]{{"b6601a0c1e2f01", "1"}, {"7300101", "3"}});
        UNITS.put("10003:4", new String[][]{{"958100004", "2"}});
        for (int t : new int[]{2, 3, 5, 9, 11, 16, 20, 25, 29, 30})
            UNITS.put("10002:" + t, new String[][]{{"9582000" + (t < 10 ? "0" : "") + t, "2"}});
    }

    static void register(Map<String, ApiServer.Route> r) {
        r.put("/api/v3/zhuan2/index", q -> m("items", rows(q, List.of())));
        r.put("/api/v3/zhuan2/coupon", Tasks::coupon);
        r.put("/api/v3/zhuan2/done", Tasks::claim);
        r.put("/api/v3/zhuan2/video", q -> video(q, 100, 0));
        r.put("/api/v2/zhuan/video", q -> video(q, 50, 1));
        r.put("/api/v2/zhuan/mt", q -> link(q, 18, "imeituan://www.meituan.com/web?url=https%3A%2F%2Fapi.example%2Fh5%2Fmt%3Fu%3D"));
        r.put("/api/v2/zhuan/aliaaa", q -> link(q, 16, "alipays://platformapi/startapp?appId=20000067&url=https%3A%2F%2Fapi.example%2Fh5%2Falipay%3Fu%3D"));
        r.put("/api/v2/videodown/index", Tasks::videodown);
        r.put("/api/v2/videodown2/index", Tasks::download);
        r.put("/api/v2/videodown2/click", Tasks::click);
        r.put("/api/v2/videodown2/down", Tasks::installed);
        r.put("/api/v2/videodown2/start", Tasks::start);
        r.put("/api/v2/videodown2/end", Tasks::end);
        r.put("/api/v3/videodown3/index", Tasks::register30);
        r.put("/api/v3/videodown3/start", q -> m("ticket", q.need().v3.compute(trial(q, 30, 31), (k, v) -> q.s.hex(8))));
        r.put("/api/v2/voice/index", Tasks::voice);
        r.put("/api/v2/ads/action/load", Tasks::load);
        r.put("/api/v2/ads/action/showed", q -> m("count", acct(q).inc("showed:" + q.num("type"))));
        r.put("/api/v2/ads/action/clicked", q -> m("count", acct(q).inc("click")));
        r.put("/api/v2/ads/action/reward", Tasks::reward);
    }

    /** The task rows in list order, without the ids left out. */
    private static List<Object> rows(Req r, List<Integer> leftOut) {
        User u = r.user;
        List<Object> items = new ArrayList<>();
        for (T t : LIST) {
            if (leftOut.contains(t.id)) continue;
            int st = u == null ? 0 : u.st(t.id);
            long[] s = u == null ? null : u.tasks.get(t.id);
            int time = st == 1 && s != null ? (int) Math.max(0, (s[1] - r.now + 999) / 1000) : 0;
            String desc = t.id == 10 && u != null ? "已连续签到" + u.streakNow() + "天，" + t.desc : t.desc;
            items.add(m("id", t.id, "st", st, "title", t.title, "desc", desc, "jinbi", t.jinbi, "coupon", t.coupon,
                    "high", t.high, "rate", t.total > 0 ? (u == null ? 0 : u.get("v9")) + "$" + t.total : "",
                    "text", st == 2 ? "已完成" : st == 1 ? "去领取" : t.text, "time", time));
        }
        return items;
    }

    /** The coupon page: the task rows that it has an action for (not 1-4) and the progress to the next coupon-priced withdrawal (OPTS in rising cost). */
    private static Object coupon(Req r) {
        int have = r.user == null ? 0 : r.user.ticket, need = 0, min = Integer.MAX_VALUE;
        String jine = "";
        for (Cash.Opt o : Cash.OPTS) {
            if (o.cost() == 0) continue;
            min = Math.min(min, o.cost());
            if (need <= have) {
                need = o.cost();
                jine = o.jine();
            }
        }
        String desc = have >= need ? "提现券已集满，可去活动提现" : "再集" + (need - have) + "张提现券可提现" + jine + "元";
        return m("items", rows(r, List.of(1, 2, 3, 4)), "coupon", m("desc", desc, "tip", have >= min ? "提现券够用了，去提现" : "", "rate", have + "$" + need));
    }

    private static Object claim(Req r) {
        User u = r.need();
        int id = r.num("id");
        T t = LIST.stream().filter(x -> x.id == id && id != 10).findFirst().orElseThrow(() -> new Fail(40340, "任务不存在"));
        int st = u.st(id);
        if (st == 0) throw new Fail(40341, "请先完成任务");
        if (st != 1) throw new Fail(40342, "奖励已领取");
        if (u.tasks.get(id)[1] > r.now) throw new Fail(40343, "还没到领取时间，请稍后");
        u.tasks.put(id, new long[]{2, r.now, r.day});
        u.credit(t.jinbi, t.coupon);
        u.inc("claim");
        String ticket = t.jinbi > 0 ? r.s.issue(u, "double", 3, id, t.jinbi, 0) : "";
        return m("coin", t.jinbi, "coupon", t.coupon, "double", t.jinbi > 0 ? 1 : 0, "ticket", ticket);
    }

    /** A ticket for one reward video of task 9 (type 9); the reward report pays it. */
    private static Object video(Req r, int coin, int coupon) {
        User u = r.need();
        if (u.get("v9") >= 5) throw new Fail(40344, "今日视频任务已完成，明天再来");
        return m("ticket", r.s.issue(u, "video", 9, 9, coin, coupon));
    }

    private static Object link(Req r, int task, String url) {
        User u = r.need();
        u.done(task, r.now + 15000);
        return m("url", url + u.uuid);
    }

    private static int trial(Req r, int... ids) {
        int id = r.num("id");
        for (int x : ids) if (x == id) return id;
        throw new Fail(40340, "任务不存在");
    }

    private static Map<String, Object> pay(Req r, User u, int task, int coin, int coupon) {
        u.credit(coin, coupon);
        u.trials.add(task);
        u.done(task, r.now);
        return m("coin", coin, "coupon", coupon);
    }

    /** Video trials 6/11/13: GET the reward; POST redeems the trial ticket of that task's reward video. */
    private static Object videodown(Req r) {
        int[] t = TRIAL.get(trial(r, 6, 11, 13));
        if (!r.post()) return m("coin", t[0], "coupon", t[1]);
        User u = r.need();
        r.s.take(u, r.str("ticket"), "trial", t[2]);
        return pay(r, u, r.num("id"), t[0], t[1]);
    }

    private static Object download(Req r) {
        int[] t = TRIAL.get(trial(r, 27));
        if (!r.post()) return m("coin", t[0], "coupon", t[1]);
        User u = r.need();
        if (u.click27.isEmpty() || !u.click27.equals(r.str("ticket"))) throw new Fail(40309, "请按要求完成任务");
        if (!u.installed27) throw new Fail(40345, "没有检测到APP安装，请下载视频里的APP");
        u.click27 = "";
        u.credit(500, 1);
        u.budgetCoin = t[0] - 500;
        u.budgetCoupon = t[1] - 1;
        u.played27 = 0;
        return m("coin", 500, "coupon", 1, "budget_coin", u.budgetCoin, "budget_coupon", u.budgetCoupon, "time", 0);
    }

    private static Object click(Req r) {
        User u = r.need();
        trial(r, 27);
        u.click27 = r.s.hex(8);
        u.installed27 = false;
        return m("ticket", u.click27);
    }

    private static Object installed(Req r) {
        User u = r.need();
        trial(r, 27);
        u.installed27 = !u.click27.isEmpty();
        return m();
    }

    private static Object start(Req r) {
        User u = r.need();
        trial(r, 27);
        if (u.budgetCoin == 0) throw new Fail(40346, "没有待领取的试玩奖励");
        u.start27 = r.s.hex(8);
        u.startAt27 = r.now;
        return m("ticket", u.start27);
    }

    private static Object end(Req r) {
        User u = r.need();
        trial(r, 27);
        if (u.start27.isEmpty() || !u.start27.equals(r.str("ticket"))) throw new Fail(40309, "请按要求完成任务");
        u.start27 = "";
        u.played27 += r.now - u.startAt27;
        if (u.played27 < 60000)
            return m("budget_coin", u.budgetCoin, "budget_coupon", u.budgetCoupon, "time", u.played27 / 1000);
        Map<String, Object> paid = pay(r, u, 27, u.budgetCoin, u.budgetCoupon);
        u.downloads++;
        u.budgetCoin = u.budgetCoupon = 0;
        return paid;
    }

    /** Register trials 30/31: GET the reward; POST with t = played millis + 2 random digits + uuid. */
    private static Object register30(Req r) {
        int id = trial(r, 30, 31);
        int[] t = TRIAL.get(id);
        if (!r.post()) return m("coin", t[0], "coupon", t[1]);
        User u = r.need();
        String ticket = u.v3.get(id), played = r.str("t");
        if (ticket == null || !ticket.equals(r.str("ticket"))) throw new Fail(40309, "请按要求完成任务");
        if (!played.endsWith(u.uuid) || played.length() < u.uuid.length() + 3) throw new Fail(40347, "参数错误");
        long ms;
        try {
            ms = Long.parseLong(played.substring(0, played.length() - u.uuid.length() - 2));
        } catch (NumberFormatException e) {
            throw new Fail(40347, "参数错误");
        }
        if (ms < 60000) return m("time", Math.max(0, ms / 1000));
        u.v3.remove(id);
        return pay(r, u, id, t[0], t[1]);
    }

    /** Voice red envelope: GET a ticket; POST pays each step of it once, signed as sign(tagid + icpm). */
    private static Object voice(Req r) {
        User u = r.need();
        if (!r.post()) return m("ticket", r.s.issue(u, "voice", 0, 15, 0, 0));
        String icpm = r.str("icpm");
        if (!ApiServer.md5(r.str("tagid") + icpm + "qhxxl").equals(r.str("sign"))) throw new Fail(40348, "签名错误");
        Store.Ticket t = r.s.tickets.get(r.str("ticket"));
        if (t == null || t.owner != u || !t.kind.equals("voice")) throw new Fail(40309, "请按要求完成任务");
        if (!t.steps.add(r.str("stepnum") + ":" + r.str("tagid"))) throw new Fail(40349, "该步奖励已发放");
        float f;
        try {
            f = Float.parseFloat(icpm);
        } catch (NumberFormatException e) {
            throw new Fail(40347, "参数错误");
        }
        int coin = Math.round(f / 1000 * 10000 * 0.5f), coupon = f > 10 ? Math.round(f / 1000 * 800 * 0.5f) : 0;
        u.credit(coin, coupon);
        u.done(15, r.now);
        return m("coin", coin, "coupon", coupon, "message", coupon > 0 ? "金币+" + coupon + "提现券" : "金币");
    }

    private static User acct(Req r) {
        return r.user != null ? r.user : r.s.guest;
    }

    /** A unit for class and type, in turn from the table, with a new tid; 40303 after 10 clicks today, 40304 past the day's count. */
    private static Object load(Req r) {
        int cls = r.num("class"), type = r.num("type");
        String[][] units = UNITS.get(cls + ":" + type);
        if (units == null) throw new Fail(40302, "广告位不存在");
        User a = acct(r);
        if (a.get("click") >= 10) throw new Fail(40303, "广告已暂停");
        int n = a.get("load:" + cls + ":" + type);
        if (n >= (cls == 10001 ? 20 : cls == 10002 ? 30 : 50)) throw new Fail(40304, "今日广告次数已用完，明天再来");
        a.inc("load:" + cls + ":" + type);
        String[] unit = units[n % units.length];
        return m("aid", unit[0], "tid", r.s.issue(a, "tid", type, 0, 0, 0), "channel", Integer.parseInt(unit[1]));
    }

    /** The reward of a played video (tid from the load): pays the ticket it was played for, or issues a trial ticket. */
    private static Object reward(Req r) {
        User u = r.need();
        int type = r.num("type");
        Store.Ticket tid = r.s.tickets.get(r.str("tid"));
        if (tid == null || tid.owner != u || !tid.kind.equals("tid") || tid.type != type) throw new Fail(40307, "广告记录无效");
        if (tid.used) throw new Fail(40308, "奖励已发放");
        tid.used = true;
        u.inc("reward:" + type);
        int coin = 0, coupon = 0;
        String out = "";
        if (!r.str("ticket").isEmpty()) {
            Store.Ticket t = r.s.take(u, r.str("ticket"), type == 3 ? "double" : "video", type);
            coin = t.coin;
            coupon = t.coupon;
            u.credit(coin, coupon);
            if (t.task == 9 && u.inc("v9") >= 5) u.done(9, r.now);
        } else if (type == 11 || type == 16 || type == 20) {
            out = r.s.issue(u, "trial", type, 0, 0, 0);
        }
        return m("reward", coin, "coupon", coupon, "ticket", out);
    }
}
