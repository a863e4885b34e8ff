/*
 * Drives the daily-new goods recommendation screen. loadRecommend fetches the recommend info once,
 * publishes banners, recommended goods and category tabs through contentLiveData, then picks a
 * category and starts its first page. Each content emission triggers a danmu fetch through the
 * mediator set up in the constructor. Per-category paged loaders are created lazily and cached by
 * category id, so switching back to a category reuses its loaded pages. The last resolved category
 * is remembered so refresh repeats the same selection, and onCleared cancels the model's requests
 * and drops pending subscriptions.
 */
package com.melrifen.app.business.goodsrecommend;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.business.goodsrecommend.api.GoodsRecommendApi;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.goodsdetail.GoodsDetailDanmuItem;
import com.melrifen.app.model.goodsrecommend.ADInfo;
import com.melrifen.app.model.goodsrecommend.DailyNewGoodsCategoryItem;
import com.melrifen.app.model.goodsrecommend.DailyNewGoodsRecommendInfoData;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.paging.KeyedPagedStorage;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.PageLoader;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;

public class DailyNewGoodsRecommendUiModel extends AndroidViewModel {
    /**
     * Category id last requested or resolved by selectCategory; refresh passes it back into
     * loadRecommend.
     */
    @Nullable
    private String category;

    /**
     * Category tabs from the last successful recommend response, read by getCategoryCount.
     */
    private List<DailyNewGoodsCategoryItem> categoryItems;
    /**
     * Tag handed to the api so that cancelAll in onCleared targets this model's requests.
     */
    protected final String requestTag = String.valueOf(hashCode());
    private final MutableLiveData<SingleEvent<CharSequence>> errorLiveData = new MutableLiveData<>();
    private final MutableLiveData<OKResponseResult> resultLiveData = new MutableLiveData<>();
    private final MutableLiveData<CommandState> loadStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<RecommendContent> contentLiveData = new MutableLiveData<>();
    /**
     * One loader per category id, filled lazily by getCategoryLoader and never evicted.
     */
    private final HashMap<String, PagedListLoader<GoodsInfo>> categoryLoaders = new HashMap<>(4);
    private final MediatorLiveData<List<GoodsDetailDanmuItem>> danmuLiveData = new MediatorLiveData<>();
    private final MutableLiveData<SingleEvent<GoodsInfo>> goodsLiveData = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final GoodsRecommendApi api;

    public DailyNewGoodsRecommendUiModel(@NonNull Application application) {
        super(application);
        api = new GoodsRecommendApi(application, requestTag);
        // Every new content value, including one produced by a refresh, fires another danmu
        // request.
        danmuLiveData.addSource(contentLiveData, content -> loadDanmu());
    }

    private Completable loadCategoryGoods(@NonNull List<DailyNewGoodsCategoryItem> categoryItems,
                                          @Nullable String category) {
        PagedListLoader<GoodsInfo> categoryLoader = selectCategory(categoryItems, category);
        // Null when the tab list yields no category id; the completable then finishes at once so
        // the caller still emits its state.
        if (categoryLoader == null) {
            return Completable.complete();
        }
        // Kicks off the first page; the stream below waits for its first finished state, success
        // or failure alike, and take(1) keeps later reloads from extending the wait.
        categoryLoader.loadFirstPage();
        // completes once the category's first load has finished
        return categoryLoader.getFirstPageEvents().filter(state -> state.status.isFinished()).take(1).ignoreElements();
    }

    /**
     * 加载弹幕
     */
    private void loadDanmu() {
        disposables.add(api.fetchDailyGoodsDanmu()
                .map(DataResult::mapToList)
                .subscribe(state -> {
                    // Failed or empty danmu results are dropped, leaving the previous list in
                    // place.
                    if (state.status.isSuccess() && state.data != null) {
                        danmuLiveData.setValue(state.data);
                    }
                }, ErrorReporter.fatalErrorHandler));
    }

