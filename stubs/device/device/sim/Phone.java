// The start: the phone stand-in (Robolectric) that runs the app as Android would; not a real device.
package device.sim;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.function.LongUnaryOperator;

import server.ApiServer;

/**
 * Starts the backend and the app on a Robolectric phone, follows the app like the system does and
 * prints the top screen after each command read from standard input. The backend and the app's
 * classes that read System.currentTimeMillis() are instrumented, so that they run on the phone's
 * one clock, which only {@code wait} moves on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"server", "com.dorrador.xxl.view.tabactivity", "com.dorrador.xxl.view.activity"})
public class Phone {
    private static final String USAGE = "commands: tap <id or text>[#n] | type <id> <text> | back | install <package> [label] [scheme...]"
            + " | use <package> <seconds> | grant <permission> | wait <seconds> | quit   (screen lines: id type \"text\", * = tappable)";

    /** One open activity: its controller, the intent that started it and the request code (-1: no result wanted). */
    private static final class Screen {
        final ActivityController<? extends Activity> c;
        final Activity a;
        final Intent intent;
        final int req;
        int state; // 0 created or stopped, 1 started, 2 resumed

        Screen(ActivityController<? extends Activity> c, Intent intent, int req) {
            this.c = c;
            this.a = c.get();
            this.intent = intent;
            this.req = req;
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private Application app;
    private String away; // what covers the app (another app, the permission dialog), or null
    private ShadowActivity.IntentForResult awayResult;
    private int toasts;
    /** Per WebView: the URL of the app server's page it loaded last, and that page's text. */
    private final Map<WebView, String[]> pages = new WeakHashMap<>();

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(Phone.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ApiServer server = ApiServer.start(0);
        System.setProperty("api.host", "http://127.0.0.1:" + server.port());
        app = RuntimeEnvironment.getApplication();
        Random rnd = new Random();
        String number = "13" + (100000000 + rnd.nextInt(900000000));
        String androidId = Long.toHexString(rnd.nextLong() | Long.MIN_VALUE);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the phone's clock starts at today's date and time
        install("com.tencent.mm", "微信");
        systemScreens();
        shadowOf(app).checkActivities(true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        CalendarProvider.install();
        say("server " + System.getProperty("api.host") + ", SIM " + number + ", ANDROID_ID " + androidId + ", WeChat installed");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo ri = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app.getPackageName(), ri.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        say(USAGE);
        open(launch, ri.activityInfo.name, -1);
        step();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            say("> " + line);
            if (line.equals("quit")) break;
            try {
                command(line);
                step();
            } catch (Exception | Error e) {
                e.printStackTrace(System.out);
            }
        }
        if (stack.isEmpty()) say("app closed");
        while (!stack.isEmpty()) {
            Screen s = stack.remove(stack.size() - 1);
            stop(s);
            s.c.destroy();
        }
        server.stop();
    }

    private void command(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
        switch (w[0] + "/" + w.length) {
            case "tap/2": case "tap/3":
                comeBack();
                tap(arg);
                break;
            case "type/3":
                comeBack();
                View v = find(w[1]);
                // Sets the text directly on the view, with no key events, focus change or input
                // method, as typing on a device would involve.
                if (v instanceof TextView) ((TextView) v).setText(w[2]);
                else say("no text field " + w[1]);
                break;
            case "back/1":
                back();
                break;
            case "install/2": case "install/3":
                String[] more = w.length > 2 ? w[2].split("\\s+") : new String[0];
                install(w[1], more.length > 0 ? more[0] : w[1].substring(w[1].lastIndexOf('.') + 1), Arrays.copyOfRange(more, Math.min(1, more.length), more.length));
                app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + w[1])));
                say("installed " + w[1]);
                break;
            case "use/3":
                use(w[1], Long.parseLong(w[2]));
                say(w[1] + " used for " + w[2] + " s more");
                break;
            case "grant/2":
                grant(w[1].contains(".") ? w[1] : "android.permission." + w[1]);
                if (askedGranted()) comeBack();
                break;
            case "wait/2":
                pass(Long.parseLong(w[1]) * 1000);
                break;
            default:
                say(USAGE);
        }
    }

    /** Runs the main looper until nothing new ran and no thread worked for ~160 ms (at most ~10 s). */
    public static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0, rounds = 0;
        while (quiet < 8 && rounds++ < 500) {
            if (!looper.isIdle()) {
                looper.idle();
                quiet = 0;
            } else {
                quiet = busy() ? 0 : quiet + 1;
                Thread.sleep(20);
            }
        }
    }

    /** Another thread is in an HTTP call or running (not waiting for input, a connection or an event). */
    private static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] st = e.getValue();
            if (e.getKey() == Thread.currentThread() || st.length == 0) continue;
            for (StackTraceElement f : st) if (f.getClassName().startsWith("sun.net.www.protocol.")) return true;
            if (e.getKey().getState() == Thread.State.RUNNABLE && !st[0].getMethodName().matches("(?i).*(wait|poll|select|accept|readBytes).*")) return true;
        }
        return false;
    }

    /**
     * Moves the phone's clock on by ms without sleeping: step by step to the next thing that falls due
     * (a looper message, a java.util.Timer task), which runs, and the app settles (server answers) before the next.
     */
    private void pass(long ms) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        for (long now; (now = SystemClock.uptimeMillis()) < end && !stack.isEmpty(); ) {
            long first = timers(n -> n), timer = first == Long.MAX_VALUE ? end : now + Math.max(0, first - System.currentTimeMillis());
            long next = looper.getNextScheduledTaskTime().toMillis();
            // Each round jumps to the earliest of the end, the next looper message and the next
            // timer task, by at least 1 ms. For example, wait 10 with a message due in 3 s idles
            // 3000 ms, settles, then goes on toward 10000 ms.
            long to = Math.max(now + 1, Math.min(end, Math.min(next > 0 ? next : end, timer)));
            long step = to - now;
            looper.idleFor(Duration.ofMillis(step));
            // Timer threads wait on real time, which idleFor does not move, so their tasks are
            // brought forward by the same step instead.
            timers(n -> n - step);
            follow();
        }
    }

    /**
     * Applies f to the next run time (real millis) of each task that the app's code queued on a java.util.Timer
     * (not the JDK's own) and wakes the timer; returns the earliest time, or Long.MAX_VALUE. Timers run on real
     * time: this is how {@code wait} moves them with the phone's clock (the start opens java.util for it).
     */
    private static long timers(LongUnaryOperator f) throws ReflectiveOperationException {
        long min = Long.MAX_VALUE;
        Field next = field(TimerTask.class, "nextExecutionTime");
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!t.getClass().getName().equals("java.util.TimerThread")) continue;
            Object queue = field(t.getClass(), "queue").get(t);
            synchronized (queue) {
                Object[] tasks = (Object[]) field(queue.getClass(), "queue").get(queue);
                int size = field(queue.getClass(), "size").getInt(queue);
                for (int i = 1; i <= size; i++) {
                    if (tasks[i].getClass().getClassLoader() != Phone.class.getClassLoader()) continue;
                    next.setLong(tasks[i], f.applyAsLong(next.getLong(tasks[i])));
                    min = Math.min(min, next.getLong(tasks[i]));
                }
                queue.notifyAll();
            }
        }
        return min;
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Adds an installed app with a label and a launch activity; with schemes, that activity also opens
     * VIEW links of those schemes.
     */
    public static void install(String pkg, String label, String... schemes) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(pi);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
        if (schemes.length > 0) screen(main, Intent.ACTION_VIEW, schemes);
    }

    /** An activity of the phone that opens intents of the action (and, when given, of those data schemes). */
    private static void screen(ComponentName c, String action, String... schemes) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        for (String s : schemes) filter.addDataScheme(s);
        shadowOf(pm).addActivityIfNotPresent(c);
        shadowOf(pm).addIntentFilterForActivity(c, filter);
    }

    /** The phone's own screens for the system intents that the app sends: share sheet, settings pages, browser, permission dialog. */
    private void systemScreens() {
        screen(new ComponentName("android", "com.android.internal.app.ChooserActivity"), Intent.ACTION_CHOOSER);
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        screen(settings, Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package");
        screen(settings, Settings.ACTION_USAGE_ACCESS_SETTINGS);
        screen(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"), Intent.ACTION_VIEW, "http", "https");
        String permissions = app.getPackageManager().getPermissionControllerPackageName();
        screen(new ComponentName(permissions, permissions + ".GrantPermissionsActivity"), PackageManager.ACTION_REQUEST_PERMISSIONS);
    }

    /** Adds seconds of foreground time for the package, as UsageStatsManager.queryAndAggregateUsageStats reports it. */
    public static void use(String pkg, long seconds) {
        UsageStatsManager usm = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
        long now = Calendar.getInstance().getTimeInMillis();
        for (UsageStats s : usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, Long.MAX_VALUE)) {
            if (s.getPackageName().equals(pkg)) {
                s.mTotalTimeInForeground += seconds * 1000;
                s.mEndTimeStamp = s.mLastTimeUsed = now;
                return;
            }
        }
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(now - seconds * 1000).setLastTimeStamp(now).setLastTimeUsed(now)
                .setTotalTimeInForeground(seconds * 1000).build());
    }

    /** Grants a runtime permission; PACKAGE_USAGE_STATS also turns on usage access. */
    public static void grant(String permission) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(permission);
        if (permission.equals(Manifest.permission.PACKAGE_USAGE_STATS)) {
            shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                    .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        }
    }

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private static void pause(Screen s) {
        if (s.state == 2) s.c.pause();
        s.state = Math.min(s.state, 1);
    }

    private static void stop(Screen s) {
        pause(s);
        if (s.state == 1) s.c.stop();
        s.state = 0;
    }

    private static void start(Screen s) {
        if (s.state == 0) s.c.restart();
        s.state = Math.max(s.state, 1);
    }

    private static void resume(Screen s) {
        start(s);
        if (s.state == 1) s.c.resume();
        s.state = 2;
    }

    private void open(Intent intent, String cls, int req) throws Exception {
        Screen below = top();
        if (below != null) pause(below);
        @SuppressWarnings("unchecked")
        Screen s = new Screen(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), intent), intent, req);
        stack.add(s);
        say("open " + s.a.getClass().getSimpleName() + (req >= 0 ? " for result " + req : ""));
        s.c.create();
        if (s.a.isFinishing()) return;
        s.c.start().postCreate(null).resume().visible();
        s.state = 2;
        if (below != null) stop(below);
    }

    /** Removes a finishing activity; when it was on top, hands its result to the caller and resumes the caller. */
    private void close(int i) {
        boolean wasTop = i == stack.size() - 1;
        Screen s = stack.remove(i);
        pause(s);
        Screen t = top();
        int code = shadowOf(s.a).getResultCode();
        if (t != null && wasTop) {
            start(t);
            // A result reaches the caller only when the finishing activity was on top; Android
            // would also deliver the result of one that finishes beneath another screen.
            if (s.req >= 0) shadowOf(t.a).receiveResult(s.intent, code, shadowOf(s.a).getResultIntent());
            resume(t);
        }
        stop(s);
        s.c.destroy();
        say("close " + s.a.getClass().getSimpleName() + (s.req >= 0 && wasTop ? " result " + code : ""));
    }

    /** Opens what the app started and closes what it finished until nothing changes. */
    private void follow() throws Exception {
        for (boolean moved = true; moved && !stack.isEmpty(); ) {
            settle();
            moved = false;
            for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                shadowOf(app).getNextStartedActivity();
                moved = true;
                started(r);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (i < stack.size() && stack.get(i).a.isFinishing()) {
                    close(i);
                    moved = true;
                }
            }
        }
    }

    private void started(ShadowActivity.IntentForResult r) throws Exception {
        Intent in = r.intent;
        String own = app.getPackageName(), cls = null;
        if (in.getComponent() != null) {
            if (in.getComponent().getPackageName().equals(own)) cls = in.getComponent().getClassName();
        } else {
            ResolveInfo ri = app.getPackageManager().resolveActivity(in, 0);
            if (ri != null && own.equals(ri.activityInfo.packageName)) cls = ri.activityInfo.name;
        }
        if (cls != null) {
            open(in, cls, r.requestCode);
            return;
        }
        Screen t = top();
        if (t == null) return;
        // Activities of other apps never run here: a result request to one is kept until comeBack,
        // which answers RESULT_CANCELED with no data, whatever that app would return.
        if (r.requestCode >= 0) awayResult = r;
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(in.getAction())) {
            pause(t);
            away = "permission request: " + String.join(", ", in.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                    + " (grant <permission>; back denies the rest)";
            if (askedGranted()) comeBack();
            return;
        }
        StringBuilder b = new StringBuilder("intent: ").append(in.getAction());
        if (in.getData() != null) b.append(' ').append(in.getData());
        if (in.getType() != null) b.append(' ').append(in.getType());
        if (in.getComponent() != null) b.append(' ').append(in.getComponent().flattenToShortString());
        Bundle x = in.getExtras();
        if (x != null) for (String k : x.keySet()) b.append(' ').append(k).append('=').append(x.get(k));
        say(b.toString());
        // Only the app's top screen is stopped and the intent printed; unlike a phone, no activity
        // of the target app is created, even one that install registered.
        stop(t);
        away = "(the app is in the background; tap, type or back returns to it)";
    }

    /** The pending request is a permission request whose permissions are all granted now. */
    private boolean askedGranted() {
        if (awayResult == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(awayResult.intent.getAction())) return false;
        for (String p : awayResult.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) {
            if (app.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Back to the app from another app or the permission dialog, with the answer for a pending request. */
    private void comeBack() {
        if (away == null) return;
        away = null;
        Screen t = top();
        start(t);
        ShadowActivity.IntentForResult r = awayResult;
        awayResult = null;
        if (r != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction())) {
            String[] names = r.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[names.length];
            for (int i = 0; i < names.length; i++) results[i] = app.checkSelfPermission(names[i]);
            // The permission dialog is answered with RESULT_OK and each asked permission's current
            // grant state, so any not granted through grant come back denied; no choice is made in
            // a dialog.
            shadowOf(t.a).receiveResult(r.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            say("permissions answered: " + Arrays.toString(results));
        } else if (r != null) {
            shadowOf(t.a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        }
        resume(t);
        say("back to " + t.a.getClass().getSimpleName());
    }

    private void back() {
        if (away != null) {
            comeBack();
        } else if (dialog() != null) {
            Dialog d = dialog();
            d.onBackPressed();
            if (d.isShowing()) say("(the dialog can't be cancelled)");
        } else {
            top().a.onBackPressed();
        }
    }

    /** The latest dialog that shows over the top activity, or null. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Context c = d.getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && (!(c instanceof Activity) || c == top().a)) return d;
        }
        return null;
    }

    private View root() {
        Dialog d = dialog();
        View decor = d != null ? d.getWindow().getDecorView() : top().a.getWindow().getDecorView();
        View content = decor.findViewById(android.R.id.content);
        return content != null ? content : decor;
    }

    private static void visible(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visible(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private String name(int id) {
        try {
            return id <= 0 ? "-" : app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "-";
        }
    }

    /** The nth view (query "x#n") whose id name is the query, else whose text is it, else whose text contains it. */
    private View find(String q) {
        int nth = 1;
        if (q.matches(".*#\\d+")) {
            nth = Integer.parseInt(q.substring(q.lastIndexOf('#') + 1));
            q = q.substring(0, q.lastIndexOf('#'));
        }
        List<View> views = new ArrayList<>();
        visible(root(), views);
        for (int pass = 0; pass < 3; pass++) {
            int n = nth;
            for (View v : views) {
                String t = v instanceof TextView ? String.valueOf(((TextView) v).getText()).trim() : null;
                boolean hit = pass == 0 ? name(v.getId()).equals(q) : t != null && (pass == 1 ? t.equals(q) : t.contains(q));
                if (hit && --n == 0) return v;
            }
        }
        return null;
    }

    private void tap(String q) {
        View v = find(q);
        if (v == null) {
            say("nothing to tap: " + q);
            return;
        }
        // Tapping text with clickable spans runs the first span whose text and the query contain
        // one another, found by text rather than by a touch point, by calling its onClick
        // directly.
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned && !name(v.getId()).equals(q)) {
            Spanned sp = (Spanned) ((TextView) v).getText();
            for (ClickableSpan span : sp.getSpans(0, sp.length(), ClickableSpan.class)) {
                String part = sp.subSequence(sp.getSpanStart(span), sp.getSpanEnd(span)).toString();
                if (part.contains(q) || q.contains(part)) {
                    span.onClick(v);
                    return;
                }
            }
        }
        View target = v;
        while (!target.isClickable() && !target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
        if (!target.isEnabled()) say("(disabled)");
        else target.performClick();
    }

    private void step() throws Exception {
        follow();
        Screen t = top();
        if (t == null) return;
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) say("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        if (away != null) {
            say(away);
            return;
        }
        Dialog d = dialog();
        List<View> views = new ArrayList<>();
        visible(root(), views);
        for (View v : views) if (v instanceof WebView) page((WebView) v);
        say("== " + (d != null ? "dialog" : t.a.getClass().getSimpleName()));
        for (View v : views) {
            boolean shows = v instanceof TextView || v instanceof ImageView || v instanceof WebView || v instanceof ProgressBar;
            if (!shows && !v.isClickable() && !v.hasOnClickListeners()) continue;
            String type = v.getClass().getSimpleName().isEmpty() ? v.getClass().getSuperclass().getSimpleName() : v.getClass().getSimpleName();
            StringBuilder b = new StringBuilder(name(v.getId())).append(' ').append(type);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                b.append(" \"").append(String.valueOf(tv.getText()).replace("\n", "\\n")).append('"');
                if (tv.getText().length() == 0 && tv.getHint() != null) b.append(" hint \"").append(tv.getHint()).append('"');
            }
            if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
                b.append(" [").append(name(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId())).append(']');
            }
            if (v instanceof WebView) b.append(' ').append(((WebView) v).getUrl());
            if (v instanceof ProgressBar) b.append(' ').append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax());
            if (v.isClickable() || v.hasOnClickListeners()) b.append(" *");
            if (!v.isEnabled()) b.append(" (disabled)");
            say(b.toString());
            String page = v instanceof WebView ? page((WebView) v) : null;
            if (page != null) say("    page: " + page);
        }
    }

    /**
     * The text of the app server's page that the WebView loaded, fetched from the backend stand-in (api.host)
     * once per load, as a browser would; null for a page of another host.
     */
    private String page(WebView v) throws Exception {
        String url = v.getUrl();
        if (url == null || !url.matches("https?://api\\.(signin-server\\.)?example(/.*)?")) return null;
        String[] p = pages.get(v);
        // Each WebView fetches a URL once; a later load of the same URL reuses the stored text
        // instead of requesting the page again.
        if (p == null || !p[0].equals(url)) {
            // The path and query are sent to api.host with the URL's scheme and host dropped, so
            // the backend at api.host serves the page whatever host the URL names.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.host") + url.replaceFirst("^[a-zA-Z]+://[^/]+", "")).openConnection();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // Only text is kept and no script runs. The head is dropped, every run of tags
                // with its surrounding space becomes " | ", and then the ends are trimmed:
                // "<p>A</p><p>B</p>" gives " | A | B | " and then "A | B".
                p = new String[]{url, html.replaceAll("(?s)<head>.*?</head>", "").replaceAll("(\\s*<[^>]*>\\s*)+", " | ").replaceAll("^ \\| | \\| $", "")};
            }
            pages.put(v, p);
        }
        return p[1];
    }

    private static void say(String s) {
        System.out.println(s);
    }
}
