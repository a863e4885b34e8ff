/*
 * Keeps per-type paging state for the bean detail list. For each integer type it lazily creates
 * and caches a switchable data source, a PagedListLoader over that source, a loading-state
 * LiveData and the last chosen date. loadDate records the date, builds a page loader for that year
 * and month, makes it the active source and refreshes, so observers keep the same loader across
 * date changes. Each page request calls BeanApi.observeBeanList, runs the result through
 * BeanDetailResultConsumer, maps it to a list state, and after a successful refresh posts a
 * one-time event on the type's loading state.
 */
package com.melrifen.app.business.bean;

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
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.model.bean.BeanData;
import com.melrifen.app.model.bean.BeanResult;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class BeanDetailUiModel extends AndroidViewModel {
    private final String instanceKey;
    private BeanApi beanApi;

    /**
     * These are package-private, so code in the same package can set them, while the getters below
     * expose them only as LiveData.
     */
    final MutableLiveData<String> titleLiveData = new MutableLiveData<>();
    final MutableLiveData<String> subtitleLiveData = new MutableLiveData<>();
    final MutableLiveData<String> dateLiveData = new MutableLiveData<>();

    private final HashMap<Integer, String> dateById = new HashMap<>();
    private final HashMap<Integer, SwitchableDataSource<BeanData.BeanInfo>> pagingSources = new HashMap<>();
    private final HashMap<Integer, PagedListLoader<BeanData.BeanInfo>> dataLoaders = new HashMap<>();
    private final HashMap<Integer, MutableLiveData<SingleEvent<Boolean>>> loadingStates = new HashMap<>();

    String year ="";
    String month = "";

    /**
     * The tab the screen opened on (0 total, 1 income, 2 spending).
     */
    private int type;

    public BeanDetailUiModel(@NonNull Application application) {
        super(application);
        // The hash-based key is the tag given to BeanApi, and onCleared cancels through that
        // BeanApi.
        instanceKey = hashCode() + "";
        beanApi = new BeanApi(application, instanceKey);

    }

    @Override
    protected void onCleared() {
        beanApi.cancelAll();
        super.onCleared();
    }

    public void setType(int type) {
        this.type = type;
    }

    public LiveData<String> getDateLiveData() {
        return dateLiveData;
    }

    public LiveData<String> getTitleLiveData() {
        return titleLiveData;
    }

    public LiveData<String> getSubtitleLiveData() {
        return subtitleLiveData;
    }

    @NonNull
    private SwitchableDataSource<BeanData.BeanInfo> getPagingSource(int type) {
        SwitchableDataSource<BeanData.BeanInfo> pagingSource = pagingSources.get(type);
        if (pagingSource == null) {
            // The first request for a type builds its source from getDate(type), which is ""
            // before any loadDate call. For "", buildPagingSource leaves the year and month fields
            // as they were.
            pagingSource = new SwitchableDataSource<>(buildPagingSource(type, getDate(type)));
            pagingSources.put(type, pagingSource);
        }
        return pagingSource;
    }

    @NonNull
    public PagedListLoader<BeanData.BeanInfo> getDataLoader(int type) {
        PagedListLoader<BeanData.BeanInfo> dataLoader = dataLoaders.get(type);
        if (dataLoader == null) {
            dataLoader = PagedListLoader.create(
                    1, 0,
                    getPagingSource(type));
            dataLoaders.put(type, dataLoader);
        }
        return dataLoader;
    }

    @NonNull
    public MutableLiveData<SingleEvent<Boolean>> getLoadingState(int type) {
        MutableLiveData<SingleEvent<Boolean>> getLoadingState = loadingStates.get(type);
        if (getLoadingState == null) {
            getLoadingState = new MutableLiveData<>();
            loadingStates.put(type, getLoadingState);
        }
        return getLoadingState;
    }

    public String getDate(int type) {
        String s = dateById.get(type);
        // Never returns null: a missing type gives "", which keeps the @NonNull parameter of
        // buildPagingSource valid.
        if (s == null) {
            s = "";
        }
        return s;
    }

    /**
     * Splits "year-month" into the year and month fields. Input with no "-", or with one part,
     * keeps the previous values. These fields are shared by all types, so each loader keeps the
     * values it was built with and uses them for every page it requests.
     */
    private PageLoader<BeanData.BeanInfo> buildPagingSource(int type, @NonNull String date) {
        // For example, "-03" splits into ["", "03"], which sets year to "" and month to "03". A
        // string such as "a-b-c" uses only its first two parts.
        if (date.contains("-")) {
            String[] split = date.split("-");
            if (split.length > 1) {
                this.year = split[0];
                this.month = split[1];
            }
        }
        final String year = this.year;
        final String month = this.month;
        return new ObservablePageLoader<>((page, pageSize, isRefresh, noCache) -> {
            // The user id is read on every page request rather than when the loader is built, so
            // each page uses the session's current user.
            return beanApi.observeBeanList(UserSession.getInstance().getUserId(), type, year, month,
                    page)
                    .doOnNext(new BeanDetailResultConsumer(BeanDetailUiModel.this))
                    .map(BeanResult::mapToList)
                    .doOnNext((Consumer<ResourceState>) state -> {
                        // Only successful refresh pages post the event; later pages do not.
                        if (isRefresh && state.status.isSuccess()) {
                            getLoadingState(type).setValue(new SingleEvent<>(true));
                        }
                    });
        });
    }

    public void loadDate(int type, @NonNull String date) {
        // The date is stored first, so that if getPagingSource has to create the source, it builds
        // it with this date too. The new loader is then made active before the refresh reloads
        // from it.
        dateById.put(type, date);
        getPagingSource(type).setActiveSource(buildPagingSource(type, date));
        getDataLoader(type).refresh();
    }
}
