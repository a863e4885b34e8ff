/*
 * Turns an integer cache mode into a Dispatcher that decides which callbacks to post as the cache
 * result and the network result arrive. The caller reports each source through setCacheLoaded and
 * setNetworkLoaded. Each source is accepted once, under the dispatcher's own lock, and the
 * subclass hook then delivers a result, waits for the other source, or falls back. Every callback
 * is posted to the main handler, with a result callback posted ahead of the onFinish that follows
 * it. Success and validity are judged by the task's OKHttpCacheFilter.
 */
package com.melrifen.http.okhttp.cache;

import android.os.Handler;

import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.trace.MessageTracer;

/**
 * The cache mode describes the relationship between caching and networking
 * when issuing a request.
 */
public class CacheMode {

    /**
     * Mode values that createDispatcher knows; any other value yields no dispatcher.
     */
    public static final int LOAD_NO_CACHE = 0;
    public static final int LOAD_NETWORK_ELSE_CACHE = 1;
    public static final int LOAD_CACHE_AND_NETWORK = 2;
    public static final int LOAD_CACHE_ELSE_NETWORK = 3;
    public static final int LOAD_CACHE_ONLY = 4;

    public final int cacheMode;

    public CacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    /**
     * @return true if cache can be loaded.
     */
    public boolean canLoadCache() {
        // Every mode other than LOAD_NO_CACHE, unknown values included, allows reading the cache.
        return cacheMode != LOAD_NO_CACHE;
    }

    /**
     * @return true if the network can be loaded.
     */
    public boolean canLoadNetwork() {
        // Every mode except LOAD_CACHE_ONLY, unknown values included, allows the network.
        return cacheMode != LOAD_CACHE_ONLY;
    }


    /**
     * A value outside the five modes gives back null.
     */
    public Dispatcher createDispatcher(OKHttpTask task, Handler mainHandler, MessageTracer messageTracer) {
        switch (cacheMode) {
            case LOAD_NO_CACHE:
                return new NoCacheDispatcher(task, mainHandler, messageTracer);
            case LOAD_NETWORK_ELSE_CACHE:
                return new NetworkElseCacheDispatcher(task, mainHandler, messageTracer);
            case LOAD_CACHE_AND_NETWORK:
                return new CacheAndNetworkDispatcher(task, mainHandler, messageTracer);
            case LOAD_CACHE_ELSE_NETWORK:
                return new CacheElseNetworkDispatcher(task, mainHandler, messageTracer);
            case LOAD_CACHE_ONLY:
                return new CacheOnlyDispatcher(task, mainHandler, messageTracer);
            default:
                return null;
        }
    }

    // Only dispatches the result of network request.
    class NoCacheDispatcher extends Dispatcher {

        NoCacheDispatcher(OKHttpTask task, Handler mainHandler, MessageTracer messageTracer) {
            super(task, mainHandler, messageTracer);
        }

        @Override
        protected void onCacheLoadedLocked() {
            // do nothing.
        }

        /**
         * No finished flag is needed, because setNetworkLoaded accepts only the first network
         * result; any cache result is ignored.
         */
        @Override
        protected void onNetworkLoadedLocked() {
            dispatchNetworkLocked();
            dispatchFinishLocked(networkResult);
        }
    }

    // Dispatches the result of cache request first if it is valid,
    // or it will fall back to the network request and dispatches the result.
    class CacheElseNetworkDispatcher extends Dispatcher {
        /**
         * finished keeps later arrivals from posting a second onFinish. needFetchNetwork records
         * that the cache was missing or invalid before any fetcher was supplied.
         */
        private boolean finished;
        private boolean needFetchNetwork;
        private Runnable networkFetcher;

        CacheElseNetworkDispatcher(OKHttpTask task, Handler mainHandler, MessageTracer messageTracer) {
            super(task, mainHandler, messageTracer);
        }

