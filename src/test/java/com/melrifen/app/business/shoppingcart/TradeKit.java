/*
 * Static helpers shared by the trade tests, all working on a Screens and the ApiServer state.
 * signedIn and mainTab set up a logged-in MainActivity on a chosen tab. item scrolls a
 * RecyclerView until a row showing a given text is laid out, and tapIn and textIn reach views
 * inside that row by id name. toast reads the newest toast even when its text sits in a custom
 * view. record and count search the server's lists by field values compared as strings.
 */
package com.melrifen.app.business.shoppingcart;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrifen.app.MainActivity;
import com.melrifen.app.testing.Screens;

import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/**
 * What the trade part's tests share: the signed-in user with orders in every state, the app's
 * toasts (their text sits in a view of their own), views inside list items, and the stand-in's
 * records.
 */
public final class TradeKit {
    /**
     * The login of user 1001, used by signedIn.
     */
    public static final String USER = "13800000001";
    public static final String PASSWORD = "abc12345";

    private TradeKit() {
    }

    /** A fresh stand-in and user 1001 signed in through the login screen. */
    public static Screens signedIn() {
        Screens s = new Screens();
        s.login(USER, PASSWORD);
        return s;
    }

    /** MainActivity as the launcher opens it, its update notice closed, on the tab of that index. */
    public static MainActivity mainTab(Screens s, int tab) {
        s.start(new Intent(Screens.app(), MainActivity.class));
        // An update notice may cover the main screen, so its close button is tapped only when it
        // is shown.
        if (s.isShown("iv_close")) {
            s.click("iv_close");
        }
        // The tab is chosen by its index in the tab bar.
        s.click("tabs[" + tab + "]");
        return s.top(MainActivity.class);
    }

    /** The text of the newest toast, or null when none was shown. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // The text of a plain toast is read through Robolectric. When that text is null, the toast
        // carries its own view, and the TextViews in that view are joined instead.
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        StringBuilder text = new StringBuilder();
        collect(toast.getView(), text);
        return text.toString();
    }

    private static void collect(View v, StringBuilder text) {
        // TextViews are appended depth first in child order with no separator, and other views add
        // nothing.
        if (v instanceof TextView) {
            text.append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    /** The laid-out child of the list that shows the text (scrolling the list to it first). */
    public static View item(Screens s, String listId, String text) {
        RecyclerView list = (RecyclerView) s.view(listId);
        // pos starts at -1 so that the rows already laid out are checked before any scrolling.
        // Each later pass scrolls to the next adapter position and settles before looking again.
        // If no position yields the text, the method fails with the screen's description.
        for (int pos = -1; pos < list.getAdapter().getItemCount(); pos++) {
            if (pos >= 0) {
                list.scrollToPosition(pos);
                s.settle();
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                // shows requires the row to be visible, so a laid-out but hidden row does not
                // match.
                if (shows(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no item showing '" + text + "' in " + listId + " on " + s.describe());
    }

    /** Taps the view with that id name inside the item, and lets the app settle. */
    public static void tapIn(Screens s, View item, String idName) {
        // The id is looked up by name in the app's resources. A name that leads to no view ends in
        // the described failure below.
        int id = Screens.app().getResources().getIdentifier(idName, "id", Screens.app().getPackageName());
        View v = item.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view '" + idName + "' in the item on " + s.describe());
        }
        v.performClick();
        // settle lets the click's requests and list updates finish before the caller checks
        // anything.
        s.settle();
    }

    /**
     * Taps the first visible view of the top window (dialog or screen) that shows the text,
     * through the nearest clickable view that holds it.
     */
    public static void tapText(Screens s, String text) {
        s.clickText(text);
    }

    public static boolean shows(View v, String text) {
        // isShown rules out views under a hidden parent, and Screens.withText must then find the
        // text within v.
        return v.isShown() && Screens.withText(v, text) != null;
    }

    /** The text of the view with that id inside the item. */
    public static String textIn(View item, String idName) {
        int id = Screens.app().getResources().getIdentifier(idName, "id", Screens.app().getPackageName());
        // Unlike tapIn, a missing id here ends in a NullPointerException rather than a described
        // failure.
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** The stand-in's record of the list whose field has that value, or null. */
    public static JsonObject record(String list, String field, Object value) {
        return ApiServer.get().state.find(list, field, value);
    }

    /** The stand-in's record of the list with both field values, or null. */
    public static JsonObject record(String list, String field, Object value, String field2, Object value2) {
        // Both values are compared through their string forms, so 1001 matches a stored number or
        // a stored string. The first match in list order is returned.
        for (JsonElement e : ApiServer.get().state.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(String.valueOf(value))
                    && o.has(field2) && o.get(field2).getAsString().equals(String.valueOf(value2))) {
                return o;
            }
        }
        return null;
    }

    /** How many records of the list have that field value. */
    public static int count(String list, String field, Object value) {
        int n = 0;
        for (JsonElement e : ApiServer.get().state.list(list)) {
            JsonObject o = e.getAsJsonObject();
            // This uses the same string comparison as record, and records without the field are
            // not counted.
            if (o.has(field) && o.get(field).getAsString().equals(String.valueOf(value))) {
                n++;
            }
        }
        return n;
    }
}
