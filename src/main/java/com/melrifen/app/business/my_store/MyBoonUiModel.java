/*
 * Holds the boon page's state. It loads index data through MyBoonApi, maps it into one mutable
 * UiState published by a MediatorLiveData, and runs sign-in, remind update and bean-task finish
 * through the two API objects. A loaded index that still allows sign-in triggers signIn, and a
 * successful sign-in or task finish reloads the index. The mediator also watches the user id and
 * reloads on login or resets on logout. Every request's disposable goes into one
 * CompositeDisposable that onCleared disposes, and results leave as LiveData: SingleEvent wrappers
 * for messages and sign results, plain values for loading, status and index.
 */
package com.melrifen.app.business.my_store;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import com.melrifen.app.R;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.business.bean.api.BeanApi;
import com.melrifen.app.business.my_store.api.MyBoonApi;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.bean.SignData;
import com.melrifen.app.model.my_store.MyStoreInfo;
import com.melrifen.app.model.myboon.BeanTaskRewardItem;
import com.melrifen.app.model.myboon.ExchangeEntranceItem;
import com.melrifen.app.model.myboon.MyBoonBeanTaskInfo;
import com.melrifen.app.model.myboon.MyBoonIndexData;
import com.melrifen.app.model.myboon.SignInDayItem;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.ListUtils;

import java.util.List;

public class MyBoonUiModel extends AndroidViewModel {
    /**
     * String form of this instance's hash code, passed to both API objects.
     */
    private final String pageId = "" + hashCode();
    private final MutableLiveData<SingleEvent<SignData>> signResult = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<CommandState> status = new MutableLiveData<>();
    private final MutableLiveData<SingleEvent<CharSequence>> messages = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    @NonNull
    private final MediatorLiveData<UiState> uiState = new MediatorLiveData<>();
    @NonNull
    private final MutableLiveData<MyBoonIndexData> index = new MutableLiveData<>();

    /**
     * False until an index load or sign-in decides it, and reset on logout; the fragment uses it
     * to choose between signing in and opening the record list.
     */
    private boolean signedIn;
    /**
     * Copied from each successfully loaded index and returned to the fragment for tryOpenSettings.
     */
    private boolean androidGoOnly;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final MyBoonApi myBoonApi;
    private final BeanApi beanApi;
    /**
     * Last user id seen, compared in the mediator source to detect a real change.
     */
    private String userToken;

    public MyBoonUiModel(@NonNull Application application) {
        super(application);
        myBoonApi = new MyBoonApi(application, pageId);
        beanApi = new BeanApi(application, pageId);
        bindIndexData();
        // The current user id is captured before addSource, so the value delivered on first
        // activation matches and only a real change triggers onSessionChanged.
        userToken = UserSession.getInstance().getUserIdLiveData().getValue();
        // MediatorLiveData observes this source only while uiState has an active observer, so
        // session changes are noticed only while the page is observing.
        uiState.addSource(UserSession.getInstance().getUserIdLiveData(), token -> {
            if (!ObjectsCompat.equals(token, userToken)) {
                userToken = token;
                onSessionChanged();
            }
        });
    }

    /**
     * Does nothing when logged out or for rank "4" users.
     */
    private void loadIndex(boolean force) {
        // Sets LOADING, then replaces any earlier index request so only the latest one stays in
        // the composite. On success it stores the index and either signs in or marks the user
        // signed in. Error code 50023 reloads personal info instead of posting a message, and any
        // other failure posts the message if there is one. Example: an index whose sign data
        // allows sign-in sets signedIn false and calls signIn, whose success calls loadIndex
        // again.
        if (!UserSession.getInstance().isLogin()) {
            return;
        }
        if (UserSession.getInstance().isRankIn("4")) {
            return;
        }
        status.setValue(CommandState.LOADING);
        // Removing from a CompositeDisposable also disposes the removed item, so the previous
        // fetch is cancelled.
        disposables.remove(indexDisposable);
        indexDisposable = myBoonApi.fetchIndex()
                .map(DataResult::mapToDataResult)
                .subscribe(result -> {
                    if (result.status.isSuccess() && result.data != null && result.data.getData() != null) {
                        MyBoonIndexData data = result.data.getData();
                        index.setValue(data);
                        androidGoOnly = data.isAndroidGoAppDetailsOnly();
                        // try sign in immediately if available
                        if (data.getSign() != null && data.getSign().canSignIn()) {
                            signedIn = false;
                            signIn();
                        } else {
                            signedIn = true;
                        }
                    } else if (result.data != null && result.data.getError() == 50023) {
                        UserHomeRepository.getInstance().loadPersonalInfo();
                    } else {
                        if (result.message != null) {
                            messages.setValue(new SingleEvent<>(result.message));
                        }
                    }
                    // Status is published last, so the fragment's status observer already sees the
                    // new index when it checks hasData.
                    status.setValue(CommandState.copyOf(result));
                }, ErrorReporter.fatalErrorHandler);
        disposables.add(indexDisposable);
    }

