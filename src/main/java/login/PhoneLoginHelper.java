/*
 * Offers one-tap login with the number the SIM reports. preload() must run before login(). It
 * stores that number in a static field, or null when neither phone permission is granted or the
 * number is not 11 digits after a +86 prefix is dropped. login() either reports other login at
 * once, or shows a dialog with the masked number. The dialog's login button posts the number with
 * its signature; on success it saves the token, marks the app logged in and reports success.
 */
package login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.ArrayMap;
import android.view.Window;
import android.widget.TextView;

import com.nycx.qhxxl.R;

import config.AppConfig;
import net.ApiCallback;
import net.HttpRequest;
import storage.PrefStore;
import util.StringUtils;

/**
 * One-tap login with this phone's own number: {@link #preload()} reads the number, {@link #login()}
 * offers it in a dialog.
 */
public class PhoneLoginHelper {
    /**
     * Static, so the number read by one helper is the one any later helper offers.
     */
    private static String number;
    private final Context context;
    private final DialogCallback callback;

    public PhoneLoginHelper(Context context, DialogCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Reads the SIM's number when the app may; otherwise there is none. */
    public void preload() {
        number = null;
        // Either permission is enough; the method stops only when both are missing.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String line = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        // Only the +86 prefix is dropped, so +86 followed by 11 digits becomes those 11 digits;
        // other prefixes stay and fail the length test.
        if (line != null && line.startsWith("+86")) {
            line = line.substring(3);
        }
        if (line != null && line.length() == 11) {
            number = line;
        }
    }

    public void login() {
        if (number == null) {
            callback.onOtherLogin();
            return;
        }
        final String phone = number;
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = dialog.getWindow();
        // The content is set after show(), because showing installs the dialog's own layout, which
        // would replace one set earlier.
        dialog.show();
        window.setContentView(R.layout.dialog_phone_login);
        ((TextView) window.findViewById(R.id.phone)).setText(phone.substring(0, 3) + "****" + phone.substring(7));
        window.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
        window.findViewById(R.id.other).setOnClickListener(v -> {
            dialog.dismiss();
            callback.onOtherLogin();
        });
        // Only onSuccess is overridden, so a rejected login leaves the dialog open with
        // ApiCallback's default message toast.
        window.findViewById(R.id.login).setOnClickListener(v -> new HttpRequest(context, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                PrefStore.getInstance(context).putString("token", String.valueOf(data.get("token")));
                AppConfig.isLogin = true;
                dialog.dismiss();
                callback.onLoginSuccess();
            }
        }).request("https://api.example/api/v2/login/onekey", "phone=" + phone + "&sign=" + StringUtils.sign(phone)));
    }
}
