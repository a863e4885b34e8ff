/*
 * Shows a bean-detail screen: a collapsing app bar with two summary texts above a three-tab pager,
 * where each page is a BeanDetailFragment given its tab index. onCreate reads the page type from
 * saved state or the launching intent, and initView installs the app bar behaviour, builds the
 * pager and its MagicIndicator tab strip, then passes the type to BeanDetailUiModel before
 * observing its title and subtitle. Every page change writes the selected tab index back into
 * pageType, which is saved under the same key onCreate reads. onOffsetChanged switches the tab
 * strip background as the app bar collapses and expands.
 */
package com.melrifen.app.business.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.AppBarLayoutBehaviorFix;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.base.fragment.FragmentUserVisibleLifecycleOwner;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Listens to its own app bar's offsets once initView registers it.
 */
public class BeanDetailsActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Read in onCreate and passed to the view model once. After that it tracks the selected tab
     * index and is the value onSaveInstanceState stores.
     */
    private int pageType;

    private TextView tvTotal;
    private TextView tvToday;
    private MagicIndicator tabIndicator;
    private ViewPager viewPager;
    private List<String> titleList = new ArrayList<>();
    private CommonFragmentAdapter pagerAdapter;
    private AppBarLayout.Behavior appBarBehavior;

    private BeanDetailUiModel viewModel;

    /**
     * Deep-link entry for this route. The returned intent is flagged through
     * JumpLoginRules.setNeedLogin before it is handed back.
     */
    @AppDeepLink({"/shop/pointdetail"})
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, BeanDetailsActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    private void initView() {
        // The title depends on UserSession.isRankIn with the given rank code: bean_detail when it
        // matches, my_bean otherwise.
        if (getTopBar() != null) {
            final UserSession userSession = UserSession.getInstance();
            if (userSession.isRankIn("4")) {
                getTopBar().setTitle(ResourceUtil.getStringRes(R.string.bean_detail));
            } else {
                getTopBar().setTitle(ResourceUtil.getStringRes(R.string.my_bean));
            }
        }

        tvTotal = findViewById(R.id.tv_total);
        tvToday = findViewById(R.id.tv_today);
        tabIndicator = findViewById(R.id.tab_indicator);
        viewPager = findViewById(R.id.vp_pages);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // The behavior is set through CoordinatorLayout layout params, so this cast assumes the
        // app bar's parent is a CoordinatorLayout.
        appBarBehavior = new AppBarLayoutBehaviorFix();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        params.setBehavior(appBarBehavior);
        // Registers this activity so that onOffsetChanged restyles the tab strip while the bar
        // scrolls.
        appBarLayout.addOnOffsetChangedListener(this);

        // Tab order fixes the integral_type each page receives: 0 for total, 1 for income, 2 for
        // spending.
        List<String> pages = new ArrayList<>();
        pages.add(ResourceUtil.getStringRes(R.string.bean_tab_total));
        pages.add(ResourceUtil.getStringRes(R.string.bean_tab_income));
        pages.add(ResourceUtil.getStringRes(R.string.bean_tab_spending));
        setupPages(pages);

        // ViewModelProviders scopes the model to this activity. setType runs on every creation
        // with the value restored in onCreate, and observeData has to come after it because it
        // reads viewModel.
        viewModel = ViewModelProviders.of(this).get(BeanDetailUiModel.class);
        viewModel.setType(pageType);
        observeData(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which passes pageType to the view model.
        pageType = AndroidUtil.getIntExtra(savedInstanceState, getIntent(), ".key_type");
        setContentView(R.layout.activity_bean_details);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset runs from 0 when fully expanded down to minus the total scroll range when
        // fully collapsed. With a range of 300 px, an offset of -300 gives the plain white
        // background, while -120 keeps the rounded top-corner drawable.
        if (verticalOffset <= -appBarLayout.getTotalScrollRange()) {
            if (tabIndicator != null) {
                tabIndicator.setBackgroundDrawable(ResourceUtil.getDrawableRes(R.color.white));
            }
        } else {
            if (tabIndicator != null) {
                tabIndicator.setBackgroundDrawable(ResourceUtil.getDrawableRes(R.drawable.shape_bg_white_top_corners_8dp));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads, so the last selected tab index survives
        // recreation.
        outState.putInt(".key_type", pageType);
    }

    /**
     * A null or empty list leaves the pager without an adapter and skips the tab strip entirely.
     */
    private void setupPages(@Nullable List<String> pages) {
        if (CollectionUtil.isEmpty(pages)) {
            return;
        }
        final int count = pages.size();
        // Titles are copied into an array for the adapter constructor.
        String[] temp = new String[count];
        for (int i = 0; i < count; i++) {
            temp[i] = pages.get(i);
        }
        pagerAdapter = new CommonFragmentAdapter(getSupportFragmentManager(), temp) {
            @Override
            public int getCount() {
                // Fixed to the list size captured when the adapter was built.
                return count;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Builds a new fragment on each call and passes the tab position as integral_type
                // in its arguments.
                Fragment fragment = new BeanDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("integral_type", position);
                fragment.setArguments(bundle);
                return fragment;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Hands FragmentUserVisibleLifecycleOwner the fragment at the selected position
                // together with the adapter's primary fragment, so it can switch which one is
                // treated as user-visible.
                FragmentUserVisibleLifecycleOwner.switchUserVisibleFragment(
                        pagerAdapter.getFragment(viewPager.getId(), position),
                        pagerAdapter.getPrimaryFragment());
                // Keeps pageType in step with the visible tab for onSaveInstanceState.
                pageType = position;
            }
        });
        setupTabIndicator(pages);
    }

    private void observeData(@NonNull LifecycleOwner lifecycleOwner) {
        // Title feeds tvToday and subtitle feeds tvTotal. Each text is set only while its view is
        // blank after trimming, so the first non-blank value stays and later emissions are
        // ignored.
        viewModel.getTitleLiveData().observe(lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (tvToday != null) {
                    if (TextUtils.isEmpty(tvToday.getText().toString().trim())) {
                        tvToday.setText(s);
                    }
                }
            }
        });

        viewModel.getSubtitleLiveData().observe(lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (tvTotal != null) {
                    if (TextUtils.isEmpty(tvTotal.getText().toString().trim())) {
                        tvTotal.setText(s);
                    }
                }
            }
        });
    }

    private void setupTabIndicator(List<String> pages) {
        final List<String> titles = pages;
        CommonNavigator indicator = new CommonNavigator(this);
        // A scroll pivot of 0.65 sets where the selected title settles when the strip scrolls.
        indicator.setScrollPivotX(0.65F);
        indicator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return CollectionUtil.size(titles);
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ResourceUtil.getColorRes(R.color.col_202020));
                colorTransitionPagerTitleView.setSelectedColor(ResourceUtil.getColorRes(R.color.brand_pink));
                colorTransitionPagerTitleView.setTextSize(14f);
                colorTransitionPagerTitleView.setText(CollectionUtil.get(titles, index));
                // Splits the screen width evenly among the tabs, so 1080 px across 3 tabs gives
                // 360 px each. The zero check avoids dividing by zero.
                int width = getCount();
                if (width != 0) {
                    colorTransitionPagerTitleView.setWidth(AndroidUtil.getScreenWidth(AppGlobal.getApplication()) / width);
                }
                // Tapping a title moves the pager to that tab, using the index captured from
                // getTitleView.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(index);
                        }
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Brand-pink underline, 26 dp wide and 2.5 dp tall with 1 dp corners. Its start
                // edge accelerates and its end edge decelerates as it slides between tabs.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(AndroidUtil.dpToPxSystem(2.5f));
                indicator.setLineWidth(AndroidUtil.dpToPxSystem(26f));
                indicator.setRoundRadius(AndroidUtil.dpToPxSystem(1f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ResourceUtil.getColorRes(R.color.brand_pink));
                return indicator;
            }
        });
        tabIndicator.setNavigator(indicator);
        // Binds the indicator to the pager, so page scrolls and selections move the underline and
        // the title colours.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(tabIndicator, viewPager);
    }
}
