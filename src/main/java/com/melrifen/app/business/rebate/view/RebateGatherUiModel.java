/*
 * Loads rebate gather data through RebateApi and exposes it to the view as a request state,
 * one-shot messages, the rule, and a merged RebateGatherState. requestGather writes the raw data
 * to gatherDataLiveData, and the mediator bound in the constructor folds each value into the
 * current state. That state is one object that apply mutates in place and then sets again. The
 * first emission creates it lazily. Goods are rebuilt on every response, but ads, icons and hot
 * areas are replaced only when the server's last update time changes or is empty. onCleared
 * cancels the api's requests and disposes the subscriptions.
 */
package com.melrifen.app.business.rebate.view;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.business.rebate.api.RebateApi;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.model.home.HotAreaData;
import com.melrifen.app.model.home.HotAreaPoint;
import com.melrifen.app.model.rebate.AdImage;
import com.melrifen.app.model.rebate.RebateGatherData;
import com.melrifen.app.model.rebate.RebateGatherGoods;
import com.melrifen.app.model.rebate.RebateGatherRule;
import com.melrifen.app.model.rebate.RebateIcon;
import com.melrifen.app.model.search.SearchResultItem;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 返利商品Ui Model
 */

public class RebateGatherUiModel extends AndroidViewModel {

    @NonNull
    private final String requestTag;

    @NonNull
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    @NonNull
    private final RebateApi rebateApi;

    @NonNull
    private final MutableLiveData<SingleEvent<CharSequence>> messageLiveData = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<CommandState> stateLiveData = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<RebateGatherData> gatherDataLiveData = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<RebateGatherRule> ruleLiveData = new MutableLiveData<>();

    /**
     * Observers get the same RebateGatherState instance on every update, so they should read
     * isUpdated to tell whether ads, icons and hot areas changed.
     */
    @NonNull
    private final MediatorLiveData<RebateGatherState> resultLiveData = new MediatorLiveData<>();

    public RebateGatherUiModel(@NonNull Application application) {
        super(application);
        requestTag = String.valueOf(hashCode());
        rebateApi = new RebateApi(application, requestTag);
        bindDataSource();
    }

    @NonNull
    private RebateGatherState currentResult() {
        RebateGatherState state = resultLiveData.getValue();
        // Before the first data arrives, the mediator holds no value, so a fresh empty state
        // starts the fold.
        return state == null ? new RebateGatherState() : state;
    }

    private void bindDataSource() {
        resultLiveData.addSource(gatherDataLiveData, data -> {
            RebateGatherState result = currentResult();
            // apply mutates and returns the same state, and setValue is what makes observers see
            // the change.
            resultLiveData.setValue(result.apply(data));
        });
    }

    /**
     * 请求消息
     * @return LiveData
     */
    public LiveData<SingleEvent<CharSequence>> getMessage() {
        return messageLiveData;
    }

    public MutableLiveData<RebateGatherRule> getRule() {
        return ruleLiveData;
    }

    public LiveData<RebateGatherState> getResult() {
        return resultLiveData;
    }

    /**
     * 请求商品
     */
    public void requestGather() {
        // RUNNING is published before subscribing, so the view can show progress until the
        // callback sets SUCCESS, noNet or failed.
        stateLiveData.setValue(CommandState.RUNNING);
        disposables.add(rebateApi.observeGather()
                .subscribe(result-> {
                    CommandState state;
                    // Success needs the flag and a non-null payload at both levels; anything else
                    // falls through to the failure branch even when success is true.
                    if (result.success && result.data != null && result.data.getData() != null) {
                        RebateGatherData data = result.data.getData();
                        gatherDataLiveData.setValue(data);
                        if (data != null) {
                            ruleLiveData.setValue(data.getRule());
                        }
                        state = CommandState.SUCCESS;
                    } else {
                        // Requests that produced no result are reported as a network state, and
                        // all other failures as failed, both carrying the server message.
                        if (result.hasNoResult()) {
                            state = CommandState.noNet(result.message);
                        } else {
                            state = CommandState.failed(result.message);
                        }
                        CharSequence message = result.message;
                        // The message is wrapped in a SingleEvent so it is shown once, even if
                        // observers re-subscribe.
                        if (message != null) {
                            messageLiveData.setValue(new SingleEvent<>(message));
                        }
                    }
                    stateLiveData.setValue(state);
                }, ErrorReporter.fatalErrorHandler));
    }

