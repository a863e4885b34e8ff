/*
 * Shows the user home screen: it inflates a header, a pull-to-refresh layout and a two-column
 * Epoxy grid, and routes header and list callbacks to login checks, in-app URL navigation or other
 * activities. Data comes from an activity-scoped UserHomeUiModel. The fragment starts loads
 * through refresh and reacts to the model's LiveData by toggling a loading dialog, feeding page
 * tracing, and showing or dismissing a WeChat input dialog. EventBus logout and tab-switch events
 * also trigger reloads, with registration in createView paired with unregistration in
 * onDestroyView. The permission and WeChat dialogs are kept in fields so repeated triggers reuse
 * or skip them.
 */
package com.melrifen.app.business.user_home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.home.common.HomeAdManager;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.messagecenter.MessageCenterActivity;
import com.melrifen.app.business.setting.activity.SettingActivity;
import com.melrifen.app.business.shopinfo.UserInfoActivity;
import com.melrifen.app.business.user_home.adapter.UserHomeController;
import com.melrifen.app.business.user_home.view.PagePtrFrameLayout;
import com.melrifen.app.business.user_home.view.UserHomeHeaderBinder;
import com.melrifen.app.event2.LogoutReason;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.eventbus.SwitchTabEvent;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.model.userhome.ExpressInfo;
import com.melrifen.app.model.userhome.UserHomeInfo;
import com.melrifen.app.prefs.AppDataPrefs;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.watchman.config.WatchmanConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserHomeFragment extends BaseFragment2 implements UserHomeHeaderBinder.OnHeaderActionListener, UserHomeController.Listener {
    private UserHomeHeaderBinder pageHelper;
    private PagePtrFrameLayout refreshLayout;
    private StatusBarView statusBar;
    private EpoxyRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Last WeChat input dialog built; checked before building another, and dismissed when personal
     * info becomes null or a save succeeds.
     */
    private Dialog wechatDialog;
    /**
     * Built lazily once by showPermissionDialog and reused afterwards; dismissed in both
     * onDestroyView and onDestroy.
     */
    private Dialog permissionDialog;

    /**
     * Created on the first loadAd call and reused for every later load.
     */
    private HomeAdManager adManager;

    /**
     * Obtained from the activity's ViewModel store in createView, so it survives view recreation
     * and is shared with anything else in the same activity asking for this class.
     */
    private UserHomeUiModel uiModel;
    private UserHomeController controller;
    private final AppPageTracingHelper tracingHelper = new AppPageTracingHelper(
            UserHomeFragment.class.getSimpleName());

    /**
     * 检测登录状态
     */
    private boolean checkLogin() {
        // Returns true for a logged-in user; otherwise it opens the login screen and returns false
        // so the caller aborts its action.
        if (UserSession.getInstance().isLoggedIn()) {
            return true;
        }
        LoginActivity.startFromActivity(activity);
        return false;
    }

    private void loadAd() {
        if (adManager == null) {
            adManager = new HomeAdManager(getActivity(), this, getVisibleOwner());
        }
        adManager.loadAdData("4");
    }

    private PersonalInfo getPersonalInfo() {
        // When nothing is cached yet it shows a wait toast and returns null, so callers must stop
        // on null.
        PersonalInfo data = PersonalInfoHolder.getInstance().getPersonalInfo();
        if (data == null) {
            showToast("请稍后操作");
            return null;
        }
        return data;
    }

    private void refreshData() {
        // Full reload path: home data plus ads, services and the permission prompt.
        refresh(true);
    }

    private Dialog createWechatDialog() {
        // Builds and immediately shows the dialog. Save only forwards the raw text to the model,
        // which trims and validates it; the dialog closes through the close button or the
        // wechatResult observer after a successful save, and touching outside does not cancel it.
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        View view = View.inflate(activity, R.layout.dialog_input_weixin, null);
        dialog.setContentView(view);
        final EditText etWeixin = (EditText) view.findViewById(R.id.et_weixin);
        View tvSave = view.findViewById(R.id.tv_save);
        View closeView = view.findViewById(R.id.iv_close);
        tvSave.setOnClickListener(v -> {
            String weChat = etWeixin.getText().toString();
            uiModel.updateWechat(weChat);
        });
        closeView.setOnClickListener(v -> AndroidUtil.dismissDialog(dialog));
        dialog.setCanceledOnTouchOutside(false);
        AndroidUtil.showDialog(dialog);
        return dialog;
    }

    private void showWechatDialogIfNeeded() {
        // The prompt needs a logged-in user whose cached info has an empty WeChat field, a passing
        // per-user preference check and no earlier dialog still showing.
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        PersonalInfo personalInfo = PersonalInfoHolder.getInstance().getPersonalInfo();
        if (personalInfo != null && TextUtils.isEmpty(personalInfo.getWechat())) {
            if (!AppDataPrefs.isWeixinInputTipChanged(AppGlobal.getApplication(), UserSession.getInstance().getUserId())) {
                return;
            }
            if (wechatDialog == null || !wechatDialog.isShowing()) {
                // The preference is written for this user id before the dialog is built.
                AppDataPrefs.setWeixinInputTip(AppGlobal.getApplication(), UserSession.getInstance().getUserId());
                wechatDialog = createWechatDialog();
            }
        }
    }

    private void maybeShowPermissionDialog() {
        // Prompts only when the preference says a tip is due and notifications are disabled; the
        // time is stored before showPermissionDialog runs, so it is recorded even if that method
        // then skips a finishing activity.
        if (AppDataPrefs.shouldShowNotificationPermissionTip(AppGlobal.getApplication())
                && !ToastUtils.isNotificationEnabled(AppGlobal.getApplication())) {
            AppDataPrefs.setNotificationPermissionTime(AppGlobal.getApplication(), System.currentTimeMillis());
            showPermissionDialog();
        }
    }

    private void showPermissionDialog() {
        // Skips a finishing activity and an already visible dialog; cancel only dismisses, while
        // confirm dismisses and opens the system notification settings.
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        if (permissionDialog == null) {
            permissionDialog = new Dialog(activity, R.style.MyDialog);
            View view = View.inflate(activity, R.layout.dialog_confirm_delete, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
            tv_title.setText(ResourceUtil.getStringRes(R.string.permission_notification_tip));
            tv_cancel.setText(ResourceUtil.getStringRes(R.string.permission_notification_cancel));
            tv_confirm.setText(ResourceUtil.getStringRes(R.string.permission_notification_open));
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.dismissDialog(permissionDialog);
                }
            });
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.dismissDialog(permissionDialog);
                    if (activity != null) {
                        AndroidUtil.openNotificationSettings(activity, false);
                    }
                }
            });
            permissionDialog.setContentView(view);
        }
        AndroidUtil.showDialog(permissionDialog);
    }

    @Override
    protected void loadData() {
        refreshData();
    }

    @Override
    public void onAdClick(@NonNull String jumpUrl) {
        // Ignored while the activity is finishing or when the ad has no link; otherwise the click
        // is tracked before navigating.
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        if (TextUtils.isEmpty(jumpUrl)) {
            return;
        }
        EventTracker.trackUserTopAd();
        AppUrlNavigator.openUrl(activity, jumpUrl);
    }

    @Override
    public void onProfileClick() {
        // The profile screen opens only once personal info is cached; otherwise getPersonalInfo
        // has already shown its toast.
        PersonalInfo personalInfo = getPersonalInfo();
        if (personalInfo == null) {
            return;
        }

        startActivity(UserInfoActivity.createIntent(activity));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Page tracing is turned on only when the watchman config flag is set.
        if (WatchmanConfig.enabled) {
            tracingHelper.enable();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog is a shared singleton, so a spinner shown by the loading observer is
        // closed together with the fragment.
        LoadingDialog.getInstance().dismissLoading();
        AndroidUtil.dismissDialog(permissionDialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in createView; EventBus rejects registering the same
        // subscriber twice, so a recreated view needs this unregister first.
        EventBus.getDefault().unregister(this);
        AndroidUtil.dismissDialog(permissionDialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutReason event) {
        if (event == null) {
            return;
        }

        refresh(false);
    }

    @Override
    public void onSettingClick() {
        if (!checkLogin()) {
            return;
        }

        EventTracker.trackUserCenterSetting();
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    @Override
    public void onRefreshRequested() {
        // Pull-to-refresh from the header runs the same full reload as the initial load.
        loadData();
    }

    /**
     * 初始化控件
     */
    private void initViews(View rootView) {
        // Expects controller to exist already, because it is handed to the RecyclerView below.
        if (tracingHelper != null) {
            tracingHelper.onViewInflated();
        }

        statusBar = (StatusBarView) rootView.findViewById(R.id.v_status_bar);
        statusBar.setLifecycleOwner(getVisibleOwner());

        pageHelper = new UserHomeHeaderBinder(rootView);
        pageHelper.setActionListener(this);

        refreshLayout = (PagePtrFrameLayout) rootView.findViewById(R.id.v_refresh);
        pageHelper.attachTo(refreshLayout);

        recyclerView = (EpoxyRecyclerView) rootView.findViewById(R.id.erv_content);
        // Two spans per row.
        layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setControllerAndBuildModels(controller);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Header alpha is recomputed from the grid position on every scroll event.
                pageHelper.updateHeaderAlpha(recyclerView, layoutManager);
            }
        });
    }

    /**
     * The flag selects a full reload: when true it also loads the model's ad, fetches services,
     * loads this fragment's ads and may show the permission prompt; when false only the home
     * request can run. Home data is requested only for a logged-in user, and nothing runs while
     * the activity is finishing.
     */
    private void refresh(boolean showError) {
        if (AndroidUtil.isActivityFinishing(getActivity())) {
            return;
        }

        if (UserSession.getInstance().isLoggedIn()) {
            uiModel.refreshHome();
        }

        if (showError) {
            uiModel.loadAd();
            UserHomeRepository.getInstance().fetchServices(true);
            loadAd();
            maybeShowPermissionDialog();
        }
    }

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        // The model and controller must be created before initViews and observeData, which both
        // use them.
        uiModel = ViewModelProviders.of(activity).get(UserHomeUiModel.class);
        controller = new UserHomeController(getVisibleOwner(), uiModel, this);

        View rootView;

        tracingHelper.captureIntentTimes(activity.getIntent());

        rootView = inflater.inflate(R.layout.fragment_user_home, container, false);
        initViews(rootView);

        tracingHelper.onViewInflated();

        tracingHelper.onAttention(activity);
        // Runs after initViews because the observers use pageHelper.
        observeData(getVisibleOwner());

        tracingHelper.logCreateTimes();
        return rootView;
    }

    @Override
    public void onLevelJoinClick() {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        UserHomeInfo userHomeInfo = uiModel.getHomeInfo().getValue();
        if (userHomeInfo == null) {
            return;
        }
        if (userHomeInfo.getJoinInfo() == null) {
            return;
        }
        String url = userHomeInfo.getJoinInfo().getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AppUrlNavigator.openUrl(activity, url);
    }

    @Override
    public void onTitleVisibilityChanged(boolean visible) {
        // Updates the status bar only when the requested icon style differs from the current one,
        // so repeated callbacks with the same value do nothing.
        if (statusBar.getUseDarkIcons() != visible) {
            statusBar.updateStatusBar(activity, visible, getVisibleOwner().isUserVisible());
        }
    }

    /**
     * No thread mode is given, so EventBus uses its default posting thread and loadData runs on
     * whichever thread posted the event.
     */
    @Subscribe
    public void onEvent(SwitchTabEvent event) {
        if (event == null) {
            return;
        }

        loadData();
    }

    @Override
    public int getLoadMode() {
        return 4;
    }

    /**
     * 监听数据
     */
    private void observeData(@NonNull LifecycleOwner owner) {
        // Response and home-info observers below are bound to the activity, the others to the
        // visible owner.
        ViewStateBinder.observeToast(owner, uiModel.getToastMessage());
        pageHelper.observeModel(owner, uiModel);
        controller.observeChange(owner);

        // 显示中间加载提示框
        uiModel.getLoading().observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isShow) {
                if (Boolean.TRUE.equals(isShow)) {
                    LoadingDialog.getInstance().showDefaultLoading(getActivity(), true);
                } else {
                    LoadingDialog.getInstance().dismissLoading();
                }
            }
        });

        uiModel.getResponse().observe(activity, result -> {
            tracingHelper.onGotData(null, result);
        });

        uiModel.getHomeInfo().observe(activity, new Observer<UserHomeInfo>() {
            @Override
            public void onChanged(@Nullable UserHomeInfo userHomeInfo) {
                if (userHomeInfo != null) {
                    tracingHelper.onShowContent(activity, false);
                }
            }
        });

        // Non-null personal info may trigger the WeChat prompt, while null dismisses any open
        // dialog.
        uiModel.getPersonalInfo().observe(owner, personalInfo -> {
            if (personalInfo != null) {
                showWechatDialogIfNeeded();
            } else {
                AndroidUtil.dismissDialog(wechatDialog);
            }
        });
        uiModel.getWechatResult().observe(owner, wechatEvent -> {
            // Only a non-null content from getContentIfNotHandled shows the success toast and
            // closes the dialog.
            if (wechatEvent != null && wechatEvent.getContentIfNotHandled() != null) {
                ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.user_info_save_success));
                AndroidUtil.dismissDialog(wechatDialog);
            }
        });
    }

    @Override
    public void onMessageClick() {
        if (!checkLogin()) {
            return;
        }
        startActivity(new Intent(getActivity(), MessageCenterActivity.class));
    }

    @Override
    public void onTouchStateChanged(@NonNull View target, boolean touchPosInGoodsList) {
        // The refresh layout is told whether the touch lies in the goods list and, in that case,
        // is barred from intercepting it.
        refreshLayout.setTouchInGoodsList(touchPosInGoodsList);
        refreshLayout.setDisallowIntercept(touchPosInGoodsList);
    }

    @Override
    public void onGoodsClick(@Nullable String goodsId, @Nullable String goodsUrl, String productSign) {
        // The click is tracked even when neither an id nor a URL is present.
        EventTracker.trackWelfareZeroBuyClick(goodsId, productSign);

        if (TextUtils.isEmpty(goodsId) && TextUtils.isEmpty(goodsUrl)) {
            return;
        }

        // A URL wins over an id: with both set the URL opens, and with only an id the goods detail
        // screen starts.
        if (!TextUtils.isEmpty(goodsUrl)) {
            AppUrlNavigator.openUrl(activity, goodsUrl);
        } else {
            startActivity(GoodsDetailActivity.createIntent(activity, goodsId));
        }
    }


    @Override
    public void onExpressClick(@NonNull ExpressInfo item) {
        String link = item.getExpressLink();
        // Items without a link are ignored.
        if (TextUtils.isEmpty(link)) {
            return;
        }

        AppUrlNavigator.openUrl(activity, link);
    }
}