    /**
     * Both start empty so the first remove has a non-null target; field initializers run before
     * the constructor body, so this holds despite the declaration order.
     */
    private Disposable indexDisposable = Disposables.empty();
    private Disposable remindDisposable = Disposables.empty();

    @NonNull
    private UiState currentState() {
        UiState state = uiState.getValue();
        return state == null ? new UiState() : state;
    }

    /**
     * On logout the two tracked requests are removed and disposed, the rest are cleared, and
     * signedIn is reset. The null index is ignored by the mediator source, so UiState keeps its
     * last values.
     */
    private void onSessionChanged() {
        if (UserSession.getInstance().isLogin()) {
            loadIndex(true);
        } else {
            disposables.remove(indexDisposable);
            disposables.remove(remindDisposable);
            disposables.clear();
            index.setValue(null);
            signedIn = false;
        }
    }

    private void bindIndexData() {
        uiState.addSource(index, data -> {
            if (data == null) {
                return;
            }
            UiState state = currentState();
            state.setTitle(data.getBean());
            // Times default to 0 and the day list to null when the index has no sign data.
            state.setTimes(data.getSign() == null ? 0 : data.getSign().getTimes());
            state.setSignLists(data.getSign() == null ? null : data.getSign().getLists());
            // The first and second exchange entries feed the fragment's lottery and coupon clicks.
            state.setExchangeFirst(ListUtils.getItem(data.getExchange(), 0));
            state.setExchangeSecond(ListUtils.getItem(data.getExchange(), 1));
            state.setSignRemindOn(data.getSign() != null && data.getSign().isSignRemindOn());
            state.setBeanTask(data.getBeanTask());
            state.setZqTasks(data.getZqTask());
            // keep the selected index inside the reward list
            int size = ListUtils.size(state.getBeanTaskRewards());
            if (size <= state.getSelectedIndex()) {
                state.setSelectedIndex(size - 1);
            }
            uiState.setValue(state);
        });
    }

    @NonNull
    public LiveData<SingleEvent<CharSequence>> getMessages() {
        return messages;
    }

    @NonNull
    public LiveData<Boolean> getLoading() {
        return loading;
    }

    @NonNull
    public LiveData<SingleEvent<SignData>> getSignResult() {
        return signResult;
    }

    @NonNull
    public LiveData<MyBoonUiModel.UiState> getUiState() {
        return uiState;
    }

