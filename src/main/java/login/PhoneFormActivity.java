/*
 * Collects an 11-digit phone number and an SMS code, asks the server to send the code, and hands a
 * valid pair to the subclass. Clicks on back, send and submit arrive through onClick. Both send
 * and submit first check the phone through phone(), which shows a toast and returns null on bad
 * input. A successful send disables the send button and runs a 60-second countdown on it; the
 * timer is kept in a field so onDestroy can cancel it.
 */
package login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrador.xxl.view.BaseActivity;
import com.nycx.qhxxl.R;

import net.ApiCallback;
import net.HttpRequest;

/**
 * The phone + SMS code form shared by phone login and phone binding; a subclass gives the title and
 * what the submit does.
 */
public abstract class PhoneFormActivity extends BaseActivity {
    /**
     * Set only after a successful send; it stays null until then, which onDestroy checks.
     */
    private CountDownTimer countdown;

    protected abstract String formTitle();

    /** Called with an 11-digit phone and a non-empty code. */
    protected abstract void submit(String phone, String code);

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_phone_login);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        setText(R.id.name, formTitle());
        // The three ids whose clicks onClick handles below.
        setOnClickListener(new int[]{R.id.back, R.id.send_code, R.id.submit});
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.send_code: {
                String phone = phone();
                if (phone != null) {
                    sendCode(phone);
                }
                break;
            }
            case R.id.submit: {
                String phone = phone();
                // The phone is checked before the code, so when both are bad only the phone toast
                // shows.
                String code = ((EditText) findViewById(R.id.code)).getText().toString().trim();
                if (phone == null) {
                    break;
                }
                if (code.isEmpty()) {
                    showToast("请输入验证码");
                    break;
                }
                submit(phone, code);
                break;
            }
        }
    }

    /** The typed phone when it has 11 digits; otherwise null, after a toast. */
    private String phone() {
        String phone = ((EditText) findViewById(R.id.phone)).getText().toString().trim();
        if (!phone.matches("\\d{11}")) {
            showToast("请输入11位手机号");
            return null;
        }
        return phone;
    }

    private void sendCode(String phone) {
        new HttpRequest(mContext, new ApiCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                showToast("验证码已发送");
                final TextView send = (TextView) findViewById(R.id.send_code);
                send.setEnabled(false);
                // Ticks once a second for 60 s, after which the button is enabled again; until
                // then it stays disabled, so no second send can start.
                countdown = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Adding 999 before dividing rounds up: 59001 ms left shows 60 and 1 ms
                        // shows 1, so the label never reads 0.
                        send.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
                    }

                    @Override
                    public void onFinish() {
                        send.setText("获取验证码");
                        send.setEnabled(true);
                    }
                }.start();
            }
        }).request("https://api.example/api/v2/sms/send", "phone=" + phone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it does not keep updating the button after the screen is gone.
        if (countdown != null) {
            countdown.cancel();
        }
    }
}
