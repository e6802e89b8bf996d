package ad;

import android.content.Context;

import util.StringUtils;

/**
 * Screen sizes in pixels for sizing dialogs.
 */
public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** A dialog's width for the given screen width: 30dp margin on each side. */
    public static int scaleWidth(Context context, int screenWidth) {
        return screenWidth - StringUtils.dpToPx(context, 60);
    }
}
