package device;

import android.app.Activity;

import net.ApiCallback;
import net.HttpRequest;
import util.StringUtils;

/**
 * Asks the server for this device's uuid; the answer {uuid} goes to the callback.
 */
public class UuidUpdater {
    private final Activity activity;
    private final ApiCallback callback;

    public UuidUpdater(Activity activity, ApiCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void update() {
        new HttpRequest(activity, callback).request("https://api.example/api/v2/user/uuid", StringUtils.getCommonParams(activity));
    }
}
