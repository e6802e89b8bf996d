package config;

import android.util.ArrayMap;

/**
 * Process-wide app state shared by the screens.
 */
public class AppConfig {
    public static ArrayMap<String, Object> userInfo;
    public static ArrayMap<String, Object> taskData;
    public static boolean isLogin = false;
    public static int channel = 1;
    public static boolean preloadEnabled = true;
    public static boolean useCustomNews = false;
    public static String oaid = "";
    public static String imei = "";
    public static boolean defaultAgreed = false;
    public static boolean fullScreenVideoFlag = false;
    public static String wxLoginState = "";
    public static String wxAuthState = "";
    public static boolean wxLoggedIn = false;
    public static boolean realNameVerified = false;
    public static String adTicket = "";

    /**
     * The system property api.host (e.g. http://127.0.0.1:41234): when set, it replaces the scheme
     * and host of every request URL.
     */
    public static String apiHost() {
        return System.getProperty("api.host", "");
    }
}
