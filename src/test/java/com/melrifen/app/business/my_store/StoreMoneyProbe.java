package com.melrifen.app.business.my_store;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** Scratch probe (not a test; removed before hand-off). */
@RunWith(RobolectricTestRunner.class)
public class StoreMoneyProbe {
    @Test
    public void run() {
        Screens s = new Screens();
        for (String step : System.getProperty("probe.steps", "").split("\n")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("-- " + step);
            String[] p = step.split(" ", 2);
            String arg = p.length > 1 ? p[1] : "";
            try {
                switch (p[0]) {
                    case "login":
                        s.login(arg.split(" ")[0], arg.split(" ")[1]);
                        break;
                    case "start": {
                        String[] a = arg.split(" ");
                        Intent intent = new Intent().setComponent(new ComponentName(Screens.app(), a[0]));
                        for (int i = 1; i < a.length; i++) {
                            String k = a[i].substring(0, a[i].indexOf('='));
                            String v = a[i].substring(a[i].indexOf('=') + 1);
                            if (v.startsWith("s:")) {
                                intent.putExtra(k, v.substring(2));
                            } else if (v.matches("-?\\d{1,9}")) {
                                intent.putExtra(k, Integer.parseInt(v));
                            } else if (v.equals("true") || v.equals("false")) {
                                intent.putExtra(k, Boolean.parseBoolean(v));
                            } else {
                                intent.putExtra(k, v);
                            }
                        }
                        s.start(intent);
                        break;
                    }
                    case "tab":
                        ((TabHost) s.top().findViewById(android.R.id.tabhost)).getTabWidget()
                                .getChildTabViewAt(Integer.parseInt(arg)).performClick();
                        s.settle();
                        break;
                    case "click":
                        s.click(arg);
                        break;
                    case "text": {
                        View v = findText(s.top().getWindow().getDecorView(), arg);
                        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                        if (d != null && d.isShowing()) {
                            View dv = findText(d.getWindow().getDecorView(), arg);
                            if (dv != null) {
                                v = dv;
                            }
                        }
                        if (v == null) {
                            System.out.println("!! no text " + arg);
                            break;
                        }
                        while (!v.isClickable() && v.getParent() instanceof View) {
                            v = (View) v.getParent();
                        }
                        v.performClick();
                        s.settle();
                        break;
                    }
                    case "type":
                        s.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                        break;
                    case "url":
                        System.out.println("openUrl -> " + com.melrifen.app.business.jump.AppUrlNavigator.openUrl(s.top(), arg));
                        s.settle();
                        break;
                    case "rv": {
                        androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) s.view(arg);
                        System.out.println("rv " + arg + " h=" + rv.getHeight() + " w=" + rv.getWidth() + " items=" + (rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()) + " children=" + rv.getChildCount());
                        continue;
                    }
                    case "h": {
                        View v = s.view(arg);
                        while (v != null) {
                            System.out.println("  " + v.getClass().getSimpleName() + " h=" + v.getHeight() + " mh=" + v.getMeasuredHeight() + " vis=" + v.getVisibility());
                            v = v.getParent() instanceof View ? (View) v.getParent() : null;
                        }
                        continue;
                    }
                    case "clickn": {
                        String[] a = arg.split(" ");
                        java.util.List<View> found = new java.util.ArrayList<>();
                        int id = Screens.app().getResources().getIdentifier(a[0], "id", Screens.app().getPackageName());
                        collectId(s.top().getWindow().getDecorView(), id, found);
                        found.get(Integer.parseInt(a[1])).performClick();
                        s.settle();
                        break;
                    }
                    case "back":
                        s.back();
                        break;
                    case "settle":
                        s.settle();
                        break;
                    case "state":
                        System.out.println(ApiServer.get().state.list(arg));
                        continue;
                    case "quiet":
                        continue;
                    default:
                        System.out.println("?? " + step);
                }
            } catch (Throwable t) {
                t.printStackTrace(System.out);
            }
            System.out.println("toast: " + toastText());
            System.out.print(s.describe());
        }
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findText(g.getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static void collectId(View v, int id, java.util.List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectId(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    private static String toastText() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        java.util.List<String> texts = new java.util.ArrayList<>();
        collectTexts(t.getView(), texts);
        return texts.toString();
    }

    private static void collectTexts(View v, java.util.List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
