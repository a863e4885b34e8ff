/*
 * Shows a two-tab goods list, with the tab types "1" and "2" paired by index with titles from a
 * string-array resource, plus a back button and a search field. onCreate finishes any earlier
 * instance, restores the requested type, and then runs initView. initView builds the pager
 * adapter, binds the MagicIndicator tab strip to the ViewPager, and opens the tab whose type
 * matches. Tapping search starts SearchActivity with request code 88. A successful result is
 * passed straight back to this screen's caller, and the screen then finishes.
 */
package com.melrifen.app.business.material.activity;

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
import androidx.core.util.ObjectsCompat;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.material.adapter.CategoryTabAdapter;
import com.melrifen.app.business.search.SearchActivity;
import com.melrifen.app.common.util.ActivityResultUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class GoodsListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab labels from R.array.material_goods_list_array; the indicator's tab count comes from this
     * array's length, while the pages come from types.
     */
    private String[] titles;
    /**
     * Starts as "1" but is replaced in onCreate by the saved or intent value; it is assigned only
     * there, so swiping between tabs does not change it.
     */
    private String type = "1";
    private String[] types = new String[]{"1", "2"};
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private CategoryTabAdapter adapter;

    private TextView searchView;

    /**
     * Returns null for a null context, so callers must check before starting it.
     */
    public static Intent newIntent(Context context, String type) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra(".type", type);
        return intent;
    }

    /**
     * Deep-link entry: the link's "type" parameter picks the starting tab, and the intent is
     * marked as needing login.
     */
    @AppDeepLink("/material/goodslist")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle params) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra(".type", params.getString("type"));
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Any GoodsListActivity already held by ActivityStack is finished so this launch replaces
        // it; this runs before super.onCreate.
        if (ActivityStack.getInstance().countActivities(GoodsListActivity.class) > 0) {
            ActivityStack.getInstance().finishAllOf(GoodsListActivity.class);
        }
        super.onCreate(savedInstanceState);
        type = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), ".type");
        titles = ResourceUtil.getStringArrayRes(R.array.material_goods_list_array);
        setContentView(R.layout.activity_goods_list);
        initView();
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hideBar();
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        searchView = findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);
        indicator = findViewById(R.id.tab_indicator);
        viewPager = findViewById(R.id.vp_page);
        // types is a fixed two-element array, so in this code the branch always runs.
        if (!CollectionUtil.isEmpty(types)) {
            if (adapter == null) {
                // The pager adapter and the tab strip are only set up when the indicator view
                // exists, because initTabIndicator binds the two together.
                if (indicator != null && getSupportFragmentManager() != null) {
                    adapter = new CategoryTabAdapter(getSupportFragmentManager(), types);
                    viewPager.setAdapter(adapter.getPagerAdapter());
                    initTabIndicator();
                }
            } else {
                adapter.setTitles(types);
            }

            // No match, including a missing type, leaves selectPosition at 0, the first tab.
            int selectPosition = 0;
            for (int i = 0; i < types.length; i++) {
                // The loop has no break, so the last matching index wins; with distinct types at
                // most one matches. For example, type "2" gives selectPosition 1.
                if (ObjectsCompat.equals(types[i], type)) {
                    selectPosition = i;
                }
            }

            // Position 0 is already the pager's current item, so a call is only needed for later
            // tabs.
            if (selectPosition > 0) {
                viewPager.setCurrentItem(selectPosition);
            }
        }
    }

    private void initTabIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(AppGlobal.getApplication());
        // Scrolls the tab strip so the selected title sits about 65% across the visible width.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return CollectionUtil.size(titles);
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(ResourceUtil.getColorRes(R.color.gray));
                titleView.setSelectedColor(ResourceUtil.getColorRes(R.color.col_202020));
                titleView.setTextSize(13);
                // Spreads the titles across the screen: on a 1080px-wide screen with two titles,
                // each is at least 540px wide.
                titleView.setMinWidth(AndroidUtil.getScreenWidth(AppGlobal.getApplication()) / getCount());
                String text = CollectionUtil.get(titles, index);
                titleView.setText(TextUtils.isEmpty(text) ? "" : text);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tapped title moves the pager; the ViewPagerHelper binding then moves
                        // the highlight.
                        if (null != viewPager) viewPager.setCurrentItem(index);
                    }
                });

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // This local indicator shadows the field; it is the 24dp by 2.5dp pink line drawn
                // under the selected title.
                LinePagerIndicator indicator = new LinePagerIndicator(AppGlobal.getApplication());
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(AndroidUtil.dpToPxSystem(2.5f));
                indicator.setLineWidth(AndroidUtil.dpToPxSystem(24.0f));
                indicator.setRoundRadius(AndroidUtil.dpToPxSystem(1.0f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ResourceUtil.getColorRes(R.color.brand_pink));

                return indicator;
            }

        });

        // The navigator must be set before binding so the helper can forward page scroll and
        // selection events to it.
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the launch type so that a recreated activity reads it back through getStringExtra
        // in onCreate.
        outState.putString(".type", type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 88 is the request code used when starting SearchActivity in onClick.
        if (resultCode == RESULT_OK && requestCode == 88) {
            if (data != null) {
                // Hands the search result's extras to this screen's caller and closes it. A null
                // data leaves the screen open.
                ActivityResultUtil.setResultAndFinish(this, data.getExtras());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_search:
                // The search box's hint text is passed as the first argument to
                // SearchActivity.createIntent.
                Intent intent = SearchActivity.createIntent(this,  searchView.getHint()
                        .toString(), true, false, true);
                startActivityForResult(intent, 88);
                break;
            default:
                break;
        }
    }
}
