/*
 * Shows the signed-in user's store page: a collapsing header bound to user and personal info, an
 * Epoxy list built from store info, a home ad slot, and a first-run guide that highlights list
 * sections. Store info arrives through a view model shared with the parent fragment (or the
 * activity) as one-shot command states paired with data. Each success is kept in a field and fed
 * to both the header and the list controller. The guide controller calls back here to find section
 * views by adapter position and view tag, scrolling the list and retrying when a row is not laid
 * out yet. Header, list and banner clicks mostly funnel into one URL jump that runs only while the
 * activity is alive.
 */
package com.melrifen.app.business.my_store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.DiffResult;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.airbnb.epoxy.OnModelBuildFinishedListener;
import com.google.android.material.appbar.AppBarLayout;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.base.fragment.FragmentUserVisibleLifecycleOwner;
import com.melrifen.app.business.home.common.HomeAdManager;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.login.activity.RegisterInviteCodeActivity;
import com.melrifen.app.business.my_store.adapter.MyShopController;
import com.melrifen.app.business.my_store.view.MyShopGuideController;
import com.melrifen.app.business.my_store.view.MyShopHeaderView;
import com.melrifen.app.business.my_store.viewmodel.MyShopViewModel;
import com.melrifen.app.business.popularize.InviteQrcodeActivity;
import com.melrifen.app.business.popularize.MyReferrerActivity;
import com.melrifen.app.business.shopinfo.ShopInfoActivity;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.my_store.MyStoreInfo;
import com.melrifen.app.model.my_store.MyStorePromotionItem;
import com.melrifen.app.model.my_store.MyStoreTabItem;
import com.melrifen.app.model.my_store.MyStoreTeamUpgrade;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.prefs.AppDataPrefs;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.watchman.debug.DebugConfig;

import java.util.ArrayList;

/**
 * Acts as listener for the header, the list controller, the app bar offset and the guide, so every
 * user action and guide lookup on this page lands in this class.
 */