    private Single<ResourceState<DailyNewGoodsRecommendInfoData>> requestRecommendInfo() {
        // singleOrError fails the chain unless the api stream yields exactly one item; the raw
        // response is published before mapping, so resultLiveData also receives failures.
        return api.fetchDailyNewRecommend()
                .singleOrError()
                .doOnSuccess(result -> resultLiveData.setValue(result.result))
                .map(DataResult::mapToData)
                .map(state -> {
                    if (state.status.isSuccess() && state.data != null) {
                        DailyNewGoodsRecommendInfoData data = state.data;
                        RecommendContent content = new RecommendContent();
                        content.setBanners(data.getBanner());
                        content.setRecGoods(data.getRecGoods());
                        content.setCatTab(data.getCatTab());
                        // Set only on success, so a failed refresh keeps the old tabs and category
                        // count.
                        categoryItems = data.getCatTab();
                        contentLiveData.setValue(content);
                        return ResourceState.success(data);
                    } else {
                        // A failure without a message is passed on silently, with no error event.
                        if (state.message != null) {
                            errorLiveData.setValue(new SingleEvent<>(state.message));
                        }
                        return ResourceState.fromState(state, null);
                    }
                });
    }

    public void loadRecommend(@Nullable String category) {
        // Calls made while a load is running are dropped, refresh included; the guard holds only
        // because RUNNING is set below before the request starts.
        CommandState loadState = loadStateLiveData.getValue();
        if (loadState != null && loadState.status.isRunning()) {
            return;
        }

        this.category = category;

        loadStateLiveData.setValue(CommandState.RUNNING);

        Single<ResourceState<DailyNewGoodsRecommendInfoData>> action = requestRecommendInfo();

        disposables.add(action.flatMap(state -> {
            // Category goods load only when the response succeeded with at least one tab;
            // otherwise the state is forwarded unchanged.
            if (state.status.isSuccess() && state.data != null && !CollectionUtil.isEmpty(state.data.getCatTab())) {
                // 如果没有模块，则直接加载商品
                if (CollectionUtil.isEmpty(state.data.getBanner()) && CollectionUtil.isEmpty(state.data.getRecGoods())) {
                    // With no banners and no recommended goods the tabs are the whole page, so the
                    // load state stays RUNNING until the first category page finishes and the
                    // refresh indicator covers the goods too.
                    return loadCategoryGoods(state.data.getCatTab(), category).andThen(Single.just(state));
                } else {
                    // When other sections exist, the first category page loads in the background
                    // and the state is emitted right away.
                    PagedListLoader<GoodsInfo> loader = selectCategory(state.data.getCatTab(), category);
                    if (loader != null) {
                        loader.loadFirstPage();
                    }
                }
            }

            return Single.just(state);
        })
        .subscribe(loadStateLiveData::setValue, ErrorReporter.fatalErrorHandler));
    }

    @NonNull
    public LiveData<RecommendContent> getContentLiveData() {
        return contentLiveData;
    }

    @NonNull
    public LiveData<OKResponseResult> getResultLiveData() {
        return resultLiveData;
    }

    @NonNull
    public LiveData<SingleEvent<GoodsInfo>> getGoodsLiveData() {
        return goodsLiveData;
    }

    public int getCategoryCount() {
        return CollectionUtil.size(categoryItems);
    }

    public void refresh() {
        loadRecommend(category);
    }

    @Override
    protected void onCleared() {
        api.cancelAll();
        // Disposing the pending subscriptions stops them from setting LiveData values after the
        // model is cleared.
        disposables.clear();
        super.onCleared();
    }

    @NonNull
    public LiveData<CommandState> getLoadStateLiveData() {
        return loadStateLiveData;
    }

    private PageLoader<GoodsInfo> createGoodsSource(String category) {
        // The page callback ignores pageSize, isRefresh and isReload and requests by category id
        // and next page number only.
        return new ObservablePageLoader<>((nextPage, pageSize, isRefresh,
                                           isReload) -> api.fetchDailyNewCategoryGoods(category, nextPage)
                .map(DataResult::mapToList));
    }