        /**
         * Unlike the base class, this holds the fetcher instead of running it, since the network
         * is only wanted when the cache fails. Whichever of this call and the cache arrival comes
         * second starts the fetch, so their order does not matter. The fetcher runs while this
         * dispatcher's lock is held.
         */
        @Override
        public void setNetworkFetcher(Runnable networkFetcher) {
            synchronized (this) {
                if (finished) return;

                this.networkFetcher = networkFetcher;

                // If the cache result is invalid, fetch the network request.
                if (needFetchNetwork) {
                    networkFetcher.run();
                }
            }
        }

        @Override
        protected void onCacheLoadedLocked() {
            if (finished) return;

            // A missing cache, or one the filter rejects (also when the task has no filter),
            // starts the network. A valid one is delivered at once as the final result.
            if (cacheResult == null || !isCacheValid()) {
                needFetchNetwork = true;
                Runnable fetcher = networkFetcher;
                if (fetcher != null) {
                    fetcher.run();
                }
            } else {
                finished = true;
                dispatchCacheLocked(false);
                dispatchFinishLocked(cacheResult.responseResult);
            }
        }

        @Override
        protected void onNetworkLoadedLocked() {
            if (finished) return;

            // A failed or blocked network falls back to whatever cache was loaded, even one the
            // filter judged invalid. Only with no cache at all is the network outcome posted.
            if (isNetworkInvalid || !isResultSuccessful(networkResult)) {
                // it is not allowed to access network.
                // if the network is failed, then try to dispatch the cache.
                finished = true;
                dispatchFinishCacheFallbackToNetworkLocked();
            } else {
                finished = true;
                dispatchNetworkLocked();
                dispatchFinishLocked(networkResult);
            }
        }

        /**
         * Posts the cached result when there is one; otherwise dispatchNetworkLocked turns the
         * network outcome into the matching callback.
         */
        private void dispatchFinishCacheFallbackToNetworkLocked() {
            if (cacheResult != null) {
                dispatchCacheLocked(false);
                dispatchFinishLocked(cacheResult.responseResult);
            } else {
                dispatchNetworkLocked();
                dispatchFinishLocked(networkResult);
            }
        }
    }

    // Dispatches the result of request which loads cache and network simultaneously.
    class CacheAndNetworkDispatcher extends Dispatcher {
        /**
         * Set once onFinish has been posted, so a later arrival from the other source is ignored.
         */
        private boolean finished;

        CacheAndNetworkDispatcher(OKHttpTask task, Handler mainHandler, MessageTracer messageTracer) {
            super(task, mainHandler, messageTracer);
        }

        @Override
        protected void onCacheLoadedLocked() {
            if (finished) return;

            // A cache arriving first is posted as an interim result without onFinish, so the
            // callback may later see a second onSuccess from the network. A cache arriving after
            // the network means the network failed, since success sets finished, so the fallback
            // ends the request.
            if (!networkLoaded) {
                // Network request is not finished, dispatch the cached result.
                dispatchCacheLocked(false);

            } else {
                finished = true;
                dispatchFinishCacheFallbackToNetworkLocked();
            }
        }

        @Override
        protected void onNetworkLoadedLocked() {
            if (finished) return;

            // When the network fails before the cache has arrived, nothing is posted yet;
            // onCacheLoadedLocked finishes later with the fallback.
            if (isNetworkInvalid || !isResultSuccessful(networkResult)) {
                // it is not allowed to access network.
                // if the network is failed, then try to dispatch the cache.
                if (cacheLoaded) {
                    finished = true;
                    if (cacheResult != null) {
                        // The cached result was already delivered as an interim result.
                        dispatchFinishLocked(cacheResult.responseResult);
                    } else {
                        dispatchFinishCacheFallbackToNetworkLocked();
                    }
                }
            } else {
                finished = true;
                dispatchNetworkLocked();
                dispatchFinishLocked(networkResult);
            }
        }

        /**
         * Same fallback as the other dispatchers: the cache if present, else the network outcome.
         */
        private void dispatchFinishCacheFallbackToNetworkLocked() {
            if (cacheResult != null) {
                dispatchCacheLocked(false);
                dispatchFinishLocked(cacheResult.responseResult);
            } else {
                dispatchNetworkLocked();
                dispatchFinishLocked(networkResult);
            }
        }
    }

