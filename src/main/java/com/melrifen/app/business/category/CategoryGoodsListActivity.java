/*
 * Shows the goods of one category as a row of tabs over a ViewPager, with each tab holding a
 * CategoryGoodsListFragment, plus a drop-down panel for choosing a sort order. The Activity and
 * its fragments share one CategoryGoodsListUiModel. onCreate asks that model for goods by parentId
 * and catId, and observers then build the tabs once, drive the loading view and set the title. A
 * chosen sort goes as a type code to the fragment on the current page, and changing page resets
 * the sort icon and the marked row. selectPosition survives recreation through the saved state and
 * decides which tab opens first.
 */
package com.melrifen.app.business.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.base.fragment.FragmentUserVisibleLifecycleOwner;
import com.melrifen.app.business.category.adapter.CategorySortAdapter;
import com.melrifen.app.business.category.adapter.CategoryTabPagerAdapter;
import com.melrifen.app.business.category.epoxy.CategoryGoodsHolder;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.search.SearchActivity;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.model.category.CategoryGoodsListData;
import com.melrifen.app.model.myteam.MemberType;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.watchman.config.DebugConfig;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类商品列表Activity.
 */
public class CategoryGoodsListActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Both ids come from the launching Intent. If both are empty, onCreate finishes the Activity
     * at once.
     */
    private String parentId;
    private String catId;
    private View sortView;
    private View sortPanel;
    private ImageView sortTypeIcon;

    private ViewPager viewPager;
    private ScrollIndicatorView indicatorView;
    private LoadingHelp loadingHelp;
    private TopBarHelper topBarHelper;

    private RecyclerView sortRecycler;
    private CategorySortAdapter sortAdapter;

    private CategoryTabPagerAdapter tabAdapter;
    /**
     * Index of the shown tab. It is -1 until a tab is chosen, and setupTabs then falls back to
     * page 0.
     */
    private int selectPosition = -1;
    /**
     * initSortTypes fills this with four entries, and showSortPanel hands the list to the sort
     * adapter each time the panel opens.
     */
    private ArrayList<MemberType> sortTypes = new ArrayList<>();
    /**
     * Adapter row of the chosen sort, used to mark it in the panel. -1 means no row is marked, as
     * after initSortTypes or a page change.
     */
    private int selectedSort;
    private TextView titleView;

    private CategoryGoodsListUiModel uiModel;

    /**
     * True when created from saved state, so setupTabs keeps the saved selectPosition instead of
     * searching for the tab flagged as selected.
     */
    private boolean restored = false;

    private final AppPageTracingHelper tracingHelper = new AppPageTracingHelper(CategoryGoodsListActivity.class.getSimpleName());

    /**
     * Deep links carry the ids as parentId and catId, while createIntent stores them under
     * parent_id and cat_id, the keys onCreate reads.
     */
    @AppDeepLink("/category/list")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle extras) {
        return createIntent(context, extras.getString("parentId"),
                extras.getString("catId"));
    }
    public static Intent createIntent(Context context, @NonNull String parentId, @NonNull String catId) {
        Intent intent = new Intent(context, CategoryGoodsListActivity.class);
        intent.putExtra("parent_id", parentId);
        intent.putExtra("cat_id", catId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        parentId = getIntent().getStringExtra("parent_id");
        catId = getIntent().getStringExtra("cat_id");
        // When neither id is given there is nothing to show. super.onCreate is still called before
        // returning, because Android requires it even for an Activity that finishes right away.
        if (TextUtils.isEmpty(parentId) && TextUtils.isEmpty(catId)) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // The model is fetched and the first request started before super.onCreate, so loading
        // begins before the layout is built. Fragments later get this same instance through the
        // Activity scope.
        uiModel = ViewModelProviders.of(this).get(CategoryGoodsListUiModel.class);
        uiModel.refreshGoods(parentId, catId);

        super.onCreate(savedInstanceState);
        if (DebugConfig.debug) {
            tracingHelper.enable();
        }
        // Only a recreated Activity has a saved bundle. Its select_position, written in
        // onSaveInstanceState, wins over the tab the server flags as selected.
        if (null != savedInstanceState) {
            restored = true;
            selectPosition = savedInstanceState.getInt("select_position");
        }
        tracingHelper.captureIntentTimes(getIntent());
        loadingHelp = new LoadingHelp.Builder(this).build();
        tracingHelper.attachLoadingHelp(loadingHelp);
        // Retry from the error view re-requests the whole category, tabs included, not just one
        // page's goods.
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                initData();
            }
        });
        // The layout must be set before initView, which looks up every view with findViewById.
        setContentView(loadingHelp.inflateAndWrap(R.layout.activity_category_list, true));
        tracingHelper.onViewInflated();
        initView();
        tracingHelper.onAttention(this);
        // Sort types are built before the observers attach, so the list exists however early the
        // first data arrives.
        initSortTypes();
        observeData(this);
        tracingHelper.logCreateTimes();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("select_position", selectPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // tabAdapter stays null until the first non-empty tab list arrives, so page events before
        // that only update the fields below.
        if (null != tabAdapter) {
            // Passes the user-visible state between the adapter's fragment at the new position and
            // its current fragment, so only the shown page acts as visible.
            FragmentUserVisibleLifecycleOwner.switchUserVisibleFragment(tabAdapter.getExitFragment(position), tabAdapter.getCurrentFragment());
            // 三级分类切换埋点
            EventTracker.trackCategoryThreeLists(tabAdapter.getTab(position));
        }

        // A sort applies to one page only. Switching pages clears the marked row and puts the icon
        // back to the unselected complex sort image.
        selectPosition = position;
        selectedSort = -1;
        if (sortTypeIcon != null) {
            ViewUtils.setSelectedAll(false, sortTypeIcon);
            setSortIcon(sortTypeIcon, R.drawable.selector_sort_complex);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void initData() {
        uiModel.refreshGoods(parentId, catId);
    }

    private void observeData(@NonNull LifecycleOwner owner) {
        ViewStateBinder.bindMessage(owner, uiModel.getMessage());

        // Only feeds the tracing helper; the screen itself is driven by the observers below.
        uiModel.getResultLiveData(catId).observe(owner, result -> tracingHelper.onGotData(null, result));

        uiModel.getTabs().observe(owner, new Observer<List<CategoryGoodsListData.TabBean>>() {
            @Override
            public void onChanged(List<CategoryGoodsListData.TabBean> tabs) {
                // Tabs are built once. Later lists, and any empty list, are ignored after the
                // adapter exists, which keeps the pages and their fragments in place.
                if (!CollectionUtil.isEmpty(tabs) && tabAdapter == null) {
                    setupTabs(tabs);
                }
            }
        });

        uiModel.getState().observe(owner, new Observer<CommandState>() {
            @Override
            public void onChanged(CommandState state) {
                if (state != null) {
                    // The binder is told whether tabs are already on screen, using the tab
                    // LiveData's current value at the moment the state changes.
                    boolean tabEmpty = CollectionUtil.isEmpty(uiModel.getTabs().getValue());
                    ViewStateBinder.bindLoadingState(loadingHelp, state, !tabEmpty);
                }
            }
        });
        uiModel.getTitle().observe(owner, new Observer<String>() {
            @Override
            public void onChanged(String title) {
                if (titleView != null) {
                    titleView.setText(title);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                startActivity(SearchActivity.createIntent(this, "", false, false));
                break;
            case R.id.v_sort:
                showSortPanel();
                break;
            case R.id.v_category_sort:
            case R.id.v_blank:
                hideSortPanel();
                break;
            // Rows of the sort panel use this Activity as their click listener, so a row's root
            // view id lands here with the row's holder as its tag.
            case R.id.v_root:
                onSortItemClick(v);
                break;
            // Goods views carry their holder as a tag. A holder without goods info is ignored
            // instead of opening a detail page.
            case R.id.v_item_result:
                Object tag = v.getTag();
                if (tag instanceof CategoryGoodsHolder) {
                    CategoryGoodsHolder holder = (CategoryGoodsHolder) tag;
                    if (holder.goodsInfo == null) {
                        return;
                    }
                    AppUrlNavigator.openGoodsDetail(this, holder.goodsInfo.getUrl(),
                            holder.goodsInfo.getPlatformType(), holder.goodsInfo.getGoodsId());
                }
                break;
        }
    }

    private void onSortItemClick(View v) {
        // The panel closes on any row click, even when the tag holds no sort type and nothing else
        // happens.
        hideSortPanel();
        Object tag = v.getTag();
        if (tag instanceof CategorySortAdapter.Holder) {
            CategorySortAdapter.Holder holder = (CategorySortAdapter.Holder) tag;
            MemberType type = holder.type;
            if (type == null) {
                return;
            }
            // The type code 1 to 4 from initSortTypes goes to the current tab's fragment as a
            // string. For example, price up is sent as "2".
            selectedSort = holder.position;
            refreshFragmentData(type.getType() + "");
            // The icon is marked selected first, and each sort code then picks its own image; for
            // example, code 3 shows the price-down icon.
            ViewUtils.setSelectedAll(true, sortTypeIcon);
            switch (type.getType()) {
                case 1:
                    setSortIcon(sortTypeIcon, R.drawable.selector_sort_complex);
                    break;
                case 2:
                    setSortIcon(sortTypeIcon, R.drawable.selector_sort_price_up);
                    break;
                case 3:
                    setSortIcon(sortTypeIcon, R.drawable.selector_sort_price_down);
                    break;
                case 4:
                    setSortIcon(sortTypeIcon, R.drawable.selector_sort_sale);
                    break;
                // A code outside 1 to 4 clears the selected mark and shows the complex sort image.
                default:
                    sortTypeIcon.setSelected(false);
                    setSortIcon(sortTypeIcon, R.drawable.selector_sort_complex);
                    break;
            }
        }
    }

    private void setSortIcon(ImageView view, int resId) {
        if (null == view) {
            return;
        }
        view.setImageResource(resId);
    }

    private void hideSortPanel() {
        // Skipped while finishing and when the panel view was never found. The exit animation
        // starts before the view is set to gone.
        if (!AndroidUtil.isActivityFinishing(this) && null != sortPanel) {
            AndroidUtil.startViewAnimation(this, sortPanel, R.anim.popup_exit);
            ViewUtils.setVisibleOrGone(sortPanel, false);
        }
    }

    private void setupTabs(List<CategoryGoodsListData.TabBean> tabs) {
        if (null == tabAdapter) {
            // Binds the indicator to the pager only when both exist. Otherwise tabAdapter stays
            // null, and the tab observer builds again with the next non-empty list.
            if (null != indicatorView && null != getSupportFragmentManager()) {
                com.shizhefei.view.indicator.IndicatorViewPager indicatorViewPager =
                        new com.shizhefei.view.indicator.IndicatorViewPager(indicatorView, viewPager);
                tabAdapter = new CategoryTabPagerAdapter(
                        getSupportFragmentManager(), tabs, this, parentId);
                indicatorViewPager.setAdapter(tabAdapter);
            }
        } else {
            tabAdapter.setTabs(tabs);
        }

        if (!CollectionUtil.isEmpty(tabs)) {
            int size = tabs.size();
            // Without saved state, the first tab whose selected flag is "1" wins; for flags "0",
            // "1", "1", selectPosition becomes 1. Null tabs are skipped. If no tab is flagged,
            // selectPosition keeps its value, so a fresh start with -1 opens page 0.
            if (!restored) {
                for (int i = 0; i < size; i++) {
                    CategoryGoodsListData.TabBean tab = tabs.get(i);
                    if (null == tab) {
                        continue;
                    }
                    if (TextUtils.equals("1", tab.getSelected())) {
                        selectPosition = i;
                        break;
                    }
                }
            }
        }

        if (selectPosition != -1) {
            viewPager.setCurrentItem(selectPosition);
        } else {
            viewPager.setCurrentItem(0);
        }
        if (null != indicatorView) {
            indicatorView.setVisibility(View.VISIBLE);
        }
    }

    private void initSortTypes() {
        // Builds the four sort choices with codes 1 to 4. onSortItemClick maps the same codes to
        // icons and passes them to the fragment as its sort parameter.
        for (int i = 1; i <= 4; i++) {
            MemberType type = new MemberType();
            switch (i) {
                case 1:
                    type.setName(AppGlobal.getResources().getString(R.string.category_sort_complex));
                    break;
                case 2:
                    type.setName(AppGlobal.getResources().getString(R.string.category_sort_price_up));
                    break;
                case 3:
                    type.setName(AppGlobal.getResources().getString(R.string.category_sort_price_down));
                    break;
                case 4:
                    type.setName(AppGlobal.getResources().getString(R.string.category_sort_sale));
                default:
            }
            type.setType(i);
            sortTypes.add(type);
        }
        selectedSort = -1;
    }

    private void initView() {
        // The base top bar is hidden because this layout has its own back button, title and search
        // icon.
        topBarHelper = getTopBar();
        if (topBarHelper != null) {
            topBarHelper.hideBar();
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        findViewById(R.id.iv_search).setOnClickListener(this);
        sortView = findViewById(R.id.v_sort);
        sortView.setOnClickListener(this);
        sortTypeIcon = findViewById(R.id.iv_sort_type);
        viewPager = findViewById(R.id.vp_category);
        viewPager.addOnPageChangeListener(this);
        indicatorView = findViewById(R.id.tab_indicator);
        // The indicator bar under the tabs is 1 dp high, rounded to whole pixels.
        com.shizhefei.view.indicator.slidebar.ColorBar scrollBar = new com.shizhefei.view.indicator.slidebar.ColorBar(this, 0,
                AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 1f));
        indicatorView.setScrollBar(scrollBar);
        // Tab text color moves between brand_pink and col_202020 as the selected tab changes.
        com.shizhefei.view.indicator.transition.OnTransitionTextListener colorBar = new com.shizhefei.view.indicator.transition.OnTransitionTextListener();
        colorBar.setColor(ResourceUtil.getColorRes(R.color.brand_pink), ResourceUtil.getColorRes(R.color.col_202020));
        indicatorView.setOnTransitionListener(colorBar);
        // The panel view closes on a click of its own, so a tap on its top padding, outside the
        // rows, reaches onClick as v_category_sort.
        sortPanel = findViewById(R.id.v_category_sort);
        sortPanel.setOnClickListener(this);
        initSortRecycler();
    }

    private void refreshFragmentData(String sort) {
        LogUtil.error("test", "refreshFragmentData selectPosition ", selectPosition);
        Fragment fragment = null;
        if (tabAdapter != null) {
            // getExitFragment runs inside a try, so a failure only prints a stack trace and no
            // sort is applied. Math.max maps -1, the value before any page is chosen, to page 0.
            try {
                fragment = tabAdapter.getExitFragment(Math.max(0, selectPosition));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only a goods list fragment can take the sort; applySort stores it in the shared model
        // under that fragment's catId.
        if (fragment instanceof CategoryGoodsListFragment) {
            ((CategoryGoodsListFragment) fragment).applySort(sort);
        }
    }

    private void initSortRecycler() {
        sortRecycler = sortPanel.findViewById(R.id.rv_type);
        if (sortAdapter == null) {
            sortAdapter = new CategorySortAdapter(this, this);
        }
        // The rows stay fixed inside the panel, so a drag there does not move the list.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        };
        // A tap on the panel's blank area closes it, the same as a tap on the panel itself.
        sortPanel.findViewById(R.id.v_blank).setOnClickListener(this);
        sortRecycler.setLayoutManager(manager);
        sortRecycler.setAdapter(sortAdapter);
    }

    /**
     * 显示分类菜单面板
     */
    private void showSortPanel() {
        // Nothing opens while finishing, with no sort types, or when the panel or indicator view
        // is missing, because the offset below depends on the indicator.
        if (AndroidUtil.isActivityFinishing(this) || CollectionUtil.isEmpty(sortTypes) ||
                null == sortPanel || null == indicatorView) {
            return;
        }
        // The top padding places the rows right under the tab indicator: the indicator's bottom
        // edge on screen minus the status bar height. For an indicator at y 300 with height 120
        // and a 60 px status bar, the padding is 360.
        int[] location = new int[2];
        indicatorView.getLocationOnScreen(location);
        int locationY = location[1];
        int offsetY = locationY + indicatorView.getHeight();
        offsetY -= AndroidUtil.getStatusBarHeight(this);
        sortPanel.setPadding(0, offsetY, 0, 0);
        if (sortAdapter != null) {
            // The adapter gets the list and selectedSort each time, so the marked row matches the
            // last choice, or no row after a page change.
            sortAdapter.setData(sortTypes, selectedSort);
        }
        // This toggles, so a panel that is already visible becomes gone and v_sort also closes it.
        // The enter animation runs in both cases.
        ViewUtils.setVisibleOrGone(sortPanel, !(sortPanel.getVisibility() == View.VISIBLE));
        AndroidUtil.startViewAnimation(this, sortPanel, R.anim.popup_enter);
    }
}