    @Nullable
    private PagedListLoader<GoodsInfo> selectCategory(@NonNull List<DailyNewGoodsCategoryItem> categoryItems,
                                                      @Nullable String category) {
        // Example: with tabs [a, c], a request for b falls back to a, while a request for c keeps
        // c.
        String targetCategory = category;
        if (targetCategory != null) {
            int index = findCategoryIndex(categoryItems, targetCategory);
            if (index < 0) {
                targetCategory = null;
            }
        }

        // 如果没有指定分类，则获取第一个子目录
        if (targetCategory == null) {
            DailyNewGoodsCategoryItem categoryItem = CollectionUtil.getFirst(categoryItems);
            targetCategory = categoryItem != null ? categoryItem.getCatId() : null;
        }

        // Reached when no first tab exists or its id is null; the caller then skips category
        // loading.
        if (targetCategory == null) {
            return null;
        }

        // Stores the resolved id, so a later refresh asks for it directly instead of the original,
        // possibly unknown, id.
        this.category = targetCategory;

        return getCategoryLoader(targetCategory);
    }

    @NonNull
    public LiveData<List<GoodsDetailDanmuItem>> getDanmuLiveData() {
        return danmuLiveData;
    }

    public void publishGoods(@NonNull GoodsInfo goods) {
        goodsLiveData.setValue(new SingleEvent<>(goods));
    }

    public PagedListLoader<GoodsInfo> getCategoryLoader(String category) {
        PagedListLoader<GoodsInfo> loader = categoryLoaders.get(category);
        if (loader == null) {
            // Goods in this loader's storage are keyed by goods id.
            loader = PagedListLoader.createWithStorage(1, -1,
                            new KeyedPagedStorage<>(GoodsInfo::getGoodsId),
                            createGoodsSource(category));
            categoryLoaders.put(category, loader);
        }

        return loader;
    }

    public LiveData<SingleEvent<CharSequence>> getErrorLiveData() {
        return errorLiveData;
    }

    /**
     * Returns the first index whose cat id equals targetId, or -1; null items are skipped, and
     * ObjectsCompat.equals lets a null targetId match an item whose cat id is null.
     */
    public static int findCategoryIndex(@Nullable List<DailyNewGoodsCategoryItem> categoryItems, @Nullable String targetId) {
        int lengthOfCategoryItems = CollectionUtil.size(categoryItems);
        for (int index = 0; index < lengthOfCategoryItems; index++) {
            DailyNewGoodsCategoryItem item = CollectionUtil.get(categoryItems, index);
            if (item != null && ObjectsCompat.equals(item.getCatId(), targetId)) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Plain holder for the three recommend sections, published as a single value through
     * contentLiveData.
     */
    public static class RecommendContent {
        private List<ADInfo> banners;
        private List<GoodsInfo> recGoods;
        private List<DailyNewGoodsCategoryItem> catTab;

        public List<ADInfo> getBanners() {
            return banners;
        }

        public List<GoodsInfo> getRecGoods() {
            return recGoods;
        }

        public List<DailyNewGoodsCategoryItem> getCatTab() {
            return catTab;
        }

        /**
         * True when at least one of banners, recommended goods or tabs is non-empty.
         */
        public boolean hasContent() {
            return !CollectionUtil.isEmpty(banners) || !CollectionUtil.isEmpty(recGoods) || !CollectionUtil.isEmpty(catTab);
        }

        public void setBanners(List<ADInfo> banners) {
            this.banners = banners;
        }

        public void setRecGoods(List<GoodsInfo> recGoods) {
            this.recGoods = recGoods;
        }

        public void setCatTab(List<DailyNewGoodsCategoryItem> catTab) {
            this.catTab = catTab;
        }
    }
}
