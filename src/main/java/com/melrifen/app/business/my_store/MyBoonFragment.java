/*
 * Drives the boon page: it takes MyBoonUiModel from the activity scope in onCreate, builds the
 * Epoxy controller in createView, and observes the model's LiveData. Each UiState goes to the
 * controller, sign results open reward popups, and load status drives the loading helper. Clicks
 * arrive through MyBoonListener callbacks and become model calls, rule dialogs or url opens. Trips
 * to system settings are recorded in pendingSignIn and pendingRetry, and onBecomeVisible settles
 * them after checking notification state again. onCreate must run before createView, because the
 * controller is built from uiModel.
 */
package com.melrifen.app.business.my_store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.bean.BeanDetailsActivity;
import com.melrifen.app.business.bean.SignRecodeActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.my_store.adapter.MyBoonController;
import com.melrifen.app.business.my_store.popup.MyBoonPopupWindowHelper;
import com.melrifen.app.common.util.NotificationUtils;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.util.Throttler;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.common.view.LoadStateHelper;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.permission.PermissionUtils;
import com.melrifen.app.model.bean.SignData;
import com.melrifen.app.model.myboon.BeanTaskRewardItem;
import com.melrifen.app.model.myboon.MyBoonIndexData;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.tracer.StatusCodeTracer;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.ui.loading.LoadingHelper;
import com.melrifen.watchman.config.WatchmanConfig;

import java.util.concurrent.TimeUnit;

/**
 * Page for sign-in, remind and bean task actions; trips to the settings page are tracked with two
 * flags and finished in onBecomeVisible.
 */
public class MyBoonFragment extends BaseFragment2 implements MyBoonController.MyBoonListener {
    /**
     * Scoped to the activity through ViewModelProviders.of(activity), so other fragments of the
     * same activity share this instance and its state.
     */
    private MyBoonUiModel uiModel;
    private MyBoonController controller;
    private EpoxyRecyclerView recyclerView;
    @Nullable
    private LoadingHelper loadingHelper;
    /**
     * Set only when the remind dialog actually opened settings; read once and cleared in
     * onBecomeVisible, and also cleared by every throttled remind toggle.
     */
    private boolean pendingSignIn;
    /**
     * Set when the notification task sent the user to settings; on return the task is finished
     * only if notifications are now on.
     */
    private boolean pendingRetry;
    /**
     * Shared by the status, remind and my-beans handlers; each returns early when tryPass refuses.
     */
    private final Throttler<Boolean> clickThrottle = new Throttler<>(500, TimeUnit.MILLISECONDS);
    private NotificationManagerCompat notificationManager;
    private final AppPageTracingHelper tracingHelper = new AppPageTracingHelper(MyBoonFragment.class.getSimpleName());
    private MyBoonPopupWindowHelper popupHelper;

    /**
     * A failure while reading the setting is reported and counted as enabled, so an error never
     * makes the page think notifications are off.
     */
    private boolean notificationsEnabled() {
        try {
            return notificationManager.areNotificationsEnabled();
        } catch (Exception unexpected) {
            ErrorReporter.report(unexpected);
        }
        return true;
    }

    /**
     * Both the system notification switch and the PermissionUtils grant must be on.
     */
    private boolean hasRequiredPermissions() {
        return NotificationUtils.isNotificationEnabled(activity) && PermissionUtils.isGranted(activity);
    }

