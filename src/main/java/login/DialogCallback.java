package login;

/**
 * What the one-tap phone login dialog reports: the user chose another number (or there is none),
 * or the login succeeded.
 */
public interface DialogCallback {
    void onOtherLogin();

    void onLoginSuccess();
}
