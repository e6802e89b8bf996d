// Stand-in for the app's backend (api.example and the sign-in host): not the real service; state in memory, loopback only.
package server;

import java.util.Map;

/** An error answer: code, message and optional details. */
final class Fail extends RuntimeException {
    final int code;
    final Map<String, Object> details;

    Fail(int code, String message) {
        this(code, message, null);
    }

    Fail(int code, String message, Map<String, Object> details) {
        super(message, null, false, false);
        this.code = code;
        this.details = details;
    }
}
