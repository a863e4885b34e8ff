/*
 * Checks how CombinedLoader hands over between two PagedListLoaders built over in-memory page
 * sources. Each test observes getCombined(), then calls loadFirstPage() and loadNextPage() with
 * settle() between the calls. It then checks which loader observeActive() reports, the pages asked
 * of both sources in order, the combined pair's first and second lists, and the isEmpty(),
 * hasLoadedPage() and hasMore() flags. Both sources write to one shared requests list, which is
 * how a test proves the second source was or was not asked.
 */
package com.melrifen.app.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrifen.app.paging.PageLoader;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.state.ResourceState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The list of a primary loader followed by a second one (the order list with recommendations
 * under it, search results with recommendations): the second takes over only when the first has
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CombinedLoaderTest {
    /** Pages of size 2 from a list of n items named prefix + index; records the pages asked for. */
    static PageLoader<String> source(String prefix, int n, List<String> requests) {
        // The loop covers item indices from (page - 1) * size up to min(n, page * size). For n = 5
        // and size 2, page 1 gives items 0 and 1, page 2 gives items 2 and 3, and page 3 gives
        // only item 4. Requests are recorded as prefix + page number, so "order1" means page 1,
        // while item names use the item index ("order0" is the first item).
        return (page, size, reload, force) -> {
            requests.add(prefix + page);
            List<String> items = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(n, page * size); i++) {
                items.add(prefix + i);
            }
            // The 1 ms delay sends the answer through another thread, and observeOn brings it back
            // to the main looper, so no page arrives until settle() runs that looper.
            return Single.just(ResourceState.success(items))
                    .delay(1, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
        };
    }

    /**
     * Twenty rounds alternate a 5 ms real sleep, which lets the delay's thread fire, with 60 ms of
     * main-looper time. That adds up to about 100 ms of real waiting and 1200 ms of looper clock.
     */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
    }

    private static ListLoader<?> active(CombinedLoader<?, ?> loader) {
        // Takes the first loader that observeActive() emits and treats it as the active one at
        // this moment.
        return loader.observeActive().blockingFirst();
    }

    @Test
    public void firstWithItemsKeepsPagingAndTheSecondIsNotAsked() {
        List<String> requests = new ArrayList<>();
        PagedListLoader<String> orders = PagedListLoader.create(1, 2, source("order", 5, requests));
        PagedListLoader<String> recommended = PagedListLoader.create(1, 2, source("rec", 4, requests));
        CombinedLoader<String, String> loader = new CombinedLoader<>(orders, recommended);
        // The observer keeps getCombined() observed, so the getValue() checks below read a value
        // kept up to date.
        loader.getCombined().observeForever(p -> { });

        loader.loadFirstPage();
        settle();
        assertSame(orders, active(loader));
        loader.loadNextPage();
        settle();
        // Only the orders source was asked: page 1 by loadFirstPage() and page 2 by
        // loadNextPage(). Two full pages of 2 give the 4 items, and since page 2 was full,
        // hasMore() still holds.
        assertEquals(java.util.Arrays.asList("order1", "order2"), requests);
        assertEquals(4, loader.getCombined().getValue().first.size());
        assertFalse(loader.isEmpty());
        assertTrue(loader.hasLoadedPage());
        assertTrue(loader.hasMore());
    }

    @Test
    public void emptyFirstHandsOverToTheSecond() {
        List<String> requests = new ArrayList<>();
        PagedListLoader<String> orders = PagedListLoader.create(1, 2, source("order", 0, requests));
        PagedListLoader<String> recommended = PagedListLoader.create(1, 2, source("rec", 3, requests));
        CombinedLoader<String, String> loader = new CombinedLoader<>(orders, recommended);
        loader.getCombined().observeForever(p -> { });
        // isEmpty() is already true before any page is loaded.
        assertTrue(loader.isEmpty());

        loader.loadFirstPage();
        settle();
        // No orders: the recommendations load and take the next pages.
        assertSame(recommended, active(loader));
        // The orders source's page 1 came back empty, and the recommendations' page 1 was asked
        // within the same loadFirstPage(), with no further call from the test.
        assertEquals(java.util.Arrays.asList("order1", "rec1"), requests);
        assertEquals(Collections.emptyList(), loader.getCombined().getValue().first);
        assertEquals(2, loader.getCombined().getValue().second.size());
        // isEmpty() turns false because the second list now holds items, even though the first
        // list is empty.
        assertFalse(loader.isEmpty());
        assertTrue(loader.hasLoadedPage());

        loader.loadNextPage();
        settle();
        // The next page went to the recommendations source, as page 2. That page held one item
        // (index 2), short of size 2, so the total is 3 and hasMore() turns false.
        assertEquals("rec2", requests.get(2));
        assertEquals(3, loader.getCombined().getValue().second.size());
        assertFalse(loader.hasMore());
    }
}
