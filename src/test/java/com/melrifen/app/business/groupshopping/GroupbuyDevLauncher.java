package com.melrifen.app.business.groupshopping;

import android.content.ComponentName;
import android.content.Intent;

import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scratch launcher of the groupbuy helper (not a test; removed when done). */
@RunWith(RobolectricTestRunner.class)
public class GroupbuyDevLauncher {
    @Test
    public void launch() throws Exception {
        org.robolectric.RuntimeEnvironment.setQualifiers("w360dp-h2400dp");
        Screens screens = new Screens();
        String login = System.getProperty("gb.login", "");
        if (!login.isEmpty()) {
            String[] p = login.split(":");
            screens.login(p[0], p[1]);
            System.out.println("-- logged in: " + screens.top());
        }
        String link = System.getProperty("gb.link", "");
        Intent intent;
        if (!link.isEmpty()) {
            intent = JumpActivity.createIntent(Screens.app(), link);
        } else {
            intent = new Intent().setComponent(new ComponentName(Screens.app(), System.getProperty("gb.activity")));
            for (String kv : lines("gb.extras")) {
                int i = kv.indexOf('=');
                intent.putExtra(kv.substring(0, i), kv.substring(i + 1));
            }
        }
        screens.start(intent);
        System.out.print(screens.describe());
        for (String step : lines("gb.steps")) {
            System.out.println("-- " + step);
            if (step.startsWith("click ")) {
                screens.click(step.substring(6));
            } else if (step.startsWith("type ")) {
                int i = step.indexOf('=');
                screens.type(step.substring(5, i), step.substring(i + 1));
            } else if (step.equals("back")) {
                screens.back();
            } else if (step.startsWith("rv ")) {
                androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) screens.view(step.substring(3));
                System.out.println("rv items=" + (rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()) + " children=" + rv.getChildCount() + " h=" + rv.getHeight());
                continue;
            } else if (step.startsWith("clicktext ")) {
                String t = step.substring(10);
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                android.view.View root = d != null && d.isShowing() ? d.getWindow().getDecorView() : screens.top().getWindow().getDecorView();
                android.view.View v = find(root, t);
                if (v == null) {
                    System.out.println("no text " + t);
                } else {
                    while (v != null && !v.isClickable()) {
                        v = (android.view.View) v.getParent();
                    }
                    if (v != null) {
                        v.performClick();
                    }
                    screens.settle();
                }
            }
            System.out.print(screens.describe());
        }
        System.out.println("-- toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text) && v.isShown()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View r = find(g.getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static String[] lines(String property) {
        String v = System.getProperty(property, "");
        return v.isEmpty() ? new String[0] : v.split("\n");
    }
}
