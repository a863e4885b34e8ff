package com.melrifen.app.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrifen.app.state.ResourceState;
import com.melrifen.app.state.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Page index and state of the list loader the app's lists page with: loadFirstPage() loads the
 * first page once, loadNextPage() loads the next page, retryNextPage() retries a failed next page;
 * hasMore() = "another page may follow", hasLoadedPage() = "a page has been loaded".
 */
@RunWith(RobolectricTestRunner.class)
public class PagedListLoaderTest {
    /** A source of 7 items in pages, answering on the main thread like the app's network callbacks. */
    static class Source implements PageLoader<String> {
        final List<String> all = Arrays.asList("a", "b", "c", "d", "e", "f", "g");
        final List<String> requests = new ArrayList<>();
        boolean fail;

        @Override
        public Single<ResourceState<List<String>>> fetchPage(int page, int size, boolean isReload, boolean isForce) {
            requests.add(page + (isReload ? "r" : ""));
            ResourceState<List<String>> state;
            if (fail) {
                state = ResourceState.failedWithData("网络异常", null);
            } else {
                int from = Math.min(all.size(), (page - 1) * size);
                state = ResourceState.success(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
            }
            return Single.just(state).delay(1, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
        }
    }

    /** Lets the loader's threads answer and the main looper deliver, past the 500 ms throttle. */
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

    @Test
    public void pagesFromTheStartIndexUntilAShortPage() {
        Source source = new Source();
        PagedListLoader<String> loader = PagedListLoader.create(1, 3, source);
        assertTrue(loader.isEmpty());
        assertFalse(loader.hasLoadedPage());

        loader.loadFirstPage();
        settle();
        assertEquals(Arrays.asList("1r"), source.requests);
        assertEquals(Arrays.asList("a", "b", "c"), loader.getItems().getValue());
        assertEquals(Status.SUCCESS, loader.getFirstPageState().getValue().status);
        assertTrue(loader.hasMore());
        assertTrue(loader.hasLoadedPage());
        assertFalse(loader.isEmpty());

        // The first page is loaded once; later calls leave it.
        loader.loadFirstPage();
        settle();
        assertEquals(1, source.requests.size());

        loader.loadNextPage();
        settle();
        loader.loadNextPage();
        settle();
        assertEquals(Arrays.asList("1r", "2", "3"), source.requests);
        assertEquals(7, loader.getItems().getValue().size());
        assertEquals(Status.SUCCESS, loader.getNextPageState().getValue().status);
        // Page 3 held one item of three: no page follows, and asking for more sends nothing.
        assertFalse(loader.hasMore());
        loader.loadNextPage();
        settle();
        assertEquals(3, source.requests.size());

        // A refresh starts from the first page again and replaces the items.
        loader.refresh();
        settle();
        assertEquals("1r", source.requests.get(3));
        assertEquals(Arrays.asList("a", "b", "c"), loader.getItems().getValue());
        assertTrue(loader.hasMore());
    }

    @Test
    public void aFailedPageKeepsTheItemsAndIsRetriedAtTheSameIndex() {
        Source source = new Source();
        PagedListLoader<String> loader = PagedListLoader.create(1, 3, source);
        loader.loadFirstPage();
        settle();

        source.fail = true;
        loader.loadNextPage();
        settle();
        assertEquals(Status.FAILED, loader.getNextPageState().getValue().status);
        assertEquals("网络异常", loader.getNextPageState().getValue().message.toString());
        assertEquals(3, loader.getItems().getValue().size());

        source.fail = false;
        loader.retryNextPage();
        settle();
        assertEquals(Arrays.asList("1r", "2", "2"), source.requests);
        assertEquals(6, loader.getItems().getValue().size());
        assertEquals(Status.SUCCESS, loader.getNextPageState().getValue().status);

        // An empty first page leaves nothing to page.
        PagedListLoader<String> empty = PagedListLoader.create(1, 3, (page, size, reload, force) ->
                Single.just(ResourceState.success((List<String>) new ArrayList<String>()))
                        .delay(1, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()));
        empty.loadFirstPage();
        settle();
        assertTrue(empty.isEmpty());
        assertFalse(empty.hasMore());
        assertTrue(empty.hasLoadedPage());
    }

    @Test
    public void aPageAskedForSoonAfterThePreviousOneIsStillShown() throws InterruptedException {
        Source source = new Source();
        PagedListLoader<String> loader = PagedListLoader.create(1, 2, source);
        loader.loadFirstPage();
        settle();
        loader.loadNextPage();
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        // Within 500 ms of the last page the next one is held back 500 ms before it is stored.
        loader.loadNextPage();
        Thread.sleep(600);
        settle();
        assertEquals(Arrays.asList("1r", "2", "3"), source.requests);
        assertEquals(Arrays.asList("a", "b", "c", "d", "e", "f"), loader.getItems().getValue());
        assertEquals(Status.SUCCESS, loader.getNextPageState().getValue().status);
    }
}
