package com.inter.trade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * The host's part, as Android would play it: starts the server stand-in, launches screens,
 * runs the main looper and follows the screens that a screen opens.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * A new app process: the app's singletons are dropped, the stand-in starts on a free port with an
     * empty store, and tasks run their background part at once.
     */
    public static Store startServer() throws Exception {
        resetAppState();
        StandInServer.start();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        return StandInServer.store();
    }

    public static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(0);
        return activity;
    }

    /**
     * Runs what the main looper holds, and what falls due within ms; waits for the screens'
     * worker threads too, and runs what they hand back.
     */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        for (int round = 0; round < 3; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    try {
                        shadowOf(looper).idle();
                    } catch (IllegalStateException quit) {
                        // a worker whose screen has gone
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The threads running now: noted before a step whose reply comes back on threads it starts. */
    public static Set<Thread> threads() {
        return new HashSet<Thread>(Thread.getAllStackTraces().keySet());
    }

    /**
     * Waits for the threads that the step since threads() started (a screen's worker looper
     * aside: idle runs that) to end, failing if one still runs after 10 s, and runs what they
     * handed to the main looper; so again for the threads that this starts.
     */
    public static void awaitThreads(Set<Thread> before) throws InterruptedException {
        for (boolean started = true; started; ) {
            started = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && !(thread instanceof HandlerThread)) {
                    thread.join(10000);
                    if (thread.isAlive()) {
                        throw new AssertionError(thread.getName() + ", started by the step, still runs after 10 s");
                    }
                    started = true;
                }
            }
            idle(0);
        }
    }

    /** The screen that the app opened last, launched as Android would, or null. */
    @SuppressWarnings("unchecked")
    public static Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> screen =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = launch(screen, intent);
        System.out.println("[screen] " + screen.getSimpleName() + ": " + shows(activity));
        return activity;
    }

    /**
     * Taps the item of the main screen's menu that opens function mnuid (a MenuData in any grid of
     * home) and follows the screens the app opens; returns the last one of type screen.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openMenu(Activity home, int mnuid, Class<T> screen) throws Exception {
        if (clickMenu(home.getWindow().getDecorView(), mnuid) == null) {
            throw new AssertionError("no menu item " + mnuid + " on " + shows(home));
        }
        T opened = null;
        for (Activity next = next(); next != null; next = next()) {
            if (screen.isInstance(next)) {
                opened = (T) next;
            }
        }
        if (opened == null) {
            throw new AssertionError(screen.getSimpleName() + " not opened by menu item " + mnuid);
        }
        return opened;
    }

    private static android.widget.AdapterView<?> clickMenu(View view, int mnuid) {
        if (view instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof com.inter.trade.data.enitity.MenuData
                        && ((com.inter.trade.data.enitity.MenuData) item).getMnuid() == mnuid) {
                    list.performItemClick(null, i, i);
                    idle(0);
                    return list;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.AdapterView<?> found = clickMenu(((ViewGroup) view).getChildAt(i), mnuid);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What a screen shows: the text of its visible text views, in order. */
    public static String shows(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(out.length() > 0 ? " | " : "").append(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Logs in as a user would: registers mobile/password in the stand-in store if absent, opens
     * the login screen, types the phone and password, taps 登录 and follows the screens the app
     * opens (skipping the gesture set-up it may offer) to the main screen, which it returns.
     * The screens are named, not linked, so this host compiles whatever the build leaves out.
     */
    @SuppressWarnings("unchecked")
    public static Activity login(String mobile, String password) throws Exception {
        Store store = StandInServer.store();
        if (store.findUser(mobile) == null) {
            store.addUser(mobile, password);
        }
        Activity screen = launch((Class<Activity>) Class.forName("com.inter.trade.ui.check.CheckLoginActivity"));
        ((TextView) screen.findViewById(com.inter.trade.R.id.pay_name_edit)).setText(mobile);
        ((TextView) screen.findViewById(com.inter.trade.R.id.check_pwd_edit)).setText(password);
        screen.findViewById(com.inter.trade.R.id.login).performClick();
        idle(0);
        for (int i = 0; i < 5; i++) {
            Activity next = next();
            if (next == null) {
                break;
            }
            screen = next;
            String name = screen.getClass().getSimpleName();
            if (name.equals("MainActivity")) {
                return screen;
            }
            if (name.equals("CheckPwdSetGestureActivity")) {
                screen.findViewById(com.inter.trade.R.id.btn_skip).performClick();
                idle(0);
            }
        }
        throw new AssertionError("login of " + mobile + " did not reach the main screen: "
                + screen.getClass().getSimpleName() + " " + shows(screen));
    }

    /**
     * Forgets what the app's singletons kept from an earlier test in this JVM: each test runs a
     * new Application, but static caches (AppDataCache, PreferenceHelper, the activity stack, the
     * login state ...) would still hold the previous one's preferences and screens. Call it first
     * in a test's set-up.
     */
    public static void resetAppState() {
        String[][] fields = {
                {"com.inter.trade.data.cache.AppDataCache", "sDataCache"},
                {"com.inter.trade.data.cache.UserDataCache", "sContext"},
                {"com.inter.trade.data.cache.ActivityDataCache", "sContext"},
                {"com.inter.trade.data.preference.PreferenceHelper", "sInstance"},
                {"com.inter.trade.data.db.DBHelper", "sInstance"},
                {"com.inter.trade.logic.business.ActivityManager", "sInstance"},
                {"com.inter.trade.logic.business.LoginTimeoutHelper", "sInstance"},
                {"com.inter.trade.logic.business.AgentMenuManager", "sAgentMenuManager"},
                {"com.inter.trade.logic.business.AgentMenuManager", "mContext"},
                {"com.inter.trade.logic.business.LoginHelper", "sResponseData"},
                {"com.inter.trade.logic.business.PromptHelper", "sTipDialog"},
        };
        for (String[] field : fields) {
            try {
                java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException | LinkageError e) {
                // a class or field this build does not have
            }
        }
        try {
            Class.forName("com.inter.trade.logic.business.LoginHelper").getField("sIsLogin").setBoolean(null, false);
        } catch (ReflectiveOperationException | LinkageError e) {
            // not in this build
        }
    }
}