    // Dispatches the result of network request first only if it is successful, otherwise
    // it will fall back to dispatch the cached result.
    class NetworkElseCacheDispatcher extends Dispatcher {
        private boolean finished;

        NetworkElseCacheDispatcher(OKHttpTask task, Handler mainHandler, MessageTracer messageTracer) {
            super(task, mainHandler, messageTracer);
        }

        @Override
        protected void onCacheLoadedLocked() {
            // A cache arriving before the network is only stored and is used only if the network
            // later fails. Arriving after a failed network, it triggers the fallback.
            if (finished) return;

            if (!networkLoaded) {
                return;
            }

            finished = true;
            dispatchFinishCacheFallbackToNetworkLocked();
        }

        @Override
        protected void onNetworkLoadedLocked() {
            if (finished) return;

            // A successful network wins whatever the cache holds. On failure with the cache still
            // pending, onCacheLoadedLocked finishes instead.
            if (isNetworkInvalid || !isResultSuccessful(networkResult)) {
                // it is not allowed to access network.
                // if the network is failed, then try to dispatch the cache.
                if (cacheLoaded) {
                    finished = true;
                    dispatchFinishCacheFallbackToNetworkLocked();
                }
            } else {
                finished = true;
                dispatchNetworkLocked();
                dispatchFinishLocked(networkResult);
            }
        }

        /**
         * Fallback: the cached result when present, otherwise the failed network outcome.
         */
        private void dispatchFinishCacheFallbackToNetworkLocked() {
            if (cacheResult != null) {
                dispatchCacheLocked(false);
                dispatchFinishLocked(cacheResult.responseResult);
            } else {
                dispatchNetworkLocked();
                dispatchFinishLocked(networkResult);
            }
        }
    }

    // Just dispatches cache result.
    class CacheOnlyDispatcher extends Dispatcher {

        CacheOnlyDispatcher(OKHttpTask task, Handler mainHandler, MessageTracer messageTracer) {
            super(task, mainHandler, messageTracer);
        }

        @Override
        protected void onCacheLoadedLocked() {
            // allowDispatchFailure is true so that a cache miss still reaches the callback, as
            // onFailure with a null result and then onFinish with null; any network result is
            // ignored.
            dispatchCacheLocked(true);
            if (cacheResult != null) {
                dispatchFinishLocked(cacheResult.responseResult);
            } else {
                dispatchFinishLocked(null);
            }
        }

        @Override
        protected void onNetworkLoadedLocked() {
            // do nothing
        }
    }

    /**
     * Holds the arrival state shared by the reporting threads and the posted runnables. The five
     * mutable fields are read and written only under synchronized(this), so the Locked hooks and
     * dispatch methods run with that lock held.
     */
    public abstract class Dispatcher {
        final Handler mainHandler;
        final MessageTracer messageTracer;
        final OKHttpTask task;

        boolean cacheLoaded;
        OKCacheResult cacheResult;
        boolean networkLoaded;
        OKResponseResult networkResult;
        boolean isNetworkInvalid;

        Dispatcher(OKHttpTask task, Handler mainHandler, MessageTracer messageTracer) {
            this.task = task;
            this.mainHandler = mainHandler;
            this.messageTracer = messageTracer;
        }

        /**
         * Only the first call counts; later calls, even with a different result, are ignored. A
         * null result records that the cache was tried and gave nothing.
         */
        public void setCacheLoaded(OKCacheResult cacheResult) {
            synchronized (this) {
                if (cacheLoaded) return;

                this.cacheResult = cacheResult;
                cacheLoaded = true;

                onCacheLoadedLocked();
            }
        }

