/*
 * Loads search hot words for one tab from three places: the preference cache, a bundled asset
 * file, or the network. loadHotWords reads cache or assets on an io thread and publishes the list
 * to cachedHotList on the main thread. It starts a network fetch right away when forced, or from
 * readTabData when the tab has no cache and the cache is expired. Network results go to loadState,
 * responseResult and hotWords, and a successful list is stored for later reads. reset cancels
 * pending work and clears every LiveData except loadState.
 */
package com.melrifen.app.business.search.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.business.search.api.SearchApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.search.SearchHot;
import com.melrifen.app.model.search.SearchHotWordResult;
import com.melrifen.app.prefs.SearchResultListCache;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.state.Status;
import com.melrifen.base.util.CollectionUtils;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.IoUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class SearchHotViewModel {

    private static final String TAG = "#".substring(1);
    private static final String DEFAULT_TAG = "#".substring(1);

    /**
     * Holds both the local-read and the network subscriptions, so reset stops both kinds.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private SearchApi searchApi;
    /**
     * Set to RUNNING when a fetch starts, then to the ResourceState the fetch produces.
     */
    private MutableLiveData<CommandState> loadState = new MutableLiveData<>();
    private MutableLiveData<OKResponseResult> responseResult = new MutableLiveData<>();
    private MutableLiveData<List<SearchHot>> hotWords = new MutableLiveData<>();
    /**
     * Receives the list read from cache or assets, and later the stripped copy written by
     * saveToCache.
     */
    private final MutableLiveData<List<SearchHot>> cachedHotList = new MutableLiveData<>();

    public SearchHotViewModel() {
        super();
        searchApi = new SearchApi(JXSGApplication.getApplication(), DEFAULT_TAG);
    }

    public void reset() {
        // Requests are cancelled before the Rx subscriptions are cleared. loadState keeps its last
        // value.
        searchApi.cancelAll();
        disposables.clear();
        responseResult.setValue(null);
        hotWords.setValue(null);
        cachedHotList.setValue(null);
    }

    /**
     * 加载搜索热词
     *
     * @param forceFetch 是否立即从网络获取
     * @param tab        哪个栏目的搜索
     */
    public void loadHotWords(boolean forceFetch, int tab) {
        // The read runs on an io thread, and onHotWords gets its result on the main thread, where
        // setValue is allowed.
        disposables.add(Observable.create((ObservableOnSubscribe<List<SearchHot>>) emitter -> readTabData(tab, forceFetch, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHotWords, ErrorReporter.rxErrorHandler));
        // A forced fetch runs alongside the local read, so cachedHotList and hotWords may update
        // in either order.
        if (forceFetch) {
            fetchFromNetwork(true, tab);
        }
    }

    /**
     * Cached data is used as is. Only when the cache holds nothing does the method fall back to
     * assets and possibly start a fetch.
     */
    private void readTabData(int tab, boolean forceFetch, ObservableEmitter<List<SearchHot>> emitter) {
        List<SearchHot> data;
        DebugLog.logError(TAG, "SearchResultDataConfig.getTabData()");
        data = SearchResultListCache.getSearchTabs(JXSGApplication.getApplication(), tab);
        if (data == null) {
            // Skipped when forceFetch is set because loadHotWords has already started a fetch;
            // this fetch passes refresh as false.
            if (!forceFetch && SearchResultListCache.isSearchTabsExpired(JXSGApplication.getApplication(), tab)) {
                fetchFromNetwork(false, tab);
            }
            // 从assets里读取数据
            data = loadDefaultFromAssets();
            // For tab 1 only asset entries are filtered; for example, entries with mediaPlatform
            // 0, 2, 0 leave two items. Cached data is never filtered here.
            if (tab == 1 && !CollectionUtils.isEmpty(data)) {
                List<SearchHot> tmp = new ArrayList<>();
                for (SearchHot hot : data) {
                    // 只保留mediaPlatform为0的项
                    if (hot != null && hot.getMediaPlatform() == 0) {
                        tmp.add(hot);
                    }
                }
                data = tmp;
            }
        }
        // RxJava 2 does not allow null items, and the asset read returns null on failure, so the
        // list goes through nonNullList first.
        emitter.onNext(CollectionUtils.nonNullList(data));
        emitter.onComplete();
    }

    private void onHotWords(List<SearchHot> result) {
        cachedHotList.setValue(result);
    }

    /**
     * 在主线程中从网络获取数据
     *
     * @param tab 哪个栏目的搜索
     */
    private void fetchFromNetwork(final boolean refresh, final int tab) {
        // Posted to the main thread because readTabData calls this from an io thread, and the
        // LiveData setValue calls below require the main thread.
        JXSGApplication.runOnMain(new Runnable() {
            @Override
            public void run() {
                loadState.setValue(CommandState.RUNNING);
                disposables.add(searchApi.observeHotWords(refresh, tab)
                        .doOnNext(new Consumer<NetResult<SearchHotWordResult>>() {
                            @Override
                            public void accept(NetResult<SearchHotWordResult> source) throws Exception {
                                if (source != null) {
                                    responseResult.setValue(source.result);
                                }
                            }
                        })
                        .map(SearchHotWordResult::mapToList)
                        .subscribe(new Consumer<ResourceState<List<SearchHot>>>() {
                            @Override
                            public void accept(ResourceState<List<SearchHot>> source) throws Exception {
                                // hotWords takes the data of every state, failures included, while
                                // only a success is written to the cache.
                                hotWords.setValue(source.data);
                                loadState.setValue(source);
                                if (source.status == Status.SUCCESS) {
                                    saveToCache(source.data, tab);
                                }
                            }
                        }, ErrorReporter.rxErrorHandler));
            }
        });
    }

    /**
     * Runs off the main thread, so it uses postValue. A null or empty list skips copying and is
     * saved and posted unchanged.
     */
    private void saveToCache(final List<SearchHot> hotWords, final int tab) {
        JXSGApplication.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<SearchHot> cacheList = hotWords;
                if (!CollectionUtils.isEmpty(hotWords)) {
                    cacheList = new ArrayList<>();
                    for (SearchHot hot : hotWords) {
                        if (hot == null) {
                            continue;
                        }
                        // The copy made by copyNoHotList is what gets cached; null inputs and null
                        // copies are dropped.
                        SearchHot value = SearchHot.copyNoHotList(hot);
                        if (value != null) {
                            cacheList.add(value);
                        }
                    }
                }
                cachedHotList.postValue(cacheList);
                SearchResultListCache.saveSearchTabs(JXSGApplication.getApplication(), tab, cacheList);
            }
        });
    }

    /**
     * Reads the bundled search_tab.json as UTF-8 through Gson into a list. Any exception is
     * reported and null is returned, which the callers handle.
     */
    @WorkerThread
    private static List<SearchHot> loadDefaultFromAssets() {
        DebugLog.logError(TAG, "getCacheFromAssets()");
        List<SearchHot> list = null;
        JsonReader reader = null;
        InputStream stream = null;
        try {
            DebugLog.logError(TAG, "getCacheFromAssets() use assets !");
            stream = JXSGApplication.getApplication()
                    .getResources().getAssets().open("search_tab.json");
            Gson gson = new Gson();
            reader = gson.newJsonReader(new InputStreamReader(stream, Charset.forName("UTF-8")));
            list = gson.fromJson(reader, new TypeToken<ArrayList<SearchHot>>() {
            }.getType());
        } catch (Exception e) {
            ErrorReporter.reportError(new RuntimeException(TAG + " getCacheFromAssets() fail!", e));
        } finally {
            IoUtil.closeQuietly(reader);
            // The stream is also closed separately, which covers a failure that happens before the
            // reader wraps it.
            IoUtil.closeQuietly(stream);
        }
        return list;
    }

    @NonNull
    public LiveData<CommandState> getLoadState() {
        return loadState;
    }

    @NonNull
    public LiveData<OKResponseResult> getResponseResult() {
        return responseResult;
    }

    @NonNull
    public LiveData<List<SearchHot>> getHotWords() {
        return hotWords;
    }

    /**
     * Unlike the other getters, this one returns the mutable type, so callers can set values
     * directly.
     */
    @NonNull
    public MutableLiveData<List<SearchHot>> getCachedHotList() {
        return cachedHotList;
    }
}
