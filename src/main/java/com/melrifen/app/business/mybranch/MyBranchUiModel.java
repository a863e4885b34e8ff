/*
 * Loads the current user's branch summary (total, team name, upgrade notice and the list of branch
 * tabs) and publishes it through LiveData. It also lazily builds one paged list per branch key,
 * called a level, and that list's query also depends on a chosen sub-level. loadBranchInfo moves
 * uiState from RUNNING to SUCCESS, or to a no-net or failed state. Per-level maps cache the pager,
 * its switchable source, the chosen sub-level and a refresh-success event. changeLevel swaps the
 * source behind an existing pager and refreshes it, and onCleared tears down the subscription and
 * the api.
 */
package com.melrifen.app.business.mybranch;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.business.bean.api.BeanApi;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.PageLoader;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.paging.SwitchableDataSource;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.model.bean.BranchData;
import com.melrifen.app.model.bean.BranchListData;
import com.melrifen.app.model.bean.BranchListResult;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.tracer.ErrorReporter;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

public class MyBranchUiModel extends AndroidViewModel {
    /**
     * Identity-based tag handed to BeanApi at construction.
     */
    private final String tag = "" + hashCode();
    /**
     * Starts as an empty Disposable, so loadBranchInfo and onCleared can call dispose() without a
     * null check.
     */
    @NonNull
    private Disposable subscription = Disposables.empty();

    private final MutableLiveData<CommandState> uiState = new MutableLiveData<>();
    private final MutableLiveData<String> total = new MutableLiveData<>();
    private final MutableLiveData<String> upgradeDesc = new MutableLiveData<>();
    private final MutableLiveData<String> teamName = new MutableLiveData<>();
    private final MutableLiveData<List<BranchData.BranchInfo>> branchList = new MutableLiveData<>();
    private final MutableLiveData<SingleEvent<CharSequence>> errorMessage = new MutableLiveData<>();

    /**
     * Maps a level to its chosen sub-level; a missing entry reads as "1" through getSelectedLevel.
     */
    private final HashMap<String, String> selectedLevels = new HashMap<>();
    /**
     * These per-level caches are keyed by the level string and entries are never removed, so each
     * level keeps one pager, source and loading LiveData for the life of the model.
     */
    private final HashMap<String, SwitchableDataSource<BranchListData.BranchInfo>> pagingSources = new HashMap<>();
    private final HashMap<String, PagedListLoader<BranchListData.BranchInfo>> pagers = new HashMap<>();
    private final HashMap<String, MutableLiveData<SingleEvent<Boolean>>> loadingStates = new HashMap<>();

    private BeanApi api;

    public MyBranchUiModel(@NonNull Application application) {
        super(application);
        api = new BeanApi(application, tag);
    }

    @NonNull
    public LiveData<CommandState> getUiState() {
        return uiState;
    }

    @NonNull
    public LiveData<SingleEvent<CharSequence>> getErrorMessage() {
        return errorMessage;
    }

    @NonNull
    public LiveData<List<BranchData.BranchInfo>> getBranchList() {
        return branchList;
    }

    @NonNull
    public LiveData<String> getTeamName() {
        return teamName;
    }

    @NonNull
    public LiveData<String> getTotal() {
        return total;
    }

    @NonNull
    public LiveData<String> getUpgradeDesc() {
        return upgradeDesc;
    }

    @NonNull
    public PagedListLoader<BranchListData.BranchInfo> getPager(String level) {
        PagedListLoader<BranchListData.BranchInfo> pager = pagers.get(level);
        if (pager == null) {
            pager = PagedListLoader.create(1, 20, getPagingSource(level));
            pagers.put(level, pager);
        }
        return pager;
    }

    @NonNull
    private SwitchableDataSource<BranchListData.BranchInfo> getPagingSource(String level) {
        SwitchableDataSource<BranchListData.BranchInfo> pagingSource = pagingSources.get(level);
        // The user id is read on every call but only used when no source is cached yet.
        String userId = UserSession.getInstance().getUserId();
        if (pagingSource == null) {
            // The first source uses whatever sub-level is currently selected, "1" by default.
            pagingSource = new SwitchableDataSource<>(createDataSource(userId, level, getSelectedLevel(level)));
            pagingSources.put(level, pagingSource);
        }
        return pagingSource;
    }

    @NonNull
    public MutableLiveData<SingleEvent<Boolean>> getLoadingState(String level) {
        MutableLiveData<SingleEvent<Boolean>> state = loadingStates.get(level);
        if (state == null) {
            state = new MutableLiveData<>();
            loadingStates.put(level, state);
        }
        return state;
    }

    public String getSelectedLevel(String level) {
        String l = selectedLevels.get(level);
        return l == null ? "1" : l;
    }

    /**
     * The selection is stored first so getPagingSource and later getSelectedLevel calls see it.
     * The new source is set on the same SwitchableDataSource, so the cached pager keeps working
     * and only needs a refresh.
     */
    public void changeLevel(String level, String selectedLevel) {
        selectedLevels.put(level, selectedLevel);
        String userId = UserSession.getInstance().getUserId();
        SwitchableDataSource<BranchListData.BranchInfo> pagingSource = getPagingSource(level);
        pagingSource.setActiveSource(createDataSource(userId, level, selectedLevel));
        getPager(level).refresh();
    }

    @Override
    protected void onCleared() {
        subscription.dispose();
        api.cancelAll();
        super.onCleared();
    }

    public void loadBranchInfo() {
        // Any earlier load is disposed so only the latest response updates the LiveData.
        subscription.dispose();

        uiState.setValue(CommandState.RUNNING);
        String userId = UserSession.getInstance().getUserId();
        // Errors thrown by the observable go to ErrorReporter.fatalErrorHandler rather than to the
        // failure branch.
        subscription = api.observeBranch(userId).subscribe(result -> {
            // The response counts as success only when the flag is set and both data layers are
            // non-null; otherwise the else branch runs.
            if (result.success && result.data != null && result.data.getData() != null) {
                BranchData data = result.data.getData();
                total.setValue(data.getTotal());
                teamName.setValue(data.getTeamName());
                upgradeDesc.setValue(data.getUpgradeDesc());
                // The list is set before SUCCESS because the activity's uiState observer reads the
                // current list to decide whether content exists.
                branchList.setValue(data.getLists());
                uiState.setValue(CommandState.SUCCESS);
            } else {
                // hasNoResult selects the no-net state; any other failure becomes failed. Both
                // carry the server message.
                CommandState state = result.hasNoResult() ? CommandState.noNet(result.message) : CommandState.failed(result.message);
                CharSequence message = result.message;
                // A one-shot error event is posted only when there is a message.
                if (message != null) {
                    errorMessage.setValue(new SingleEvent<>(message));
                }
                uiState.setValue(state);
            }
        }, ErrorReporter.fatalErrorHandler);
    }

    private PageLoader<BranchListData.BranchInfo> createDataSource(String userId, String level, String selectedLevel) {
        return new ObservablePageLoader<>((position, size, refresh, loadMore) -> {
            // userId, level and selectedLevel are captured when the source is built, so a
            // different sub-level needs a new source, which is what changeLevel does.
            return api.observeBranchList(userId, level, position, selectedLevel).map(BranchListResult::mapToList)
                    .doOnNext((Consumer<ResourceState>) resourceState -> {
                        // Only a successful refresh posts the level's one-shot true event;
                        // load-more pages and failures post nothing.
                        if (refresh && resourceState.status.isSuccess()) {
                            getLoadingState(level).setValue(new SingleEvent<>(true));
                        }
                    });
        });
    }
}
