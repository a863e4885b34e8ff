/*
 * Test helpers built on Screens and Robolectric shadows. signedIn and openMain bring a test to a
 * logged-in main screen. tapText, shows, textsOf and currentPageTexts walk the view tree of
 * whichever window is on top: a showing dialog is searched before the activity, and only shown
 * views are visited, depth first. toast reads the newest Robolectric toast, falling back to the
 * text views inside a custom toast view. records filters one list of the ApiServer state by
 * field/value pairs compared as strings.
 */
package com.melrifen.app.business.groupshopping;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrifen.app.MainActivity;
import com.melrifen.app.testing.Screens;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.api.ApiServer;

/**
 * What the groupbuy part's tests share: the signed-in user, the start screen, taps on what a
 * screen shows, the app's toasts (their text sits in a view of their own) and the stand-in's
 * records.
 */
public final class GroupbuyKit {
    /** User 1001 (小林), a shop owner with a wallet. */
    public static final String USER = "13800000001";
    public static final String PASSWORD = "abc12345";

    private GroupbuyKit() {
    }

    /** A fresh stand-in and user 1001 signed in through the login screen. */
    public static Screens signedIn() {
        Screens s = new Screens();
        s.login(USER, PASSWORD);
        return s;
    }

    /** MainActivity as the launcher opens it, its update notice closed. */
    public static MainActivity openMain(Screens s) {
        s.start(new Intent(Screens.app(), MainActivity.class));
        // The notice is closed before returning so that later taps and text lookups are not taken
        // by it.
        if (s.isShown("tv_update")) {
            s.click("iv_close");
        }
        return s.top(MainActivity.class);
    }

    /**
     * Taps the first visible text of the top window (dialog or screen) that starts with the
     * text, through the nearest clickable view that holds it, and lets the app settle.
     */
    public static void tapText(Screens s, String text) {
        // The match is by prefix on the first shown TextView in depth-first order, so "支付" also
        // finds a view reading "支付成功".
        View v = withText(window(s), text);
        if (v == null) {
            throw new AssertionError("no view showing '" + text + "' on " + s.describe());
        }
        // The walk climbs from the text to its parents until one is clickable, so a label inside a
        // clickable row clicks the row. Above the decor view the parent is not a View, which ends
        // the walk with null.
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing clickable holds '" + text + "' on " + s.describe());
        }
        v.performClick();
        // Clicks usually post work such as starting activities or showing dialogs; settle lets it
        // run before the caller looks at the screen again.
        s.settle();
    }

    /** Whether the top window shows a text that starts with the text. */
    public static boolean shows(Screens s, String text) {
        return withText(window(s), text) != null;
    }

    /** The visible texts of the view with that id on the top window (itself and its children). */
    public static List<String> textsOf(Screens s, String idName) {
        List<String> out = new ArrayList<>();
        collect(s.view(idName), out);
        return out;
    }

    /**
     * The visible texts of the page a ViewPager (by id name) has selected (the pager's scroll,
     * which runs on drawing, is not waited for).
     */
    public static List<String> currentPageTexts(Screens s, String pagerId) {
        ViewPager pager = (ViewPager) s.view(pagerId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager lays its pages side by side, each at its position times the pager width.
            // With a width of 1080, item 2 is the child whose left is 2160. Matching by left edge
            // works whatever order the children are held in.
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                collect(page, out);
            }
        }
        return out;
    }

    private static View window(Screens s) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that was the latest but has been dismissed no longer counts, so the search
        // falls back to the top activity's decor view.
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : s.top().getWindow().getDecorView();
    }

    private static View withText(View v, String text) {
        // isShown is false when the view or any ancestor is not VISIBLE, so the whole hidden
        // subtree is skipped at once.
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        // Empty texts are left out, so the list holds only non-empty strings in depth-first order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The text of the newest toast, or null when none was shown. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // Robolectric records a text for toasts built from a string. A toast with its own view
        // leaves the text null or empty, and the text is then read from that view.
        if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().isEmpty()) {
            return ShadowToast.getTextOfLatestToast();
        }
        List<String> out = new ArrayList<>();
        if (toast.getView() != null) {
            collectAll(toast.getView(), out);
        }
        // Texts are joined with no separator; a toast view with no TextView gives "".
        return String.join("", out);
    }

    /**
     * Unlike collect, this walk neither checks isShown nor drops empty texts. A toast view is not
     * attached to a window, and isShown on a view with no parent is false.
     */
    private static void collectAll(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectAll(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The stand-in's records of the list whose fields have those values (field, value, ...). */
    public static List<JsonObject> records(String list, Object... fieldsAndValues) {
        List<JsonObject> out = new ArrayList<>();
        // Every record of the list is checked against each pair. A record whose field is missing
        // or JSON null is left out, and no pairs at all returns every record.
        for (JsonElement e : ApiServer.get().state.list(list)) {
            JsonObject o = e.getAsJsonObject();
            boolean all = true;
            // Arguments go in field/value pairs: an odd count overruns the array, and a field name
            // that is not a String fails the cast.
            for (int i = 0; i < fieldsAndValues.length; i += 2) {
                String field = (String) fieldsAndValues[i];
                if (!o.has(field) || o.get(field).isJsonNull()
                        || !o.get(field).getAsString().equals(String.valueOf(fieldsAndValues[i + 1]))) {
                    all = false;
                    break;
                }
            }
            if (all) {
                out.add(o);
            }
        }
        return out;
    }
}
