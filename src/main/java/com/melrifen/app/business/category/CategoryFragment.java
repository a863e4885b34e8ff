/*
 * Shows a two-pane category browser: a ListView of category indexes beside a vertical ViewPager
 * holding one CategoryItemFragment per index. The two panes stay in step, since a tapped row moves
 * the pager and a selected page highlights and scrolls to its row. Index data comes from an
 * activity-scoped CategoryUiModel that is observed once the view exists; the first non-empty list
 * builds both panes, and the categories field stops later rebuilds until the view is destroyed. A
 * separate SearchApi request fills the search box hint. The static showCategoryFragment finds or
 * creates the fragment by container tag, then adds, shows or hides it.
 */
package com.melrifen.app.business.category;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.base.fragment.FragmentUserVisibleLifecycleOwner;
import com.melrifen.app.business.category.adapter.CategoryIndexAdapter;
import com.melrifen.app.business.search.SearchActivity;
import com.melrifen.app.business.search.api.SearchApi;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.category.CategoryIndex;
import com.melrifen.app.model.search.SearchKeyData;
import com.melrifen.app.model.search.SearchKeyResult;
import com.melrifen.app.search.track.StatEvents;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.ui.VerticalViewPagerFixed;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.debug.DebugConfig;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Wraps the content container to show loading and error states; its retry calls loadData.
     */
    private LoadingHelp loadingHelp;
    private View backView;
    private View searchContainer;
    private TextView searchView;
    private VerticalViewPagerFixed pageViewPager;
    private ListView categoryList;
    private CategoryIndexAdapter categoryAdapter;
    private CommonFragmentAdapter pagerAdapter;
    /**
     * Copy of the shown indexes. Non-null means the panes are already built for the current view;
     * onDestroyView clears it so the next view builds them again.
     */
    private ArrayList<CategoryIndex> categories;
    /**
     * Read from the arguments set by showCategoryFragment; false when there are no arguments.
     */
    private boolean showBack = false;
    /**
     * Scoped to the activity, so every instance of this fragment in the same activity shares one
     * model and its loaded data.
     */
    private CategoryUiModel viewModel;
    private SearchApi searchApi;
    /**
     * Child fragment manager, fetched lazily the first time the pager adapter is built.
     */
    private FragmentManager fragmentManager;
    private final AppPageTracingHelper pageTracer = new AppPageTracingHelper(CategoryFragment.class.getSimpleName());

    /**
     * When the back icon is visible it takes the left space, so the search box gets zero left
     * padding; when hidden, 11dp is used instead. Only the left padding changes. This does nothing
     * until initViews has found both views.
     */
    private void updateBackButton(boolean isShow) {
        if (backView == null || searchContainer == null) {
            return;
        }

        if (isShow) {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(this);
            searchContainer.setPadding(0, searchContainer.getPaddingTop(), searchContainer.getPaddingRight(), searchContainer.getPaddingBottom());
        } else {
            backView.setVisibility(View.GONE);
            searchContainer.setPadding(AndroidUtil.dpToPxSystem(11.0F), searchContainer.getPaddingTop(), searchContainer.getPaddingRight(), searchContainer.getPaddingBottom());
        }
    }

    @Override
    protected void loadData() {
        viewModel.loadIndexes();
        if (searchApi == null) {
            searchApi = new SearchApi(activity, tag);
        }
        searchApi.getSearchKeys(httpCallback);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the category rows, the search box and the back icon.
        switch (v.getId()) {
            case R.id.tv_category:
                onTagClick(v);
                break;

            case R.id.v_search:
                StatEvents.trackCategorySearchBox();
                // The current hint, either the server keyword or the default tip, is passed to the
                // search screen.
                startActivity(SearchActivity.createIntent(activity, searchView.getHint().toString(), true, false));
                break;

            case R.id.iv_back:
                if (activity != null) {
                    // The keyboard is hidden before finishing.
                    AndroidUtil.hideKeyboard(activity);
                    activity.finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            showBack = args.getBoolean(".is_show_back", false);
        }
        // Activity scope means a recreated fragment gets the model that already holds the loaded
        // indexes.
        viewModel = ViewModelProviders.of(activity).get(CategoryUiModel.class);
        viewModel.loadIndexes();
        // Page tracing is turned on only in debug builds.
        if (DebugConfig.DEBUG) pageTracer.enable();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (searchApi != null) {
            // Pending keyword requests are cancelled along with the view.
            searchApi.cancelAll();
        }
        // Clearing this lets the indexes observer of the next view rebuild the pager and list.
        categories = null;
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult responseResult) {
        super.onFailure(task, responseResult);
        if (task == null) {
            return;
        }

        task.getId();
        // Any failed task with a non-null value shows the same generic error toast.
        showToast(getStringValue(R.string.request_err));
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult responseResult) {
        super.onFinish(task, responseResult);
    }

    @Override
    public void onNetUnavailable(boolean isByNetWork, OKHttpTask task) {
        super.onNetUnavailable(isByNetWork, task);
        if (task == null) {
            return;
        }

        task.getId();
        // Shows the no-network tip for any non-null task.
        showToast(getStringValue(R.string.no_net_tip));
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult responseResult) {
        super.onSuccess(task, responseResult);
        if (task == null) {
            return;
        }

        // 1121: search keyword request
        if (task.getId() == 1121) {
            handleSearchKeyResult(responseResult);
        }
    }

    private void initViews(View view) {
        if (view == null) {
            return;
        }

        StatusBarView statusBarView = view.findViewById(R.id.v_status_bar);
        // The status bar follows the visible-lifecycle owner instead of the fragment's own
        // lifecycle.
        statusBarView.setLifecycleOwner(getVisibleOwner());
        searchContainer = view.findViewById(R.id.v_search_contain);
        searchView = view.findViewById(R.id.tv_search);
        view.findViewById(R.id.v_search).setOnClickListener(this);
        backView = view.findViewById(R.id.iv_back);
        // onCreate has already read showBack, so it can be applied as soon as the views are found.
        updateBackButton(showBack);
        initViewPager(view);
        categoryList = view.findViewById(R.id.lv_category);
        // The fragment is passed as the row click listener; onTagClick then reads the row's
        // ViewHolder from the clicked view's tag.
        categoryAdapter = new CategoryIndexAdapter(activity, this, null);
        categoryList.setAdapter(categoryAdapter);
    }

    private void initViewPager(View view) {
        pageViewPager = view.findViewById(R.id.vp_category);
        // For a 1920-pixel screen, the minimum fling velocity is 480 and the page margin is 1920,
        // so neighbouring pages sit a full screen apart.
        int height = AndroidUtil.getScreenHeight(AppGlobal.getApplication());
        pageViewPager.setMinFlingVelocity(height / 4);
        pageViewPager.setPageMargin(height);
        pageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the user-visible state from the adapter's primary fragment to the fragment
                // at the newly selected position.
                if (pagerAdapter != null && pageViewPager != null) {
                    FragmentUserVisibleLifecycleOwner.switchUserVisibleFragment(pagerAdapter.getFragment(
                            pageViewPager.getId(), position), pagerAdapter.getPrimaryFragment());
                }
                if (categoryAdapter == null) {
                    return;
                }
                // Mirrors the page in the list: highlights the row, tracks the opened index, then
                // scrolls the list to it.
                categoryAdapter.setSelectedPosition(position);
                EventTracker.trackCategoryIndexOpen(categoryAdapter.getItem(position));
                categoryList.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Tapping the row that is already selected does nothing. Otherwise, with row 0 selected,
     * tapping row 3 selects 3 and calls setCurrentItem(3); onPageSelected(3) then re-selects it,
     * tracks it and scrolls the list.
     */
    private void onTagClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof CategoryIndexAdapter.ViewHolder)) {
            return;
        }
        CategoryIndexAdapter.ViewHolder holder = (CategoryIndexAdapter.ViewHolder) tag;
        if (categoryAdapter == null) {
            return;
        }
        if (categoryAdapter.getSelectedPosition() == holder.position) {
            return;
        }
        categoryAdapter.setSelectedPosition(holder.position);
        // Selection is updated before this check, so a row with no item is highlighted but the
        // pager does not move.
        if (categoryAdapter.getItem(holder.position) == null) {
            return;
        }
        pageViewPager.setCurrentItem(holder.position);
    }

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Intent timing is captured before inflation so the tracer can measure creation time.
        pageTracer.captureIntentTimes(activity.getIntent());
        View root = inflater.inflate(R.layout.fragment_category, container, false);
        loadingHelp = new LoadingHelp.Builder(getContext()).build();
        pageTracer.attachLoadingHelp(loadingHelp);
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
        // Loading and error states cover only the content container, so the header stays usable.
        loadingHelp.wrapViewDefault(root.findViewById(R.id.v_container));
        pageTracer.onViewInflated();
        initViews(root);
        // Observers are attached after initViews because their callbacks write to loadingHelp and
        // the adapters.
        observeData(getVisibleOwner());
        pageTracer.logCreateTimes();
        return root;
    }

    private void observeData(@NonNull LifecycleOwner owner) {
        ViewStateBinder.bindMessage(owner, viewModel.getMessage());
        // This result is observed with the activity as owner and only feeds the page tracer.
        viewModel.getIndexResult().observe(activity, responseResult -> pageTracer.onGotData(null, responseResult));
        viewModel.getIndexes().observe(owner, indexList -> {
            // Only the first non-empty list is shown; later emissions are ignored while categories
            // is set.
            if (!CollectionUtil.isEmpty(indexList) && categories == null) {
                showCategories(indexList);
            }
        });
        viewModel.getLoadState().observe(owner, loadState -> {
            List<CategoryIndex> indexes = viewModel.getIndexes().getValue();
            // The binder is also told whether indexes are already loaded.
            boolean hasData = !CollectionUtil.isEmpty(indexes);
            ViewStateBinder.bindLoadState(loadingHelp, loadState, hasData);
        });
    }

    private void handleSearchKeyResult(OKResponseResult responseResult) {
        if (responseResult == null) {
            return;
        }
        // The response is traced before any of the null checks below can return.
        pageTracer.onGotData(null, responseResult);
        SearchKeyResult result = (SearchKeyResult) responseResult.resultObj;
        if (result == null) {
            return;
        }
        SearchKeyData keyData = result.getData();
        if (keyData == null) {
            return;
        }
        // The keyword is published to the shared CommonViewModel even when it is empty; only the
        // hint falls back to the default tip.
        CommonViewModel.getInstance().searchText.setValue(keyData.getKeyword());
        searchView.setHint(TextUtils.isEmpty(keyData.getKeyword()) ?
                ResourceUtil.getStringRes(R.string.home_search_tip) : keyData.getKeyword());
    }

    private void showCategories(@NonNull List<CategoryIndex> categories) {
        // The copy also acts as the built flag checked by the indexes observer.
        this.categories = new ArrayList<>(categories);
        setupPagerAdapter(this.categories);
        if (categoryAdapter != null) {
            categoryAdapter.setCategories(this.categories);
            // The list starts at row 0 to match the pager's first page.
            categoryAdapter.setSelectedPosition(0);
        }
    }

    private void setupPagerAdapter(ArrayList<CategoryIndex> indexes) {
        if (indexes == null) {
            return;
        }
        // The count is fixed when the adapter is made, so a later change to the list does not
        // alter the page count.
        final int count = indexes.size();
        // getChildFragmentManager needs the fragment to be attached, so nothing is built before
        // that.
        if (!isAdded()) {
            return;
        }
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        pagerAdapter = new CommonFragmentAdapter(fragmentManager, null) {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Fragment getItem(int position) {
                // A missing index gives an empty catId, which is the only argument each page
                // receives.
                CategoryIndex index = CollectionUtil.get(indexes, position);
                Fragment fragment = new CategoryItemFragment();
                Bundle bundle = new Bundle();
                bundle.putString("catId", index == null ? "" : index.getCatId());
                fragment.setArguments(bundle);
                return fragment;
            }
        };
        pageViewPager.setAdapter(pagerAdapter);
    }

    /**
     * Synchronized on the class. The tag comes from the container id, so each container holds at
     * most one fragment found by lookup. When showing, it reuses the passed or found fragment, or
     * creates one with the back flag, then shows it if added or adds it otherwise. When hiding, it
     * hides only an added fragment. Any Throwable is reported, and the resolved fragment is
     * returned, which may be null.
     */
    public synchronized static CategoryFragment showCategoryFragment(@NonNull FragmentActivity activity,
                                                                     CategoryFragment fragment,
                                                                     @IdRes int containerId,
                                                                     boolean isShow,
                                                                     boolean isShowBack) {
        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager == null) {
                return null;
            }
            String tag = AndroidUtil.getFragmentTag(containerId, 0L);
            if (fragment == null) {
                Fragment newFragment = fragmentManager.findFragmentByTag(tag);
                if (newFragment instanceof CategoryFragment) {
                    fragment = (CategoryFragment) newFragment;
                }
            }

            if (isShow) {
                if (fragment == null) {
                    fragment = new CategoryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(".is_show_back", isShowBack);
                    fragment.setArguments(bundle);
                }
                if (fragment.isAdded()) {
                    // Allowing state loss lets this commit run after the activity has saved its
                    // state without throwing.
                    fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
                } else {
                    fragmentManager.beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
                    // Runs the add right away, so the fragment is added and findable by tag when
                    // this returns.
                    fragmentManager.executePendingTransactions();
                }
            } else {
                if (fragment != null && fragment.isAdded()) {
                    fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
                }
            }
        } catch (Throwable e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return fragment;
    }
}
