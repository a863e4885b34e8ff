/*
 * Shows rebate income figures and a tabbed pager of order lists driven by RebateOrderUiModel.
 * onCreate reads the rebate type extra, starts loadIndex and wraps the root in a loading helper
 * whose retry calls loadIndex again. observeData maps load state onto the loading helper and, on
 * each index emission, fills the income texts and retrieve link, then rebuilds the tabs from the
 * status list, selecting the tab whose type equals the extra. The scrollable layout asks this
 * activity for its scrollable view, which it takes from the pager's primary fragment.
 */
package com.melrifen.app.business.rebate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.rebate.fragment.RebateOrderFragment;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.common.view.scrollablelayout.ScrollableLayout;
import com.melrifen.app.model.rebate.RebateIndexData;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.viewpagerindicator.PagerSlidingTabStrip;

import java.util.List;

public class RebateOrderActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener,
        ScrollableHelper.ScrollableViewProvider,
        View.OnClickListener {

    private ViewPager viewPager;
    private ScrollableLayout scrollableLayout;
    private PagerSlidingTabStrip tabStrip;
    private CommonFragmentAdapter pagerAdapter;

    private TextView monthIncomeView;
    private TextView lastIncomeView;
    private TextView retrieveOrderView;

    private LoadingHelp loadingHelper;
    private RebateOrderUiModel viewModel;
    /**
     * -1 means no tab chosen yet; bindTabs sets it to the index of the status matching rebateType.
     */
    private int selectedPosition = -1;

    /**
     * Status type from the ".rebate_type" extra, compared with each status type to pick the first
     * tab shown.
     */
    private String rebateType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebate);

        Intent intent = getIntent();
        if (intent != null) {
            this.rebateType = intent.getStringExtra(".rebate_type");
        }
        // loadIndex starts before observeData attaches observers; LiveData hands the latest value
        // to an observer when it attaches, so an early result is not lost.
        viewModel = ViewModelProviders.of(this).get(RebateOrderUiModel.class);
        viewModel.loadIndex();

        loadingHelper = new LoadingHelp.Builder(this).build();
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                // Retry repeats the same index load; the new state then reaches the loading helper
                // through observeData.
                viewModel.loadIndex();
            }
        });
        loadingHelper.wrapViewDefault(findViewById(R.id.v_sl_root));

        initView();
    }

    private void initView() {
        TopBarHelper topBarHelper = getTopBar();
        if (topBarHelper != null) {
            topBarHelper.setTitleRes(R.string.rebate_title);
            // Right-hand text in the top bar opens the settlement record, the same target as
            // tapping lastIncomeView.
            TextView tvRight = new TextView(this);
            tvRight.setTextSize(14f);

            tvRight.setMinHeight(ResourceUtil.getDimen(R.dimen.action_bar_height));
            int paddingLeft = AndroidUtil.dpToPxSystem(10f);
            int paddingRight = AndroidUtil.dpToPxSystem(5f);
            tvRight.setPadding(paddingLeft, 0, paddingRight, 0);
            tvRight.setGravity(Gravity.CENTER_VERTICAL);
            tvRight.setTextColor(getResources().getColor(R.color.col_202020));
            tvRight.setText(R.string.settlement_record);
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSettlementRecord();
                }
            });
            topBarHelper.setRightView(tvRight);
        }

        monthIncomeView = findViewById(R.id.tv_month_income);

        lastIncomeView = findViewById(R.id.tv_last_income);
        lastIncomeView.setOnClickListener(this);

        retrieveOrderView = findViewById(R.id.tv_retrieve_order);
        retrieveOrderView.setOnClickListener(this);

        tabStrip = findViewById(R.id.tab_indicator);
        viewPager = findViewById(R.id.vp_page);

        scrollableLayout = findViewById(R.id.v_sl_root);
        // The layout asks this activity for its scrollable view, so getScrollableView must stay
        // valid before any tabs exist.
        scrollableLayout.getHelper().setViewProvider(this);

        if (selectedPosition >= 0) {
            viewPager.setCurrentItem(selectedPosition);
        }
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        // Stays hidden until bindTabs has statuses to show.
        tabStrip.setVisibility(View.GONE);

        observeData(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public View getScrollableView() {
        LogUtil.error("test", "getScrollableView selectPosition ", selectedPosition);
        // Returns null when there is no adapter yet or the current fragment cannot supply a
        // scrollable view.
        Fragment fragment = pagerAdapter != null ? pagerAdapter.getPrimaryFragment() : null;
        if (fragment instanceof ScrollableHelper.ScrollableViewProvider) {
            return ((ScrollableHelper.ScrollableViewProvider) fragment).getScrollableView();
        }
        return null;
    }

    public static Intent createIntent(Context context, String rebateType) {
        Intent intent = new Intent(context, RebateOrderActivity.class);
        // The key must match the one onCreate reads, ".rebate_type".
        intent.putExtra(".rebate_type", rebateType);
        return intent;
    }

    /**
     * 跳转-返利订单页面
     */
    @AppDeepLink("/rebate/orders")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle extras) {
        Intent intent = new Intent(context, RebateOrderActivity.class);
        // The link's "orderType" parameter feeds the same extra as createIntent, so both entry
        // points select a tab the same way.
        String orderType = extras.getString("orderType");
        intent.putExtra(".rebate_type", orderType);
        // The intent is passed to JumpLoginRules.setNeedLogin before being returned to the link
        // handler.
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    private void openSettlementRecord() {
        EventTracker.trackClickJieSuan();
        startActivity(SettlementRecordActivity.createIntent(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_last_income:
                openSettlementRecord();
                break;
            case R.id.tv_retrieve_order:
                // The tag holds the retrieve URL set in observeData; until then it is not a String
                // and the tap does nothing.
                Object tag = v.getTag();
                if (tag instanceof String) {
                    String path = (String) tag;
                    AppUrlNavigator.openUrl(this, path);
                }
                break;
            default:
                break;
        }
    }

    private void observeData(LifecycleOwner owner) {
        ViewStateBinder.observe(owner, viewModel.getErrorMessage());
        viewModel.getState().observe(owner, it -> {
            RebateIndexData indexData = viewModel.getIndexData().getValue();
            // The index only counts as data when its status list is non-empty; that flag and the
            // state go to ViewStateBinder.bindLoadingState.
            boolean hasData = indexData != null && !CollectionUtil.isEmpty(indexData.getStatus());
            ViewStateBinder.bindLoadingState(loadingHelper, it, hasData);
        });
        viewModel.getIndexData().observe(owner, it -> {
            if (it == null) {
                return;
            }
            if (monthIncomeView != null) {
                // The null checks guard against an emission arriving before initView has looked up
                // the views.
                monthIncomeView.setText(getString(R.string.common_price_with_space, it.getIncomeNew()));
            }
            if (lastIncomeView != null) {
                lastIncomeView.setText(getString(R.string.rebate_order_last_income, it.getLastIncome()));
            }
            // The retrieve link is shown only when the index enables it, and its URL is kept in
            // the view tag for onClick.
            if (it.isOpenRetrieve()) {
                ViewUtils.setVisibleOrGone(retrieveOrderView, true);
                retrieveOrderView.setText(it.getRetrieveTitle());
                retrieveOrderView.setTag(it.getRetrieveUrl());
            } else {
                ViewUtils.setVisibleOrGone(retrieveOrderView, false);
            }
            bindTabs(it);
        });
    }

    private void bindTabs(RebateIndexData data) {
        if (data == null) {
            return;
        }
        if (!CollectionUtil.isEmpty(data.getStatus())) {
            List<RebateIndexData.StatusBean> statuses = data.getStatus();
            // The count is captured as a final local so the adapter's getCount keeps the size seen
            // at bind time.
            final int count = statuses.size();
            String[] titles = new String[count];
            for (int i = 0; i < count; i++) {
                RebateIndexData.StatusBean statusBean = CollectionUtil.get(statuses, i);
                if (statusBean == null) {
                    continue;
                }
                // When several statuses match, the last one wins; if none match, selectedPosition
                // keeps its previous value.
                if (TextUtils.equals(statusBean.getType(), rebateType)) {
                    selectedPosition = i;
                }
                // A null status is skipped and leaves a null title at its index.
                titles[i] = statusBean.getName();
            }

            // A new adapter is built on every index emission, so a reload rebuilds all tabs.
            pagerAdapter = new CommonFragmentAdapter(getSupportFragmentManager(), titles) {
                @Override
                public int getCount() {
                    return count;
                }

                @Override
                public Fragment getItem(int position) {
                    RebateIndexData.StatusBean statusBean = CollectionUtil.get(statuses, position);
                    RebateOrderFragment orderFragment = new RebateOrderFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", statusBean == null ? "" : statusBean.getType());
                    // Each order fragment receives its status type (empty string for a null
                    // status) plus the index's shared filter list and explain text.
                    bundle.putParcelableArrayList("filter", data == null ? null : data.getFilter());
                    bundle.putString("explain", data.getExplain());
                    orderFragment.setArguments(bundle);
                    return orderFragment;
                }
            };
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager);
            ViewUtils.setVisibleOrGone(tabStrip, true);
            // Switching pages happens after the adapter is set, since setCurrentItem needs the
            // pages to exist.
            if (selectedPosition >= 0) {
                viewPager.setCurrentItem(selectedPosition);
            }
        }
    }
}
