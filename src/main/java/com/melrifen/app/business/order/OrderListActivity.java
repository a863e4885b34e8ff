/*
 * Shows the user's orders as a row of tabs over a ViewPager, one OrderListFragment per status
 * value, with back, search and rebate-order buttons in its own header. The order type arrives from
 * an intent extra or from saved state. It selects the starting tab and is passed to the
 * activity-scoped OrderListUiModel that the tab fragments also obtain. A search fragment is shown
 * over the content on demand and hidden again through searchCallback, whose submit opens a results
 * screen.
 */
package com.melrifen.app.business.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.base.fragment.FragmentUserVisibleLifecycleOwner;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.order.search.OrderSearchFragment;
import com.melrifen.app.business.order.search.OrderSearchResultActivity;
import com.melrifen.app.business.rebate.RebateOrderActivity;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.viewpagerindicator.PagerSlidingTabStrip;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Status value of the tab to open first. onSaveInstanceState saves it under the same key that
     * onCreate reads.
     */
    private String orderType = "0";
    /**
     * One tab per entry, in order. Each value is passed to its fragment as the status argument and
     * matched against orderType to pick the first tab.
     */
    private String[] statuses = new String[]{"0", "1", "2", "3", "4"};
    private PagerSlidingTabStrip tabIndicator;
    private CommonFragmentAdapter pagerAdapter;
    private ViewPager viewPager;
    private OrderSearchFragment searchFragment;
    private OrderListUiModel uiModel;

    /**
     * Returns null when context is null, so callers must check the result before starting it.
     */
    public static Intent createIntent(Context context, String orderType) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra(".orderType", orderType);
        return intent;
    }

    @AppDeepLink("/mine/order")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle bundle) {
        Intent intent = new Intent(context, OrderListActivity.class);
        // The deep link's orderType parameter becomes the extra, and it can be null when the link
        // omits it.
        intent.putExtra(".orderType", bundle.getString("orderType"));
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // orderType is read before super.onCreate, so the view model is asked to refresh for it
        // before any view exists.
        orderType = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), ".orderType");
        uiModel = ViewModelProviders.of(this).get(OrderListUiModel.class);
        uiModel.refreshOrders(orderType);
        // Instances of this activity that ActivityStack already tracks are finished; this runs
        // before this instance's super.onCreate.
        if (ActivityStack.getInstance().countActivities(OrderListActivity.class) > 0) {
            ActivityStack.getInstance().finishAllOf(OrderListActivity.class);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is dropped so the finished activity no longer holds the search fragment.
        searchFragment = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(".orderType", orderType);
    }

    private void showSearchFragment() {
        try {
            // The current fragment is passed in and the returned one is kept, so
            // hideSearchFragment can hide it later. Any exception is reported instead of
            // propagating.
            searchFragment = OrderSearchFragment.showSearch(this, searchFragment, R.id.v_content,
                    true, "", true, false, searchCallback);
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.tv_rebate_order).setOnClickListener(this);

        tabIndicator = (PagerSlidingTabStrip) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_page);

        // Index of the tab whose status equals orderType, staying 0 when nothing matches. For
        // example, orderType "3" gives 3, while "0" or an unknown value leaves the first tab
        // selected without calling setCurrentItem.
        int preorder = 0;
        if (statuses != null && statuses.length > 0) {
            final String[] titles = getResources().getStringArray(R.array.orders_array);
            for (int i = 0; i < statuses.length; i++) {
                if (ObjectsCompat.equals(statuses[i], orderType)) {
                    preorder = i;
                }
            }
            // Each fragment gets its status and tab title by position. getCount follows statuses
            // rather than titles, and both lookups go through CollectionUtil.get.
            pagerAdapter = new CommonFragmentAdapter(getSupportFragmentManager(), titles) {
                @Override
                public int getCount() {
                    return CollectionUtil.size(statuses);
                }

                @Override
                public Fragment getItem(int position) {
                    OrderListFragment fragment = new OrderListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("status", CollectionUtil.get(statuses, position));
                    bundle.putString("tab_name", CollectionUtil.get(titles, position));
                    fragment.setArguments(bundle);
                    return fragment;
                }
            };
            viewPager.setAdapter(pagerAdapter);
            tabIndicator.setViewPager(viewPager);
        }

        if (preorder > 0) {
            viewPager.setCurrentItem(preorder);
        }

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pagerAdapter == null || viewPager == null) {
                    return;
                }
                // The fragment at the newly selected position is passed first and the adapter's
                // current primary fragment second.
                FragmentUserVisibleLifecycleOwner.switchUserVisibleFragment(pagerAdapter.getFragment(viewPager.getId(), position), pagerAdapter.getPrimaryFragment());
            }
        });
    }

    /**
     * Back finishes the screen and search opens the overlay. The rebate button is tracked before
     * the rebate order screen opens with an empty argument.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_search) {
            showSearchFragment();
        } else if (id == R.id.tv_rebate_order) {
            EventTracker.trackFanLiOrder();
            startActivity(RebateOrderActivity.createIntent(this, ""));
        }
    }

    /**
     * Uses commitAllowingStateLoss so hiding still goes through after the activity's state was
     * saved. A fragment that is null or not added is skipped.
     */
    public void hideSearchFragment() {
        try {
            if (searchFragment != null && searchFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().hide(searchFragment)
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * Every way out of search hides the overlay. Only onSubmit then opens
     * OrderSearchResultActivity with the keyword, after hiding, so the list shows when the user
     * returns.
     */
    private OrderSearchFragment.SearchListener searchCallback =
            new OrderSearchFragment.SearchListener() {

                @Override
                public void onCancel() {
                    hideSearchFragment();
                }

                @Override
                public void onBack() {
                    hideSearchFragment();
                }

                @Override
                public void onSubmit(String keyWord) {
                    hideSearchFragment();
                    startActivity(OrderSearchResultActivity.createIntent(OrderListActivity.this, keyWord));
                }
            };
}
