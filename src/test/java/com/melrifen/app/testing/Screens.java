/*
 * Drives the app's activities under Robolectric, with one Screens per test. The constructor resets
 * the singletons an earlier test left, and start() launches an activity and then settles. settle()
 * keeps running the main looper, and on each round it launches the activities the app started,
 * drops finished ones and hands their results back, answers permission requests and completes
 * WebView page loads, until the network and the looper stay quiet. stack and forResult are
 * parallel lists, index for index, and are always added to and removed from together. view, find,
 * withText, texts and describe read the top window, which is a showing dialog first, else the top
 * activity. click, type, back, clickText and login all end in settle(), so each returns the screen
 * its action led to.
 */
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
import org.robolectric.shadows.ShadowToast;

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
    /**
     * Activity controllers from bottom to top; the last entry is what top() returns.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** For each stack entry, the intent it was started with when its starter waits for a result. */
    private final List<Intent> forResult = new ArrayList<>();

    /** The last Screens made in this JVM, whose activities the next one ends. */
    private static Screens current;

    /**
     * Starts the API stand-in (once per JVM) with its state as seeded, and ends what an earlier
     * test left in the app's singletons, which outlive a test in this JVM: the activities of the
     * previous Screens are destroyed (so they leave ActivityStack and EventBus), any other
     * activity ActivityStack still holds is finished, and the user is signed out.
     */
    public Screens() {
        ApiServer.get().reset();
        // current is switched before the cleanup, so only this local still points at the earlier
        // Screens.
        Screens last = current;
        current = this;
        if (last != null) {
            // The earlier activities are ended from the top down. Those already destroyed are
            // skipped, and the rest go through pause, stop and destroy.
            for (int i = last.stack.size() - 1; i >= 0; i--) {
                try {
                    ActivityController<? extends Activity> c = last.stack.get(i);
                    if (!c.get().isDestroyed()) {
                        c.pause().stop().destroy();
                    }
                } catch (RuntimeException e) {
                    // an activity of an earlier test that cannot end cleanly is left as it is
                }
            }
        }
        try {
            com.melrifen.base.util.ActivityStack.getInstance().finishAll();
            com.melrifen.app.user.UserSession.getInstance().logout("test");
        } catch (RuntimeException e) {
            // nothing held from an earlier test
        }
        // Done after the sign-out, so that each holder's next read comes from this test's
        // application.
        forgetCachedPreferences();
        freshProcessLifecycle();
    }

    /**
     * ProcessLifecycleOwner is one per JVM: the test application attaches it to each test's
     * application, but it still counts the activities of the last test, which end here only after
     * this test's application has started, and then waits for a stop it never sends. As at a process
     * start, no activity is counted and the process counts as stopped, so this test's first
     * activity brings the process to the front.
     */
    private static void freshProcessLifecycle() {
        try {
            Object owner = androidx.lifecycle.ProcessLifecycleOwner.get();
            // The four private fields are set by name: both counters to 0 and both "sent" flags to
            // true. If a name does not match a field of the owner's class, getDeclaredField throws
            // and the constructor fails.
            Object[][] fresh = {{"mStartedCounter", 0}, {"mResumedCounter", 0}, {"mPauseSent", true}, {"mStopSent", true}};
            for (Object[] field : fresh) {
                java.lang.reflect.Field f = owner.getClass().getDeclaredField((String) field[0]);
                f.setAccessible(true);
                f.set(owner, field[1]);
            }
        } catch (ReflectiveOperationException e) {
            // Thrown unchecked, so a missing field fails the test at once.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's classes that keep a SharedPreferences in a static field (read once from the first
     * application's context). Each new test has a new application with empty preferences; these
     * fields are cleared so the classes read that one, as on a fresh install.
     */
    private static final String[] PREFERENCE_HOLDERS = {
            "com.melrifen.app.prefs.AppFirstPrefs", "com.melrifen.app.prefs.AppDataPrefs",
            "com.melrifen.app.prefs.LoginPrefs", "com.melrifen.app.prefs.SharePrefs",
            "com.melrifen.app.prefs.UserAddressPrefs", "com.melrifen.app.prefs.PromotionPrefs",
            "com.melrifen.app.prefs.HomeResourcePrefs", "com.melrifen.app.prefs.SearchResultListCache",
            "com.melrifen.app.common.util.PushMsgPrefs", "com.melrifen.app.user.UserSession",
            "com.melrifen.app.business.login.api.SmsCountDown", "com.melrifen.app.business.login.api.SmsCodeCountDown",
            "com.melrifen.app.business.guide.PreloadActivity", "com.melrifen.app.kefu.KefuInfoStore",
            "com.melrifen.app.common.chat.KefuManager", "com.melrifen.pullrefresh.widget.RefreshTimeHelper",
            "com.melrifen.pullrefresh.widget.PullRefreshTimeUtil",
    };

    static void forgetCachedPreferences() {
        for (String name : PREFERENCE_HOLDERS) {
            try {
                // Only static fields whose type is exactly SharedPreferences are cleared; every
                // other static field of the holder keeps its value.
                for (java.lang.reflect.Field f : Class.forName(name).getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers())
                            && f.getType() == android.content.SharedPreferences.class) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                // a class that is gone or renamed holds nothing
            }
        }
    }

    public static Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Starts the activity for the intent, then follows every activity the app starts. */
    public Activity start(Intent intent) {
        // Started without a result request, so its forResult entry is null.
        launch(intent, false);
        return settle();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, boolean withResult) {
        try {
            // The intent must name a component. nextStarted() only queues intents that do.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                // The current top is paused and stopped before the new activity is set up, as when
                // one activity covers another. A top that is already finishing is left for
                // dropFinished() to destroy.
                if (!top.get().isFinishing()) {
                    top.pause().stop();
                }
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            // Keeps forResult at the same index as the activity just pushed.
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
        // On a mismatch the failure names both the actual class and the expected one.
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
        // A 30-second real-time cap, so an app that never goes quiet still returns here.
        long end = System.currentTimeMillis() + 30000;
        long quietMs = 0;
        while (quietMs < QUIET_MS && System.currentTimeMillis() < end) {
            // Each round moves the looper's clock on by STEP_MS (100 ms) and runs every task due
            // by then.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(STEP_MS));
            boolean busy = networkBusy();
            Intent next = nextStarted();
            if (next != null) {
                // remove() returns true only for an intent that nextStarted() saw with a request
                // code, so forResult records it. Any launch resets the quiet count.
                launch(next, awaitingResult.remove(next));
                quietMs = 0;
                continue;
            }
            // The || short-circuits, so each round does at most one of these kinds of work, and
            // any of them restarts the quiet count.
            if (dropFinished() || answerPermissionRequests() || finishWebPages()) {
                quietMs = 0;
                continue;
            }
            // With no network call running or queued, 60 quiet rounds of 100 ms reach QUIET_MS
            // (6000). A single busy round resets the count to 0 and sleeps longer, to give network
            // threads time.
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

    /**
     * An identity set: only the very Intent object read from the for-result list matches, not an
     * equal copy of it.
     */
    private final java.util.Set<Intent> awaitingResult =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** Activities started but not yet launched, in the order the app started them. */
    private final java.util.ArrayDeque<Intent> pending = new java.util.ArrayDeque<>();

    /**
     * The next activity the app started. Robolectric logs each start twice (in the started list
     * and in the started-for-result list, both read newest first): the for-result list is read
     * whole, put back in the order of the starts, and both lists are cleared, so no start is
     * launched twice.
     */
    private Intent nextStarted() {
        // The queue is refilled only when empty, so one batch is launched, one start per round,
        // before any newer starts are read.
        if (pending.isEmpty()) {
            java.util.LinkedList<Intent> batch = new java.util.LinkedList<>();
            if (!stack.isEmpty()) {
                org.robolectric.shadows.ShadowActivity sa = shadowOf(stack.get(0).get());
                org.robolectric.shadows.ShadowActivity.IntentForResult r;
                while ((r = sa.getNextStartedActivityForResult()) != null) {
                    // A requestCode of 0 or more marks a start that waits for a result; plain
                    // startActivity comes through with a negative code.
                    if (r.requestCode >= 0) {
                        awaitingResult.add(r.intent);
                    }
                    // addFirst turns the newest-first reading into start order: starts A then B
                    // are read as B, A and queued as A, B.
                    batch.addFirst(r.intent);
                }
            } else {
                Intent i;
                // With no activity on the stack yet, starts are read from the application's list.
                while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                    batch.addFirst(i);
                }
            }
            // Cleared so the same starts are not read again on the next refill.
            shadowOf(app()).clearNextStartedActivities();
            for (Intent i : batch) {
                // Intents without an explicit component are dropped, since launch() needs a class
                // name.
                if (i.getComponent() != null) {
                    pending.add(i);
                }
            }
        }
        return pending.poll();
    }

    /** Permission requests already answered (Robolectric keeps the last one of each activity). */
    private final java.util.Set<Object> answeredRequests =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /**
     * Answers the runtime-permission requests of the activities as a user who allows them does
     * (the system's dialog is the host's part): the permissions are granted and the activity gets
     * its onRequestPermissionsResult, e.g. AndPermission's BridgeActivity, which then closes.
     */
    private boolean answerPermissionRequests() {
        boolean answered = false;
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            Activity a = c.get();
            org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
            // add() returns false for a request object that was already answered, so the kept last
            // request is not answered again on every round. Finishing activities are skipped.
            if (r == null || a.isFinishing() || !answeredRequests.add(r)) {
                continue;
            }
            shadowOf(app()).grantPermissions(r.requestedPermissions);
            // One PERMISSION_GRANTED per requested permission, in the same order as
            // requestedPermissions.
            int[] results = new int[r.requestedPermissions.length];
            java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_GRANTED);
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
            answered = true;
        }
        return answered;
    }

    /** For each WebView, the address whose loading was last reported to its WebViewClient. */
    private final java.util.Map<android.webkit.WebView, String> reportedPages = new java.util.WeakHashMap<>();

    /**
     * Plays the browser engine's part, which Robolectric leaves out: each WebView of the top window
     * whose last loaded address changed (javascript: calls aside) has its WebViewClient told once
     * that the page started and finished loading. Returns whether any was told.
     */
    private boolean finishWebPages() {
        if (top() == null) {
            return false;
        }
        List<android.webkit.WebView> webViews = new ArrayList<>();
        collectWebViews(window(), webViews);
        boolean reported = false;
        for (android.webkit.WebView w : webViews) {
            org.robolectric.shadows.ShadowWebView sw = shadowOf(w);
            String url = sw.getLastLoadedUrl();
            // javascript: calls are not new pages. An address equal to the one already reported is
            // skipped, so each address is reported once per WebView, and reloading the same
            // address is not reported again.
            if (url == null || url.startsWith("javascript:") || url.equals(reportedPages.get(w))) {
                continue;
            }
            android.webkit.WebViewClient client = sw.getWebViewClient();
            // A WebView without a client is not recorded, so it is looked at again on later
            // rounds.
            if (client != null) {
                reportedPages.put(w, url);
                client.onPageStarted(w, url, null);
                client.onPageFinished(w, url);
                reported = true;
            }
        }
        return reported;
    }

    /**
     * The address of the page that WebView last loaded, as reported to its WebViewClient (the
     * WebView's own last address may be a javascript: call the page's client made afterwards).
     */
    public String webPage(android.webkit.WebView w) {
        // Null until a page load of that WebView has been reported.
        return reportedPages.get(w);
    }

    /**
     * Stops at a WebView and does not search its children.
     */
    private static void collectWebViews(View v, List<android.webkit.WebView> out) {
        if (v instanceof android.webkit.WebView) {
            out.add((android.webkit.WebView) v);
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectWebViews(g.getChildAt(i), out);
            }
        }
    }

    /**
     * Results of activities that finished under another one they started, kept for the activity
     * that asked for them until it is on top again (as Android hands them over on its resume).
     */
    private final java.util.Map<Activity, Object[]> resultsDue = new java.util.IdentityHashMap<>();

    private boolean dropFinished() {
        boolean dropped = false;
        // Walks from the top down, so removing index i does not shift the entries still to be
        // visited below it.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                // The result is read before destroy, while the activity still holds it.
                int code = shadowOf(c.get()).getResultCode();
                Intent data = shadowOf(c.get()).getResultIntent();
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
                stack.remove(i);
                // Removed at the same index to keep forResult parallel to stack.
                Intent request = forResult.remove(i);
                dropped = true;
                // i == stack.size() after the removal means the dropped activity was the top, and
                // the one below becomes the top. That one first gets any result held for it, then
                // this activity's result, and then it is restarted and resumed. Example: with A,
                // B, C, if B finishes first, its result is held for A. When C then finishes, A
                // gets B's result, then C's.
                if (i == stack.size() && i > 0) {
                    ActivityController<? extends Activity> under = stack.get(i - 1);
                    Object[] due = resultsDue.remove(under.get());
                    if (due != null) {
                        shadowOf(under.get()).receiveResult((Intent) due[0], (Integer) due[1], (Intent) due[2]);
                    }
                    if (request != null) {
                        shadowOf(under.get()).receiveResult(request, code, data);
                    }
                    under.restart().resume();
                    // what it started or finished on the result comes first
                    return true;
                } else if (i > 0 && request != null) {
                    // The dropped activity was not on top, so its result is held for the one below
                    // it until that one is on top.
                    resultsDue.put(stack.get(i - 1).get(), new Object[] {request, code, data});
                }
            }
        }
        return dropped;
    }

    private static boolean networkBusy() {
        try {
            // Counts the calls of the app's shared OkHttp client: the network is busy while any
            // call is running or queued.
            Dispatcher d = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
            return d.runningCallsCount() + d.queuedCallsCount() > 0;
        } catch (RuntimeException e) {
            // If the client cannot be reached, the network counts as idle.
            return false;
        }
    }

    /**
     * The view of the top window (a showing dialog, else the top activity) with that id name (the
     * app's ids, else the framework's, e.g. "tabs"). "name[N]" is the N-th child (from 0) of that
     * view: "tabs[3]" is the fourth bottom tab of MainActivity.
     */
    public View view(String idName) {
        View v = find(idName);
        if (v == null) {
            throw new AssertionError("no view '" + idName + "' on " + describe());
        }
        return v;
    }

    private View find(String idName) {
        int child = -1;
        // For "tabs[3]", bracket is 4, child becomes 3 and the name becomes "tabs". bracket > 0,
        // so a name that starts with '[' is not split.
        int bracket = idName.indexOf('[');
        if (bracket > 0 && idName.endsWith("]")) {
            child = Integer.parseInt(idName.substring(bracket + 1, idName.length() - 1));
            idName = idName.substring(0, bracket);
        }
        // getIdentifier returns 0 for an unknown name, so the app's package is tried first, then
        // "android".
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        if (id == 0) {
            id = app().getResources().getIdentifier(idName, "id", "android");
        }
        View v = id == 0 ? null : window().findViewById(id);
        if (v != null && child >= 0) {
            // An index out of range, or a view that is not a ViewGroup, gives null, so view()
            // fails with the screen's description.
            v = v instanceof ViewGroup && child < ((ViewGroup) v).getChildCount() ? ((ViewGroup) v).getChildAt(child) : null;
        }
        return v;
    }

    private View window() {
        // Only the latest dialog is checked. Once it is dismissed, the top activity's window is
        // used.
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

    /**
     * Sets the text directly, with no key events, then settles.
     */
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
        return signIn(account, password);
    }

    /**
     * On a LoginActivity already on top (e.g. opened by a tab that needs a user): switches to
     * account and password, types them and taps the login button.
     */
    public Activity signIn(String account, String password) {
        // Switches with the toggle only when the account field is not shown yet, so a form already
        // in account mode is not switched away.
        if (!isShown("et_account")) {
            click("tv_toggle_login_register");
        }
        type("et_account", account);
        type("et_password", password);
        return click("v_login");
    }

    /** Whether the top window shows a view with that id name (as {@link #view} names it). */
    public boolean isShown(String idName) {
        View v = find(idName);
        return v != null && v.isShown();
    }

    public Activity back() {
        // onBackPressed is called directly; if the activity finishes, settle() drops it and
        // resumes the one below.
        top().onBackPressed();
        return settle();
    }

    /**
     * The text of the latest toast, or null. The app's toasts (ToastUtil) show their text in a view
     * of their own, whose texts are read then.
     */
    public static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // A plain toast's text comes first. A toast with its own view has no such text, so the
        // visible texts of that view are joined with spaces.
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) {
            return text;
        }
        List<String> out = new ArrayList<>();
        if (t.getView() != null) {
            collect(t.getView(), out);
        }
        return out.isEmpty() ? null : String.join(" ", out);
    }

    /**
     * Taps the first visible view of the top window (a showing dialog, else the top activity) that
     * shows exactly that text, through the nearest clickable view that holds it.
     */
    public Activity clickText(String text) {
        View v = withText(window(), text);
        if (v == null) {
            throw new AssertionError("no view showing '" + text + "' on " + describe());
        }
        // Climbs the parents until it reaches a clickable view. If none is clickable, the topmost
        // view reached gets the click.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        return settle();
    }

    /** Whether the top window shows a view with exactly that text. */
    public boolean shows(String text) {
        return withText(window(), text) != null;
    }

    /** The first visible view under root (itself included) that shows exactly that text, or null. */
    public static View withText(View root, String text) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // An exact match against the view's CharSequence, not a contains match; styled text
        // compares by its characters.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
        // Empty texts are left out; invisible subtrees were already cut off above.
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
        // The header names the top activity, or "(no activity)", and then any showing dialog; the
        // view tree follows only when there is an activity.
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
                // Ids with no resource name, such as ids made at runtime, are printed in hex
                // instead.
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