    private void bindViews(@NonNull View root) {
        ((StatusBarView) root.findViewById(R.id.v_status_bar)).setLifecycleOwner(getPageLifecycleOwner());
        recyclerView = root.findViewById(R.id.erv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setController(controller);
    }

    /**
     * Nothing is recorded when tryOpenSettings reports that no settings page opened, so there is
     * nothing to settle on return.
     */
    private void openNotificationSettings() {
        boolean opened = DensityUtils.tryOpenSettings(activity, uiModel.isAndroidGoAppDetailsOnly());
        if (opened) {
            // handled in onBecomeVisible
            pendingSignIn = true;
        }
    }

    /**
     * Only the local side: it asks for permission and sets the local remind flag. The server flag
     * is changed separately through updateSignRemind.
     */
    private void enableNotifications() {
        PermissionUtils.requestPermission(activity, true, true);
        NotificationUtils.setRemindEnabled(activity, true);
    }

    /**
     * Runs on every return to the page. It reloads the index and computes enabled once, then uses
     * it for the expand state and for both pending flags. Each flag is cleared before its action,
     * so a later visit does not repeat it. Example: the user opened settings from the remind
     * dialog, turned notifications on and came back; enabled is true, so local remind is enabled
     * and the server is told true. If notifications are still off, a failure toast shows.
     */
    @Override
    protected void onBecomeVisible() {
        super.onBecomeVisible();
        uiModel.refresh();
        boolean enabled = hasRequiredPermissions() && notificationsEnabled();
        uiModel.setExpanded(enabled);
        if (pendingSignIn) {
            pendingSignIn = false;
            if (enabled) {
                enableNotifications();
                uiModel.updateSignRemind(true);
            } else {
                showToastRes(R.string.my_boon_bean_sign_in_remind_open_failure);
            }
        }
        if (pendingRetry) {
            pendingRetry = false;
            if (enabled) {
                uiModel.performAction();
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here: the controller must exist before bindViews hands it to the recycler,
        // and loadingHelper wraps recyclerView, so it is built after bindViews. observeViewModel
        // comes last because its status observer uses loadingHelper.
        tracingHelper.captureIntentTimes(activity.getIntent());
        View root = inflater.inflate(R.layout.fragment_my_boon, container, false);
        controller = new MyBoonController(uiModel, this);
        bindViews(root);
        loadingHelper = LoadingHelper.create(activity, root.findViewById(R.id.v_content), recyclerView);
        tracingHelper.attachLoadingTarget(loadingHelper);
        // Retry reloads the index through forceRefresh.
        loadingHelper.setRetryListener(v -> uiModel.forceRefresh());
        tracingHelper.onViewInflated();
        observeViewModel(getPageLifecycleOwner());
        tracingHelper.logCreateTimes();
        return root;
    }

    @Override
    public void onCouponClick() {
        // The coupon entry is the second exchange item; nothing happens when there is no state, no
        // item or an empty url.
        MyBoonUiModel.UiState state = uiModel.getUiState().getValue();
        if (state == null || state.getExchangeSecond() == null) {
            return;
        }
        String url = state.getExchangeSecond().getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AppUrlNavigator.openUrl(activity, url);
    }

    @Override
    public void onSubtitleClick() {
        MyBoonUiModel.UiState state = uiModel.getUiState().getValue();
        if (state == null || state.getBeanTask() == null || popupHelper == null) {
            return;
        }
        popupHelper.showRuleDialog(ResourceUtils.getString(R.string.my_boon_bean_task_rule_dialog_title),
                state.getBeanTask().getExplain());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity scope, not fragment scope: the model outlives this fragment's view.
        uiModel = ViewModelProviders.of(activity).get(MyBoonUiModel.class);
        notificationManager = NotificationManagerCompat.from(AppGlobal.getContext());
        popupHelper = new MyBoonPopupWindowHelper(activity, getPageLifecycleOwner());

        // Page tracing is switched on only when the config flag is set; otherwise tracingHelper
        // calls in createView run on a helper that was never enabled.
        if (WatchmanConfig.ENABLED) {
            tracingHelper.enable();
        }
    }

    @Override
    public void onStatusClick() {
        // Logged-out taps are ignored. While isSignedIn is false the tap signs in; once a load or
        // sign-in has set it, the tap opens the record list.
        if (!clickThrottle.tryPass(true)) {
            return;
        }
        if (!UserSession.getInstance().isLogin()) {
            return;
        }
        if (!uiModel.isSignedIn()) {
            // sign in main action
            uiModel.signIn();
        } else {
            // jump to record list
            startActivity(new Intent(activity, SignRecodeActivity.class));
        }
    }

    @Override
    public void onRootClick() {
        // Reads the sign rule text from the raw index, not from UiState, which does not carry it.
        MyBoonIndexData data = uiModel.getIndex().getValue();
        if (data == null || data.getSign() == null || popupHelper == null) {
            return;
        }
        popupHelper.showRuleDialog(ResourceUtils.getString(R.string.my_boon_bean_sign_in_rule_dialog_title), data.getSign().getExplain());
    }

    @Override
    public void onLotteryClick() {
        MyBoonUiModel.UiState state = uiModel.getUiState().getValue();
        if (state == null || state.getExchangeFirst() == null) {
            return;
        }
        String url = state.getExchangeFirst().getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AppUrlNavigator.openUrl(activity, url);
    }

    @Override
    public void onRemindChanged(boolean on) {
        if (!clickThrottle.tryPass(true)) {
            return;
        }
        // Any accepted toggle drops an earlier settings trip that has not been settled yet.
        pendingSignIn = false;
        if (on) {
            // Turning on with notifications off goes through a dialog that may open settings; the
            // outcome is settled in onBecomeVisible.
            if (!notificationsEnabled()) {
                if (popupHelper != null) {
                    // The dialog's confirm action opens settings, and pendingSignIn is set only if
                    // settings actually open.
                    popupHelper.showOpenRemindDialog(this::openNotificationSettings);
                }
                return;
            }
            // Notifications are already on, so local remind and the server flag are turned on at
            // once.
            enableNotifications();
            uiModel.updateSignRemind(true);
        } else {
            if (popupHelper != null) {
                // Turning remind off waits for confirmation in the close dialog, and the server
                // update runs only from that callback.
                popupHelper.showCloseRemindDialog(() -> uiModel.updateSignRemind(false));
            }
        }
    }

    private void observeViewModel(@NonNull LifecycleOwner owner) {
        LoadStateHelper.observeMessage(owner, uiModel.getMessages());
        LoadStateHelper.observeLoading(owner, uiModel.getLoading(), activity);
        // Each emission pushes the whole UiState object into the controller.
        uiModel.getUiState().observe(owner, data -> controller.setData(data));
        uiModel.getSignResult().observe(owner, event -> {
            if (event == null) {
                return;
            }
            // A reward popup opens only when the event yields non-null content.
            SignData data = event.getContentIfNotHandled();
            if (data != null) {
                showSignRewardPopup(data);
            }
        });
        uiModel.getStatus().observe(owner, status -> {
            // hasData tells the binder whether an index has already loaded, alongside the new
            // status.
            boolean hasData = uiModel.getIndex().getValue() != null;
            ViewStateBinder.bindLoadingState(loadingHelper, status, hasData);
        });
    }

    @Override
    public void onMyBeansClicked() {
        if (!clickThrottle.tryPass(true)) {
            return;
        }
        Intent intent = new Intent(activity, BeanDetailsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRewardClick(@NonNull View v, @NonNull BeanTaskRewardItem item, int index) {
        // Selection toggles in the model: tapping the selected tab clears it to -1, and any other
        // tab is selected.
        uiModel.toggleTab(index);
    }

    @Override
    public void onAction(@Nullable String name, int code, boolean newPerson, @Nullable String url) {
        // The row reports its task type as code and whether it is done as newPerson. Every
        // non-zero type is tracked, including 5.
        if (code != 0) {
            StatusCodeTracer.trackCode(code);
        }
        // For the notification task (type 5) not yet done, notifications are requested and the
        // task is finished at once, or after settings if still off; no url is opened in this case.
        if (code == 5 && !newPerson) {
            enableNotifications();
            if (notificationsEnabled()) {
                uiModel.performAction();
            } else {
                // Here pendingRetry is set whether or not the settings page opened.
                DensityUtils.tryOpenSettings(activity, uiModel.isAndroidGoAppDetailsOnly());
                pendingRetry = true;
            }
            return;
        }
        // Other tasks, and the notification task once done, only open their url, and only when it
        // is not empty.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AppUrlNavigator.openUrl(activity, url);
    }

    private void showSignRewardPopup(@NonNull SignData data) {
        // No coupon gives a beans-only popup; otherwise beans and coupon are shown together.
        if (data.getCoupon() == null) {
            if (popupHelper != null) {
                popupHelper.showBeanReward(data.getBean());
            }
        } else {
            if (popupHelper != null) {
                popupHelper.showBeanCouponReward(data.getBean(), data.getCoupon());
            }
        }
    }
}
