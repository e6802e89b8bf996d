// Stand-in for the app's backend (api.example and the sign-in host): not the real service; state in memory, loopback only.
package server;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** All state: users by token, WeChat openid and phone, guest uuids, SMS codes and issued tickets. */
final class Store {
    final Map<String, User> tokens = new HashMap<>(), byOpenid = new HashMap<>(), byPhone = new HashMap<>();
    final Map<String, String> guestUuids = new HashMap<>(), smsCodes = new HashMap<>();
    final Map<String, Ticket> tickets = new HashMap<>();
    final Set<String> usedCodes = new HashSet<>();
    final User guest = new User("0", 0);
    private final SecureRandom rnd = new SecureRandom();
    private int lastUuid = 100000;

    static long day(long millis) {
        return LocalDate.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).toEpochDay();
    }

    String newUuid() {
        return String.valueOf(++lastUuid);
    }

    String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", rnd.nextInt(256)));
        return b.toString();
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(rnd.nextInt(10));
        return b.toString();
    }

    String login(User u) {
        String token = hex(16);
        tokens.put(token, u);
        return token;
    }

    /** A one-time ticket for owner: kind, the ad type it pays on, its task and what it credits. */
    String issue(User owner, String kind, int type, int task, int coin, int coupon) {
        String id = hex(8);
        tickets.put(id, new Ticket(owner, kind, type, task, coin, coupon));
        return id;
    }

    /** The owner's unused ticket of that kind (and ad type, when type > 0), now used; else 40309. */
    Ticket take(User owner, String id, String kind, int type) {
        Ticket t = tickets.get(id);
        if (t == null || t.used || t.owner != owner || !t.kind.equals(kind) || (type > 0 && t.type != type))
            throw new Fail(40309, "请按要求完成任务");
        t.used = true;
        return t;
    }

    static final class Ticket {
        final User owner;
        final String kind;
        final int type, task, coin, coupon;
        boolean used;
        final Set<String> steps = new HashSet<>();

        Ticket(User owner, String kind, int type, int task, int coin, int coupon) {
            this.owner = owner;
            this.kind = kind;
            this.type = type;
            this.task = task;
            this.coin = coin;
            this.coupon = coupon;
        }
    }
}
