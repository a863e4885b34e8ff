/*
 * Shows the branch screen. The header holds a total, a dismissible upgrade notice and a leader
 * link, and below it a tab indicator and ViewPager hold one page per branch. The view model is
 * obtained and its load started before super.onCreate. LiveData observers then drive the loading
 * overlay, the header texts and a pager adapter that is created on the first non-empty list. The
 * selected page index feeds analytics and the ScrollableLayout, which asks the current page's
 * fragment for its scrollable view. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.melrifen.app.business.mybranch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.mybranch.MyBranchUiModel;
import com.melrifen.app.business.mybranch.adapter.BranchPagerAdapter;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.common.view.scrollablelayout.ScrollableLayout;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.model.bean.BranchData;
import com.melrifen.app.prefs.AppDataPrefs;
import com.melrifen.app.search.track.StatEvents;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyBranchActivity extends BaseActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener, ScrollableHelper.ScrollableViewProvider {
    private MyBranchUiModel viewModel;
    private View descView;
    private TextView descTextView;
    private TextView totalView;
    private ScrollIndicatorView indicator;
    private ViewPager viewPager;
    private BranchPagerAdapter pagerAdapter;
    private String upgradeDesc;
    private String teamName;
    private LoadingHelp loadingHelp;
    private ScrollableLayout scrollableLayout;
    /**
     * -1 means no page has been selected yet; the first branch-list delivery sets it to 0.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The load starts before loadingHelp exists, so showLoading is skipped on this call. The
        // RUNNING state it sets reaches the uiState observer once initView registers it, because
        // LiveData delivers its latest value to new active observers.
        viewModel = ViewModelProviders.of(this).get(MyBranchUiModel.class);
        loadData(true);

        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_my_branch);

        loadingHelp = new LoadingHelp.Builder(this).build();
        // A retry passes init false and leaves the overlay to the uiState observer.
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                loadData(false);
            }
        });
        // The root is wrapped before initView looks it up again as the ScrollableLayout.
        loadingHelp.wrapViewDefault(findViewById(R.id.v_sl_root));

        initView();
    }

    private void loadData(boolean init) {
        if (init && loadingHelp != null) {
            loadingHelp.showLoading();
        }
        viewModel.loadBranchInfo();
    }

    private void initView() {
        StatusBarView statusBarView = findViewById(R.id.v_status_bar);
        statusBarView.setLifecycleOwner(this);

        TopBarHelper topBarHelper = getTopBar();
        if (topBarHelper != null) {
            topBarHelper.hideBar();
        }

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_leader).setOnClickListener(this);
        descView = findViewById(R.id.v_desc);
        descTextView = findViewById(R.id.tv_desc);
        findViewById(R.id.iv_close_desc).setOnClickListener(this);

        scrollableLayout = findViewById(R.id.v_sl_root);
        // The activity supplies the scrollable view through getScrollableView.
        scrollableLayout.getHelper().setViewProvider(this);

        totalView = findViewById(R.id.tv_total);
        viewPager = findViewById(R.id.vp_branch);
        viewPager.addOnPageChangeListener(this);
        indicator = findViewById(R.id.tab_indicator);
        // Tab underline in the accent color, 2dp high and 19dp wide.
        com.shizhefei.view.indicator.slidebar.ColorBar scrollBar = new com.shizhefei.view.indicator.slidebar.ColorBar(this,
                ResourceUtil.getColorRes(R.color.col_c79f5f),
                AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 2));
        scrollBar.setWidth(AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 19));
        indicator.setScrollBar(scrollBar);
        com.shizhefei.view.indicator.transition.OnTransitionTextListener transitionListener = new com.shizhefei.view.indicator.transition.OnTransitionTextListener();
        // Selected and unselected tab text colors.
        transitionListener.setColor(ResourceUtil.getColorRes(R.color.col_202020),
                ResourceUtil.getColorRes(R.color.gray));
        indicator.setOnTransitionListener(transitionListener);

        // On a fresh instance selectedPosition is still -1, so the pager keeps its default page.
        if (selectedPosition >= 0) {
            viewPager.setCurrentItem(selectedPosition);
        }
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        // Hidden until showBranches has branches to show.
        indicator.setVisibility(View.GONE);

        observeData(this);
    }

    @AppDeepLink("/shop/branches")
    public static Intent intentForLink(@NonNull Context context) {
        // The deep-link intent is marked as requiring login before it is returned.
        Intent intent = new Intent(context, MyBranchActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    public View getScrollableView() {
        LogUtil.error("test", "getScrollableView selectPosition ", selectedPosition);
        Fragment fragment = null;
        if (pagerAdapter != null) {
            try {
                // Position 0 is used while nothing is selected; a missing adapter or any exception
                // from the lookup leaves fragment null.
                fragment = pagerAdapter.getExitFragment(Math.max(0, selectedPosition));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns null unless the page fragment is itself a ScrollableViewProvider.
        return fragment instanceof ScrollableHelper.ScrollableViewProvider ? ((ScrollableHelper.ScrollableViewProvider)fragment).getScrollableView() : null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_leader:
                // teamName comes from the observer and is still null if the leader link is tapped
                // before the load finishes.
                StatEvents.trackMyShopLeader(teamName);
                AnalyticsEvents.trackMyShopLeader(teamName);
                startActivity(MyLeaderActivity.newIntent(this, "1"));
                break;

            case R.id.iv_close_desc:
                descView.setVisibility(View.GONE);
                // Saving the shown text per user makes the upgradeDesc observer suppress the same
                // notice next time.
                AppDataPrefs.setBranchUpgradeDesc(this, UserSession.getInstance().getUserId(), upgradeDesc);
                break;

            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
        // Every page change updates the position used by getScrollableView and records a tracking
        // event for that branch.
        selectedPosition = position;
        if (pagerAdapter != null) {
            BranchData.BranchInfo branchInfo = pagerAdapter.getBranchInfo(position);
            EventTracker.trackMyShopList(branchInfo);
        }
    }

    private void observeData(@NonNull LifecycleOwner lifecycleOwner) {
        ViewStateBinder.bindToast(lifecycleOwner, viewModel.getErrorMessage());

        viewModel.getUiState().observe(lifecycleOwner, uiState -> {
            // The current list tells the overlay whether content exists. This relies on the view
            // model setting the list before SUCCESS.
            List<BranchData.BranchInfo> value = viewModel.getBranchList().getValue();
            ViewStateBinder.bindLoadingState(loadingHelp, uiState, !CollectionUtil.isEmpty(value));
        });

        viewModel.getTotal().observe(lifecycleOwner, total -> {
            if (totalView != null) {
                totalView.setText(total);
            }
        });

        viewModel.getTeamName().observe(lifecycleOwner, teamName -> {
            MyBranchActivity.this.teamName = teamName;
        });

        viewModel.getUpgradeDesc().observe(lifecycleOwner, upgradeDesc -> {
            MyBranchActivity.this.upgradeDesc = upgradeDesc;
            // The notice shows only when the text is non-empty and differs from the text saved
            // when it was last closed.
            if (!TextUtils.isEmpty(upgradeDesc)) {
                String savedDesc = AppDataPrefs.getBranchUpgradeDesc(this, UserSession.getInstance().getUserId());
                if (TextUtils.isEmpty(savedDesc) || !TextUtils.equals(upgradeDesc, savedDesc)) {
                    ViewUtils.setVisibleOrGone(descView, true);
                    if (descTextView != null) {
                        descTextView.setText(upgradeDesc);
                    }
                }
            }
        });

        viewModel.getBranchList().observe(lifecycleOwner, branchList -> {
            if (!CollectionUtil.isEmpty(branchList)) {
                // The cast requires the LiveData value to be an ArrayList; any other List type
                // would throw ClassCastException.
                showBranches(((ArrayList<BranchData.BranchInfo>) branchList));
            }
            // On the first delivery, page 0 is marked selected and tracked, even when the list is
            // empty.
            if (selectedPosition == -1) {
                selectedPosition = 0;
                onPageSelected(0);
            }
        });
    }

    private void showBranches(ArrayList<BranchData.BranchInfo> branchInfos) {
        // The adapter and IndicatorViewPager are built once; later lists only replace the
        // adapter's data.
        if (pagerAdapter == null) {
            if (indicator != null && getSupportFragmentManager() != null) {
                com.shizhefei.view.indicator.IndicatorViewPager indicatorViewPager = new com.shizhefei.view.indicator.IndicatorViewPager(indicator, viewPager);
                pagerAdapter = new BranchPagerAdapter(getSupportFragmentManager(), branchInfos, this);
                indicatorViewPager.setAdapter(pagerAdapter);
            }
        } else {
            pagerAdapter.setBranchInfos(branchInfos);
        }

        if (indicator != null) {
            indicator.setVisibility(View.VISIBLE);
        }
    }
}