    public boolean isAndroidGoAppDetailsOnly() {
        return androidGoOnly;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void refresh() {
        loadIndex(false);
    }

    public void forceRefresh() {
        loadIndex(true);
    }

    /**
     * Shows loading, then on success sets signedIn, emits the reward once through signResult and
     * reloads the index. A failure posts the server message if present.
     */
    public void signIn() {
        if (!UserSession.getInstance().isLogin()) {
            return;
        }
        loading.setValue(true);
        Disposable d = beanApi.observeSignIn(UserSession.getInstance().getUserId())
                .map(DataResult::mapToData)
                .subscribe(result -> {
                    loading.setValue(false);
                    if (!result.status.isSuccess() || result.data == null) {
                        if (result.message != null) {
                            messages.setValue(new SingleEvent<>(result.message));
                        }
                    } else {
                        signedIn = true;
                        signResult.setValue(new SingleEvent<>(result.data));
                        loadIndex(true);
                    }
                }, ErrorReporter.fatalErrorHandler);
        disposables.add(d);
    }

    @Override
    protected void onCleared() {
        // Disposes every tracked subscription, then cancels the API objects' requests before the
        // base cleanup.
        disposables.dispose();
        myBoonApi.cancelAll();
        beanApi.cancelAll();
        super.onCleared();
    }

    @NonNull
    public LiveData<MyBoonIndexData> getIndex() {
        return index;
    }

    /**
     * A newer call disposes any unfinished remind request. On success signRemindOn is updated in
     * place and a success text is posted; otherwise the server message is used, or a failure text
     * matching the requested direction.
     */
    public void updateSignRemind(boolean remind) {
        loading.setValue(true);
        disposables.remove(remindDisposable);
        remindDisposable = beanApi.setSignRemind(remind)
                .map(DataResult::mapToData)
                .subscribe(result -> {
                    loading.setValue(false);
                    if (result.status.isSuccess()) {
                        MutableLiveData<UiState> data = this.uiState;
                        UiState state = currentState();
                        state.setSignRemindOn(remind);
                        data.setValue(state);
                        messages.setValue(new SingleEvent<>(ResourceUtils.getString(remind ? R.string.my_boon_bean_sign_in_remind_open_success
                                : R.string.my_boon_bean_sign_in_remind_close_success)));
                    } else if (result.message != null) {
                        messages.setValue(new SingleEvent<>(result.message));
                    } else {
                        messages.setValue(new SingleEvent<>(ResourceUtils.getString(remind ? R.string.my_boon_bean_sign_in_remind_open_failure
                                : R.string.my_boon_bean_sign_in_remind_close_failure)));
                    }
                }, ErrorReporter.fatalErrorHandler);
        disposables.add(remindDisposable);
    }

    @NonNull
    public LiveData<CommandState> getStatus() {
        return status;
    }

    /**
     * Success needs both the call status and the payload's own success flag; only then is the
     * index reloaded.
     */
    public void performAction() {
        loading.setValue(true);
        disposables.add(myBoonApi.finishBeanTask()
                .map(DataResult::mapToData)
                .subscribe(result -> {
                    loading.setValue(false);
                    if (result.status.isSuccess() && result.data != null && result.data.isSuccess()) {
                        loadIndex(true);
                    } else if (result.message != null) {
                        messages.setValue(new SingleEvent<>(result.message));
                    }
                }, ErrorReporter.fatalErrorHandler));
    }

    /**
     * Skips publishing when the current state already has this value. With no state yet, a new one
     * is created and published.
     */
    public void setExpanded(boolean expanded) {
        UiState state = uiState.getValue();
        if (state != null && expanded == state.expanded) {
            return;
        }
        MutableLiveData<UiState> data = this.uiState;
        UiState newState = currentState();
        newState.setExpanded(expanded);
        data.setValue(newState);
    }

    /**
     * Example: with tab 2 selected, toggleTab(2) sets -1 and a following toggleTab(0) selects 0.
     */
    public void toggleTab(int index) {
        UiState state = uiState.getValue();
        if (state != null && index == state.selectedIndex) {
            MutableLiveData<UiState> data = this.uiState;
            UiState newState = currentState();
            newState.setSelectedIndex(-1);
            data.setValue(newState);
        } else {
            MutableLiveData<UiState> data = this.uiState;
            UiState newState = currentState();
            newState.setSelectedIndex(index);
            data.setValue(newState);
        }
    }

    /**
     * Mutable bag of page fields; one instance is reused and published again after each change.
     * Its fields are package-private, and setExpanded and toggleTab read them directly.
     */
    public static class UiState {
        String title;
        int times;
        List<SignInDayItem> signLists;
        ExchangeEntranceItem exchangeFirst;
        ExchangeEntranceItem exchangeSecond;
        boolean expanded;
        boolean signRemindOn;
        MyBoonBeanTaskInfo beanTask;
        /**
         * Selection before any load; loaded data clamps it to the reward list size.
         */
        int selectedIndex = 2;
        List<MyStoreInfo.TaskBean> zqTasks;

        public UiState setExpanded(boolean expanded) {
            this.expanded = expanded;
            return this;
        }

        public UiState setSignRemindOn(boolean signRemindOn) {
            this.signRemindOn = signRemindOn;
            return this;
        }

        public ExchangeEntranceItem getExchangeSecond() {
            return exchangeSecond;
        }

        public ExchangeEntranceItem getExchangeFirst() {
            return exchangeFirst;
        }

        public String getTitle() {
            return title;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public List<SignInDayItem> getSignLists() {
            return signLists;
        }

        public int getTimes() {
            return times;
        }

        public List<MyStoreInfo.TaskBean> getZqTasks() {
            return zqTasks;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public boolean isSignRemindOn() {
            return signRemindOn;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public void setSignLists(List<SignInDayItem> signLists) {
            this.signLists = signLists;
        }

        public void setExchangeFirst(ExchangeEntranceItem exchangeFirst) {
            this.exchangeFirst = exchangeFirst;
        }

        public void setExchangeSecond(ExchangeEntranceItem exchangeSecond) {
            this.exchangeSecond = exchangeSecond;
        }

        /**
         * Rewards come from the finished part of the bean task; the result is null when either
         * part is missing.
         */
        public List<BeanTaskRewardItem> getBeanTaskRewards() {
            if (beanTask != null && beanTask.getFinished() != null) {
                return beanTask.getFinished().getLists();
            }
            return null;
        }

        public MyBoonBeanTaskInfo getBeanTask() {
            return beanTask;
        }

        public void setBeanTask(MyBoonBeanTaskInfo beanTask) {
            this.beanTask = beanTask;
        }

        public void setZqTasks(List<MyStoreInfo.TaskBean> zqTasks) {
            this.zqTasks = zqTasks;
        }

        public UiState setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }
    }
}
