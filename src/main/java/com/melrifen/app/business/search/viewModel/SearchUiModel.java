/*
 * Backs the search screen with search history, hot thesaurus suggestions for a keyword and the tab
 * lists, the last delegated to an owned SearchTabLoader. History is read and written through a
 * lazily created SearchHistoryDao on io or background threads and published on the main thread,
 * and saving a keyword reloads history right after. onTabChanged forces a tab refresh from the
 * network and reloads history. onCleared cancels API calls, clears the loader and every
 * subscription and resets the LiveData this model owns.
 */
package com.melrifen.app.business.search.viewModel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.business.search.api.SearchApi;
import com.melrifen.app.business.search.api.SearchHistoryDao;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.search.SearchHistory;
import com.melrifen.app.model.search.SearchHot;
import com.melrifen.app.model.search.SearchHotThesaurusData;
import com.melrifen.app.model.search.SearchHotThesaurusResult;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class SearchUiModel extends AndroidViewModel {
    private static final String TAG = "SearchUiModel";

    private final SearchTabLoader tabLoader = new SearchTabLoader();
    /**
     * Collects the history and thesaurus subscriptions so onCleared can drop them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private MutableLiveData<List<SearchHistory>> historyLiveData = new MutableLiveData<>();
    private MutableLiveData<SearchHotThesaurusData> thesaurusLiveData = new MutableLiveData<>();

    private SearchApi searchApi = new SearchApi(AppGlobal.getApplication(), TAG);

    private SearchHistoryDao historyDao;

    public SearchUiModel(@NonNull Application application) {
        super(application);
    }

    /**
     * synchronized because background and io threads call it; the DAO is made on first use, and
     * after onCleared sets it to null a later call makes a new one.
     */
    private synchronized SearchHistoryDao getHistoryDao() {
        if (historyDao == null) {
            historyDao = new SearchHistoryDao(AppGlobal.getApplication());
        }
        return historyDao;
    }

    @NonNull
    public LiveData<List<SearchHistory>> getHistoryLiveData() {
        return historyLiveData;
    }

    @NonNull
    public LiveData<List<SearchHot>> getTabLiveData() {
        return tabLoader.getTabLiveData();
    }

    @NonNull
    public LiveData<SearchHotThesaurusData> getThesaurusLiveData() {
        return thesaurusLiveData;
    }

    @NonNull
    public LiveData<OKResponseResult> getTabLoadState() {
        // Returns the loader's raw hot-word responses, not its loadStateLiveData.
        return tabLoader.getHotWordLiveData();
    }

    @NonNull
    public LiveData<List<SearchHot>> getTopTabLiveData() {
        // The loader's resultLiveData, which findHotByPlatform also reads.
        return tabLoader.getResultLiveData();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // This model's own requests are cancelled before the loader is cleared, and both LiveData
        // values are set to null for any observer still attached.
        searchApi.cancelAll();
        tabLoader.clear();
        historyDao = null;
        disposables.clear();
        thesaurusLiveData.setValue(null);
        historyLiveData.setValue(null);
    }

    public void refreshTab(int tab) {
        tabLoader.loadTab(true, tab);
    }

    /**
     * Empty or null keywords are ignored. The save runs in the background, and loadHistory is then
     * called from that thread, which works because loadHistory does its own io work and delivers
     * on the main thread.
     */
    public void saveHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        AppGlobal.runInBackground(new Runnable() {
            @Override
            public void run() {
                getHistoryDao().save(new SearchHistory(keyword, System.currentTimeMillis()));
                loadHistory();
            }
        });
    }

    public void onTabChanged(int tab) {
        refreshTab(tab);
        loadHistory();
    }

    /**
     * Every result is written to the LiveData, null data included, so a lookup without data
     * replaces earlier suggestions; non-null data gets the keyword it was requested for.
     */
    public void requestThesaurus(final String keyword) {
        disposables.add(searchApi.observeHotThesaurus(keyword)
                .map(SearchHotThesaurusResult::mapToData)
                .subscribe(new Consumer<ResourceState<SearchHotThesaurusData>>() {
                    @Override
                    public void accept(ResourceState<SearchHotThesaurusData> result) {
                        if (result.data != null) {
                            result.data.setKeyword(keyword);
                        }
                        thesaurusLiveData.setValue(result.data);
                    }
                }, ErrorReporter.fatalErrorHandler));
    }

    /**
     * Reads recent history on an io thread, compares it with the list currently shown, and sets
     * the LiveData on the main thread only if they differ.
     */
    public void loadHistory() {
        disposables.add(Observable.create(new ObservableOnSubscribe<List<SearchHistory>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchHistory>> emitter) {
                List<SearchHistory> searchHistoryList = getHistoryDao().getRecent(10L);
                // LiveData.getValue may be read off the main thread; it returns the last value
                // set.
                List<SearchHistory> oldHistoryList = historyLiveData.getValue();
                int search = CollectionUtil.size(searchHistoryList);
                // Emit only when the stored history differs from the one shown
                if (search == CollectionUtil.size(oldHistoryList)) {
                    boolean historyChanged = false;
                    for (int i = 0; i < search; i++) {
                        SearchHistory newH = CollectionUtil.get(searchHistoryList, i);
                        SearchHistory oldH = CollectionUtil.get(oldHistoryList, i);
                        String newStr = newH == null ? "" : newH.getContent();
                        String oldStr = oldH == null ? "" : oldH.getContent();
                        if (TextUtils.isEmpty(newStr)) {
                            newStr = "";
                        }

                        if (TextUtils.isEmpty(oldStr)) {
                            oldStr = "";
                        }

                        if (!ObjectsCompat.equals(newStr, oldStr)) {
                            historyChanged = true;
                            break;
                        }
                    }

                    if (historyChanged) {
                        emitter.onNext(CollectionUtil.nonNullList(searchHistoryList));
                    }
                } else {
                    emitter.onNext(CollectionUtil.nonNullList(searchHistoryList));
                }

                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SearchHistory>>() {

                    @Override
                    public void accept(List<SearchHistory> searchHistoryList) {
                        historyLiveData.setValue(searchHistoryList);
                    }
                }, ErrorReporter.fatalErrorHandler));
    }

    @NonNull
    public SearchTabLoader getTabLoader() {
        return tabLoader;
    }

    /**
     * Clears the DAO on an io thread, then sets the history LiveData to null on the main thread;
     * the emitted 0 only signals that the clear finished.
     */
    public void clearHistory() {
        disposables.add(Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                getHistoryDao().clear();
                emitter.onNext(0);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        historyLiveData.setValue(null);
                    }
                }, ErrorReporter.fatalErrorHandler));
    }

    /**
     * With no top tabs yet it returns a new SearchHot at position 0 with media platform 0, not
     * null. Otherwise it returns the first tab whose platform matches, or null. Example: tabs with
     * platforms [0, 2] return the second for 2 and null for 3.
     */
    public SearchHot findHotByPlatform(int mediaPlatform) {
        List<SearchHot> searchHotList = getTopTabLiveData().getValue();
        int size = CollectionUtil.size(searchHotList);
        if (size <= 0) {
            SearchHot hot = new SearchHot();
            hot.setPosition(0);
            hot.setMediaPlatform(0);
            return hot;
        }

        for (int i = 0; i < size; i++) {
            SearchHot hot = CollectionUtil.get(searchHotList, i);
            if (hot != null && hot.getMediaPlatform() == mediaPlatform) {
                return hot;
            }
        }

        return null;
    }
}
