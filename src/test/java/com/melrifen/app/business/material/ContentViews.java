/*
 * Static helpers that the content tests use to drive the app through a Screens session. They open
 * app links through JumpActivity's intent. They also act as the user where Robolectric gives no
 * host to do it: granting permissions, answering the picture picker and pressing the search key.
 * Other helpers click views found by text or id, and read toasts, list rows and ApiServer records.
 * Most actions end by returning what s.settle() returns. Lookups that find nothing throw
 * AssertionError with s.describe(), so a failing test shows the screen it was on.
 */
package com.melrifen.app.business.material;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.testing.Screens;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What the content part's tests do on top of Screens: follow an app link the way the app does
 * (JumpActivity), read the last toast, play the parts of the host that Robolectric leaves out (a
 * user granting permissions and picking pictures,), and look at
 * lists by text.
 */
public final class ContentViews {
    private ContentViews() {
    }

    /** Follows an app link as the app does for its own links (banners, entries, pushes). */
    public static Activity openLink(Screens s, String link) {
        // JumpActivity.createIntent builds the intent, so the link goes through the same routing
        // as the app's own links, and s.start returns the activity it started.
        return s.start(JumpActivity.createIntent(Screens.app(), link));
    }

    /** The user allows the storage, camera and microphone permissions the app asks for. */
    public static void grantMediaPermissions() {
        // Only these four permissions are granted on the application's shadow; anything else the
        // app asks for is left as Robolectric has it.
        shadowOf(Screens.app()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
    }

    /** The text of the latest toast (the app's toasts show their text in a custom view). */
    public static String lastToast() {
        // Null when no toast has been shown in this test, and then the method returns null.
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // Three reads are tried in order: the toast view itself when it is a TextView, then a
        // child with android.R.id.message, then the text ShadowToast recorded.
        View v = t.getView();
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        // A toast without a view (v null) goes straight to ShadowToast's own text.
        View message = v == null ? null : v.findViewById(android.R.id.message);
        if (message instanceof TextView) {
            return ((TextView) message).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * On the picture picker on top: the user picks count small PNG pictures (files in the app's
     * cache) and confirms, so the picker returns them as its result.
     */
    public static List<String> pickPictures(Screens s, int count) throws IOException {
        // picked feeds the picker's result intent and paths is returned to the caller, both in the
        // same order, so paths.get(0) is the file of picked_0.png.
        ArrayList<LocalMedia> picked = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Files are named by index in the cache directory, so a later call overwrites
            // picked_0.png, picked_1.png and so on from an earlier one.
            File file = new File(Screens.app().getCacheDir(), "picked_" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
            // Adding i * 0x1020 gives each picture a different fill color, so no two files have
            // the same content.
            bitmap.eraseColor(0xff3366cc + i * 0x1020);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // try-with-resources closes the stream before the path is handed on; a write
                // failure surfaces as the declared IOException.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picked.add(new LocalMedia(file.getAbsolutePath(), 0, 1, "image/png"));
            paths.add(file.getAbsolutePath());
        }
        // The picker must already be the top activity; its result is set before finish() so the
        // activity that opened it receives RESULT_OK with the picked media once the screens
        // settle.
        Activity picker = s.top();
        picker.setResult(Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        picker.finish();
        s.settle();
        return paths;
    }

    /** The user presses the keyboard's search key in that field. */
    public static Activity search(Screens s, String idName, String text) {
        // The text is typed first so the field holds it when the search action fires; the cast
        // requires the view to be a TextView, such as an EditText.
        s.type(idName, text);
        ((TextView) s.view(idName)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return s.settle();
    }

    /** Clicks the visible view showing exactly that text (or its nearest clickable parent). */
    public static Activity clickText(Screens s, String text) {
        // The top activity's window is searched first, and the latest dialog only when nothing was
        // found there and the dialog is still showing, since a dialog's views live in its own
        // window.
        View v = Screens.withText(s.top().getWindow().getDecorView(), text);
        if (v == null && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()) {
            v = Screens.withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        }
        if (v == null) {
            throw new AssertionError("no text '" + text + "' on " + s.describe());
        }
        // Walks up until a clickable ancestor or the root. For example, a TextView inside a
        // clickable row layout is clicked through that layout; if nothing is clickable the topmost
        // View reached gets the click.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        return s.settle();
    }

    /** Clicks the nearest clickable view holding the view with that id name (e.g. a grid cell). */
    public static Activity clickUp(Screens s, String idName) {
        // Same upward walk as clickText, starting from the view Screens finds by id name, which
        // must exist.
        View v = s.view(idName);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        return s.settle();
    }

    /** How many rows the list's adapter holds (laid out or not). */
    public static int rows(Screens s, String idName) {
        // Counts adapter items, not child views, so rows off screen count too; a list with no
        // adapter yet gives 0.
        RecyclerView.Adapter<?> adapter = ((RecyclerView) s.view(idName)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** MainActivity as the launcher opens it (its notices closed), on the tab of that index. */
    public static Activity mainTab(Screens s, int tab) {
        // MainActivity is started with an explicit intent. Its close button is clicked only when
        // shown, so the helper works with or without a notice.
        s.start(new android.content.Intent(Screens.app(), com.melrifen.app.MainActivity.class));
        if (s.isShown("iv_close")) {
            s.click("iv_close");
        }
        // The id string is passed to Screens.click as is, with the index filled in, e.g. tabs[2].
        s.click("tabs[" + tab + "]");
        return s.top();
    }

    /** The row of the list that shows the text (scrolling the list to it first). */
    public static View item(Screens s, String idName, String text) {
        RecyclerView list = (RecyclerView) s.view(idName);
        // pos starts at -1 so the rows already laid out are checked before any scrolling. From 0
        // up, each position is scrolled to and the screen settled before the children are checked
        // again. Example: with 5 items and the text in item 4, the rows visible at first are
        // searched, then scrolling goes 0, 1, 2 and so on until item 4 is among the children.
        for (int pos = -1; pos < list.getAdapter().getItemCount(); pos++) {
            if (pos >= 0) {
                list.scrollToPosition(pos);
                s.settle();
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Screens.withText(list.getChildAt(i), text) != null) {
                    // Returns the direct child row, not the matching inner view, so callers can
                    // look up ids inside it with tapIn or textIn.
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row '" + text + "' in " + idName + " on " + s.describe());
    }

    /** Clicks the view with that id name inside the row. */
    public static Activity tapIn(Screens s, View row, String idName) {
        // The id name is resolved against the app's own package resources at each call.
        View v = row.findViewById(Screens.app().getResources().getIdentifier(idName, "id", Screens.app().getPackageName()));
        if (v == null) {
            throw new AssertionError("no view '" + idName + "' in the row on " + s.describe());
        }
        v.performClick();
        return s.settle();
    }

    /** The text of the view with that id name inside the row. */
    public static String textIn(View row, String idName) {
        View v = row.findViewById(Screens.app().getResources().getIdentifier(idName, "id", Screens.app().getPackageName()));
        // Null both when the view is missing and when it is not a TextView.
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** The records of a list of the stand-in's state. */
    public static com.google.gson.JsonArray records(String list) {
        // Reads the named list from ApiServer's shared state, so tests see what the app's requests
        // changed.
        return stub.api.ApiServer.get().state.list(list);
    }

    /** The record of the stand-in's list whose field holds that value, or null. */
    public static com.google.gson.JsonObject record(String list, String field, Object value) {
        // Compares as strings, so the int 2001 matches a stored 2001 or "2001". Records lacking
        // the field or holding JSON null are skipped, and the first match wins.
        for (com.google.gson.JsonElement e : records(list)) {
            com.google.gson.JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    /** Taps the row of the ListView (or GridView) that shows the text, as a finger does. */
    public static Activity tapRow(Screens s, String idName, String text) {
        android.widget.AbsListView list = (android.widget.AbsListView) s.view(idName);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Screens.withText(row, text) != null) {
                // AbsListView children are only the visible rows, so the adapter position is
                // getFirstVisiblePosition() plus the child index; for example, first visible 3 and
                // child 2 give position 5. No scrolling happens here, so rows off screen are never
                // found.
                int pos = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                return s.settle();
            }
        }
        throw new AssertionError("no row '" + text + "' in " + idName + " on " + s.describe());
    }

    /** The WebViews of the top screen. */
    public static List<android.webkit.WebView> webViewsOf(Screens s) {
        List<android.webkit.WebView> out = new ArrayList<>();
        collectWebViews(s.top().getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Depth-first walk that collects a WebView without descending into its own children.
     */
    private static void collectWebViews(View v, List<android.webkit.WebView> out) {
        if (v instanceof android.webkit.WebView) {
            out.add((android.webkit.WebView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectWebViews(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