    public void refresh() {
        requestGather();
    }

    @Override
    protected void onCleared() {
        rebateApi.cancelAll();
        disposables.dispose();
        super.onCleared();
    }

    /**
     * 状态
     * @return LiveData
     */
    public LiveData<CommandState> getState() {
        return stateLiveData;
    }

    public static class RebateGatherState {

        /**
         * Once set true by any non-null section, this is never reset by later responses.
         */
        boolean hasContent;
        private ArrayList<HotAreaData> hotAreas;
        private ArrayList<RebateIcon> icons;
        private ArrayList<String> titles;
        private ArrayList<ArrayList<SearchResultItem>> goodsLists;

        /**
         * True when the last apply replaced ads, icons and hot areas, and false when the update
         * time matched and they were kept.
         */
        private boolean updated;

        private String lastUpdateTime;

        private List<AdImage> ads;

        public ArrayList<SearchResultItem> getGoodsList(int titlePosition) {
            return CollectionUtil.get(goodsLists, titlePosition);
        }

        public ArrayList<HotAreaData> getHotAreas() {
            return hotAreas;
        }

        public ArrayList<RebateIcon> getIcons() {
            return icons;
        }

        public List<String> getTitles() {
            return titles;
        }

        public boolean isUpdated() {
            return updated;
        }

        public boolean isContentPresent() {
            return hasContent;
        }

        public List<AdImage> getAds() {
            return ads;
        }

        /**
         * A null payload leaves the state untouched and returns it as is.
         */
        public RebateGatherState apply(RebateGatherData data) {
            if (data == null) {
                return this;
            }
            if (data.getAd() != null || data.getHot() != null || data.getIcon() != null || data.getGoods() != null) {
                hasContent = true;
            }
            if (!CollectionUtil.isEmpty(data.getGoods())) {
                goodsLists = new ArrayList<>();
                titles = new ArrayList<>();
                // Items that are null or have an empty title are skipped in both lists, so titles
                // and goodsLists stay aligned by index for getGoodsList.
                for (RebateGatherGoods item : data.getGoods()) {
                    if (item == null || TextUtils.isEmpty(item.getTitle())) {
                        continue;
                    }
                    goodsLists.add(item.getList());
                    titles.add(item.getTitle());
                }
            } else {
                // An empty or missing goods list clears the titles and pages rather than keeping
                // the old ones.
                goodsLists = null;
                titles = null;
            }

            String newUpdateTime = data.getLastUpdateTime();
            // If the last time was null and the new one is "t1", the sections are replaced; a
            // second "t1" keeps them and clears updated; an empty time always replaces.
            if (TextUtils.isEmpty(newUpdateTime) || !TextUtils.equals(lastUpdateTime, newUpdateTime)) {
                ads = data.getAd();
                icons = data.getIcon();
                hotAreas = convertHotAreas(data.getHot());
                lastUpdateTime = data.getLastUpdateTime();
                updated = true;
            } else {
                lastUpdateTime = newUpdateTime;
                updated = false;
            }
            return this;
        }

        /**
         * Null areas and null points are dropped, and each kept point has its url copied into
         * linkUrl. The original HotAreaData objects are changed in place and collected into a new
         * list. A null or empty input is returned unchanged.
         */
        private ArrayList<HotAreaData> convertHotAreas(ArrayList<HotAreaData> hot) {
            if (!CollectionUtil.isEmpty(hot)) {
                ArrayList<HotAreaData> result = new ArrayList<>();
                for (HotAreaData item : hot) {
                    if (item == null) {
                        continue;
                    }
                    ArrayList<HotAreaPoint> list = new ArrayList<>();
                    for (HotAreaPoint point : item.getDistList()) {
                        if (point == null) {
                            continue;
                        }
                        point.setLinkUrl(point.getUrl());
                        list.add(point);
                    }
                    item.setDistList(list);
                    result.add(item);
                }
                return result;
            }
            return hot;
        }

    }



}
