package com.melrifen.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melrifen.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import stub.api.ApiServer;

/**
 * Drives the app the way its host would under Robolectric: starts the activities the app starts
 * (following its intents), lets the main looper and the network settle, clicks, types, goes back,
 * and prints what the top screen shows. Used by the tests and by the start command.
 */
public final class Screens {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** For each stack entry, the intent it was started with when its starter waits for a result. */
    private final List<Intent> forResult = new ArrayList<>();

    /** Starts the API stand-in (once per JVM) with its state as seeded. */
    public Screens() {
        ApiServer.get().reset();
    }

    public static Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Starts the activity for the intent, then follows every activity the app starts. */
    public Activity start(Intent intent) {
        launch(intent, false);
        return settle();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, boolean withResult) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                if (!top.get().isFinishing()) {
                    top.pause().stop();
                }
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            forResult.add(withResult ? intent : null);
            c.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity on top. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> cls) {
        Activity a = top();
        if (!cls.isInstance(a)) {
            throw new AssertionError("top is " + (a == null ? null : a.getClass().getName()) + ", not " + cls.getName());
        }
        return (T) a;
    }

    /**
     * Runs the main looper and waits for the network until both are quiet, starting the activities
     * the app asked for and dropping the ones that finished. The looper's clock moves on with each
     * round, so the app's delayed tasks (splash timers, debounces) run as time passes; the screen
     * counts as settled after QUIET_MS of its time with nothing new. Returns the top activity.
     */
    public Activity settle() {
        long end = System.currentTimeMillis() + 30000;
        long quietMs = 0;
        while (quietMs < QUIET_MS && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(STEP_MS));
            boolean busy = networkBusy();
            Intent next = nextStarted();
            if (next != null) {
                launch(next, awaitingResult.remove(next));
                quietMs = 0;
                continue;
            }
            if (dropFinished()) {
                quietMs = 0;
                continue;
            }
            quietMs = busy ? 0 : quietMs + STEP_MS;
            try {
                Thread.sleep(busy ? 20 : 5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return top();
    }

    private static final long STEP_MS = 100;
    private static final long QUIET_MS = 6000;

    private final java.util.Set<Intent> awaitingResult =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    private Intent nextStarted() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            org.robolectric.shadows.ShadowActivity.IntentForResult r =
                    shadowOf(stack.get(i).get()).getNextStartedActivityForResult();
            if (r != null && r.intent.getComponent() != null) {
                if (r.requestCode >= 0) {
                    awaitingResult.add(r.intent);
                }
                return r.intent;
            }
        }
        Intent next = shadowOf(app()).getNextStartedActivity();
        return next != null && next.getComponent() != null ? next : null;
    }

    private boolean dropFinished() {
        boolean dropped = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                int code = shadowOf(c.get()).getResultCode();
                Intent data = shadowOf(c.get()).getResultIntent();
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
                stack.remove(i);
                Intent request = forResult.remove(i);
                dropped = true;
                if (i == stack.size() && i > 0) {
                    ActivityController<? extends Activity> under = stack.get(i - 1);
                    if (request != null) {
                        shadowOf(under.get()).receiveResult(request, code, data);
                    }
                    under.restart().resume();
                }
            }
        }
        return dropped;
    }

    private static boolean networkBusy() {
        try {
            Dispatcher d = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
            return d.runningCallsCount() + d.queuedCallsCount() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The view of the top window (a showing dialog, else the top activity) with that id name. */
    public View view(String idName) {
        View root = window();
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        View v = id == 0 ? null : root.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view '" + idName + "' on " + describe());
        }
        return v;
    }

    private View window() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            return d.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    public Activity click(String idName) {
        view(idName).performClick();
        return settle();
    }

    public Activity type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        return settle();
    }

    /**
     * Signs in the way a user does: LoginActivity, switched to account and password, the login
     * button. Returns the top activity afterwards.
     */
    public Activity login(String account, String password) {
        start(new Intent(app(), com.melrifen.app.business.login.activity.LoginActivity.class));
        if (!isShown("et_account")) {
            click("tv_toggle_login_register");
        }
        type("et_account", account);
        type("et_password", password);
        return click("v_login");
    }

    /** Whether the top window shows a view with that id name. */
    public boolean isShown(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        View v = id == 0 ? null : window().findViewById(id);
        return v != null && v.isShown();
    }

    public Activity back() {
        top().onBackPressed();
        return settle();
    }

    /** Every visible text on the top window, in order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(window(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The top activity and its visible views: class, id name and text, indented by depth. */
    public String describe() {
        StringBuilder sb = new StringBuilder("== ").append(top() == null ? "(no activity)" : top().getClass().getName());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            sb.append(" + dialog ").append(d.getClass().getSimpleName());
        }
        sb.append('\n');
        if (top() != null) {
            dump(window(), 0, sb);
        }
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                sb.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1, sb);
            }
        }
    }
}
