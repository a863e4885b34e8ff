/*
 * Loads the search tabs for a tab number from the local cache, the bundled search_tab.json asset
 * or the search API, and publishes them through LiveData. loadTab reads the cache on an io thread
 * and delivers the chosen list to resultLiveData on the main thread. It starts a remote request
 * through TabRequestTask when a refresh is asked for, or, when none is, only if the cached tabs
 * have expired. TabRequestTask and its consumers write hotWordLiveData, tabLiveData and
 * loadStateLiveData directly, and a successful response is saved back through saveTabCache. clear
 * cancels requests and pending work and resets the published lists.
 */
package com.melrifen.app.business.search.viewModel;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.business.search.api.SearchApi;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.search.SearchHot;
import com.melrifen.app.prefs.SearchResultListCache;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.IoUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class SearchTabLoader {
    private static final String TAG = "t";
    private static final String CACHE_TAG = TAG;

    // 热词
    MutableLiveData<List<SearchHot>> tabLiveData = new MutableLiveData<>();
    /**
     * Tabs as chosen by loadTab or saved by saveTabCache; SearchUiModel exposes it as the top tabs
     * and searches it in findHotByPlatform.
     */
    private final MutableLiveData<List<SearchHot>> resultLiveData = new MutableLiveData<>();

    /**
     * Raw hot-word response, set by HotWordResultConsumer before the response is mapped to a list.
     */
    MutableLiveData<OKResponseResult> hotWordLiveData = new MutableLiveData<>();

    /**
     * Set to RUNNING when a request starts, then to the mapped ResourceState when it answers.
     */
    MutableLiveData<CommandState> loadStateLiveData = new MutableLiveData<>();

    SearchApi searchApi = new SearchApi(AppGlobal.getApplication(), CACHE_TAG);

    /**
     * Holds both the cache reads started by loadTab and the requests started by TabRequestTask, so
     * clear stops them together.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    @NonNull
    public LiveData<OKResponseResult> getHotWordLiveData() {
        return hotWordLiveData;
    }

    @NonNull
    public MutableLiveData<List<SearchHot>> getResultLiveData() {
        return resultLiveData;
    }

    /**
     * Network calls are cancelled and subscriptions dropped before the LiveData is reset, so
     * disposed streams no longer deliver into the values nulled here.
     */
    public void clear() {
        searchApi.cancelAll();
        disposables.clear();
        hotWordLiveData.setValue(null);
        tabLiveData.setValue(null);
        resultLiveData.setValue(null);
    }

    @NonNull
    public LiveData<List<SearchHot>> getTabLiveData() {
        return tabLiveData;
    }

    /**
     * With needRefresh true a forced remote fetch always follows the cache read; with false the
     * fetch is unforced and only happens when the cache has expired. Example: loadTab(false, 2)
     * with an expired cache still publishes the cached list and starts one request.
     */
    public void loadTab(final boolean needRefresh, final int tab) {
        disposables.add(Observable.create(new ObservableOnSubscribe<List<SearchHot>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchHot>> emitter) {
                List<SearchHot> useList = null;
                LogUtil.error(TAG, "SearchResultDataConfig.getTabData()");
                List<SearchHot> searchHotList = SearchResultListCache.getSearchTabs(AppGlobal.getApplication(), tab);
                // This runs on the io thread; fetchRemoteTab posts the request to the main thread,
                // where TabRequestTask can call setValue.
                if (!needRefresh && SearchResultListCache.isSearchTabsExpired(AppGlobal.getApplication(), tab)) {
                    fetchRemoteTab(false, tab);
                }
                // No cached tabs: fall back to the bundled asset, which yields null if reading it
                // fails.
                if (searchHotList == null) {
                    useList = loadTabCacheFromAssets();
                    // Tab 1 only keeps the entries of media platform 0
                    if (tab == 1 && !CollectionUtil.isEmpty(useList)) {
                        List<SearchHot> result = new ArrayList<>();
                        for (SearchHot searchHot : useList) {
                            if (searchHot != null && searchHot.getMediaPlatform() == 0) {
                                result.add(searchHot);
                            }
                        }

                        useList = result;
                    }
                } else {
                    useList = searchHotList;
                }

                // Passed through CollectionUtil.nonNullList because useList is null when the asset
                // read fails.
                emitter.onNext(CollectionUtil.nonNullList(useList));
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SearchHot>>() {
                    @Override
                    public void accept(List<SearchHot> list) {
                        resultLiveData.setValue(list);
                    }
                }, ErrorReporter.fatalErrorHandler));

        if (needRefresh) {
            fetchRemoteTab(true, tab);
        }
    }

    private void fetchRemoteTab(boolean forceRefresh, int tab) {
        // Posted to the main thread because TabRequestTask sets LiveData with setValue; this also
        // lets loadTab call it from its io thread.
        AppGlobal.runOnMainThread(new TabRequestTask(this, forceRefresh, tab));
    }

    /**
     * Runs on a background thread, so the list is published with postValue; a null or empty
     * response is published and saved unchanged.
     */
    void saveTabCache(final List<SearchHot> cache, final int tab) {
        AppGlobal.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<SearchHot> dataList = cache;
                // Keep copies of the tabs without their hot word lists
                if (!CollectionUtil.isEmpty(cache)) {
                    dataList = new ArrayList<>();
                    for (SearchHot hot : cache) {
                        if (hot == null) {
                            continue;
                        }

                        // copyNoHotList may return null; such entries and null entries are
                        // dropped, so the saved list can be shorter than the response.
                        SearchHot noHotListCopy = SearchHot.copyNoHotList(hot);
                        if (noHotListCopy == null) {
                            continue;
                        }

                        dataList.add(noHotListCopy);
                    }
                }

                resultLiveData.postValue(dataList);
                // The saved copies lack hot word lists, and loadTab reads this cache back through
                // getSearchTabs for the same tab.
                SearchResultListCache.saveSearchTabs(AppGlobal.getApplication(), tab, dataList);
            }
        });
    }

    @WorkerThread
    private static List<SearchHot> loadTabCacheFromAssets() {
        LogUtil.error(TAG, "getCacheFromAssets()");
        com.google.gson.stream.JsonReader reader = null;
        InputStream is = null;
        try {
            LogUtil.error(TAG, "getCacheFromAssets() use assets !");
            final AssetManager am = AppGlobal.getApplication().getResources().getAssets();
            is = am.open("search_tab.json");
            final com.google.gson.Gson gson = new com.google.gson.Gson();
            // The asset is decoded as UTF-8 explicitly, not with the platform default charset.
            reader = gson.newJsonReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            return gson.fromJson(reader, new com.google.gson.reflect.TypeToken<ArrayList<SearchHot>>() {}.getType());
        } catch (Exception e) {
            ErrorReporter.reportThrowable(new RuntimeException(TAG + " getCacheFromAssets() fail!", e));
        } finally {
            IoUtil.closeQuietly(reader);
            IoUtil.closeQuietly(is);
        }

        return null;
    }
}
