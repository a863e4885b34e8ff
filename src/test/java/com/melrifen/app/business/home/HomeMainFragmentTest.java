package com.melrifen.app.business.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyControllerAdapter;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.MainActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeMainFragmentTest {
    @Test
    public void explore() {
        Screens s = new Screens();
        Activity a = s.start(MainActivity.createIntent(Screens.app()));
        if (s.isShown("tv_update")) {
            s.click("iv_close");
        }
        RecyclerView rv = first(a.getWindow().getDecorView(), RecyclerView.class);
        EpoxyControllerAdapter ad = (EpoxyControllerAdapter) rv.getAdapter();
        for (int k = 0; k < 4; k++) {
            rv.scrollToPosition(ad.getItemCount() - 1);
            s.settle();
            StringBuilder sb = new StringBuilder("ROUND " + k + ":");
            for (EpoxyModel<?> m : ad.getCopyOfModels()) {
                sb.append(' ').append(m.getClass().getSimpleName());
            }
            System.out.println(sb);
        }
        View goods = first(rv, com.melrifen.app.business.search.model.GoodsCommonItemView.class);
        System.out.println("GOODS " + goods);
        goods.performClick();
        s.settle();
        System.out.println(s.describe());
    }

    static <T extends View> T first(View v, Class<T> cls) {
        if (cls.isInstance(v) && v.isShown()) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = first(g.getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
