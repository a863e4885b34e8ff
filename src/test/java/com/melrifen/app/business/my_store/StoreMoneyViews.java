/*
 * Static helpers that the store and money tests share. Some build a fresh Screens run and sign a
 * user in before MainActivity starts. Others find views and list items by id name or text, send
 * touches, and read records from the ApiServer state to check what the app sent. Item lookups
 * scroll the RecyclerView and settle the run when a row is not bound yet. record and count use one
 * matching rule: the field must exist and be non-null, and its string form must equal
 * String.valueOf of the value.
 */
package com.melrifen.app.business.my_store;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrifen.app.MainActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.testing.Screens;

import stub.api.ApiServer;

/** What the store and money tests share: sign in, open links, tap texts and items, read the stand-in. */
public final class StoreMoneyViews {
    /**
     * Only static helpers; the class is never instantiated.
     */
    private StoreMoneyViews() {
    }

    /** A new run of the app with the shop owner 1001 signed in and the main screen open. */
    public static Screens signedInMain() {
        // Phone and password of the owner 1001; every default run starts from this account.
        return signedInMain("13800000001", "abc12345");
    }

    /** A new run of the app with that user signed in and the main screen open. */
    public static Screens signedInMain(String phone, String password) {
        // Login comes before start, so the main screen is created with the session already in
        // place.
        Screens s = new Screens();
        s.login(phone, password);
        s.start(new Intent(Screens.app(), MainActivity.class));
        return s;
    }

    /** The wallet of 1001, opened from the user home's "my wallet". */
    public static Screens openWallet() {
        Screens s = signedInMain();
        // tabs[4] is the fifth tab, the user home, where the wallet entry is then found by its
        // text.
        s.click("tabs[4]");
        tapText(s, "我的钱包");
        s.top(com.melrifen.app.business.mywallet.MyWalletActivity.class);
        return s;
    }

    /** Follows an app link the way the app's pages and banners do. */
    public static Activity openLink(Screens s, String link) {
        // Hands the link to the app's navigator from the current top activity, then settles so
        // that whatever it opened is returned.
        AppUrlNavigator.openUrl(s.top(), link);
        return s.settle();
    }

    /** Taps the shown view with exactly that text (or its clickable parent) on the top window. */
    public static Activity tapText(Screens s, String text) {
        return s.clickText(text);
    }

    public static boolean shows(Screens s, String text) {
        return s.shows(text);
    }

    /** The text of the view with that id name inside a list item. */
    public static String textIn(View item, String idName) {
        // Resolves the id name at run time in the app's package. An unknown name gives id 0,
        // findViewById finds nothing, and reading the text fails with a NullPointerException.
        int id = Screens.app().getResources().getIdentifier(idName, "id", Screens.app().getPackageName());
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** Brings the item at that position into view and returns its view. */
    public static View item(Screens s, RecyclerView rv, int position) {
        // A position that is off screen has no bound holder, so the list is scrolled there and
        // settled once before a second lookup.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            rv.scrollToPosition(position);
            s.settle();
            holder = rv.findViewHolderForAdapterPosition(position);
        }
        // Still null after the scroll means the position lies outside the adapter; the message
        // gives the item count for comparison.
        if (holder == null) {
            throw new AssertionError("no item " + position + " in a list of " + rv.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    /** The first item whose view with that id name shows that text. */
    public static View itemWith(Screens s, RecyclerView rv, String idName, String text) {
        int id = Screens.app().getResources().getIdentifier(idName, "id", Screens.app().getPackageName());
        // Walks every adapter position, bringing each into view through item, and compares with
        // contentEquals so styled text matches by its characters.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = item(s, rv, i).findViewById(id);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                // Returns the whole row rather than the matching text view, so callers can touch
                // it.
                return item(s, rv, i);
            }
        }
        throw new AssertionError("no item with " + idName + " '" + text + "'");
    }

    /** Touches the item view of that list (down and up at its middle), as a finger does. */
    public static Activity touchItem(Screens s, RecyclerView rv, View v) {
        // The centre is taken in the RecyclerView's coordinates, because an item view's left and
        // top are relative to the list. For example, an item at left 0, top 300, sized 1080 by
        // 200, is touched at (540, 400).
        float x = v.getLeft() + v.getWidth() / 2f;
        float y = v.getTop() + v.getHeight() / 2f;
        // Both events share the same down time, and the up comes 50 ms later, so the pair reads as
        // a short tap.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        rv.dispatchTouchEvent(down);
        rv.dispatchTouchEvent(up);
        // Obtained events come from a pool, so they are recycled once dispatched.
        down.recycle();
        up.recycle();
        // Settles the run so that any screen the touch opens is in place before the top activity
        // is returned.
        return s.settle();
    }

    /** The first record of the stand-in's list whose field has that value, or null. */
    public static JsonObject record(String list, String field, Object value) {
        // Reads the live list from ApiServer.get().state, so it sees what earlier app calls
        // changed; the first match in list order wins.
        for (JsonElement e : ApiServer.get().state.list(list)) {
            JsonObject o = e.getAsJsonObject();
            // Compares as strings, so 1001 and "1001" match a stored number or string alike;
            // getAsString throws on an object field.
            if (o.has(field) && !o.get(field).isJsonNull() && String.valueOf(value).equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** How many records of the stand-in's list have that value in the field. */
    public static int count(String list, String field, Object value) {
        // Same match rule as record, but counts every match across the whole list; 0 when none
        // match.
        int n = 0;
        for (JsonElement e : ApiServer.get().state.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && String.valueOf(value).equals(o.get(field).getAsString())) {
                n++;
            }
        }
        return n;
    }
}
