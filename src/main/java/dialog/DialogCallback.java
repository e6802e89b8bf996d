package dialog;

import android.app.AlertDialog;

/**
 * Buttons of BaseActivity.showTipsDialog: onConfirm for the single button, onPositive/onNegative
 * for the pair.
 */
public abstract class DialogCallback {
    public void onConfirm() {
    }

    public void onPositive(AlertDialog dialog) {
    }

    public void onNegative(AlertDialog dialog) {
    }
}
