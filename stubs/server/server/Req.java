// Stand-in for the app's backend (api.example and the sign-in host): not the real service; state in memory, loopback only.
package server;

import java.util.Map;

/** One request: its params (query and form merged), the user of its token (null for a guest) and the clock. */
final class Req {
    final String method, path;
    final Map<String, String> p;
    final User user;
    final Store s;
    final long now = System.currentTimeMillis(), day = Store.day(now);

    Req(String method, String path, Map<String, String> p, User user, Store s) {
        this.method = method;
        this.path = path;
        this.p = p;
        this.user = user;
        this.s = s;
        if (user != null) user.roll(day);
        s.guest.roll(day);
    }

    boolean post() {
        return "POST".equals(method);
    }

    String str(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    int num(String k) {
        try {
            return Integer.parseInt(str(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    User need() {
        if (user == null) throw new Fail(40301, "请先登录");
        return user;
    }
}
