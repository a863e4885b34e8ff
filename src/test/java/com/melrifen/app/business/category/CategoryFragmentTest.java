package com.melrifen.app.business.category;

import com.melrifen.app.business.home.HomeViews;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {
    static void dump(android.view.View v, int d) {
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println("  ".repeat(d) + v.getClass().getSimpleName() + " #" + id + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), d + 1);
        }
    }

    @Test
    public void explore() {
        Screens s = new Screens();
        HomeViews.openMain(s);
        HomeViews.clickTab(s, 1);
        dump(s.top().getWindow().getDecorView(), 0);
        HomeViews.clickText(s, s.top().getWindow().getDecorView(), "坚果炒货");
        System.out.println(s.describe());
    }
}
