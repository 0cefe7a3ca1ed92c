package com.inter.trade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.concurrent.Executor;

/**
 * The host's part, as Android would play it: starts the server stand-in, launches screens,
 * runs the main looper and follows the screens that a screen opens.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the stand-in on a free port with an empty store; tasks run their background part at once. */
    public static Store startServer() throws Exception {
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

    /** Runs what the main looper holds, and what falls due within ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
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
}
