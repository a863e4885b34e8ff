/*
 * Starts the commission list and the income screen directly for a signed-in shop owner, and checks
 * that the amounts they show add up by kind and by month.
 */
package com.melrifen.app.business.my_commission;

import static com.melrifen.app.business.my_store.StoreMoneyViews.signedInMain;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Commissions and income of the shop owner 1001. Nothing in the built app opens these two
 * screens (no caller, no link), so they are started directly.
 */
@RunWith(RobolectricTestRunner.class)
public class CommissionListActivityTest {

    @Test
    public void commissionsAddUpByKindAndMonth() {
        // signedInMain comes from StoreMoneyViews and gives a signed-in session on MainActivity.
        Screens s = signedInMain();
        s.start(new Intent(Screens.app(), CommissionListActivity.class));
        List<String> texts = s.texts();
        // order commissions: 57.40 in all, 22.50 this month, 25.00 last month; joining: 60.00
        assertTrue(texts.toString(), texts.contains("订单佣金") && texts.contains("加盟佣金"));
        assertTrue(texts.toString(), texts.contains("¥57.40") && texts.contains("¥22.50") && texts.contains("¥25.00"));
        assertTrue(texts.toString(), texts.contains("¥60.00"));

        // the income screen sums both kinds
        s.start(new Intent(Screens.app(), IncomeActivity.class));
        texts = s.texts();
        // 117.40 is the order commissions' 57.40 plus the joining commission's 60.00.
        assertTrue(texts.toString(), texts.contains("¥117.40") && texts.contains("¥22.50") && texts.contains("¥85.00"));
    }
}
