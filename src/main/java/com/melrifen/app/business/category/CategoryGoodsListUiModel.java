/*
 * Holds the goods list for a category screen, where each tab, identified by a data key, gets its
 * own pager, data source and LiveData, all created lazily and cached in maps for the life of the
 * model. refreshGoods records the tab key, starts the first page of one pager and copies that
 * page's first finished state into loadState. setTabParam stores a tab's parameter and swaps the
 * data source behind the pager in place. Each page request goes through createDataSource, which on
 * forced refreshes also publishes the raw result, the screen title, the tab list, error messages
 * and a loading flag.
 */
package com.melrifen.app.business.category;

import android.app.Application;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.paging.KeyedPagedStorage;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.PageLoader;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.paging.SwitchableDataSource;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.business.category.api.CategoryApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.category.CategoryGoodsListData;
import com.melrifen.app.model.category.CategoryGoodsListResult;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.http.okhttp.callback.OKResponseResult;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.List;

public class CategoryGoodsListUiModel extends AndroidViewModel {
    /**
     * The tag is built from this instance's hash code and given to CategoryApi, so onCleared can
     * cancel every request made with it through cancelAll.
     */
    private final String requestTag = "" + hashCode();
    private final MutableLiveData<CommandState> loadState = new MutableLiveData<>();
    private final MutableLiveData<SingleEvent<CharSequence>> message = new MutableLiveData<>();
    private final MutableLiveData<String> title = new MutableLiveData<>();
    private final MutableLiveData<List<CategoryGoodsListData.TabBean>> tabs = new MutableLiveData<>();
    private final HashMap<String, String> tabParams = new HashMap<>();
    /**
     * The wrappers are kept per data key so the pager built around a wrapper keeps working when
     * setTabParam replaces the source inside it.
     */
    private final HashMap<String, SwitchableDataSource<CategoryGoodsListData.GoodsInfo>> dataSources = new HashMap<>();
    private final HashMap<String, PagedListLoader<CategoryGoodsListData.GoodsInfo>> pagers = new HashMap<>();
    private final HashMap<String, MutableLiveData<SingleEvent<Boolean>>> loadingFlags = new HashMap<>();
    private final HashMap<String, MutableLiveData<OKResponseResult>> resultLiveDatas = new HashMap<>();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private CategoryApi categoryApi;
    /**
     * Set only by refreshGoods and read when a data source is first built or replaced, so a source
     * built before any refresh receives null here.
     */
    private String tabKey;

    public CategoryGoodsListUiModel(@NonNull Application application) {
        super(application);
        categoryApi = new CategoryApi(application, requestTag);
    }

    @NonNull
    private SwitchableDataSource<CategoryGoodsListData.GoodsInfo> getDataSource(String dataKey) {
        // Once cached, a source keeps the tab key and parameter it was built with until
        // setTabParam swaps in a new active source.
        SwitchableDataSource<CategoryGoodsListData.GoodsInfo> dataSource = dataSources.get(dataKey);
        if (dataSource == null) {
            dataSource = new SwitchableDataSource<>(createDataSource(tabKey, dataKey, getTabParam(dataKey)));
            dataSources.put(dataKey, dataSource);
        }
        return dataSource;
    }

    @NonNull
    public LiveData<String> getTitle() {
        return title;
    }

    @NonNull
    public LiveData<CommandState> getState() {
        return loadState;
    }

    @NonNull
    public LiveData<SingleEvent<CharSequence>> getMessage() {
        return message;
    }

    @NonNull
    public LiveData<List<CategoryGoodsListData.TabBean>> getTabs() {
        return tabs;
    }

    @Override
    protected void onCleared() {
        compositeDisposable.dispose();
        categoryApi.cancelAll();
        super.onCleared();
    }

