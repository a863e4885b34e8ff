/*
 * Lookups shared by the home tests. Views are found by class or exact text, always among shown
 * views, depth first. openMain and clickTab drive the screens through Screens. Epoxy lists are
 * read through their controller adapter's models, with goods ids parsed from each model's
 * toString. lastToast reads the newest Robolectric toast, falling back to the texts of a custom
 * toast view.
 */
package com.melrifen.app.business.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyControllerAdapter;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.MainActivity;
import com.melrifen.app.testing.Screens;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

/** View lookups the home part's tests share: by class, by text, the Epoxy models of a list. */
public final class HomeViews {
    private HomeViews() {
    }

    /**
     * Opens MainActivity as the start path does (the process lifecycle as at a process start) and
     * closes the update dialog if it shows.
     */
    public static MainActivity openMain(Screens s) {
        s.start(MainActivity.createIntent(Screens.app()));
        if (s.isShown("tv_update")) {
            s.click("iv_close");
        }
        return s.top(MainActivity.class);
    }

    /** Clicks the bottom tab at that index. */
    public static Activity clickTab(Screens s, int index) {
        TabHost host = s.top().findViewById(android.R.id.tabhost);
        // Tabs are picked by position in the TabHost's TabWidget.
        host.getTabWidget().getChildTabViewAt(index).performClick();
        return s.settle();
    }

    /** The first shown view of that class under root, depth first. */
    public static <T extends View> T first(View v, Class<T> cls) {
        // The full tree is collected first, so the first match costs a walk of every shown view.
        List<T> all = all(v, cls);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Every shown view of that class under root, depth first. */
    public static <T extends View> List<T> all(View v, Class<T> cls) {
        List<T> out = new ArrayList<>();
        collect(v, cls, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> cls, List<T> out) {
        // A root that is not shown gives an empty list, since its whole subtree is skipped.
        if (!v.isShown()) {
            return;
        }
        if (cls.isInstance(v)) {
            out.add(cls.cast(v));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), cls, out);
            }
        }
    }

    /** The shown text view under root whose text equals text, or null. */
    public static TextView text(View root, String text) {
        for (TextView t : all(root, TextView.class)) {
            // The match is exact, unlike GroupbuyKit.tapText, which matches on a text's start.
            if (text.contentEquals(t.getText())) {
                return t;
            }
        }
        return null;
    }

    /** Clicks the shown view with that text, or the nearest clickable parent of it. */
    public static Activity clickText(Screens s, View root, String text) {
        View v = text(root, text);
        if (v == null) {
            throw new AssertionError("no text '" + text + "' on " + s.describe());
        }
        // If no ancestor is clickable, the walk stops at the highest View reached and clicks that,
        // rather than failing as GroupbuyKit.tapText does.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        return s.settle();
    }

    /** The page view of the pager's current item (the child whose layout params hold its position). */
    public static View currentPage(androidx.viewpager.widget.ViewPager pager) {
        try {
            // The position field of ViewPager.LayoutParams is not reachable from this package,
            // hence the reflection. Reading it finds the page by its adapter position, whatever
            // its scroll offset.
            java.lang.reflect.Field position = androidx.viewpager.widget.ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (position.getInt(page.getLayoutParams()) == pager.getCurrentItem()) {
                    return page;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // This is reached when no child has been laid out for the current item yet.
        throw new AssertionError("no page for item " + pager.getCurrentItem());
    }

    /** The texts of the shown views under root with that id name, in screen order. */
    public static List<String> textsOf(View root, String idName) {
        // getIdentifier returns 0 for an unknown name. Views without an id hold View.NO_ID (-1),
        // so an unknown name matches nothing and gives an empty list.
        int id = Screens.app().getResources().getIdentifier(idName, "id", Screens.app().getPackageName());
        List<String> out = new ArrayList<>();
        for (TextView t : all(root, TextView.class)) {
            if (t.getId() == id) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** The models an Epoxy list holds. */
    public static List<EpoxyModel<?>> models(RecyclerView rv) {
        // The cast requires an Epoxy controller list; any other adapter fails here.
        return ((EpoxyControllerAdapter) rv.getAdapter()).getCopyOfModels();
    }

    public static String modelNames(RecyclerView rv) {
        StringBuilder sb = new StringBuilder();
        for (EpoxyModel<?> m : models(rv)) {
            // Each name is followed by a space, so callers check the result with contains.
            sb.append(m.getClass().getSimpleName()).append(' ');
        }
        return sb.toString();
    }

    private static final Pattern GOODS_ID = Pattern.compile("goodsId_String=(\\w+)");

    /** The goods ids of the goods models an Epoxy list holds, in order. */
    public static List<String> goodsIds(RecyclerView rv) {
        List<String> ids = new ArrayList<>();
        for (EpoxyModel<?> m : models(rv)) {
            Matcher matcher = GOODS_ID.matcher(m.toString());
            // There is no model-class filter, unlike the test's listGoodsIds, so goods models in
            // the home sections are counted too.
            if (matcher.find()) {
                ids.add(matcher.group(1));
            }
        }
        return ids;
    }

    /** The text of the newest toast, or null when none was shown. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // Only null falls through, so an empty recorded text is returned as "" without reading the
        // toast's view.
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        StringBuilder text = new StringBuilder();
        // A null toast view gives an empty list from allViews, and so "".
        for (TextView v : allViews(toast.getView(), TextView.class)) {
            text.append(v.getText());
        }
        return text.toString();
    }

    /**
     * No isShown check is made, because a toast view is not attached and would count as not shown.
     */
    private static <T extends View> List<T> allViews(View v, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (cls.isInstance(v)) {
            out.add(cls.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(allViews(((ViewGroup) v).getChildAt(i), cls));
            }
        }
        return out;
    }
}
