/*
 * Backs a paged customer-message screen. For each bizType key it lazily builds and caches a data
 * source, a pager and a loading-state stream in three maps, so repeated calls with the same key
 * return the same objects. Pages are fetched through MessageApi as an observable and mapped to a
 * list result. A successful refresh posts a one-shot true event on that key's loading state.
 * Separately, lists pushed through setRawMessages are copied into a MessageListHolder and
 * re-emitted by the mediator messageList.
 */
package com.melrifen.app.business.messagecenter;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.business.messagecenter.api.MessageApi;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.model.messagecenter.MessageOADataResult;
import com.melrifen.app.model.messagecenter.MessageOAItem;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.PageLoader;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.paging.SwitchableDataSource;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomerMsgUiModel extends AndroidViewModel {


    /**
     * Per-instance request tag built from the object's hash code and passed to MessageApi at
     * construction.
     */
    private final String requestTag = "" + hashCode();

    /**
     * 原始的源
     */
    private final MutableLiveData<List<MessageOAItem>> rawMessages;

    /**
     * Keyed by bizType; entries are created on first use and are never removed for the model's
     * lifetime.
     */
    private final HashMap<String, SwitchableDataSource<MessageOAItem>> dataSources;

    private final HashMap<String, PagedListLoader<MessageOAItem>> pagers;

    /**
     * One loading-state stream per bizType, written by the fetcher callback and read through
     * getLoadingState.
     */
    private final HashMap<String, MutableLiveData<SingleEvent<Boolean>>> loadingStates;

    private final MediatorLiveData<MessageListHolder> messageList;

    private MessageApi messageApi;

    public CustomerMsgUiModel(@NonNull Application application) {
        super(application);
        new MutableLiveData<>();
        rawMessages = new MutableLiveData<>();
        new MutableLiveData<>();
        dataSources = new HashMap<>();
        pagers = new HashMap<>();
        loadingStates = new HashMap<>();
        messageList = new MediatorLiveData<>();
        messageApi = new MessageApi(application, requestTag);

        // Must run after messageList and rawMessages are assigned, since it wires one as a source
        // of the other.
        observeSource();
    }

    /**
     * Returns the cached source for bizType, or creates one seeded with a fresh fetcher. getPager
     * wraps this same instance, so refresh can swap its fetcher without rebuilding the pager.
     */
    @NonNull
    private SwitchableDataSource<MessageOAItem> getDataSource(String bizType) {
        SwitchableDataSource<MessageOAItem> dataSource = dataSources.get(bizType);
        if (dataSource == null) {
            dataSource = new SwitchableDataSource<>(createFetcher(bizType));
            dataSources.put(bizType, dataSource);
        }
        return dataSource;
    }

    /**
     * The request always asks for type 7 with 20 items for the current user, taking only pageIndex
     * from the pager; bizType only selects which loading state is notified. The raw response
     * passes through MessageListCallback first and is then mapped to a list result.
     */
    private PageLoader<MessageOAItem> createFetcher(String bizType) {
        return new ObservablePageLoader<>((pageIndex, pageSize, isRefresh, isLoadMore) -> messageApi
                .observeStationMessageList(UserSession.getInstance().getUserId(), 7, pageIndex, 20)
                .doOnNext(new MessageListCallback(this))
                .map(MessageOADataResult::mapToList)
                .doOnNext(result -> {
                    if (isRefresh && result.status.isSuccess()) {
                        getLoadingState(bizType).setValue(new SingleEvent<>(true));
                    }
                }));
    }

    public LiveData<MessageListHolder> getMessageList() {
        return messageList;
    }


    @NonNull
    public MutableLiveData<SingleEvent<Boolean>> getLoadingState(String bizType) {
        MutableLiveData<SingleEvent<Boolean>> states = loadingStates.get(bizType);
        if (states == null) {
            states = new MutableLiveData<>();
            loadingStates.put(bizType, states);
        }
        return states;
    }

    /**
     * Installs a new fetcher before refreshing, so the reload goes through a freshly created
     * loader. If this key was never used, getDataSource and getPager create the pair.
     */
    public void refresh(String bizType) {
        getDataSource(bizType).setActiveSource(createFetcher(bizType));
        getPager(bizType).refresh();
    }


    @Override
    protected void onCleared() {
        // Cancels outstanding requests made through this model's MessageApi before the ViewModel
        // is discarded.
        messageApi.cancelAll();
        super.onCleared();
    }

    /**
     * Lazily creates a pager starting at page 1 with 20 items per page, the same size the fetcher
     * requests.
     */
    @NonNull
    public PagedListLoader<MessageOAItem> getPager(String bizType) {
        PagedListLoader<MessageOAItem> pager = pagers.get(bizType);
        if (pager == null) {
            pager = PagedListLoader.create(1, 20, getDataSource(bizType));
            pagers.put(bizType, pager);
        }
        return pager;
    }

    /**
     * After the first emission, each new raw list updates the current holder in place and re-emits
     * it, so observers keep receiving the same holder instance.
     */
    private void observeSource() {
        messageList.addSource(rawMessages, list ->
                messageList.setValue(currentHolder().setMessages(list)));
    }

    public void setRawMessages(List<MessageOAItem> list) {
        if (rawMessages != null) {
            rawMessages.setValue(list);
        }
    }

    /**
     * Falls back to a new empty holder before messageList has any value.
     */
    @NonNull
    private MessageListHolder currentHolder() {
        MessageListHolder value = messageList.getValue();
        return value == null ? new MessageListHolder() : value;
    }


    /**
     * messageList模型
     */
    public static class MessageListHolder {
        private ArrayList<MessageOAItem> messages;

        public MessageListHolder() {
            messages = new ArrayList<>();
        }

        public ArrayList<MessageOAItem> getMessages() {
            return messages;
        }

        /**
         * A null list leaves the previous messages untouched and an empty one clears them.
         * Otherwise the items are copied into a new ArrayList, so later changes to the caller's
         * list do not show here. For example, setMessages([a, b]) on a holder holding [c] leaves
         * [a, b] and returns the same holder.
         */
        public MessageListHolder setMessages(List<MessageOAItem> messages) {
            if (messages == null) {
                return this;
            }

            this.messages = new ArrayList<>();
            if (!CollectionUtil.isEmpty(messages)) {
                this.messages.addAll(messages);
            }
            return this;
        }
    }

}
