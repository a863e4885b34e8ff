package com.melrifen.app.business.brandmuseum;

import com.melrifen.app.business.home.HomeViews;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrandMuseumActivityTest {
    @Test
    public void explore() {
        Screens s = new Screens();
        HomeViews.openMain(s);
        String[] links = {"jxsg://jxsg.mobile/brandshop/index", "jxsg://jxsg.mobile/brandshop/goods?brandId=1",
                "jxsg://jxsg.mobile/mall/dailynew", "jxsg://jxsg.mobile/mall/boutique",
                "jxsg://jxsg.mobile/activity/index?taId=1&url=https%3A%2F%2Fm.mall.example%2Factivity%2F1"};
        for (String link : links) {
            try {
                AppUrlNavigator.openUrl(s.top(), link);
                s.settle();
                System.out.println("LINK " + link + "\n" + s.describe());
                s.back();
            } catch (Throwable e) {
                System.out.println("LINK " + link + " FAILED");
                e.printStackTrace(System.out);
                s = new Screens();
                HomeViews.openMain(s);
            }
        }
    }
}
