/*
 * Hosts the collection screen as two tabs: collected goods and collected courses, the second
 * opened with course_type "1". The starting tab comes from the ".key_collect_type" extra, which
 * both the deep-link handler and createIntent set, and "0" or "1" picks the page. The deep-link
 * entry also marks the intent as needing login, which createIntent does not.
 */
package com.melrifen.app.business.my_collect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.viewpagerindicator.PagerSlidingTabStrip;

/**
 * 我的收藏
 */


public class MyCollectActivity extends BaseActivity {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    /**
     * Defaults to "0" but is always overwritten in onCreate, and may become null; selectTab treats
     * a null or empty value as leaving the first tab selected.
     */
    private String collectType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_list);

        // Read through AndroidUtil.getStringExtra from the saved state and the launch intent.
        this.collectType = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), ".key_collect_type");

        initView();
        setupViewPager();
        selectTab(collectType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the app's activity stack when it is destroyed.
        ActivityStack.getInstance().remove(this);
    }
    /**
     * Handles the "/mine/collection" link, copies its "type" parameter into the tab extra, and
     * applies the login requirement before launch.
     */
    @AppDeepLink("/mine/collection")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle parameters) {
        Intent intent = new Intent(context, MyCollectActivity.class);
        intent.putExtra(".key_collect_type", parameters.getString("type"));
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitleText(getString(R.string.collect_title));
        }
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_collect);
    }

    private void setupViewPager() {
        if (viewPager != null) {
            // The tab count follows the length of the title array, while only positions 0 and 1
            // produce fragments and any other position returns null.
            final String[] titles = getResources().getStringArray(R.array.collect_array);
            viewPager.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(), titles) {
                @Override
                public int getCount() {
                    return CollectionUtil.size(titles);
                }

                @Override
                public Fragment getItem(int position) {
                    switch (position) {
                        case 0:
                            return new CollectionGoodsFragment();

                        case 1:
                            final CollectionCourseFragment fragment = new CollectionCourseFragment();
                            final Bundle bundle = new Bundle();
                            bundle.putString("course_type", "1");
                            fragment.setArguments(bundle);
                            return fragment;

                        default:
                            return null;
                    }
                }
            });

            // Starts on the goods tab; selectTab in onCreate may move to the course tab
            // afterwards.
            viewPager.setCurrentItem(0);
        }

        if (tabStrip != null) {
            // The listener is empty, so page changes trigger nothing beyond the tab strip's own
            // indicator.
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            tabStrip.setViewPager(viewPager);
        }
    }

    public static Intent createIntent(Context context, String type) {
        Intent intent = new Intent(context, MyCollectActivity.class);
        intent.putExtra(".key_collect_type", type);
        return intent;
    }

    /**
     * Maps "0" to the goods tab and "1" to the course tab; any other value keeps the current page.
     */
    private void selectTab(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        switch (type) {
            case "0":
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
                break;
            case "1":
                if (viewPager != null) {
                    viewPager.setCurrentItem(1);
                }
                break;
        }
    }
}
