// Stand-in for the app's backend (api.example and the sign-in host): not the real service; state in memory, loopback only.
package server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import static server.ApiServer.m;

/** Logins (WeChat, SMS, one-tap), profile, device uuid, real name, sharing, calendar reminders and the web pages. */
final class Accounts {
    private Accounts() {
    }

    static void register(Map<String, ApiServer.Route> r) {
        r.put("/api/v2/user/info", Accounts::info);
        r.put("/api/v2/user/uuid", Accounts::uuid);
        r.put("/api/v2/login/wechat", Accounts::wechatLogin);
        r.put("/api/v2/user/bind_wechat", Accounts::bindWechat);
        r.put("/api/v2/sms/send", Accounts::sms);
        r.put("/api/v2/login/phone", q -> m("token", q.s.login(byPhone(q, checkCode(q)))));
        r.put("/api/v2/login/onekey", Accounts::onekey);
        r.put("/api/v2/user/bind_phone", Accounts::bindPhone);
        r.put("/api/v2/idcard/index", Accounts::idcard);
        r.put("/api/v2/share/index", Accounts::share);
        r.put("/api/v2/calendar/index", Accounts::calendar);
        r.put("/h5/", Accounts::page);
    }

    private static Object info(Req r) {
        User u = r.need();
        return m("uuid", u.uuid, "point", u.point, "total_point", u.totalPoint, "ticket", u.ticket, "balance", u.balance(),
                "has_wechat", u.wechat ? 1 : 0, "nickname", u.nickname, "phone", u.phone);
    }

    private static Object uuid(Req r) {
        if (r.user != null) return m("uuid", r.user.uuid);
        String device = r.str("device_id");
        if (device.isEmpty()) throw new Fail(40001, "缺少设备号");
        return m("uuid", r.s.guestUuids.computeIfAbsent(device, d -> r.s.newUuid()));
    }

    /** The openid of a WeChat code wx_<openid>_<random>; each code works once. */
    private static String openid(Req r) {
        String code = r.str("code");
        String[] parts = code.split("_");
        // The openid is read out of the code text itself, whereas a real WeChat login backend
        // exchanges the code with WeChat's OAuth service to get the openid.
        if (parts.length != 3 || !parts[0].equals("wx") || parts[1].isEmpty() || !r.s.usedCodes.add(code))
            throw new Fail(40322, "微信授权已失效，请重试");
        return parts[1];
    }

    private static String wxName(String openid) {
        return "微信用户" + openid.substring(Math.max(0, openid.length() - 4));
    }

    private static Object wechatLogin(Req r) {
        String openid = openid(r);
        User u = r.s.byOpenid.computeIfAbsent(openid, o -> {
            User n = new User(r.s.newUuid(), r.day);
            n.wechat = true;
            n.nickname = wxName(o);
            return n;
        });
        return m("token", r.s.login(u));
    }

    private static Object bindWechat(Req r) {
        User u = r.need();
        String openid = openid(r);
        u.wechat = true;
        u.nickname = wxName(openid);
        r.s.byOpenid.putIfAbsent(openid, u);
        return m("has_wechat", 1, "nickname", u.nickname);
    }

    private static String phone(Req r) {
        String phone = r.str("phone");
        if (!phone.matches("1\\d{10}")) throw new Fail(40324, "请输入正确的手机号");
        return phone;
    }

    private static Object sms(Req r) {
        String phone = phone(r), code = r.s.digits(6);
        r.s.smsCodes.put(phone, code);
        // The code is only printed to the server console, not texted to the phone as a real SMS
        // login does.
        System.out.println("[server] sms code for " + phone + ": " + code);
        return m();
    }

    /** The phone whose SMS code matches (the code is then spent); else 40320. */
    private static String checkCode(Req r) {
        String phone = phone(r), code = r.s.smsCodes.get(phone);
        if (code == null || !code.equals(r.str("code"))) throw new Fail(40320, "验证码错误");
        r.s.smsCodes.remove(phone);
        return phone;
    }

    private static User byPhone(Req r, String phone) {
        return r.s.byPhone.computeIfAbsent(phone, p -> {
            User n = new User(r.s.newUuid(), r.day);
            n.phone = p;
            n.nickname = "用户" + p.substring(7);
            return n;
        });
    }

