/*
 * Starts StockholdersActivity directly for user 1001, signed in through StoreMoneyViews. The first
 * test checks the header, the dividend total, two record amounts and the link to the more screen.
 * The second test pulls a second page of records through PullToRefreshView's private loadMore. It
 * then picks the all-records filter again and checks that the list is replaced by the first page
 * rather than added to.
 */
package com.melrifen.app.business.stockholders_rights;

import static com.melrifen.app.business.my_store.StoreMoneyViews.signedInMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.testing.Screens;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

/** The shareholder's rights of 1001 (nothing in the built app links to this screen: started directly). */
@RunWith(RobolectricTestRunner.class)
public class StockholdersActivityTest {

    @Test
    public void showsTheRankTheDividendsAndTheRules() {
        Screens s = signedInMain();
        s.start(new Intent(Screens.app(), StockholdersActivity.class));
        assertEquals("股东：林晓", ((TextView) s.view("tv_name")).getText().toString());
        assertEquals("创客", ((TextView) s.view("tv_stock_rank")).getText().toString());
        // the sum of the stand-in's dividends of 1001
        assertEquals("¥1736.90", ((TextView) s.view("tv_stock_money")).getText().toString());
        List<String> texts = s.texts();
        // Dividend rows show their amounts with a plus sign.
        assertTrue(texts.toString(), texts.contains("+196.40") && texts.contains("+188.00"));

        s.click("tv_more");
        s.top(StockholdersMoreActivity.class);
    }

    @Test
    public void choosingTheRecordsAgainAfterTwoPagesListsThemOnce() throws Exception {
        Screens s = signedInMain();
        s.start(new Intent(Screens.app(), StockholdersActivity.class));
        // the 13 dividends of 1001 take two pages
        Method loadMore = PullToRefreshView.class.getDeclaredMethod("loadMore");
        loadMore.setAccessible(true);
        loadMore.invoke(s.view("pv_bonus_record"));
        s.settle();
        RecyclerView list = (RecyclerView) s.view("rv_bonus_record");
        // 13 rows is a first page of 10 plus a second page of 3.
        assertEquals(13, list.getAdapter().getItemCount());

        s.click("tv_all_record");
        View picker = shadowOf(Screens.app()).getLatestPopupWindow().getContentView();
        Screens.withText(picker, "全部记录").performClick();
        s.settle();
        // Choosing the filter reloads from the first page, which gives 10 rows rather than 13 plus
        // 10.
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