public class MyShopFragment extends BaseFragment2 implements MyShopHeaderView.OnHeaderActionListener,
        MyShopController.MyShopListener, AppBarLayout.OnOffsetChangedListener,
        MyShopGuideController.GuideCallback {

    /**
     * Timing tracer keyed by the simple class name; it records anything only after enable() is
     * called in onCreate under the debug flag.
     */
    private final AppPageTracingHelper pageTracer = new AppPageTracingHelper(MyShopFragment.class.getSimpleName());
    private LoadingHelp loadingHelp;


    private StatusBarView statusBar;
    private AppBarLayout appBarLayout;
    private MyShopHeaderView headerView;
    private EpoxyRecyclerView recyclerView;
    /**
     * Assigned in onCreate, so it is non-null for every callback that runs after view creation.
     */
    @NonNull
    private MyShopViewModel viewModel;
    private MyShopController controller;
    private HomeAdManager adManager;

    private MyShopGuideController guideHelper;
    /**
     * Last store info delivered with a SUCCESS state; null until the first successful load, and
     * every guide position lookup returns -1 while it is null.
     */
    private MyStoreInfo storeInfo;
    // 页面是否已经pause过
    private volatile boolean paused = false;

    private boolean isActivityAlive() {
        return !AndroidUtil.isActivityFinishing(getActivity());
    }

    /**
     * The ad manager is created lazily once and reused, so repeated loadData calls only reload the
     * ad slot instead of building new managers.
     */
    private void loadAd() {
        if (adManager == null) {
            adManager = new HomeAdManager(activity, this, getVisibleOwner());
        }
        adManager.loadAdData("2");
    }

    /**
     * Yields 1 when there is no team upgrade info or its first description is empty, otherwise 2;
     * the guide lookups use it directly as an adapter position, so a filled description shifts the
     * team row down by one.
     */
    private int getTeamUpgradeType() {
        return storeInfo.getTeamUpgradeInfo() == null
                || TextUtils.isEmpty(storeInfo.getTeamUpgradeInfo().getFirstDesc()) ? 1 : 2;
    }

    /**
     * A translucent bar gets the header gradient and the non-light flag; otherwise it is white
     * with the light flag. Both pass current user visibility to updateStatusBar; on devices where
     * the view is unsupported nothing changes.
     */
    private void updateStatusBar(boolean isTranslucent) {
        if (!StatusBarView.isSupported) {
            return;
        }

        if (isTranslucent) {
            statusBar.setBackground(ResourceUtils.getDrawable(R.drawable.bg_home_header_horizontal_gradient));
            statusBar.updateStatusBar(activity, false, getVisibleOwner().isUserVisible());
        } else {
            statusBar.setBackgroundColor(ResourceUtils.getColor(R.color.white));
            statusBar.updateStatusBar(activity, true, getVisibleOwner().isUserVisible());
        }
    }

    /**
     * Guide gate: false once the page has gone invisible and stays false until onBecomeVisible
     * clears the flag, which it only does while a guide helper exists.
     */
    @Override
    public boolean canShow() {
        return !paused;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (headerView != null) {
            headerView.applyScrollOffset(verticalOffset);
        }
    }

    @Override
    public void onHeadClick() {
        if (isActivityAlive()) {
            EventTracker.trackMyStoreSetMallName();
            startActivity(ShopInfoActivity.createIntent(activity));
        }
    }

    @Override
    public void onInviteCodeCopy(String inviteCode) {
        EventTracker.trackMyStoreCopyDomain();
        // Copies with the application context, so the copy does not depend on the activity still
        // being attached.
        AndroidUtil.copyToClipboard(AppGlobal.getContext(),inviteCode);
        showToastRes(R.string.copy_success);
    }

    @Override
    public void onQrCodeClick() {
        if (isActivityAlive()) {
            activity.startActivity(InviteQrcodeActivity.createIntent(activity, ""));
        }
    }

    @Override
    public void onSuperiorClick() {
        if (isActivityAlive()) {
            // Needs cached personal info to choose a screen; with none loaded the click does
            // nothing.
            PersonalInfo info = PersonalInfoHolder.getInstance().getPersonalInfo();
            if (info == null) {
                return;
            }

            // Users without a bound parent go to invite-code entry; the three false flags are
            // passed as they stand. Bound users see their referrer page.
            if (!info.isBindParent()) {
                startActivity(RegisterInviteCodeActivity.createIntent(activity, false, false, false));
            } else {
                startActivity(new Intent(activity, MyReferrerActivity.class));
            }
        }
    }

    /**
     * Common exit for URL clicks: an empty URL is dropped, and navigation needs a live activity.
     */
    private void jump(String url) {
        LogUtil.error("test","jump -------> ",url);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (isActivityAlive()) {
            AppUrlNavigator.openUrl(activity, url);
        }
    }

    /**
     * Runs when the guide closes: removes the extra bottom margin kept for the guide, releases and
     * drops the guide helper so no later build can reshow it, then scrolls the list back to the
     * top.
     */
    @Override
    public void onDismissed() {
        if (controller != null) {
            controller.setShowBigBottomMargin(false);
        }

        if (guideHelper != null) {
            guideHelper.release();
            guideHelper = null;
        }

        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onItemClick(String url) {
        jump(url);
    }

    @Override
    public void onValueClick(String url) {
        jump(url);
    }

    /**
     * The incoming url is overwritten: the team upgrade URL is used when store info carries
     * upgrade data, otherwise an empty string, which jump then ignores. The per-user apply flag is
     * saved before navigating.
     */
    @Override
    public void onApplyClick(String url) {
        if (isActivityAlive()) {
            String userId = UserSession.getInstance().getUserId();
            if (!AppDataPrefs.isMyShopApplyDesc(activity, userId)) {
                AppDataPrefs.setMyShopApplyDesc(activity, userId, true);
            }

            MyStoreTeamUpgrade upgrade = null;
            if (storeInfo != null && storeInfo.getTeamUpgradeInfo() != null) {
                upgrade = storeInfo.getTeamUpgradeInfo();
                url = upgrade.getUrl();
                EventTracker.trackMyTeamApply(upgrade);
            } else {
                url = "";
            }

            jump(url);
        }
    }

    @Override
    public void onBannerClick(String url) {
        jump(url);
    }

    @Override
    public void onItemClick(String title, String url) {
        jump(url);
    }

    @Override
    public int getLoadMode() {
        return 4;
    }

    @Override
    protected void onBecomeVisible() {
        super.onBecomeVisible();
        // Only a page that was hidden and still has a guide refreshes it; when the guide helper is
        // gone the paused flag stays true, so canShow keeps returning false.
        if (paused && guideHelper != null) {
            paused = false;
            guideHelper.refresh();
        }
    }

    @Override
    protected void onBecomeInvisible() {
        super.onBecomeInvisible();
        paused = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化trace
        if (DebugConfig.ENABLED) {
            pageTracer.enable();
        }

        // Scoping to the parent fragment when there is one lets this page share a single view
        // model instance with its container; as a top-level fragment it falls back to the
        // activity.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            viewModel = ViewModelProviders.of(parentFragment).get(MyShopViewModel.class);
        } else {
            viewModel = ViewModelProviders.of(activity).get(MyShopViewModel.class);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The guide holds view references, so it is released with the view; onDismissed may
        // already have cleared it.
        if (guideHelper != null) {
            guideHelper.release();
        }
        guideHelper = null;
    }

    @Override
    protected void loadData() {
        // The ad loads for every user; the store request below needs a session.
        loadAd();

        if (!UserSession.getInstance().isLoggedIn()) {
            // 未登录不需要加载数据
            return;
        }

        // loadData uses the silent refresh, while the loading view's retry button calls refresh().
        viewModel.refreshSilently();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        pageTracer.captureIntentTimes(activity.getIntent());


        View rootView = inflater.inflate(R.layout.fragment_my_shop, container, false);
        loadingHelp = new LoadingHelp.Builder(activity).build();
        // Content is wrapped by the loading helper and the wrapper is returned, so loading and
        // error states cover the whole page.
        final View contentView = loadingHelp.wrapContentView(rootView, true);
        loadingHelp.setReloadListener(() -> viewModel.refresh());
        pageTracer.onViewInflated();
        initViews(contentView);
        // Observers are bound to the user-visible lifecycle owner, so updates reach the views only
        // while the page counts as visible to the user.
        observeData(getVisibleOwner());
        pageTracer.logCreateTimes();
        return contentView;
    }

    private void initViews(View contentView) {
        statusBar = contentView.findViewById(R.id.v_status_bar);
        statusBar.setLifecycleOwner(getVisibleOwner());
        // The header starts expanded, so the bar starts with the gradient variant.
        updateStatusBar(true);

        appBarLayout = contentView.findViewById(R.id.app_bar);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }

        headerView = contentView.findViewById(R.id.v_header);
        headerView.setListener(this);

        recyclerView = contentView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        controller = new MyShopController(this);
        guideHelper = new MyShopGuideController(activity);
        // Called after every model build. While the guide helper exists, store info is loaded and
        // prefs still allow the guide, it saves the show time and, 500 ms later, opens the BRANCH
        // guide if the helper has not been released meanwhile. The delay gives the fresh rows time
        // to lay out.
        controller.addModelBuildListener(new OnModelBuildFinishedListener() {
            @Override
            public void onModelBuildFinished(@NonNull DiffResult result) {
                if (guideHelper != null && (storeInfo != null && AppDataPrefs.shouldShowShopGuide(AppGlobal.getContext()))) {
                    AppDataPrefs.setShopGuideTime(AppGlobal.getContext(), System.currentTimeMillis());
                    AppGlobal.postDelayed(() -> {
                        if (guideHelper != null) {
                            guideHelper.show(MyShopGuideController.GuideType.BRANCH, MyShopFragment.this);
                        }
                    }, 500L);

                }
            }
        });

        // The bottom margin is set without triggering a build; the list has no data yet and the
        // first build comes with setData.
        final boolean shouldShowGuide = AppDataPrefs.shouldShowShopGuide(AppGlobal.getContext());
        controller.setShowBigBottomMarginNotBuild(shouldShowGuide);
        recyclerView.setController(controller);
    }

    private void observeData(FragmentUserVisibleLifecycleOwner owner) {
        viewModel.getStoreInfoLiveData().observe(owner, pair -> {
            if (pair == null || pair.first == null) {
                return;
            }

            // Each state is consumed once, so a re-delivered LiveData value after a lifecycle
            // change does not rebind or toast again.
            CommandState state = pair.first.getContentIfNotHandled();
            if (state == null) {
                return;
            }

            boolean hasData = pair.second != null;

            // The loading view is driven by both the status and whether data came with it, letting
            // a failed refresh over cached data keep the content.
            ViewStateBinder.bindLoadingState(loadingHelp, state, hasData);
            // Only a success with data replaces storeInfo and rebuilds the list; a success without
            // data leaves the previous info in place.
            if (state.status == Status.SUCCESS) {
                if (hasData) {
                    storeInfo = pair.second;
                    bindStoreInfo(storeInfo);
                    controller.setData(storeInfo);
                }
            } else if (hasData && !TextUtils.isEmpty(state.message)) {
                ToastUtil.showSimpleToast(state.message);
            }
        });

        // Personal info is observed separately, so header fields refresh when the shared
        // repository reloads it, even without a new store response.
        UserHomeRepository.getInstance().getPersonalInfo().observe(owner, personalInfo -> {
            if (personalInfo == null) {
                return;
            }

            if (headerView != null) {
                headerView.bindPersonalInfo(personalInfo);
            }
        });
    }

    private void bindStoreInfo(MyStoreInfo storeInfo) {
        if (headerView == null || storeInfo == null) {
            return;
        }

        if (storeInfo.getUser() != null) {
            headerView.bindUser(storeInfo.getUser());
        }

        // Rebinds whatever personal info is cached, which may be stale or null until the
        // repository observer above fires.
        headerView.bindPersonalInfo(PersonalInfoHolder.getInstance().getPersonalInfo());
    }

    /**
     * Returns -1 with no store info and defaultValue with no tabs or no tab whose id equals the
     * guide code. On a match the position is the upgrade type: with tab ids containing the code
     * and a non-empty first description, the result is 2.
     */
    private int findTabPosition(@NonNull MyShopGuideController.GuideType guideType, int defaultValue) {
        if (storeInfo == null) {
            return -1;
        }

        ArrayList<MyStoreTabItem> items = storeInfo.getTab();
        if (CollectionUtil.isEmpty(items)) {
            return defaultValue;
        }

        final int count = CollectionUtil.size(items);
        boolean isTeamTab = false;
        for (int i = 0; i < count; i++) {
            MyStoreTabItem item = CollectionUtil.get(items, i);
            if (item != null && guideType.getCode().equals(item.getmId())) {
                isTeamTab = true;
                break;
            }
        }

        final int type = getTeamUpgradeType();
        return isTeamTab ? type : defaultValue;
    }

    /**
     * Same matching as for tabs, but against promotion items, and the position is counted past the
     * rows above the promotions. Example: upgrade type 2, a top ad and no bottom ad give 2 + 1 + 0
     * + 1 = 4.
     */
    private int findPromotionPosition(@NonNull MyShopGuideController.GuideType guideType, int defaultValue) {
        if (storeInfo == null) {
            return -1;
        }

        ArrayList<MyStorePromotionItem> items = storeInfo.getPromotion();
        if (CollectionUtil.isEmpty(items)) {
            return defaultValue;
        }

        final int count = CollectionUtil.size(items);
        boolean isTeamPromotion = false;
        for (int i = 0; i < count; i++) {
            MyStorePromotionItem item = CollectionUtil.get(items, i);
            if (item != null && guideType.getCode().equals(item.getmId())) {
                isTeamPromotion = true;
                break;
            }
        }

        int position = defaultValue;
        if (isTeamPromotion) {
            position = getTeamUpgradeType();
            if (storeInfo.getAd() != null && storeInfo.getAd().getYdTop() != null) {
                // 有顶部的图片广告
                position += 1;
            }

            if (storeInfo.getAd() != null && storeInfo.getAd().getYdBottom() != null) {
                // 有底部的图片广告
                position += 1;
            }

            // The final +1 steps past one more row that always sits before the promotion section
            // in this count.
            position += 1;
        }

        return position;
    }

    /**
     * Maps each guide type to an adapter position; a missing type, missing store info, no match or
     * an unhandled type all yield -1, which getGuideItems treats as nothing to show.
     */
    public int getSectionPosition(MyShopGuideController.GuideType guideType) {
        if (storeInfo == null) {
            return -1;
        }

        int position = -1;
        if (guideType == null) {
            return position;
        }

        switch (guideType) {
            case BRANCH:
            case DATA_CENTER:
            case TEAM_UPGRADE:
                position = findTabPosition(guideType, position);
                break;
            case PROMOTION:
                position = findPromotionPosition(guideType, position);
                break;
            default:
                break;
        }

        return position;
    }

    /**
     * Promotion targets scroll two rows further than the computed position. Using the example
     * above, position 4 scrolls to 6, so the promotion row is pulled well inside the viewport.
     */
    private void scrollToSection(MyShopGuideController.GuideType type,int position) {
        if (type == MyShopGuideController.GuideType.PROMOTION) {
            recyclerView.scrollToPosition(position + 2);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Returns the tagged views to highlight and whether the lookup may be shown. A negative
     * position or an empty code gives (null, false). A row that is not laid out yet triggers a
     * scroll and ends the loop, yet still returns true with whatever views were found, possibly
     * none.
     */
    @Override
    public Pair<ArrayList<View>, Boolean> getGuideItems(MyShopGuideController.GuideType guideType) {
        if (recyclerView == null || guideType == null) {
            return Pair.create(null, false);
        }

        int position = getSectionPosition(guideType);
        if (position < 0) {
            return Pair.create(null, false);
        }

        // Promotion rows sit further down the list, so they are scrolled toward before the view
        // holder lookup.
        if (guideType == MyShopGuideController.GuideType.PROMOTION) {
            scrollToSection(guideType, position);
        }

        final ArrayList<View> views = new ArrayList<>();
        for (String code : guideType.getCodes()) {
            if (TextUtils.isEmpty(code)) {
                return Pair.create(null, false);
            }

            // findViewHolderForAdapterPosition returns null for rows that are not currently laid
            // out; every code is searched in the same row.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                scrollToSection(guideType, position);
                break;
            }

            View target = null;
            View itemView = holder.itemView;
            // Each direct child of the row is searched by tag, and the first match wins; codes
            // with no tagged view are skipped silently.
            if (itemView instanceof ViewGroup) {
                ViewGroup itemViewGroup = (ViewGroup) itemView;
                View subView;
                final int childCount = itemViewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    subView = itemViewGroup.getChildAt(i);
                    View target2 = subView.findViewWithTag(code);
                    if (target2 != null) {
                        target = target2;
                        break;
                    }
                }
            }

            if (target != null) {
                views.add(target);
            }
        }

        return Pair.create(views, true);
    }

    /**
     * Scrolls down by 150 dp and reruns the guide's lookup after 500 ms, giving rows that were
     * off-screen time to bind; nothing is scheduled once the list is gone.
     */
    @Override
    public void scheduleRetry(Runnable retry) {
        if (recyclerView == null) {
            return;
        }

        recyclerView.scrollBy(0, AndroidUtil.dpToPxSystem(150f));
        recyclerView.postDelayed(retry, 500);
    }
}
