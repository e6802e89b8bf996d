// Stand-in for the app's backend (api.example and the sign-in host): not the real service; state in memory, loopback only.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** One account: balance, tasks of the day, sign-in streak, trials, payments and the open trial sessions. */
final class User {
    final String uuid;
    final long regDay;
    String nickname = "", phone = "";
    boolean wechat, realName;
    long point, totalPoint, day = Long.MIN_VALUE, signDay = Long.MIN_VALUE;
    int ticket, streak, downloads, activeDays;
    double fragment;
    /** Counters of the current day (loads, clicks, rewards, shares, claims, withdrawals, points). */
    final Map<String, Integer> daily = new HashMap<>();
    /** Task id -> {st, readyAt millis, day set}; daily tasks are dropped when the day changes. */
    final Map<Integer, long[]> tasks = new HashMap<>();
    final Set<Integer> trials = new HashSet<>(), opened = new HashSet<>();
    final Set<String> newbieUsed = new HashSet<>();
    final List<Pay> payments = new ArrayList<>();
    long newsMs, newsAt, videoMs, videoAt;
    String click27 = "", start27 = "";
    boolean installed27;
    long startAt27, played27;
    int budgetCoin, budgetCoupon;
    final Map<Integer, String> v3 = new HashMap<>();

    User(String uuid, long regDay) {
        this.uuid = uuid;
        this.regDay = regDay;
    }

    void roll(long today) {
        if (day == today) return;
        day = today;
        activeDays++;
        daily.clear();
        tasks.keySet().removeIf(id -> id != 2 && id != 3);
    }

    int get(String k) {
        return daily.getOrDefault(k, 0);
    }

    int inc(String k) {
        return daily.merge(k, 1, Integer::sum);
    }

    void credit(int coin, int coupon) {
        point += coin;
        totalPoint += coin;
        ticket += coupon;
        daily.merge("point", coin, Integer::sum);
    }

    /** Task state: 0 to do, 1 done, 2 claimed, 3 hidden (a one-off claimed on an earlier day). */
    int st(int id) {
        if (id == 10) return signDay == day ? 2 : 0;
        long[] t = tasks.get(id);
        if (t == null) return 0;
        return t[0] == 2 && t[2] < day ? 3 : (int) t[0];
    }

    /** The task's action is done: st 0 -> 1, claimable at readyAt. */
    void done(int id, long readyAt) {
        if (st(id) == 0) tasks.put(id, new long[]{1, readyAt, day});
    }

    /** Consecutive signed days up to today (0 once a day was missed). */
    int streakNow() {
        return signDay >= day - 1 ? streak : 0;
    }

    String balance() {
        return String.format("%.2f", point / 10000.0);
    }

    static final class Pay {
        final String amount, what;
        final long at;
        int status, polls;

        Pay(String amount, String what, int status, long at) {
            this.amount = amount;
            this.what = what;
            this.status = status;
            this.at = at;
        }
    }
}
