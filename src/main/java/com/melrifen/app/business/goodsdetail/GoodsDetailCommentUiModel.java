/*
 * View model behind the comment page: it keeps one paged loader per filter tab and publishes the
 * active one through commentList. It merges the list, paging states, summary info, locally added
 * materials and their upload statuses into one CommentUiState. loadComments sets the goods id,
 * resets to tab 1 and fetches the summary, whose tab list may switch selection to the first listed
 * tab. Like and forward counts are patched by comment id into every tab's stored list. A change of
 * the user-rank value reloads, and onCleared unregisters from EventBus, cancels both API clients
 * and disposes subscriptions.
 */
package com.melrifen.app.business.goodsdetail;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.melrifen.app.R;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.event.comment.CommentCollectUpdate;
import com.melrifen.app.business.goodsdetail.api.GoodsApi;
import com.melrifen.app.business.material.api.MaterialApi;
import com.melrifen.app.business.material.common.MaterialPublishManager;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.user.comment.CommentCollector;
import com.melrifen.app.paging.KeyedPagedStorage;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.PageLoader;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.model.goodsdetail.GoodsCommentFilterTagItem;
import com.melrifen.app.model.goodsdetail.GoodsCommentInfoData;
import com.melrifen.app.model.goodsdetail.GoodsCommentInfoResult;
import com.melrifen.app.model.goodsdetail.GoodsCommentItem;
import com.melrifen.app.model.goodsdetail.GoodsCommentListResult;
import com.melrifen.app.model.material.CommentCollectData;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.loader.SwitchingLoader;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GoodsDetailCommentUiModel extends AndroidViewModel {
    /**
     * Both API clients get this same tag, which is derived from this instance's hash code.
     */
    private final String requestTag = String.valueOf(hashCode());
    private final GoodsApi goodsApi;
    private final MaterialApi materialApi;
    private final CommentCollector commentCollector = CommentCollector.getInstance();

    /**
     * Null until loadComments runs; reload does nothing before then.
     */
    private String goodsId;
    private String lastUserId;
    /**
     * Starts at 0 and becomes 1 in loadComments; selectTab ignores a request for the tab already
     * held here.
     */
    private int tabType;

    /**
     * Both arrays are keyed by tab type and filled together in pagerForTab; applyToLists walks
     * listsByTab to patch items in every tab.
     */
    private final SparseArray<KeyedPagedStorage<GoodsCommentItem, String>> listsByTab = new SparseArray<>(4);
    private final SparseArray<PagedListLoader<GoodsCommentItem>> pagersByTab = new SparseArray<>(4);

    private final MediatorLiveData<CommentUiState> uiState = new MediatorLiveData<>();
    public final SwitchingLoader<GoodsCommentItem> commentList = new SwitchingLoader<>();

    private final MutableLiveData<OKResponseResult> response = new MutableLiveData<>();
    private final MutableLiveData<GoodsCommentInfoData> info = new MutableLiveData<>();
    private final MutableLiveData<SingleEvent<CharSequence>> messages = new MutableLiveData<>();

    private final MutableLiveData<SingleEvent<String>> tips = new MutableLiveData<>();

    /**
     * Locally added materials, newest first, shown as extra items beside the paged list.
     */
    private final MutableLiveData<List<GoodsCommentItem>> localItems = new MutableLiveData<>();
    /**
     * Maps a local material id to its upload status. The same array instance is mutated and set
     * again, so earlier CommentUiState snapshots that hold it see the change too.
     */
    private final MutableLiveData<SparseIntArray> statuses = new MutableLiveData<>();

    private final CompositeDisposable disposables = new CompositeDisposable();

    public GoodsDetailCommentUiModel(@NonNull Application application) {
        super(application);
        goodsApi = new GoodsApi(application, requestTag);
        materialApi = new MaterialApi(application, requestTag);
        // Any change in a source rebuilds a complete new snapshot rather than patching the last
        // one. MediatorLiveData only follows its sources while uiState has an active observer.
        Observer<Object> dispatch = o -> publishState();
        uiState.addSource(commentList.getItems(), dispatch);
        uiState.addSource(commentList.getNextPageState(), dispatch);
        uiState.addSource(commentList.getFirstPageState(), dispatch);
        uiState.addSource(info, dispatch);
        uiState.addSource(localItems, dispatch);
        uiState.addSource(statuses, dispatch);

        // Seeded with the current value, so the first delivery of an unchanged value does not
        // trigger a reload; only a real change does.
        lastUserId = UserSession.getInstance().getUserRankLiveData().getValue();
        uiState.addSource(UserSession.getInstance().getUserRankLiveData(), userId -> {
            if (!ObjectsCompat.equals(userId, lastUserId)) {
                lastUserId = userId;
                reload();
            }
        });

        // Each emission is a pair [id, status]. Only ids already in statuses are updated, and the
        // array is set again so the state is republished. Results are observed on the main thread
        // because setValue must run there.
        disposables.add(MaterialPublishManager.getInstance()
                .getChangeObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ids -> {
                    SparseIntArray array = statuses.getValue();
                    if (array != null && array.indexOfKey(ids[0]) >= 0) {
                        array.put(ids[0], ids[1]);
                        statuses.setValue(array);
                    }
                }, ErrorReporter.fatalErrorHandler));
        // Registered so that onEvent receives CommentCollectUpdate; the matching unregister is in
        // onCleared.
        EventBus.getDefault().register(this);
    }

    private void reload() {
        // loadComments resets the selection to tab 1 and fetches the summary again, and refresh
        // then reloads that tab's list.
        if (goodsId != null) {
            loadComments(goodsId);
            commentList.refresh();
        }
    }

    private void publishState() {
        CommentUiState newState = new CommentUiState();
        newState.setTab(tabType);
        newState.setItems(commentList.getItems().getValue());
        newState.setFirstPageState(commentList.getFirstPageState().getValue());
        newState.setNextPageState(commentList.getNextPageState().getValue());
        newState.setHasMore(commentList.hasMore());
        newState.setInfo(info.getValue());
        newState.setExtraItems(localItems.getValue());
        newState.setStatuses(statuses.getValue());
        uiState.setValue(newState);
    }

    public LiveData<SingleEvent<CharSequence>> getMessages() {
        return messages;
    }

    public LiveData<CommentUiState> getUiState() {
        return uiState;
    }

    public void loadComments(String goodsId) {
        this.goodsId = goodsId;
        tabType = 1;
        commentList.publishLoader(pagerForTab(tabType));
        // The raw response is stored in doOnNext before the subscriber checks success, so
        // getResponse sees failed responses as well. The summary is applied only when the response
        // succeeded and both data layers are non-null; otherwise info and tips stay as they were.
        // Tips are cleared to null when there is no message to show.
        disposables.add(goodsApi.getCommentInfo(goodsId)
                .doOnNext(new Consumer<NetResult<GoodsCommentInfoResult>>() {
                    @Override
                    public void accept(NetResult<GoodsCommentInfoResult> result) {
                        response.setValue(result.result);
                    }
                }).subscribe(result -> {
                    if (result.success && result.data != null && result.data.getData() != null) {
                        GoodsCommentInfoData data = result.data.getData();
                        info.setValue(data);
                        ensureTabSelected(data.getTabList());
                        if (data.isShowAdd() && !TextUtils.isEmpty(data.getMsg())) {
                            tips.setValue(new SingleEvent<>(data.getMsg()));
                        } else {
                            tips.setValue(null);
                        }
                    }
                }, ErrorReporter.fatalErrorHandler));
    }

    public LiveData<GoodsCommentInfoData> getInfo() {
        return info;
    }

    public void loadFirstPage() {
        commentList.refresh();
    }

    public void loadNextPage() {
        commentList.retryNextPage();
    }

    public void refreshList() {
        commentList.loadNextPage();
    }

    @Override
    protected void onCleared() {
        EventBus.getDefault().unregister(this);
        goodsApi.cancelAll();
        materialApi.cancelAll();
        disposables.dispose();
        super.onCleared();
    }

    /**
     * Events for other goods are dropped; a matching event patches the like state in every tab's
     * list.
     */
    @Subscribe
    public void onEvent(@NonNull CommentCollectUpdate event) {
        if (!ObjectsCompat.equals(event.parentId, goodsId)) {
            return;
        }
        updateLikeState(event.replyId, event.collectData);
    }

    public LiveData<OKResponseResult> getResponse() {
        return response;
    }

    public LiveData<SingleEvent<String>> getTips() {
        return tips;
    }

    /**
     * An empty id is ignored. A successful response writes the returned count into every stored
     * copy of that comment.
     */
    public void loadMaterialCount(String commentId) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        disposables.add(materialApi.rxAddForward(commentId)
                .subscribe(result -> {
                    if (result.success && result.data != null && result.data.getData() != null) {
                        updateForwardNum(commentId, result.data.getData().getNum());
                    }
                }, ErrorReporter.fatalErrorHandler));
    }

    public void deleteMaterial(String commentId) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        disposables.add(materialApi.rxAddDownload(commentId)
                .subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(),
                        ErrorReporter.fatalErrorHandler));
    }

    /**
     * Selecting the current tab does nothing, even with forceReload. Otherwise the tab's pager is
     * either refreshed or asked for its first page, and then becomes the published loader.
     */
    public void selectTab(int tabType, boolean forceReload) {
        if (tabType == this.tabType) {
            return;
        }
        this.tabType = tabType;
        PagedListLoader<GoodsCommentItem> pager = pagerForTab(tabType);
        if (forceReload) {
            pager.refresh();
        } else {
            pager.loadFirstPage();
        }
        commentList.publishLoader(pager);
    }

    /**
     * Keeps the current tab when any non-null entry has its type. Example: current tab 1 with tab
     * types [2, 3] selects tab 2 without a forced reload. Nothing changes if the list is empty or
     * its first entry is null.
     */
    private void ensureTabSelected(@Nullable List<GoodsCommentFilterTagItem> tabs) {
        if (CollectionUtil.isEmpty(tabs)) {
            return;
        }
        for (int i = 0, size = tabs.size(); i < size; i++) {
            GoodsCommentFilterTagItem tab = tabs.get(i);
            if (tab == null) {
                continue;
            }
            if (tabType == tab.getType()) {
                return;
            }
        }
        GoodsCommentFilterTagItem first = CollectionUtil.getFirst(tabs);
        if (first != null) {
            selectTab(first.getType(), false);
        }
    }

    /**
     * Creates each tab's storage and pager once, on first use, and reuses them afterwards. The
     * storage deduplicates and looks up items by comment id. The data source captures the goods id
     * current at creation, so a cached pager keeps that id.
     */
    private PagedListLoader<GoodsCommentItem> pagerForTab(int tabType) {
        PagedListLoader<GoodsCommentItem> pager = pagersByTab.get(tabType);
        if (pager == null) {
            KeyedPagedStorage<GoodsCommentItem, String> storage = new KeyedPagedStorage<>(
                    GoodsCommentItem::getCommentId);
            pager = PagedListLoader.createWithStorage(1,
                    -1,
                    storage,
                    createDataSource(goodsId, tabType));
            listsByTab.put(tabType, storage);
            pagersByTab.put(tabType, pager);
        }
        return pager;
    }

    private PageLoader<GoodsCommentItem> createDataSource(String goodsId, int tabType) {
        // Only the page number is passed to the API; every page response is also stored in
        // response before being mapped to a list.
        return new ObservablePageLoader<>((page, loadCount, after, isInit) -> goodsApi.getCommentList(
                goodsId,
                tabType,
                page)
                .doOnNext(result -> response.setValue(result.result))
                .map(GoodsCommentListResult::mapToList));
    }

    public void collectComment(String commentId, boolean like) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        // Only failures are acted on here, by showing the result message if there is one. A
        // successful call changes no item in this method.
        disposables.add(commentCollector.collectComment(goodsId, commentId)
                .subscribe(result -> {
                    if (!result.status.isSuccess() || result.data == null) {
                        CharSequence message = result.message;
                        if (message != null) {
                            messages.setValue(new SingleEvent<>(message));
                        }
                    }
                }, ErrorReporter.fatalErrorHandler));
    }

    private void updateLikeState(@NonNull String commentId, @NonNull CommentCollectData likeState) {
        // Items are cloned before changing, so each stored object is replaced rather than mutated.
        // The numeric status is stored as a string.
        applyToLists(storage -> storage.updateByKey(commentId, item -> {
            GoodsCommentItem clone = item.clone();
            clone.setIsLike(String.valueOf(likeState.getStatus()));
            clone.setLikeNum(likeState.getNum());
            return clone;
        }));
    }

    private void updateForwardNum(@NonNull String commentId, String num) {
        applyToLists(storage -> storage.updateByKey(commentId, item -> {
            GoodsCommentItem clone = item.clone();
            clone.setForwardNum(num);
            return clone;
        }));

    }

    private void applyToLists(Function<KeyedPagedStorage<GoodsCommentItem, String>, ?> action) {
        // Every tab's storage is patched, because the same comment id can appear in more than one
        // filter tab.
        for (int i = 0, size = listsByTab.size(); i < size; i++) {
            KeyedPagedStorage<GoodsCommentItem, String> storage = listsByTab.valueAt(i);
            if (storage == null) {
                continue;
            }
            action.apply(storage);
        }
    }

    /**
     * The new item goes first, ahead of older local items. Registering its id in statuses is what
     * allows later status emissions from the publish manager to be applied to it.
     */
    public void addLocalMaterial(@Nullable LocalMaterial material) {
        if (material == null) {
            return;
        }
        List<GoodsCommentItem> oldLocals = localItems.getValue();
        List<GoodsCommentItem> newLocals = new ArrayList<>(CollectionUtil.size(oldLocals) + 1);
        newLocals.add(new GoodsCommentItem(material));
        if (oldLocals != null) {
            newLocals.addAll(oldLocals);
        }
        localItems.setValue(newLocals);
        SparseIntArray array = statuses.getValue();
        if (array == null) {
            array = new SparseIntArray(2);
        }
        array.append(material.getId(), material.getStatus());
        statuses.setValue(array);
    }

    public void saveLocalMaterial(@NonNull GoodsCommentItem item) {
        final LocalMaterial material = item.getLocalMaterial();
        if (material == null) {
            return;
        }
        // Without a visible activity to show the permission prompt nothing happens; the upload
        // starts only from the callback passed to requestPermissions.
        Activity activity = ActivityStack.getInstance().getTopVisibleActivity();
        if (activity == null) {
            return;
        }
        PermissionUtil.getInstance().requestPermissions(activity,
                permissions -> MaterialPublishManager.getInstance().uploadMaterial(material.getId()),
                ResourceUtil.getStringRes(R.string.permission_storage_tip),
                com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
    }

    /**
     * A snapshot built anew by publishState for each change. Its lists and status array are the
     * model's current instances, not copies.
     */
    public static class CommentUiState {
        private int tab;
        private List<GoodsCommentItem> items;
        private GoodsCommentInfoData info;

        private CommandState firstPageState;
        private CommandState nextPageState;
        private Boolean hasMore;
        private List<GoodsCommentItem> extraItems;
        private SparseIntArray statuses;

        public int getTab() {
            return tab;
        }

        public void setTab(int tab) {
            this.tab = tab;
        }

        public CommandState getNextPageState() {
            return nextPageState;
        }

        public void setNextPageState(CommandState nextPageState) {
            this.nextPageState = nextPageState;
        }

        public List<GoodsCommentItem> getItems() {
            return items;
        }

        public void setItems(List<GoodsCommentItem> items) {
            this.items = items;
        }

        public CommandState getFirstPageState() {
            return firstPageState;
        }

        public void setFirstPageState(CommandState firstPageState) {
            this.firstPageState = firstPageState;
        }

        public GoodsCommentInfoData getInfo() {
            return info;
        }

        public void setInfo(GoodsCommentInfoData info) {
            this.info = info;
        }

        public List<GoodsCommentItem> getExtraItems() {
            return extraItems;
        }

        public void setExtraItems(List<GoodsCommentItem> extraItems) {
            this.extraItems = extraItems;
        }

        public Boolean getHasMore() {
            return hasMore;
        }

        public void setHasMore(Boolean hasMore) {
            this.hasMore = hasMore;
        }

        public SparseIntArray getStatuses() {
            return statuses;
        }

        public void setStatuses(SparseIntArray statuses) {
            this.statuses = statuses;
        }
    }
}
