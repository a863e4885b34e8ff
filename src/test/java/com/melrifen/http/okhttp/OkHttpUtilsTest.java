/*
 * Sends real requests from the app's API classes through OkHttpUtils to ApiServer. Through
 * Recorder it checks the order of callbacks, whether a reply came from the cache, and what the
 * reply held. Steps within a test method build on each other: a first request saves a reply, then
 * later steps change or break the server's data via ApiServer.get().state to show which source
 * answered. Each helper calls screens.settle() before returning, and the assertions expect finish
 * to have arrived by then.
 */
package com.melrifen.http.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.melrifen.app.business.accountsecurity.api.UserApi;
import com.melrifen.app.business.user_home.api.UserInfoApi;
import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.ResultCacheFilter;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.userhome.UserHomeServiceItem;
import com.melrifen.app.model.userhome.UserHomeServicesResult;
import com.melrifen.app.model.userhome.UserRankResult;
import com.melrifen.app.testing.Screens;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.cache.CacheMode;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.api.ApiServer;

/**
 * The HTTP layer's callbacks and its response cache, through the app's own requests to the API
 * stand-in: the user-home service icons (cache else network, or network else cache when forced,
 * as UserInfoApi.getUserCenterIcons asks) and the user rank (no cache).
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {
    private Screens screens;

    /** Records the callbacks in order; "success" also notes whether the reply came from the cache. */
    static class Recorder extends OKHttpCallback {
        final List<String> events = new ArrayList<>();
        OKResponseResult last;

        @Override
        public void onStart(OKHttpTask task) {
            events.add("start");
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult response) {
            // isFromCache is what splits a delivery into "cache" or "success", which is how the
            // tests tell which path answered.
            events.add(response.isFromCache() ? "cache" : "success");
            last = response;
        }

        @Override
        public void onFailure(OKHttpTask task, OKResponseResult response) {
            events.add("failure");
            last = response;
        }

        @Override
        public void onNetUnavailable(boolean show, OKHttpTask task) {
            events.add("no-net");
        }

        @Override
        public void onFinish(OKHttpTask task, OKResponseResult response) {
            events.add("finish");
        }

        /**
         * Reads the icon names of the last delivered result. It fits only a
         * UserHomeServicesResult, and after a failure with no response it throws because last is
         * null.
         */
        List<String> names() {
            List<String> names = new ArrayList<>();
            for (UserHomeServiceItem item : ((UserHomeServicesResult) last.resultObj).getData()) {
                names.add(item.getName());
            }
            return names;
        }
    }

    @Before
    public void setUp() throws IOException {
        screens = new Screens();
        // Evicting the shared response cache keeps a reply saved by an earlier test from answering
        // this test's first request.
        OkHttpUtils.getInstance(Screens.app()).getCacheController().evictAll();
    }

    private Recorder icons(boolean forceRefresh) {
        Recorder r = new Recorder();
        // forceRefresh picks the cache mode inside UserInfoApi. Every call here uses user 1001, so
        // all of them read and write the same saved reply.
        new UserInfoApi(Screens.app(), "icons").getUserCenterIcons("1001", forceRefresh, r);
        screens.settle();
        return r;
    }

    @Test
    public void cachedReplyIsServedUntilForcedAndWhenTheServerFails() {
        Recorder first = icons(false);
        // The cache is empty after setUp, so the first request must go to the network, and its
        // reply is saved.
        assertEquals(java.util.Arrays.asList("start", "success", "finish"), first.events);
        assertEquals("优惠券", first.names().get(0));

        JsonObject icon = ApiServer.get().state.list("userCenterIcons").get(0).getAsJsonObject();
        // The server's data is changed after the reply was saved, so only a reply from the cache
        // can still show the old first name.
        icon.addProperty("name", "领券中心");
        // Within the hour the filter allows, the saved reply is served and the server not asked.
        Recorder cached = icons(false);
        assertEquals(java.util.Arrays.asList("start", "cache", "finish"), cached.events);
        assertEquals("优惠券", cached.names().get(0));

        // Forced: the network answers, and its reply replaces the saved one.
        Recorder forced = icons(true);
        assertEquals(java.util.Arrays.asList("start", "success", "finish"), forced.events);
        assertEquals("领券中心", forced.names().get(0));

        // The server fails: the forced request falls back to the saved reply.
        ApiServer.get().state.list("userCenterIcons").add("broken");
        Recorder fallback = icons(true);
        assertEquals(java.util.Arrays.asList("start", "cache", "finish"), fallback.events);
        assertEquals("领券中心", fallback.names().get(0));

        // Cache only, with nothing saved for this request: a failure without a result.
        Recorder none = new Recorder();
        BaseApi api = new BaseApi(Screens.app(), "cache-only");
        OKHttpTask task = api.createHttpTask(0, "?s=common/user_center_icon", "1.0",
                Collections.singletonMap("userId", "1003"), none);
        // User 1003 was never requested, so no reply is saved under this key.
        task.addCacheExtraKey("1.0", "{\"userId\":\"1003\"}");
        task.setCacheMode(new CacheMode(CacheMode.LOAD_CACHE_ONLY));
        task.setCacheFilter(new ResultCacheFilter(3600));
        // With cache only and nothing saved, post itself returns null, and the failure still comes
        // between start and finish.
        assertNull(OkHttpUtils.getInstance().post(task, body -> GsonUtil2.parseJsonWithRepair(body, UserHomeServicesResult.class)));
        screens.settle();
        assertEquals(java.util.Arrays.asList("start", "failure", "finish"), none.events);
        assertNull(none.last);
    }

    private Recorder iconsCacheAndNetwork() {
        Recorder r = new Recorder();
        OKHttpTask task = new BaseApi(Screens.app(), "cache-and-network").createHttpTask(0,
                "?s=common/user_center_icon", "1.0", Collections.singletonMap("userId", "1001"), r);
        task.addCacheExtraKey("1.0", "{\"userId\":\"1001\"}");
        task.setCacheMode(new CacheMode(CacheMode.LOAD_CACHE_AND_NETWORK));
        task.setCacheFilter(new ResultCacheFilter(3600));
        OkHttpUtils.getInstance().post(task, body -> GsonUtil2.parseJsonWithRepair(body, UserHomeServicesResult.class));
        screens.settle();
        return r;
    }

    @Test
    public void cacheAndNetworkDeliversTheSavedReplyOnceWhenTheServerFails() {
        // After setUp nothing is saved, so only the network answers, with no cache delivery before
        // it.
        assertEquals(java.util.Arrays.asList("start", "success", "finish"), iconsCacheAndNetwork().events);

        // The saved reply comes first; the failed network request then only finishes.
        ApiServer.get().state.list("userCenterIcons").add("broken");
        Recorder fallback = iconsCacheAndNetwork();
        assertEquals(java.util.Arrays.asList("start", "cache", "finish"), fallback.events);
        // The name is the server's original one, because nothing in this test changed it before
        // the reply was saved.
        assertEquals("优惠券", fallback.names().get(0));
    }

    @Test
    public void serverErrorsArriveAsRepliesAndTransportErrorsAsFailures() {
        // Not signed in: the API answers 2009 (sign in again) in a well-formed reply.
        Recorder rank = new Recorder();
        new UserApi(Screens.app(), "rank").getUserRank(rank);
        screens.settle();
        assertEquals(java.util.Arrays.asList("start", "success", "finish"), rank.events);
        UserRankResult result = (UserRankResult) rank.last.resultObj;
        // The API's error code arrives through onSuccess, so callers must read getError themselves
        // and not rely on onFailure.
        assertEquals(2009, result.getError());
        assertNull(result.getData());

        // Nothing listens on the port: the failure carries the I/O error.
        Recorder refused = new Recorder();
        OKHttpTask task = new BaseApi(Screens.app(), "refused").createHttpTask(0, "?s=common/search_key", "1.0", null, refused);
        // setUrl replaces the URL that createHttpTask built, so the request never reaches
        // ApiServer and fails at the transport level.
        task.setUrl("http://app-interface.shop.example:1/?s=common/search_key");
        OkHttpUtils.getInstance().post(task, new OKHttpResultBuilder<BaseResult>() {
            @Override
            public BaseResult createResultObject(String body) {
                return GsonUtil2.parseJsonWithRepair(body, BaseResult.class);
            }
        });
        screens.settle();
        assertEquals(java.util.Arrays.asList("start", "failure", "finish"), refused.events);
        // A transport failure fills error with the IOException, unlike the 2009 case above, which
        // came back as a parsed result.
        assertTrue(refused.last.error instanceof IOException);
        assertNotNull(task.getTag());
    }
}
