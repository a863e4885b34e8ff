/*
 * Shows the customer-service message list for the signed-in user, using a paged loader taken from
 * an activity-scoped view model and an Epoxy controller inside a pull-to-refresh view. onCreate
 * registers with EventBus, wraps the layout in a loading helper, gets the pager, then initView
 * wires the views and observers before the first page is requested. Each accepted loader item
 * update is handed to the view model as raw messages, and the view model's message list LiveData
 * is what the controller renders. The first-page state drives the loading, error and empty views
 * and the refresh header, and the next-page state drives the controller's load-next state. A pull,
 * a retry, or a SettingCode event with code 7 refreshes the pager, and tapping an item marks it
 * read if unread and opens its link.
 */
package com.melrifen.app.business.messagecenter;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.messagecenter.adapter.CustomerMsgController;
import com.melrifen.app.business.messagecenter.adapter.CustomerMsgItemBase;
import com.melrifen.app.common.view.EpoxyPositionUtils;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.user.message.HomeMessageManager;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.event.setting.SettingCode;
import com.melrifen.app.model.messagecenter.MessageOAItem;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Des: 消息中心-客服消息
 */

public class MessageCustomerActivity extends BaseActivity implements View.OnClickListener,
        ScrollableHelper.ScrollableViewProvider {

    /**
     * Assigned in onCreate before initView runs, so the controller and every observer receive a
     * non-null pager.
     */
    private PagedListLoader<MessageOAItem> pagedList;
    private LoadingHelp loadingHelper;
    private CustomerMsgUiModel viewModel;
    private PullToRefreshView refreshView;
    private EpoxyRecyclerView recyclerView;
    private CustomerMsgController controller;
    /**
     * Exposure tracker attached to the controller; it is reset when a loading-state value is
     * consumed and told about every accepted item update.
     */
    private EpoxyPositionUtils.ExposureCallback listBinder;

    /**
     * Must run after viewModel and pagedList are set, because it hands the pager to the controller
     * and calls observeData, which uses both without null checks.
     */
    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(R.string.message_center_customer);
        }

        refreshView = (PullToRefreshView) findViewById(R.id.v_refresh);
        // Only pull-down refresh is used here; further pages are signalled through the
        // controller's load-next state instead.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                if (pagedList != null) {
                    pagedList.refresh();
                }
            }
        });

        recyclerView = (EpoxyRecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        controller = new CustomerMsgController(this);
        recyclerView.setController(controller);
        controller.setListing(pagedList);

        // The user id is set on the exposure utilities before the exposure callback is created
        // below.
        EpoxyPositionUtils.setUserId(UserSession.getInstance().getUserId());

        listBinder = new EpoxyPositionUtils.ExposureCallback(recyclerView);
        listBinder.attach(controller);

        // Observers are bound to this activity's lifecycle, so they stop delivering when it is
        // destroyed.
        observeData(this);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void finish() {
        // Every close through finish reports RESULT_OK to the launching screen, whether or not
        // anything changed.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Only taps on R.id.v_item are handled; any other view id falls through with no effect.
        switch (v.getId()) {
            case R.id.v_item:
                onItemClick(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The isRegistered guard keeps a second register call from reaching EventBus, which
        // rejects duplicate subscribers.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onCreate(savedInstanceState);

        // The helper is built before setContentView so the layout can be wrapped and swapped
        // between loading, error, empty and content states.
        loadingHelper = new LoadingHelp.Builder(this).build();
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                if (pagedList != null) {
                    pagedList.refresh();
                }
            }
        });
        setContentView(loadingHelper.inflateAndWrapDefault(R.layout.activity_customer_msg));

        // ViewModelProviders scopes the view model to this activity, so the same instance and
        // pager survive configuration changes.
        viewModel = ViewModelProviders.of(this).get(CustomerMsgUiModel.class);
        pagedList = viewModel.getPager(UserSession.getInstance().getUserId());

        initView();
        // The first page is loaded once the observers are in place.
        pagedList.loadFirstPage();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so the event subscription ends with the
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    // Reload the list when an event with code 7 arrives.
    @Subscribe
    public void onEvent(SettingCode event) {
        if (event != null && event.code == 7) {
            if (pagedList != null) {
                pagedList.refresh();
            }
        }
    }

    /**
     * Registers four observers: the view model's display list, the per-user loading state, the
     * loader's items, and the loader's first-page and next-page states.
     */
    private void observeData(@NonNull LifecycleOwner owner) {
        // The data returned from the ViewModel.
        viewModel.getMessageList().observe(owner, itemList -> {
            // The controller receives the view model's list here, not the loader's raw items,
            // which only reach the view model through setRawMessages.
            controller.setData(itemList);
        });

        // Returns early when the state or its consumed value is null; any non-null Boolean, true
        // or false, resets exposure tracking.
        viewModel.getLoadingState(UserSession.getInstance().getUserId()).observe(owner, state -> {
            if (state == null) {
                return;
            }
            Boolean changed = (Boolean) state.consume();
            if (changed == null) {
                return;
            }
            if (listBinder != null) {
                listBinder.resetExposure();
            }
        });

        pagedList.getItems().observe(owner, new Observer<List<MessageOAItem>>() {
            @Override
            public void onChanged(@Nullable List<MessageOAItem> messageOAItems) {
                // Updates pass while the loader is empty or once a page has loaded, so the first
                // page, a refresh and later pages all reach the view model.
                if (!pagedList.isEmpty() && !pagedList.hasLoadedPage()) {
                    return;
                }
                if (controller != null) {
                    // The footer is updated from the current hasMore flag and the last next-page
                    // state each time items change, not only when the next-page state itself
                    // changes.
                    controller.setLoadNextState(pagedList.hasMore(), pagedList.getNextPageState().getValue());
                }
                if (viewModel != null) {
                    viewModel.setRawMessages(messageOAItems);
                }

                // listBinder is assigned in initView before observeData is called, so it is
                // already set when this callback runs.
                listBinder.onDataChanged();
            }
        });

        // We use the loading helper to show error messages.
        pagedList.getFirstPageState().observe(owner, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState commandState) {
                // The empty flag lets the binder choose the empty view over the content view when
                // a finished load brought no items.
                boolean isEmpty = pagedList.isEmpty();

                // If error while loading the data show an reload view.
                ViewStateBinder.bind(loadingHelper, commandState, isEmpty);
                // Reset the refresh header once loading has finished.
                if (commandState != null && commandState.status.isFinished()) {
                    if (refreshView != null) {
                        // The header is reset only after a load has finished; while loading it
                        // keeps spinning.
                        refreshView.resetStates();
                    }
                    if (commandState.status.isError()) {
                        // An error is shown both as a toast and by the binder's view state.
                        showToast(commandState.message);
                    }
                }
            }
        });

        // Keep the controller's load-next state in sync.
        pagedList.getNextPageState().observe(owner, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState commandState) {
                // Uses the state delivered to this callback together with the loader's current
                // hasMore flag.
                controller.setLoadNextState(pagedList.hasMore(), commandState);
            }
        });
    }

    /**
     * Acts only when the view's tag is a CustomerMsgHolder holding a non-null message; any other
     * tag is ignored.
     */
    private void onItemClick(View v) {
        if (v == null || v.getTag() == null) {
            return;
        }
        MessageOAItem item;
        Object object = v.getTag();
        if (object instanceof CustomerMsgItemBase.CustomerMsgHolder) {
            item = ((CustomerMsgItemBase.CustomerMsgHolder) object).message;
        } else {
            return;
        }
        if (item == null) {
            return;
        }

        if (!item.isRead()) {
            // Unread messages are marked read before navigation; already-read ones skip this call
            // and go straight to the link.
            HomeMessageManager.getInstance().markMessageRead(7, item.getMessageId());
        }
        AppUrlNavigator.openUrl(this, item.getLinkUrl());
    }
}