    private static Object onekey(Req r) {
        String phone = phone(r);
        if (!ApiServer.md5(phone + "qhxxl").equals(r.str("sign"))) throw new Fail(40321, "一键登录校验失败，请用验证码登录");
        return m("token", r.s.login(byPhone(r, phone)));
    }

    private static Object bindPhone(Req r) {
        User u = r.need();
        u.phone = checkCode(r);
        r.s.byPhone.put(u.phone, u);
        u.done(2, r.now);
        return m("phone", u.phone);
    }

    private static Object idcard(Req r) {
        User u = r.need();
        if (r.post()) {
            if (r.str("name").length() < 2 || !r.str("idcard").matches("\\d{17}[\\dXx]"))
                throw new Fail(40330, "请输入正确的姓名和18位身份证号");
            u.realName = true;
        }
        return m("status", u.realName);
    }

    private static Object share(Req r) {
        User u = r.need();
        if (!r.post()) return m("url", "https://api.example/h5/invite?code=" + u.uuid, "title", "邀请你一起玩消消乐赚金币");
        u.inc("share");
        u.done(1, r.now);
        return m();
    }

    private static Object calendar(Req r) {
        User u = r.need();
        if (r.post()) {
            u.done(3, r.now);
            return m();
        }
        LocalDate tomorrow = LocalDate.ofEpochDay(r.day + 1);
        long at8 = tomorrow.atTime(8, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        long at20 = tomorrow.minusDays(1).atTime(20, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        if (at20 * 1000 < r.now) at20 += 86400;
        return m("data", List.of(
                m("title", "签到提醒", "description", "今天还没签到，连续签到领现金红包", "remindertime", at8, "enddate", at8 + 1800,
                        "previousdate", 0, "is_repeat", 1, "is_del", 0),
                m("title", "提现提醒", "description", "金币可以提现了，快来看看", "remindertime", at20, "enddate", at20 + 1800,
                        "previousdate", 5, "is_repeat", 0, "is_del", u.get("wd") > 0 ? 1 : 0)));
    }

    /** A small HTML page of the server; opening a task's page does that task (claimable after 15 s). */
    private static Object page(Req r) {
        String name = r.path.substring(4);
        User u = r.user;
        String act = r.str("act");
        int task = switch (name) {
            case "zhuanpan" -> 4;
            case "douyin" -> 14;
            case "waimai" -> 17;
            case "video" -> 22;
            case "bdnews", "bdnews_custom" -> 24;
            case "news" -> 26;
            case "detail" -> act.equals("kankan") ? 21 : 0;
            default -> 0;
        };
        if (u != null && task > 0) u.done(task, r.now + 15000);
        StringBuilder body = new StringBuilder();
        if (u != null && (task == 24 || task == 26)) {
            if (u.newsAt > 0 && r.now - u.newsAt <= 300000) u.newsMs += r.now - u.newsAt;
            u.newsAt = r.now;
            body.append("<p>今日阅读").append(u.newsMs / 1000).append("秒</p>");
        } else if (u != null && task == 22) {
            if (u.videoAt > 0 && r.now - u.videoAt <= 300000) u.videoMs += r.now - u.videoAt;
            u.videoAt = r.now;
            body.append("<p>今日观看").append(u.videoMs / 1000).append("秒</p>");
        } else if (u != null && act.equals("tixian")) {
            if (u.payments.isEmpty()) body.append("<p>暂无提现记录</p>");
            for (User.Pay p : u.payments)
                body.append("<p>").append(p.what).append(' ').append(p.amount).append("元 ")
                        .append(p.status == 3 ? "已到账" : p.status == 2 ? "审核中" : "打款中").append("</p>");
        } else if (u != null && act.equals("suipian")) {
            body.append("<p>我的碎片：").append(u.fragment).append("</p>");
        } else if (name.equals("invite")) {
            body.append("<p>邀请码：").append(r.str("code").replaceAll("\\D", "")).append("</p>");
        } else if (u == null) {
            body.append("<p>请先登录</p>");
        }
        if (task > 0 && u != null) body.append("<p>浏览15秒后回到任务页领取奖励</p>");
        return "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name + "</h3>" + body + "</body></html>";
    }
}