        public void setNetworkLoaded(OKResponseResult networkResult, boolean isNetworkInvalid) {
            synchronized (this) {
                if (networkLoaded) return;

                this.networkResult = networkResult;
                networkLoaded = true;
                this.isNetworkInvalid = isNetworkInvalid;

                // When the cache arrived first, the network result is linked to it, so
                // CacheController.saveCache can compare the two bodies and rewrite only metadata
                // when they match.
                if (networkResult != null && cacheLoaded && cacheResult != null) {
                    networkResult.cacheResult = cacheResult;
                }

                onNetworkLoadedLocked();
            }
        }

        /**
         * Default for every mode but cache-else-network: start the network at once, outside the
         * lock; a null fetcher is ignored.
         */
        public void setNetworkFetcher(Runnable networkFetcher) {
            if (networkFetcher != null) {
                networkFetcher.run();
            }
        }

        protected abstract void onCacheLoadedLocked();

        protected abstract void onNetworkLoadedLocked();

        /**
         * Without a cache filter the cache never counts as valid.
         */
        protected boolean isCacheValid() {
            OKHttpCacheFilter cacheFilter = task.getCacheFilter();
            return cacheFilter != null && cacheFilter.isCacheValid(cacheResult);
        }

        /**
         * Null results and tasks without a filter count as failures.
         */
        protected boolean isResultSuccessful(OKResponseResult responseResult) {
            if (responseResult == null) return false;
            OKHttpCacheFilter cacheFilter = task.getCacheFilter();
            return cacheFilter != null && cacheFilter.isSuccessful(responseResult);
        }

        /**
         * allowDispatchFailure decides whether a missing cached result posts onFailure or nothing.
         * The cached result is read again under the lock when the runnable runs. beginTrace at
         * posting and endTrace when the runnable starts measure how long the post waited. A
         * missing callback returns before beginTrace, so the pair stays balanced.
         */
        protected final void dispatchCacheLocked(final boolean allowDispatchFailure) {
            final OKHttpCallback callback = task.getCallback();
            if (callback == null) return;

            final boolean recordTime = task.isTraceCallbackPostCostEnabled();
            if (recordTime && messageTracer != null) {
                messageTracer.beginTrace();
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (recordTime && messageTracer != null) {
                        messageTracer.endTrace();
                    }

                    OKResponseResult responseResult = null;
                    synchronized (Dispatcher.this) {
                        if (cacheResult != null) {
                            responseResult = cacheResult.responseResult;
                        }
                    }
                    if (responseResult != null) {
                        responseResult.trackCallbackTime();
                        callback.onSuccess(task, responseResult);
                    } else if (allowDispatchFailure) {
                        callback.onFailure(task, null);
                    }
                }
            });
        }

        /**
         * The network state is read under the lock at run time. A blocked network posts
         * onNetUnavailable. Otherwise a result with a non-null resultObj counts as success here,
         * independent of the cache filter, and anything else, a null result included, goes to
         * onFailure.
         */
        protected final void dispatchNetworkLocked() {
            final OKHttpCallback callback = task.getCallback();
            if (callback == null) return;

            final boolean recordTime = task.isTraceCallbackPostCostEnabled();
            if (recordTime && messageTracer != null) {
                messageTracer.beginTrace();
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (recordTime && messageTracer != null) {
                        messageTracer.endTrace();
                    }

                    boolean isInvalid;
                    OKResponseResult responseResult;
                    synchronized (Dispatcher.this) {
                        isInvalid = isNetworkInvalid;
                        responseResult = networkResult;
                    }
                    if (isInvalid) { // it is not allowed to access network.
                        callback.onNetUnavailable(true, task);
                    } else if (responseResult != null && responseResult.resultObj != null) {
                        responseResult.trackCallbackTime();
                        callback.onSuccess(task, responseResult);
                    } else {
                        callback.onFailure(task, responseResult);
                    }
                }
            });
        }

        /**
         * Posted after the result callback on the same handler, so onFinish runs after it and
         * carries whichever result the dispatcher settled on, possibly null.
         */
        protected final void dispatchFinishLocked(final OKResponseResult result) {
            final OKHttpCallback callback = task.getCallback();
            if (callback == null) return;

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish(task, result);
                }
            });
        }
    }
}