    public void refreshGoods(String tabKey, String dataKey) {
        CommandState state = loadState.getValue();
        // A refresh already in progress is not restarted, so repeated calls while RUNNING are
        // dropped rather than queued.
        if (state != null && state.status.isRunning()) {
            return;
        }
        this.tabKey = tabKey;
        loadState.setValue(CommandState.RUNNING);
        PagedListLoader<CategoryGoodsListData.GoodsInfo> pager = getPager(dataKey);
        pager.loadFirstPage();

        // 取分页加载第一个结束的状态, 同步到 loadState
        compositeDisposable.add(pager.getFirstPageEvents()
                .filter((Predicate<CommandState>) input -> input.status.isFinished())
                .take(1L)
                .subscribe((Consumer<CommandState>) loadState::setValue, ErrorReporter.fatalErrorHandler));
    }

    public void setTabParam(String dataKey, String param) {
        tabParams.put(dataKey, param);
        // The pager keeps the same switchable wrapper and only its active source changes; refresh
        // then reloads through the new source that carries the new parameter.
        getDataSource(dataKey).setActiveSource(createDataSource(tabKey, dataKey, param));
        getPager(dataKey).refresh();
    }

    @NonNull
    public MutableLiveData<SingleEvent<Boolean>> getLoadingLiveData(String dataKey) {
        MutableLiveData<SingleEvent<Boolean>> liveData = loadingFlags.get(dataKey);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            loadingFlags.put(dataKey, liveData);
        }
        return liveData;
    }

    public String getTabParam(String dataKey) {
        String value = tabParams.get(dataKey);
        // Falls back to an empty string, so createDataSource never receives a null parameter from
        // here.
        return value != null ? value : "";
    }

    @NonNull
    public MutableLiveData<OKResponseResult> getResultLiveData(String dataKey) {
        MutableLiveData<OKResponseResult> liveData = resultLiveDatas.get(dataKey);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            resultLiveDatas.put(dataKey, liveData);
        }
        return liveData;
    }

    @NonNull
    public PagedListLoader<CategoryGoodsListData.GoodsInfo> getPager(String dataKey) {
        PagedListLoader<CategoryGoodsListData.GoodsInfo> loader = pagers.get(dataKey);
        if (loader == null) {
            // Items in storage are keyed by the pair of platform type and goods id, so two goods
            // with the same id on different platforms get different keys.
            loader = PagedListLoader.createWithStorage(
                    1,
                    20,
                    new KeyedPagedStorage<>(
                            input -> Pair.create(input.getPlatformType(), input.getGoodsId())
                    ),
                    getDataSource(dataKey)
            );
            pagers.put(dataKey, loader);
        }
        return loader;
    }

    private PageLoader<CategoryGoodsListData.GoodsInfo> createDataSource(String tabKey, String dataKey, String param) {
        // The request uses only the tab key, data key, page number and parameter captured when
        // this source was created.
        return new ObservablePageLoader<>((page, pageSize, forceRefresh, initialLoad) ->
                categoryApi.observeCategoryGoods(tabKey, dataKey, page, param)
                        .doOnNext((Consumer<NetResult<CategoryGoodsListResult>>) result -> {
                            // The side effects below run only for forced refreshes; ordinary page
                            // loads pass through to the mapping unchanged.
                            if (forceRefresh) {
                                getResultLiveData(dataKey).setValue(result.result);
                                if (result.success && result.data != null && result.data.getData() != null) {
                                    CategoryGoodsListData data = result.data.getData();
                                    //noinspection ConstantConditions
                                    if (title.getValue() == null) {
                                        title.setValue(data.getTitle());
                                    }
                                    //noinspection ConstantConditions
                                    if (tabs.getValue() == null) {
                                        tabs.setValue(data.getTab());
                                    }
                                    // On success no message is posted; a message is posted only
                                    // when the result is not a usable success and carries one.
                                    return;
                                }
                                if (result.message != null) {
                                    message.setValue(new SingleEvent<>(result.message));
                                }
                            }
                        })
                        .map(CategoryGoodsListResult::mapToList)
                        .doOnNext((Consumer<ResourceState>) state -> {
                            // Runs after mapping, so the loading flag event fires only when the
                            // mapped list state reports success.
                            if (forceRefresh && state.status.isSuccess()) {
                                getLoadingLiveData(dataKey).setValue(new SingleEvent<>(true));
                            }
                        })
        );
    }
}
