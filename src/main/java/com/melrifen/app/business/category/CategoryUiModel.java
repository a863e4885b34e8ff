/*
 * Loads the category index list and then the item data of each category, keeping one LiveData per
 * category id. loadIndexes guards itself with loadState, publishes the raw index result, stores
 * the index list and starts loading the first category. loadCategory keeps its own running check
 * per category id and publishes both the raw response and the mapped item state for that id. All
 * per-id LiveData are created on first request and kept for the model's lifetime, so fragments can
 * observe an id before or after its load starts.
 */
package com.melrifen.app.business.category;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.business.category.api.CategoryApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.category.CategoryIndex;
import com.melrifen.app.model.category.CategoryIndexData;
import com.melrifen.app.model.category.CategoryItemData;
import com.melrifen.app.model.category.CategoryItemResult;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;

/**
 * 分类.
 */

public class CategoryUiModel extends AndroidViewModel {
    /**
     * The tag is built from this instance's hash code and given to CategoryApi, so onCleared can
     * cancel all requests made with it through cancelAll.
     */
    private final String requestTag = "" + hashCode();
    private final MutableLiveData<CommandState> loadState = new MutableLiveData<>();
    private final MutableLiveData<SingleEvent<CharSequence>> message = new MutableLiveData<>();
    private final MutableLiveData<List<CategoryIndex>> indexes = new MutableLiveData<>();
    private final HashMap<String, MutableLiveData<ResourceState<CategoryItemData>>> itemLiveDatas = new HashMap<>();
    private final MutableLiveData<OKResponseResult> indexResult = new MutableLiveData<>();
    private final HashMap<String, MutableLiveData<OKResponseResult>> resultLiveDatas = new HashMap<>();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final CategoryApi categoryApi;

    public CategoryUiModel(@NonNull Application application) {
        super(application);
        categoryApi = new CategoryApi(application, requestTag);
    }

    @NonNull
    public LiveData<SingleEvent<CharSequence>> getMessage() {
        return message;
    }

    @NonNull
    public LiveData<OKResponseResult> getIndexResult() {
        return indexResult;
    }

    @NonNull
    public LiveData<List<CategoryIndex>> getIndexes() {
        return indexes;
    }

    public void loadIndexes() {
        CommandState state = loadState.getValue();
        // Only the index load is guarded by loadState; category item loads have their own running
        // check in loadCategory.
        if (state != null && state.status.isRunning()) {
            return;
        }
        loadState.setValue(CommandState.RUNNING);
        compositeDisposable.add(categoryApi.observeCategoryIndex()
                .doOnNext((Consumer<NetResult<CategoryIndexData>>) (r) -> {
                    // The raw response is published before mapping, so observers of indexResult
                    // get it whether or not mapping reports success.
                    indexResult.setValue(r.result);
                })
                .map((Function<NetResult<CategoryIndexData>, ResourceState<List<CategoryIndex>>>) DataResult::mapToList)
                .subscribe((Consumer<ResourceState<List<CategoryIndex>>>) (indexState) -> {
                    if (indexState.status.isSuccess()) {
                        indexes.setValue(indexState.data);
                        // The first category is loaded as soon as indexes arrive, so the first tab
                        // has data without waiting for a visibility callback.
                        selectFirstIndex(indexState.data);
                    } else {
                        if (indexState.message != null) {
                            message.setValue(new SingleEvent<>(indexState.message));
                        }
                    }
                    // Copying the final state ends RUNNING on both success and failure, which lets
                    // a later loadIndexes call start again.
                    loadState.setValue(CommandState.copyOf(indexState));
                }, ErrorReporter.fatalErrorHandler));
    }

    @Override
    protected void onCleared() {
        compositeDisposable.dispose();
        categoryApi.cancelAll();
        super.onCleared();
    }

    @NonNull
    public MutableLiveData<OKResponseResult> getResultLiveData(String catId) {
        MutableLiveData<OKResponseResult> liveData = resultLiveDatas.get(catId);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            resultLiveDatas.put(catId, liveData);
        }
        return liveData;
    }

    @NonNull
    public LiveData<CommandState> getLoadState() {
        return loadState;
    }

    private void selectFirstIndex(@Nullable List<CategoryIndex> list) {
        CategoryIndex item = CollectionUtil.getFirst(list);
        // If getFirst yields no item, no category load is started.
        if (item == null) {
            return;
        }
        loadCategory(item.getCatId(), false);
    }

    public void loadCategory(String catId, boolean force) {
        MutableLiveData<ResourceState<CategoryItemData>> itemLiveData = getItemLiveData(catId);
        ResourceState<CategoryItemData> state = itemLiveData.getValue();
        // force skips this check, so a forced call starts another request even while one for the
        // same id is still running.
        if (!force && state != null && state.status.isRunning()) {
            return;
        }
        // The running state carries the previous data, so observers that check for data keep
        // showing the old items while the reload is in flight.
        itemLiveData.setValue(ResourceState.running(state != null ? state.data : null));
        compositeDisposable.add(categoryApi.observeCategoryItems(catId)
                .doOnNext((Consumer<NetResult<CategoryItemResult>>) (r) -> {
                    getResultLiveData(catId).setValue(r.result);
                    // A failure message is posted once here; the mapped state then carries the
                    // failure to the item LiveData as well.
                    if (!r.success) {
                        if (r.message != null) {
                            message.setValue(new SingleEvent<>(r.message));
                        }
                    }
                })
                .map((Function<NetResult<CategoryItemResult>, ResourceState<CategoryItemData>>) DataResult::mapToData)
                .subscribe((Consumer<ResourceState<CategoryItemData>>) itemLiveData::setValue, ErrorReporter.fatalErrorHandler));
    }

    @NonNull
    public MutableLiveData<ResourceState<CategoryItemData>> getItemLiveData(String catId) {
        // The returned LiveData is mutable and shared, so a caller that sets it changes what every
        // observer of this id sees.
        MutableLiveData<ResourceState<CategoryItemData>> liveData = itemLiveDatas.get(catId);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            itemLiveDatas.put(catId, liveData);
        }
        return liveData;
    }
}
